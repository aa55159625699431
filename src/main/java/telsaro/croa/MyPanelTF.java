/*
 * Lays out a label padded to a fixed width beside a 25-column monospaced text field, and gives
 * direct access to the field's text.
 */
package telsaro.croa;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class MyPanelTF extends JPanel {
	JLabel lab = new JLabel();
	JTextField tf;
	MyPanelTF(String label, String txt){
		  lab.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 12));
		  // Complète le libellé par des espaces jusqu'à 25 caractères
		  StringBuffer b = new StringBuffer();
		  // Pads to 25 characters, so "Nom" gets 22 spaces and a label of 25 or more gets none,
		  // letting fields line up across panels.
		  for(int i=0;i<25-label.length();i++)
		  	b.append(" ");
		  String newlab = label+b.toString();
		  lab.setText(newlab);
		tf = new JTextField();
		tf.setText(txt);
		tf.setColumns(25);
		tf.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 12));
		add(lab, null);
		add(tf, null);
	}

	void setText(String txt){
		tf.setText(txt);
	}
	String getText(){
		return(tf.getText());
	}
}
