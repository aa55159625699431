package dalvitia.m2d.object2d;

/**
 * Thrown when a line can not be built: two equal points, or a = b = 0.
 */
public class LineException extends Exception
{
    public LineException(String s)
    { super(s);
    }
}
