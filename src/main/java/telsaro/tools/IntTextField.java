/*
 * Text field restricted to integer input through IntTextDocument, with getValue and setValue
 * converting between its text and an int.
 */
package telsaro.tools;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class IntTextField extends JTextField
{
  public IntTextField(final int value,int l)
  {
    super(""+value,l);
  }
  
  public IntTextField(int l)
  {
    super("0",l);
  }
  
  protected Document createDefaultModel()
  {
    return new IntTextDocument();
  }
  
  /**
   * Also false when the text does not parse, such as an empty field or a lone "-", which the
   * document allows.
   */
  public boolean isValid()
  {
    if (super.isValid() == false)
      return false;
    try
      {
        if (getText() != null)
          Integer.parseInt(getText());
      }
    catch (NumberFormatException e) { return false; }
    return true;
  }
  
  /**
   * Falls back to 0 when the text does not parse, e.g. an empty field.
   */
  public int getValue()
  {
    try
      {
        return Integer.parseInt(getText());
      }
    catch (NumberFormatException e) { return 0; }
  }
  
  public void setValue(final int value)
  {
    setText(""+value);
  }
}
