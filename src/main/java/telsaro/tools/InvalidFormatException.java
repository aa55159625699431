/*
 * Checked exception for malformed data files and token streams.
 */
package telsaro.tools;

public class InvalidFormatException extends Exception
{
  public InvalidFormatException() { }
  public InvalidFormatException(String s) {super(s); }
}
