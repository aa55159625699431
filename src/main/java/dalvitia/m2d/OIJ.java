package dalvitia.m2d;

/**
 * Coordinate frame (O, i, j) with its visible range [xmin, xmax] x [ymin, ymax].
 */
public class OIJ
{ private double xmin, xmax, ymin, ymax;

    public OIJ(double xmin, double xmax, double ymin, double ymax)
    { this.xmin = xmin;
      this.xmax = xmax;
      this.ymin = ymin;
      this.ymax = ymax;
    }

    public double getXmin() { return xmin;}
    public double getXmax() { return xmax;}
    public double getYmin() { return ymin;}
    public double getYmax() { return ymax;}
}
