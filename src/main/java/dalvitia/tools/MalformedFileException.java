package dalvitia.tools;

/** Thrown when a model file or a data file of {@link dalvitia.tools.OTCG} is malformed.
*
*/
public class MalformedFileException extends Exception
{
public MalformedFileException(String s)
	{
	super(s);
	}
}
