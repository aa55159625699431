package dalvitia.m2d;

/**
 * A vector of the plane.
 */
public class Vector2D
{ private double x, y;

    public Vector2D(double x, double y)
    { this.x = x;
      this.y = y;
    }

    public double getX() { return x;}
    public double getY() { return y;}
}
