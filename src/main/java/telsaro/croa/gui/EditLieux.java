/*
 * Edits one observation place kept in the user Preferences node of Main's package under the keys
 * "lieux_<n>", "lieux_lat_<n>" and "lieux_long_<n>", where n is a 1-based slot. The owning
 * JListePrefs creates the frame, calls setLieu to pick the slot and fill the three text panels,
 * then shows it. Ok writes the panels back to those keys and Cancel writes nothing. Either way the
 * list is told to reload and the frame is disposed.
 */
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

public class EditLieux extends JInternalFrame {
    private MyPanelTF panelNom = new MyPanelTF("LIEU","");
    private MyPanelTF panelLat = new MyPanelTF("LATITUDE (DD MM SS N/S)","");
    private MyPanelTF panelLong = new MyPanelTF("LONGITUDE (DD MM SS N/S)","");
    private JButton jButtonOk = new JButton();
    private JButton jButtonAnn = new JButton();
    /**
     * Slot being edited, 1-based to match the "lieux_<n>" keys; it stays 0 until setLieu is
     * called.
     */
    private int index_lieu;
    
    private JListePrefs liste;
    
    //Construct the frame
    public EditLieux(JListePrefs liste) {
	this.liste = liste;    
	jbInit();
    }
    //Component initialization
    private void jbInit() {
	JPanel Panel = new JPanel();
	JPanel jPanel15 = new JPanel();
	JPanel jPanel18 = new JPanel();
	JLabel jLabel15 = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout gridLayout1 = new GridLayout();
	
	setSize(400,250);
	setResizable(true);
	jLabel15.setText("Lieu d'observation");
	jLabel15.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 18));

	
	getContentPane().setLayout(borderLayout1);
	Panel.setLayout(gridLayout1);
	// One row per field: name, latitude, longitude.
	gridLayout1.setRows(3);
	gridLayout1.setColumns(1);
	
	
	
	
	jButtonOk.setText("Ok");
	jButtonOk.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonOk_actionPerformed(e);
	    }
	});
	
	jButtonAnn.setText("Cancel");
	jButtonAnn.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonAnn_actionPerformed(e);
	    }
	});
	
		jPanel15.setBorder(BorderFactory.createRaisedBevelBorder());
		Panel.setBorder(BorderFactory.createRaisedBevelBorder());
		jPanel18.setBorder(BorderFactory.createRaisedBevelBorder());
	setTitle("Lieu d'Observation");
	getContentPane().add(jPanel18,BorderLayout.NORTH);
	jPanel18.add(jLabel15, null);
	getContentPane().add(Panel, BorderLayout.CENTER);
	Panel.add(panelNom,null);
	Panel.add(panelLat,null);
	Panel.add(panelLong,null);
	
		getContentPane().add(jPanel15,BorderLayout.SOUTH);
	jPanel15.add(jButtonOk, null);
	jPanel15.add(jButtonAnn, null);
	
    }
    
    /**
     * valider runs before dispose so the list refresh sees the new values.
     */
    void jButtonOk_actionPerformed(ActionEvent e) {
	valider();
	dispose();
    }
    
    
    /**
     * Cancel writes nothing and makes the parent list re-read the stored values; a slot just
     * added by the list and never written is given back.
     */
    void jButtonAnn_actionPerformed(ActionEvent e) {
	Preferences pref = Preferences.userNodeForPackage(Main.class);
	// Example: the list had 3 places, Add raised nb_lieux to 4 and opened slot 4. Here lieux_4 is
	// still unset and 4 equals the count, so nb_lieux goes back to 3. An existing slot, or a new
	// one already saved once, keeps the count.
	if (pref.get("lieux_" + index_lieu, null) == null && index_lieu == pref.getInt("nb_lieux", 0)) pref.putInt("nb_lieux", index_lieu - 1);
	liste.refresh_list();
	dispose();
    }
    

    
    
    void setLieu(int index) {
	index_lieu = index;
	Preferences pref = Preferences.userNodeForPackage(Main.class);
	
	// Absent keys give empty text, so a fresh slot opens with blank fields.
	String nom = pref.get("lieux_" + index_lieu, "");
	String lat = pref.get("lieux_lat_" + index_lieu, "");
	String lng = pref.get("lieux_long_" + index_lieu, "");
	
	panelNom.setText(nom);
	panelLat.setText(lat);
	panelLong.setText(lng);
	
    }
    
    
    private void valider() {
	Preferences pref = Preferences.userNodeForPackage(Main.class);
	// All three keys are overwritten with the current text, even when blank. Once lieux_<n>
	// exists, a later Cancel on that slot no longer shrinks the count.
	pref.put("lieux_" + index_lieu,panelNom.getText());
	pref.put("lieux_lat_" + index_lieu,panelLat.getText());
	pref.put("lieux_long_" + index_lieu,panelLong.getText());
	
	liste.refresh_list();
	
    }
}
