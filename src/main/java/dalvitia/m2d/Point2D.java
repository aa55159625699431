package dalvitia.m2d;

/**
 * A point of the plane.
 */
public class Point2D
{ private double x, y;

    public Point2D(double x, double y)
    { this.x = x;
      this.y = y;
    }

    public double getX() { return x;}
    public double getY() { return y;}
}
