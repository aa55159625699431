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
 * Réglages du traitement solaire : la Terre, les deux règles solaires, l'effet coro, et la
 * couronne autour du disque où le gamma, le contraste et la luminosité sont corrigés (pour faire
 * ressortir les protubérances). Chaque changement redessine la fenêtre principale.
 */
@SuppressWarnings("serial")
public class TraitementSoleilFrame extends JFrame implements ItemListener, ChangeListener {

	private MainFrame mainF;

	private JCheckBox terre = new JCheckBox("Terre");
	private JCheckBox coro = new JCheckBox("Effet Coro");
	private JCheckBox regleProtus = new JCheckBox("Règle des protubérances");
	private JCheckBox regleSurf = new JCheckBox("Règle de surface");
	// Facteur de la taille des textes des règles
	private JSpinner fontFactor = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));
	// Rayon extérieur de la couronne, en % du rayon du disque (0 : pas de correction)
	private JSpinner rayonGamma = new JSpinner(new SpinnerNumberModel(0, 0, 500, 5));
	// Gamma au bord du disque et au-delà de la couronne
	private JSpinner gammaInt = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));
	private JSpinner gammaExt = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));
	private JSpinner contraste = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 10.0, 0.1));
	private JSpinner luminosite = new JSpinner(new SpinnerNumberModel(0, -255, 255, 5));

	public TraitementSoleilFrame(MainFrame mainF) {
		this.mainF = mainF;
		setTitle("Soleil");
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (JCheckBox box : new JCheckBox[] { terre, coro, regleProtus, regleSurf }) {
			box.addItemListener(this);
			panel.add(box);
		}
		String[] noms = { "Taille des textes", "Rayon de la couronne (%)", "Gamma intérieur",
				"Gamma extérieur", "Contraste", "Luminosité" };
		JSpinner[] spinners = { fontFactor, rayonGamma, gammaInt, gammaExt, contraste, luminosite };
		for (int i = 0; i < noms.length; i++) {
			spinners[i].addChangeListener(this);
			panel.add(new JLabel(noms[i]));
			panel.add(spinners[i]);
		}
		getContentPane().add(panel);
		pack();
	}

	public void itemStateChanged(ItemEvent e) {
		mainF.repaint();
	}

	public void stateChanged(ChangeEvent e) {
		mainF.repaint();
	}

	public boolean drawTerre() {
		return terre.isSelected();
	}

	public boolean drawRegleSolProtus() {
		return regleProtus.isSelected();
	}

	public void setDrawRegleSolProtus(boolean b) {
		regleProtus.setSelected(b);
	}

	public boolean drawRegleSolSurf() {
		return regleSurf.isSelected();
	}

	public void setDrawRegleSolSurf(boolean b) {
		regleSurf.setSelected(b);
	}

	public boolean drawCoro() {
		return coro.isSelected();
	}

	public void setDrawCoro(boolean b) {
		coro.setSelected(b);
	}

	public double getFontFactor() {
		return ((Number) fontFactor.getValue()).doubleValue();
	}

	public int getRayonGamma() {
		return ((Number) rayonGamma.getValue()).intValue();
	}

	public float getGammaInt() {
		return ((Number) gammaInt.getValue()).floatValue();
	}

	public float getGammaExt() {
		return ((Number) gammaExt.getValue()).floatValue();
	}

	public float getContraste() {
		return ((Number) contraste.getValue()).floatValue();
	}

	public int getLuminosite() {
		return ((Number) luminosite.getValue()).intValue();
	}
}
