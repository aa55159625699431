package dalvitia.m2d.marktype;

import dalvitia.m2d.MarkType;
import dalvitia.m2d.Pen2D;

/**
 * The plain point: no mark is drawn.
 */
public class ClassicPoint implements MarkType
{
    public void draw(Pen2D pen, double x, double y)
    {
    }
}
