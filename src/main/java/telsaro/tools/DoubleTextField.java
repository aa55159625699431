/*
 * A text field for a double value: the constructor and setValue write the number in Java's default
 * double-to-string form, and getValue parses the text back.
 */
package telsaro.tools;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class DoubleTextField extends JTextField
{
  public DoubleTextField(final double value,int l)
  {
    super(""+value,l);
  }
  
  protected Document createDefaultModel()
  {
    return new DoubleTextDocument();
  }
  
  /**
   * Text that fails to parse, such as empty or "-", reads as 0.
   */
  public double getValue()
  {
    try
      {
        return Double.parseDouble(getText());
      }
    catch (NumberFormatException e) { return 0; }
  }
  
  public void setValue(final double value)
  {
    setText(""+value);
  }
}
