package dalvitia.tools;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.StreamTokenizer;

/** A tokenizer over a named file, where the braces are read as words.
*
*/
public class RFile extends StreamTokenizer
{
/** Open the file.
*@param the name of the file.
*@throws FileNotFoundException if the file can not be opened.
*/
public RFile(String name)
	throws FileNotFoundException
	{
	super(new BufferedReader(new FileReader(name)));
	wordChars('{','{');
	wordChars('}','}');
	}
}
