/*
 * Document model that keeps an insertion only if the resulting text parses as a double; any other
 * input is dropped silently.
 */
package telsaro.tools;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class DoubleTextDocument extends PlainDocument
{
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
  {
    if (str == null) return;
    String oldContent = getText(0, getLength());
    String begin = oldContent.substring(0, offs);
    String end = oldContent.substring(offs);
    // The trailing "0" lets partial entries through: "-" is tested as "-0" and "1e" as "1e0".
    String newString = begin+str+end+"0";
    try
      {
        double i = Double.parseDouble(newString);
        super.insertString(offs,str,a);
      }
    catch (NumberFormatException e) {}
  }
}
