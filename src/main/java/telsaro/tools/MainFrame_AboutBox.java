/*
 * Builds a modal dialog that shows its parent's title and a line of text; subclasses pass their
 * own title and text through the protected constructor.
 */
package telsaro.tools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The modal About box of every window: the window's title, a line of text and an OK button.
 */
public class MainFrame_AboutBox extends JDialog
{
  public MainFrame_AboutBox(Frame parent)
  {
    this(parent, "About", "Telsaro - astronomy tools");
  }

  protected MainFrame_AboutBox(Frame parent, String title, String text)
  {
    super(parent, title, true);
    JPanel labels = new JPanel(new BorderLayout(5, 5));
    labels.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The parent's title is read here, so parent must not be null or this line throws a
    // NullPointerException.
    labels.add(new JLabel(parent.getTitle()), BorderLayout.NORTH);
    labels.add(new JLabel(text), BorderLayout.CENTER);
    JButton ok = new JButton("OK");
    // OK only disposes the dialog; because it is modal, a caller's setVisible(true) returns once
    // it is closed.
    ok.addActionListener(e -> dispose());
    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(ok);
    getContentPane().add(labels, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setResizable(false);
    // pack runs after all parts are added, so the fixed size fits the labels and button.
    pack();
  }
}
