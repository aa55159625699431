package dalvitia.tools;

/** Messages of Dalvitia on the standard output.
*
*/
public class Stdio
{
private Stdio(){}

public static void println(String s)
	{
	System.out.println(s);
	}
}
