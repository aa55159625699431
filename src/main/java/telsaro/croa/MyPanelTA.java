/*
 * Shows a single button captioned with the label. Clicking it opens a separate 550x250 window with
 * a 40x15 line-wrapping text area seeded with txt. setText and getText work on that area whether
 * or not its window is showing.
 */
package telsaro.croa;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class MyPanelTA extends JPanel {
	JLabel lab = new JLabel();
	JTextArea tf;
	JPanel jp_ta;
	JFrame jf;
	MyPanelTA(String label, String txt){
		  lab.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 12));
		  lab.setText(label);
		JButton lb = new JButton(label);
			lb.addActionListener(new
				  java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButtonOk_actionPerformed(e);
					}
				});
		tf = new JTextArea();
		tf.setText(txt);
		tf.setColumns(40);
		tf.setRows(15);
		tf.setLineWrap(true);
		JScrollPane jscroll = new JScrollPane(tf);
		jp_ta = new JPanel();
		jp_ta.add(jscroll, null);

		add(lb);
		//Construction de la fenêtre d'édition
		jf = new JFrame();
		jf.getContentPane().add(jp_ta, BorderLayout.CENTER);
		jf.setTitle("Edition des commentaires");
		jf.setSize(550, 250);
	}

	void setText(String txt){
		tf.setText(txt);
	}
	String getText(){
		return(tf.getText());
	}

	void jButtonOk_actionPerformed(ActionEvent e) {
		// Each click only shows the existing window again and does not reset its text.
		jf.setVisible(true);
	}
}
