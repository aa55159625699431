package dalvitia.m2d;

/**
 * A 2D object which draws itself through the Pen2D the caller hands in, with the options of its info.
 */
public interface GObject2D
{
    public void draw(Pen2D pen);

    public InfoObject getInfo();

    public double x(double t);

    public double y(double t);

    public Object clone();
}
