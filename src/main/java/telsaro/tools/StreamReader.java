/*
 * Line-based tokenizer over a BufferedReader. Each line is split on whitespace, so tokens never
 * span lines, and a standalone "//" token drops the rest of its line. hasMoreTokens may read ahead
 * to the next non-blank line, which next then uses. nextDouble and nextInteger parse the next
 * token and report absent or malformed values as InvalidFormatException.
 */
package telsaro.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

public class StreamReader extends BufferedReader
{
  private String currentLine;
  private StringTokenizer tokenizer;

  public StreamReader(Reader r) { super(r); }
  public StreamReader(Reader r, int n) { super(r,n); }
  public StreamReader(String s) throws IOException { super(new FileReader(s)); }

  /**
   * Recurses past blank lines and comments until a token is found; returns null only at end of
   * input.
   */
  public String next() throws IOException
  {
    if (tokenizer != null)
      {
        if (tokenizer.hasMoreTokens())
          {
            String s = tokenizer.nextToken();
	    // Only a separate "//" token starts a comment: "x // note" yields just "x", but "x //note"
	    // yields "x" and "//note".
	    if (s.equalsIgnoreCase("//"))
            {
              tokenizer = null;
              return next();
              }
            return s;
          }
        else
          {
            currentLine = readLine();
            if (currentLine == null)
              return null;
            tokenizer  = new StringTokenizer(currentLine);
            return next();
          }
      }
    else
      {
        currentLine = readLine();
        if (currentLine == null)
          return null;
        tokenizer  = new StringTokenizer(currentLine);
        return next();
      }
   }

  /**
   * Reads ahead past blank lines until a line has a token. A line whose only remaining token is
   * "//" still counts, so next may skip it and return null at end of input.
   */
  public boolean hasMoreTokens() throws IOException
  {
    if (tokenizer != null)
      {
        if (tokenizer.hasMoreTokens()) return true;
      }
    currentLine = readLine();
    if (currentLine == null) return false;
    tokenizer  = new StringTokenizer(currentLine);
    return hasMoreTokens();
  }

  public double nextDouble() throws InvalidFormatException,IOException
  {
    String s = next();
    try
      {
        if (s==null)
          throw new InvalidFormatException("Invalid format stream : no double to read !!!");
        // Parsed through Double, so forms such as "1e3" (1000.0) or "NaN" are accepted.
        return (new Double(s)).doubleValue();
      }
    catch (NumberFormatException nfe)
      {
        throw new InvalidFormatException("Invalid format stream : " + s + " is not a double !!!");
      }
  }

  /**
   * End of input and non-integers such as "2.5" both end as InvalidFormatException.
   */
  public int nextInteger() throws InvalidFormatException,IOException
  {
    String s = next();
    try
      {
        if (s==null)
          throw new InvalidFormatException("Invalid format stream : no integer to read !!!");
        return (new Integer(s)).intValue();
      }
    catch (NumberFormatException nfe)
      {
        throw new InvalidFormatException("Invalid format stream : " + s + " is not an integer !!!");
      }
  }
}
