package dalvitia.m2d;

/**
 * The mark drawn on each point of an object. A mark type is saved by its class name, so it needs
 * a public constructor without argument.
 */
public interface MarkType
{
    public void draw(Pen2D pen, double x, double y);
}
