package telsaro.croa.gui;

import telsaro.croa.Main;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editeur d'un instrument enregistré dans les préférences : nom, diamètre et
 * focale
 * 
 * @see telsaro.croa.gui.MyPanelTFCombo
 */
public class EditInstrument extends JInternalFrame {

    private MyPanelTF panelNom = new MyPanelTF("INSTRUMENT", "");

    private MyPanelTF panelDiam = new MyPanelTF("DIAMETRE (mm)", "");

    private MyPanelTF panelFocale = new MyPanelTF("FOCALE (mm)", "");


	private JButton jButtonOk = new JButton();
	private JButton jButtonAnn = new JButton();

	/**
	 * Index of the edited instrument in the preference keys; it is 0 until setInstrument is
	 * called, so OK without that call writes instrument 0.
	 */
	private int index_instr;
	
	private JListePrefs liste;
	
	/**
	 * Constructeur
	 * 
	 * @param liste
	 *            Liste des instruments à rafraîchir
	 */
	public EditInstrument(JListePrefs liste) {
		this.liste = liste;;
		JPanel jPanelNord = new JPanel();
		JPanel jPanelSud = new JPanel();
		JPanel jPanelMain = new JPanel();
		JLabel jLabelTitreLieu = new JLabel();

		// Disposition
		BorderLayout borderLayout1 = new BorderLayout();
		GridLayout gridLayout1 = new GridLayout();

		setSize(400, 250);
		// The default JInternalFrame is neither resizable nor closable; only resizing is enabled,
		// so the buttons remain the way to close it.
		setResizable(true);

		jLabelTitreLieu.setText("Instrument");
		jLabelTitreLieu.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 18));
		getContentPane().setLayout(borderLayout1);
		jPanelMain.setLayout(gridLayout1);
		gridLayout1.setRows(3);
		gridLayout1.setColumns(1);
		jButtonOk.setText("Ok");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});
		jButtonAnn.setText("Cancel");
		jButtonAnn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAnn_actionPerformed(e);
			}
		});
		jPanelSud.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanelMain.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanelNord.setBorder(BorderFactory.createRaisedBevelBorder());

		setTitle("Instrument");

		getContentPane().add(jPanelNord, java.awt.BorderLayout.NORTH);
		jPanelNord.add(jLabelTitreLieu, null);

		getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);
		jPanelMain.add(panelNom, null);
		jPanelMain.add(panelDiam, null);
        jPanelMain.add(panelFocale, null);
      

        getContentPane().add(jPanelSud, java.awt.BorderLayout.SOUTH);
        jPanelSud.add(jButtonOk, null);
        jPanelSud.add(jButtonAnn, null);


	}

	/**
	 * Evènement survenant lors de la frappe du bouton 'OK'
	 */
	void jButtonOk_actionPerformed(ActionEvent e) {
		valider();
		dispose();
		
	}

	/**
	 * Evènement survenant lors de la sortie sans validation
	 */
	void jButtonAnn_actionPerformed(ActionEvent e) {
		// Refreshes the list even though nothing is written, before the frame closes; a slot just
		// added by the list and never written is given back.
		Preferences node = Preferences.userNodeForPackage(Main.class);
		if (node.get("materiels_" + index_instr, null) == null && index_instr == node.getInt("nb_materiels", 0)) node.putInt("nb_materiels", index_instr - 1);
		liste.refresh_list();
		dispose();
	}

	/**
	 * Remplit l'éditeur avec l'instrument enregistré dans les préférences
	 * 
	 * @param index
	 *            Indice de l'instrument
	 */
	void setInstrument(int index) {
		index_instr = index;
        // Keys are built from the index: index 2 reads materiels_2, materiels_D_2 and
        // materiels_F_2 in the node of the package of Main. A missing key gives an empty field.
        Preferences node = Preferences.userNodeForPackage(Main.class);
        String nom = node.get("materiels_" + index_instr, "");
        String diam = node.get("materiels_D_" + index_instr, "");
        String focale = node.get("materiels_F_" + index_instr, "");
        panelNom.setText(nom);
        panelDiam.setText(diam);
        panelFocale.setText(focale);
    }


	/**
	 * Récupère les modif de l'éditeur, les enregistre dans les préférences et
	 * rafraîchit la liste des instruments
	 */

	private void valider() {
        Preferences node = Preferences.userNodeForPackage(Main.class);
        // Writes under the same keys setInstrument reads, then refreshes the list so it shows the
        // new values.
        node.put("materiels_" + index_instr, panelNom.getText());
        node.put("materiels_D_" + index_instr, panelDiam.getText());
        node.put("materiels_F_" + index_instr, panelFocale.getText());
        liste.refresh_list();
	}

}
