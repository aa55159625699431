/*
 * Loads a data file made of object sections. Each top-level token names a class, which is
 * instantiated by reflection and then reads its own brace block from the shared StreamReader. It
 * receives this DataFile so it can ask for the file's directory. Reading stops at an "end" token
 * or at end of input.
 */
package telsaro.tools;

import java.io.File;
import java.io.IOException;

public class DataFile
{
  private String dir = new String(".");

  private final void setDirectory(String d)
  {
    dir = new String(d);
  }

  public final String getDirectory()
  {
    return dir;
  }

  public void read(String fileName) throws InvalidFormatException, IOException
  {
    String s="";
    System.out.println("Reading data file : " + fileName);
    StreamReader sf = new StreamReader(fileName);
    // The directory keeps its trailing separator: with "/" as separator, "data/run.txt" gives
    // "data/", while "run.txt" or "/run.txt" (pos 0) gives "./".
    int pos = fileName.lastIndexOf(File.separator);
    String dir;
    if (pos > 0) dir = fileName.substring(0,pos) + File.separator;
    else dir = "." + File.separator ;
    System.out.println("Working directory : " + dir);
    setDirectory(dir);
    try
      {
        while (sf.hasMoreTokens())
          {
            s = sf.next();
            // Matched ignoring case, so "END" also stops reading, and any tokens after it are left
            // unread.
            if (s.equalsIgnoreCase("end"))
              break;
            System.out.println("->> Reading object " + s + ".");
            // Each token names a class in telsaro.improcessing, built through its no-argument
            // constructor. It must extend AstroObject, because a failed cast is not caught here.
            AstroObject ao = (AstroObject)Class.forName("telsaro.improcessing."+s).newInstance();
            ao.read(sf, this);
            System.out.println("->> End of reading object " + s + ".");
          }
        System.out.println("End of reading data file");
      }
    catch (IOException e)
      {
        System.err.println("Error reading data file  " + fileName);
        System.err.println(e);
        // Only I/O errors raised inside the loop end here, and they exit the JVM with status -1; a
        // missing file fails earlier, in the StreamReader constructor, and is thrown to the
        // caller.
        System.exit(-1);
      }
    catch (ClassNotFoundException cnfe)
      {
        // s still holds the last token read, so the message names the class that failed.
        throw new InvalidFormatException("Error reading object " + s + " : the class doesn't exist !!!");
      }
    catch (IllegalAccessException iae)
      {
        throw new InvalidFormatException("Error reading object " + s + " : illegal access !!!");
      }
    catch (InstantiationException ie)
      {
        throw new InvalidFormatException("Error reading object " + s + " : instantiation error !!!");
      }
  }

  /**
   * Reads the file named by the first argument; with no arguments nothing happens, and failures
   * are only printed.
   */
  public static void main(String[] args)
  {
    try
      {
        if (args.length > 0)
          {
            String s = args[0];
            System.out.println("Data file : " + s);
            DataFile d = new DataFile();
            d.read(s);
          }
      }
    catch (IOException e)
      {
        System.err.println(e);
      }
    catch (InvalidFormatException ife)
      {
        System.err.println(ife);
      }
  }
}
