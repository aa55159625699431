/*
 * Read-only scrolling text panel whose setPage shows its argument as literal text instead of
 * loading it.
 */
package telsaro.tools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StringBrowser extends JPanel
{
  private JTextArea jep;

  public StringBrowser()
  {
    setLayout(new BorderLayout());
    jep = new JTextArea();
    jep.setEditable(false);
    JScrollPane jep_scrollpane = new JScrollPane(jep);
    JPanel p = new JPanel(new FlowLayout());
    add(jep_scrollpane,BorderLayout.CENTER);
    add(p,BorderLayout.SOUTH);
  }

  /**
   * Each call replaces the whole text; the empty flow panel below holds no controls.
   */
  public void setPage(String url)
  {
    jep.setText(url);
  }
}
