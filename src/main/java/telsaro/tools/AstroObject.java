/*
 * Base for objects read from a brace-delimited token block: read requires a "{" token, then passes
 * each following token to readKeyWord until "}" or end of input. It throws on any keyword that
 * readKeyWord rejects. Subclasses must supply write.
 */
package telsaro.tools;

import java.io.IOException;
import java.io.PrintWriter;

public abstract class AstroObject
{
  protected AstroObject()
  {
  }

  public void read(StreamReader sf, DataFile df) throws IOException, InvalidFormatException
  {
    if (!sf.hasMoreTokens())
      throw new InvalidFormatException("Incorrect data file : { skipped !!");
    String s = sf.next();
    if (!s.equals("{"))
      throw new InvalidFormatException("Incorrect data file : { skipped !!");
    while (sf.hasMoreTokens())
      {
        s = sf.next();
        if (s.equals("}"))
          break;
        if (readKeyWord(s, sf, df) == -1)
          throw new InvalidFormatException("Incorrect data file : " +" unknown keyword " + s + " !!");
      }
  }

  /**
   * Returning -1 marks a keyword as unknown, and read turns that into an InvalidFormatException;
   * this default rejects every keyword.
   */
  public int readKeyWord(String s, StreamReader sf, DataFile df) throws IOException, InvalidFormatException
  {
    return -1;
  }

  public abstract void write(PrintWriter pw) throws InvalidFormatException;
}
