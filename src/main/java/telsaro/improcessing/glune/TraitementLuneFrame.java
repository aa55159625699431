/*
 * Holds the lunar processing settings: a checkbox for the lunar ruler and a spinner that scales
 * its text size. The frame listens to both of its own controls, and each change only repaints the
 * main frame; the current values are read back through drawRegle and getFontFactor.
 */
package telsaro.improcessing.glune;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Réglages du traitement lunaire : la règle lunaire et la taille de ses textes. Chaque changement
 * redessine la fenêtre principale.
 */
@SuppressWarnings("serial")
public class TraitementLuneFrame extends JFrame implements ItemListener, ChangeListener {

	private MainFrame mainF;

	private JCheckBox regle = new JCheckBox("Règle lunaire");
	// Facteur de la taille des textes de la règle
	private JSpinner fontFactor = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));

	public TraitementLuneFrame(MainFrame mainF) {
		this.mainF = mainF;
		setTitle("Lune");
		// Zero rows lets the grid grow as needed with two columns per row.
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		regle.addItemListener(this);
		fontFactor.addChangeListener(this);
		panel.add(regle);
		// This empty label fills the second cell of the checkbox row, so the size label and
		// spinner share the next row.
		panel.add(new JLabel(""));
		panel.add(new JLabel("Taille des textes"));
		panel.add(fontFactor);
		getContentPane().add(panel);
		pack();
	}

	public void itemStateChanged(ItemEvent e) {
		mainF.repaint();
	}

	public void stateChanged(ChangeEvent e) {
		mainF.repaint();
	}

	public boolean drawRegle() {
		return regle.isSelected();
	}

	/**
	 * Selecting the box this way still fires itemStateChanged when the state changes, so it also
	 * repaints.
	 */
	public void setDrawRegle(boolean b) {
		regle.setSelected(b);
	}

	public double getFontFactor() {
		// The model keeps the value between 0.1 and 10.0.
		return ((Number) fontFactor.getValue()).doubleValue();
	}
}
