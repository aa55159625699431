package dalvitia.tools;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** A text writer on a named file.
*
*/
public class WFile extends PrintWriter
{
/** Create the file.
*@param the name of the file.
*@throws IOException if the file can not be created.
*/
public WFile(String name)
	throws IOException
	{
	super(new FileWriter(name));
	}

/** Write a string and end the line. */
public void writeln(String s)
	{
	println(s);
	}
}
