/*
 * Asks ImageIO whether a reader or writer exists for a name, trying it as a format name, a MIME
 * type and a file suffix. Each of the three results is printed to standard error.
 */
package telsaro.tools;

import javax.imageio.ImageIO;

public class FormatImage
{
  public static boolean canRead(String name)
  {
    boolean b1 = ImageIO.getImageReadersByFormatName(name).hasNext();
    boolean b2 = ImageIO.getImageReadersByMIMEType(name).hasNext();
    boolean b3 = ImageIO.getImageReadersBySuffix(name).hasNext();
    String s = "Informations lecture " + name + " : ";
    s += "Format image = " + b1 + ", ";
    s += "MIME = " + b2 + ", ";
    s += "Suffixe fichier = " + b3;
    System.err.println(s);
    // One match is enough, so "image/png" can pass through the MIME lookup alone.
    return b1||b2||b3;
  }

  public static boolean canWrite(String name)
  {
    boolean b1 = ImageIO.getImageWritersByFormatName(name).hasNext();
    boolean b2 = ImageIO.getImageWritersByMIMEType(name).hasNext();
    boolean b3 = ImageIO.getImageWritersBySuffix(name).hasNext();
    String s = "Informations \u00e9criture " + name + " : ";
    s += "Format image = " + b1 + ", ";
    s += "MIME = " + b2 + ", ";
    s += "Suffixe fichier = " + b3;
    System.err.println(s);
    return b1||b2||b3;
  }
}
