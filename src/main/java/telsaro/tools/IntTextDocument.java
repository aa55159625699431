/*
 * Document model that keeps an insertion only if the resulting text parses as an int, and silently
 * drops any other input.
 */
package telsaro.tools;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntTextDocument extends PlainDocument
{
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
  {
    if (str == null) return;
    String oldContent = getText(0, getLength());
    String begin = oldContent.substring(0, offs);
    String end = oldContent.substring(offs);
    // With "0" appended, a lone "-" is tested as "-0" and accepted, while a letter makes parsing
    // fail and the insertion is dropped.
    String newString = begin+str+end+"0";
    try
      {
        int i = Integer.parseInt(newString);
        super.insertString(offs,str,a);
      }
    catch (NumberFormatException e) {}
  }
}
