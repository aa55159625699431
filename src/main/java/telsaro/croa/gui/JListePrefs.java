/*
 * Lists the entries of one preference kind, "lieux" or "materiels", read from Main's Preferences
 * node. "nb_<kind>" holds the count, and "<kind>_1" to "<kind>_<count>" hold the names shown. Add,
 * Edit and double-click open an EditLieux or EditInstrument frame on a 1-based slot and hand it to
 * the MainFrame, and EditLieux calls refresh_list when it closes. Delete removes a slot and shifts
 * the later ones down, so slots stay contiguous from 1 and list row i matches slot i+1.
 */
package telsaro.croa.gui;

import telsaro.croa.Main;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class JListePrefs extends JInternalFrame implements ActionListener,MouseListener {
    private JButton but_ajouter;
    private JButton but_modifier;
    private JButton but_supprimer;
    private JButton but_fermer;
    
    /**
     * Model is rebuilt from preferences; list row i shows slot i+1.
     */
    private JList liste = new JList(new DefaultListModel());
    private MainFrame main_frame;
    private String type_prefs;
    
    
    public JListePrefs(MainFrame f, String title, String pref_type) {
	// Resizable, not closable, maximizable and iconifiable, so the frame is put away through the
	// Close button instead of being disposed.
	super(title, true, false, true, true);
	main_frame = f;
	type_prefs = pref_type;
	
	JPanel Panel = new JPanel();
	BorderLayout borderLayout = new BorderLayout();
	
	 
	//-------- Affichage de la liste --------
	JScrollPane scroll_liste = new JScrollPane(liste);
	
	Panel.setLayout(borderLayout);
	getContentPane().add(Panel, null);
	Panel.add(scroll_liste, BorderLayout.CENTER);
	
	liste.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	liste.addMouseListener(this);
	
	DefaultListModel listModel = (DefaultListModel)liste.getModel();
	
	Preferences pref = Preferences.userNodeForPackage(Main.class);
	int nb = pref.getInt("nb_" + pref_type,0);
	
	// A slot with no stored name shows as an empty row.
	for(int i=1; i<=nb; i++) {
	    listModel.addElement(pref.get(pref_type + "_" + i, ""));
	}
		
	//-------- Affichage de la liste --------
	
	
	
	//-------- Affichage des boutons de controle --------
	but_ajouter = new JButton(f.getResourceString("addLabel"));
	but_modifier = new JButton(f.getResourceString("editerLabel"));
	but_supprimer = new JButton(f.getResourceString("removeLabel"));
	
	but_fermer = new JButton(f.getResourceString("closeLabel"));
	
	JPanel Panel_bt = new JPanel();
	
	
	
	Panel_bt.add(but_ajouter);
	Panel_bt.add(but_modifier);
	Panel_bt.add(but_supprimer);
	
	Panel_bt.add(but_fermer);
	
	but_ajouter.addActionListener(this);
	but_modifier.addActionListener(this);
	but_supprimer.addActionListener(this);
	
	but_fermer.addActionListener(this);
	//-------- Affichage des boutons de controle --------
	Panel.add(Panel_bt,BorderLayout.SOUTH);
	// Starts hidden; the same frame can be shown again later since Close only hides it.
	setVisible(false);
	setSize(400,200);
	
    }
    
    /**
     * Clears and reloads the whole model, so renumbered or removed slots appear at their new
     * positions.
     */
    public void refresh_list() {
	DefaultListModel listModel = (DefaultListModel)liste.getModel();
	listModel.clear();
	Preferences pref = Preferences.userNodeForPackage(Main.class);
	int nb = pref.getInt("nb_" + type_prefs,0);
	for(int i=1; i<=nb; i++) {
	    listModel.addElement(pref.get(type_prefs +"_" + i, ""));
	}
    }
    
    public void mouseClicked(MouseEvent e) {
	// Needs a double click and a selected row; the 0-based row plus one gives the slot.
	if (e.getClickCount() == 2 && liste.getSelectedIndex() >= 0) {
	    if (type_prefs == "lieux") {
		EditLieux edit = new EditLieux(this);
		edit.setLieu(liste.getSelectedIndex()+1);
		edit.setVisible(true);
		
		main_frame.addInternalFrame(edit);
		
	    } else {
		if (type_prefs == "materiels") {
		    EditInstrument edit_instr = new EditInstrument(this);
		    edit_instr.setInstrument(liste.getSelectedIndex()+1);
		    edit_instr.setVisible(true);
		    
		    main_frame.addInternalFrame(edit_instr);
		}
	    }
	}
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    
    
    
    
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	
	if (source == but_fermer) {
	    // Hides rather than disposes, keeping the list and its listeners for reuse.
	    this.setVisible(false);
	
	} else {
	    if (source == but_ajouter) {
		if (type_prefs == "lieux") {
		    Preferences pref = Preferences.userNodeForPackage(Main.class);
			
		    int nb = pref.getInt("nb_lieux",0);
		    // The count is raised before the editor opens so the new slot n+1 lies inside the
		    // range. For example, 2 places become 3 and slot 3 is edited. EditLieux's Cancel gives
		    // the slot back if it was never saved.
		    pref.putInt("nb_lieux",nb+1);
		    EditLieux edit_lieux = new EditLieux(this);
		    edit_lieux.setLieu(nb+1);
		    edit_lieux.setVisible(true);
		    main_frame.addInternalFrame(edit_lieux);
		    
		} else {
		    if (type_prefs == "materiels") {
			Preferences pref = Preferences.userNodeForPackage(Main.class);
			
			int nb =  pref.getInt("nb_materiels",0);
			pref.putInt("nb_materiels",nb+1);
			
			EditInstrument edit_instr = new EditInstrument(this);
			edit_instr.setInstrument(nb+1);
			edit_instr.setVisible(true);
			
			main_frame.addInternalFrame(edit_instr);
		    }
		}
	    } else {
		if (source == but_modifier) {
		    // With no row selected, Edit does nothing.
		    if (liste.getSelectedIndex() >= 0 && type_prefs == "lieux") {
			EditLieux edit = new EditLieux(this);
			edit.setLieu(liste.getSelectedIndex()+1);
			edit.setVisible(true);
			
			main_frame.addInternalFrame(edit);
		    } else {
			if (liste.getSelectedIndex() >= 0 && type_prefs == "materiels") {
			    EditInstrument edit_instr = new EditInstrument(this);
			    edit_instr.setInstrument(liste.getSelectedIndex()+1);
			    edit_instr.setVisible(true);
			    
			    main_frame.addInternalFrame(edit_instr);
			}
		    }
		} else {
		    if (source == but_supprimer) {
			if (liste.getSelectedIndex() >= 0  && type_prefs == "lieux") {
			    Preferences pref = Preferences.userNodeForPackage(Main.class);
			    // The name is read only for the confirmation text.
			    String nom = pref.get(type_prefs + "_" +(liste.getSelectedIndex()+1), "");
			    if (JOptionPane.showInternalConfirmDialog( liste, "Delete "+nom+" ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE )==JOptionPane.OK_OPTION){
				// Deletion shifts later slots down. With 4 places and row 1 (slot 2) chosen, slot
				// 2 is removed, slots 3 and 4 are copied to 2 and 3, slot 4 is removed and the
				// count becomes 3. Deleting the last slot skips the copy loop.
				pref.remove("lieux_" + (liste.getSelectedIndex()+1));
				pref.remove("lieux_lat_" + (liste.getSelectedIndex()+1));
				pref.remove("lieux_long_" + (liste.getSelectedIndex()+1));
				int nb =  pref.getInt("nb_lieux", 0);    
				for(int i=liste.getSelectedIndex()+2;i<=nb;i++) {
				    String t = pref.get("lieux_" + i, "");
				    String lt = pref.get("lieux_lat_" + i, "");
				    String lg = pref.get("lieux_long_" + i,"");
				    pref.put("lieux_" + (i-1), t);
				    pref.put("lieux_lat_" + (i-1), lt);
				    pref.put("lieux_long_" + (i-1), lg);
				}
				// After the shift, the old last slot duplicates the one below it, so its keys are
				// dropped.
				pref.remove("lieux_" + nb);
				pref.remove("lieux_lat_" + nb);
				pref.remove("lieux_long_" + nb);
				pref.putInt("nb_lieux",nb-1);
			    }
			    // Runs whether or not the deletion was confirmed.
			    refresh_list();
			} else {
			    if (liste.getSelectedIndex() >= 0  && type_prefs == "materiels") {
				Preferences pref = Preferences.userNodeForPackage(Main.class);
				String nom = pref.get(type_prefs + "_" +(liste.getSelectedIndex()+1), "");
				if (JOptionPane.showInternalConfirmDialog( liste, "Delete "+nom+" ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE )==JOptionPane.OK_OPTION){
				    // Same shift as for places, applied to the name, "D" and "F" keys of each
				    // instrument slot.
				    pref.remove("materiels_" + (liste.getSelectedIndex()+1));
				    pref.remove("materiels_D_" + (liste.getSelectedIndex()+1));
				    pref.remove("materiels_F_" + (liste.getSelectedIndex()+1));
				    int nb =  pref.getInt("nb_materiels", 0);
				    for(int i=liste.getSelectedIndex()+2;i<=nb;i++) {
					String t = pref.get("materiels_" + i, "");
					String diam = pref.get("materiels_D_" + i, "");
					String focale = pref.get("materiels_F_" + i,"");
					pref.put("materiels_" + (i-1), t);
					pref.put("materiels_D_" + (i-1), diam);
					pref.put("materiels_F_" + (i-1), focale);
				    }
				    pref.remove("materiels_" + nb);
				    pref.remove("materiels_D_" + nb);
				    pref.remove("materiels_F_" + nb);
				    pref.putInt("nb_materiels",nb-1);
				}
				refresh_list();
			    }
			}
			
		    }
		}
	    }
	}
    }
}
