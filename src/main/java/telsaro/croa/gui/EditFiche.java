/*
 * Internal frame that edits every field of one FicheObservation, shown as a single column of
 * labelled panels. The constructor fills the turbulence and light-pollution choice vectors, builds
 * the layout and registers the frame with the main window. The caller then calls setFiche, which
 * copies the fiche's values into the panels, and makes the frame visible. OK copies every panel
 * back into the same fiche object through its grouped setters and closes the frame; Cancel closes
 * it without writing. Because the fiche is changed in place, the object already held in the
 * session list receives the edits.
 */
package telsaro.croa.gui;

import telsaro.croa.FicheObservation;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Fiche d'observation
 * 
 * @see MyPanelTA
 */
public class EditFiche extends JInternalFrame {

	/**
	 * Fiche being edited, set by setFiche and written by valider. setFiche must run before OK is
	 * pressed, otherwise valider throws a NullPointerException.
	 */
	FicheObservation la_fiche;

	/**
	 * Main window that owns the comment panel and receives this frame through addInternalFrame.
	 */
	MainFrame la_session;

	// Disposition
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanelNord = new JPanel();
	JLabel jLabelTitreFx = new JLabel();
	Border border1;

	JPanel jPanelMain = new JPanel();
	GridLayout gridLayout1 = new GridLayout();

	// Champs
	MyPanelTF panelDate = new MyPanelTF("DATE", "01/01/2002");
	MyPanelTFCombo panelLieu = new MyPanelTFCombo("LIEU", "lieux");
	MyPanelTF panelObjets = new MyPanelTF("OBJETS", "");
	/**
	 * Created in jbInit rather than here because it needs la_session, which is still null while
	 * fields are initialised.
	 */
	MyPanelTA panelComment;

	// Meteo
	MyPanelTF panelCiel = new MyPanelTF("TYPE DE CIEL", "");
	/**
	 * Filled with the nine PL constants in the constructor before the combo panel is built from
	 * it; 9 is only the initial capacity.
	 */
	Vector<String> choix_pl = new Vector<String>(9);
	MyPanelTFComboDefaut panelPollLum;
	MyPanelTF panelNuage = new MyPanelTF("NUAGE", "");
	/**
	 * Filled with the six SEEING constants in the constructor before the turbulence combo panel is
	 * built from it.
	 */
	Vector<String> choix_turbu = new Vector<String>(6);
	MyPanelTFComboDefaut panelTurb;
	MyPanelTF panelVent = new MyPanelTF("VENT", "");
	MyPanelTF panelTemp = new MyPanelTF("TEMPERATURE", "");
	
	// Matos
	MyPanelTFCombo panelInstr = new MyPanelTFCombo("INSTRUMENT", "materiels");
	MyPanelTF panelStation = new MyPanelTF("MISE EN STATION", "");

	MyPanelTF panelOculaires = new MyPanelTF("OCULAIRES", "");

	MyPanelTF panelFiltres = new MyPanelTF("FILTRES", "");
	
	// Photo
	MyPanelTF panelAcqui = new MyPanelTF("APPAREIL D'ACQUISITION", "");

	MyPanelTF panelMontage = new MyPanelTF("MONTAGE", "");
	
	// Boutons
	JPanel jPanelSud = new JPanel();
	JButton jButtonOk = new JButton();
	JButton jButtonAnn = new JButton();

	/**
	 * Constructeur
	 * @param la_session
	 *            fenêtre Maître
	 */
	public EditFiche(MainFrame la_session) {
		// Resizable, not closable, maximizable and iconifiable. With no close box, only Ok or
		// Cancel dispose of the frame.
		super("Fiche d'Observation", true, false, true, true);
		// Indices 0 to 5 keep the seeing constants in ascending order, so the combo lists them in
		// that order.
		choix_turbu.add(0, FicheObservation.SEEING_0);
		choix_turbu.add(1, FicheObservation.SEEING_1);
		choix_turbu.add(2, FicheObservation.SEEING_2);
		choix_turbu.add(3, FicheObservation.SEEING_3);
		choix_turbu.add(4, FicheObservation.SEEING_4);
		choix_turbu.add(5, FicheObservation.SEEING_5);
		panelTurb = new MyPanelTFComboDefaut("TURBULENCE", choix_turbu);
		
		choix_pl.add(0, FicheObservation.PL_1);
		choix_pl.add(1, FicheObservation.PL_2);
		choix_pl.add(2, FicheObservation.PL_3);
		choix_pl.add(3, FicheObservation.PL_4);
		choix_pl.add(4, FicheObservation.PL_5);
		choix_pl.add(5, FicheObservation.PL_6);
		choix_pl.add(6, FicheObservation.PL_7);
		choix_pl.add(7, FicheObservation.PL_8);
		choix_pl.add(8, FicheObservation.PL_9);
		panelPollLum = new MyPanelTFComboDefaut("POLLUTION LUMINEUSE", choix_pl);
		
		// la_session must be set before jbInit, which passes it to the comment panel and registers
		// the frame with it. An exception from jbInit is only printed, which can leave a partly
		// built frame.
		this.la_session = la_session;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Disposition
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		setSize(450, 650);

		setResizable(true);
		panelComment = new MyPanelTA("COMMENTAIRES - CLIQUEZ ICI",
				"VOS COMMENTAIRES ICI", la_session);
		border1 = BorderFactory.createEmptyBorder(4, 4, 4, 4);
		jLabelTitreFx.setText("Fiche d'observation");
		jLabelTitreFx.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 18));
		getContentPane().setLayout(borderLayout1);
		jPanelMain.setLayout(gridLayout1);
		// The 16 rows match the 16 field panels added below: 4 information, 6 weather, 4 equipment
		// and 2 photo panels.
		gridLayout1.setRows(16);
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

		// Nord
		getContentPane().add(jPanelNord, java.awt.BorderLayout.NORTH);
		jPanelNord.add(jLabelTitreFx, null);
		
		// Centre
		getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);
		// Infos
		jPanelMain.add(panelDate, null);
		jPanelMain.add(panelLieu, null);
		jPanelMain.add(panelObjets, null);
		jPanelMain.add(panelComment, null);

		// Meteo
		jPanelMain.add(panelCiel, null);
		jPanelMain.add(panelPollLum, null);
		jPanelMain.add(panelNuage, null);
		jPanelMain.add(panelTurb, null);
		jPanelMain.add(panelVent, null);
		jPanelMain.add(panelTemp, null);
		
		// Materiel
		jPanelMain.add(panelInstr, null);
		jPanelMain.add(panelStation, null);

		jPanelMain.add(panelOculaires, null);

		jPanelMain.add(panelFiltres, null);

		// Photo
		jPanelMain.add(panelAcqui, null);

		jPanelMain.add(panelMontage, null);

		// Sud
		getContentPane().add(jPanelSud, java.awt.BorderLayout.SOUTH);
		jPanelSud.add(jButtonOk, null);
		jPanelSud.add(jButtonAnn, null);
		// Registration with the main window is the last step, done once the content is fully
		// built.
		la_session.addInternalFrame(this);

	}

	/**
	 * Appui sur 'OK' : valide ce qui se trouve dans la fiche.
	 */
	void jButtonOk_actionPerformed(ActionEvent e) {
		// The fiche is updated before the frame is disposed; the session's saved flag is not
		// touched here.
		valider();
		dispose();
	}

	/**
	 * Appui sur 'Cancel' : annule les modif
	 */
	void jButtonAnn_actionPerformed(ActionEvent e) {
		// Nothing is copied back, so the fiche keeps its previous values.
		dispose();
	}

	/**
	 * Remplit la fiche d'observation avec les données existantes
	 * 
	 * @param l_fiche
	 *            Fiche d'observation
	 */
	void setFiche(FicheObservation l_fiche) {
		la_fiche = l_fiche;
		// Each panel receives the matching getter's value, replacing the default text given at
		// construction.
		panelDate.setText(la_fiche.getDate());
		panelLieu.setText(la_fiche.getLieu());
		panelObjets.setText(la_fiche.getObjets());
		panelComment.setText(la_fiche.getComment());
		
		panelCiel.setText(la_fiche.getCiel());
		panelPollLum.setText(la_fiche.getPollution());
		panelNuage.setText(la_fiche.getNuage());
		panelTurb.setText(la_fiche.getTurbulence());
		panelVent.setText(la_fiche.getVent());
		panelTemp.setText(la_fiche.getTemperature());

		panelInstr.setText(la_fiche.getInstr());
		panelStation.setText(la_fiche.getStation());

		panelOculaires.setText(la_fiche.getOculaires());

		panelFiltres.setText(la_fiche.getFiltres());

		panelAcqui.setText(la_fiche.getAppareil());

		panelMontage.setText(la_fiche.getMontage());

	}

	/**
	 * Récupère les modif de la fiche et les rajoute dans la fiche d'observation
	 * correspondante
	 */
	private void valider() {
		// Each group of panels is written with one setter, in the same order as the layout:
		// information, comment, weather, instrument and photo.
		la_fiche.setInfos(panelDate.getText(), panelLieu.getText(),
				panelObjets.getText());
		la_fiche.setCommentaire(panelComment.getText());

		la_fiche.setMeteo(panelCiel.getText(), panelPollLum.getText(), panelNuage.getText(),
				panelTurb.getText(), panelVent.getText(), panelTemp.getText());

		// The third argument has no panel in this editor and is always passed as an empty string.
		la_fiche.setInstrument(panelInstr.getText(), panelStation.getText(),
				"", panelOculaires.getText(),
				panelFiltres.getText());

		la_fiche.setPhoto(
				panelAcqui.getText(), panelMontage.getText());

	}
}
