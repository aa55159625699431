/*
 * Puts a button on the panel that shows an internal frame holding a wrapped text area for long
 * text. The constructor builds that frame hidden and registers it on the MainFrame desktop; this
 * button shows it and the frame's Close button hides it again. setText and getText work on the
 * text area, which keeps its content while the frame is hidden.
 */
package telsaro.croa.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Bouton ouvrant une zone de texte dans une fenetre interne.
 *
 */
class MyPanelTA extends JPanel {
  JLabel lab = new JLabel();
  JTextArea tf;
  JPanel jp_ta;
  JInternalFrame jf;

  /**
   * Construct petit.
   * @param s1 titre
   * @param s2 contenu
   * @param fen mainframe
   */
  MyPanelTA(String s1, String s2,MainFrame fen) {
    lab.setFont(new Font("Monospaced", Font.BOLD, 12));
    lab.setText(s1);

    // The button reuses the title passed as s1.
    JButton b = new JButton(s1);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    add(b);

    tf = new JTextArea();
    tf.setText(s2);
    tf.setColumns(40);
    tf.setRows(15);
    tf.setLineWrap(true);
    // Wrapping the area in a flow-layout panel keeps it at its preferred 40 by 15 size inside the
    // scroll pane.
    jp_ta = new JPanel();
    jp_ta.add(tf);
    
    JScrollPane jScrollpane = new JScrollPane(jp_ta);
    
    JPanel jpan = new JPanel();
    JButton jbut = new JButton("Close");
    jbut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonClose_actionPerformed(e);
      }
    });
    jpan.add(jbut);
    
    // Not closable, so the frame's Close button is the only way to hide it; it stays hidden until
    // the button is pressed.
    jf = new JInternalFrame ("Comments", true, false, true, true);
    jf.getContentPane().setLayout (new BorderLayout());
    jf.getContentPane().add (jScrollpane, java.awt.BorderLayout.CENTER);
    jf.getContentPane().add (jpan, java.awt.BorderLayout.SOUTH);
    // The size must be set before adding, because the desktop has no layout manager.
    jf.setSize(550,350);
    fen.addInternalFrame(jf);
  }

  void setText(String t) {
    tf.setText(t);
  }

  String getText() {
    return tf.getText();
  }
  

  void jButtonOk_actionPerformed(ActionEvent e) {
  	jf.setVisible(true);
  }

  void jButtonClose_actionPerformed(ActionEvent e) {
    jf.setVisible(false);
  }
}
