/*
 * Puts a label padded with spaces to 25 characters in front of a 25-column text field, both in a
 * monospaced font, so stacked panels line up their fields.
 */
package telsaro.croa.gui;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Libelle suivi d'un champ texte.
 *
 */
class MyPanelTF extends JPanel {
  JLabel lab = new JLabel();
  JTextField tf;

  MyPanelTF(String s1, String s2) {

    lab.setFont(new Font("Monospaced", Font.BOLD, 12));
    StringBuffer sb = new StringBuffer();
    // Example: "Date" has 4 characters and gets 21 spaces; a title of 25 characters or more gets
    // none.
    for (int i = 0; i < 25 - s1.length(); i++) {
      sb.append(" ");
    }
    s1 += "" + sb.toString();
    lab.setText(s1);

    tf = new JTextField();
    tf.setText(s2);
    tf.setColumns(25);
    tf.setFont(new Font("Monospaced", Font.BOLD, 12));

    add(lab, null);
    add(tf, null);
  }

  void setText(String t) {
    tf.setText(t);
  }

  String getText() {
    return tf.getText();
  }
}
