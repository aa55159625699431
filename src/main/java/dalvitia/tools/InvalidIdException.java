package dalvitia.tools;

/** Thrown when a Dalvitia object is given to a Dalvitia set without a valid identificator.
*
*/
public class InvalidIdException extends RuntimeException
{
public InvalidIdException(String s)
	{
	super(s);
	}
}
