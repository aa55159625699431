/*
 * Turns menu selections and double-clicks in the main window into actions on the session's list of
 * observation fiches, which MainFrame holds. actionPerformed compares the event source by identity
 * with each menu item field of the session window and runs only the matching branch; any other
 * source is ignored. mouseClicked repeats the edit branch. Row i of the displayed list model is
 * fiche i of the session list, and the handlers change both together to keep that pairing. They
 * also update the session's saved flag, which new-session, load and exit check before discarding
 * data.
 */
package telsaro.croa.gui;

import telsaro.croa.FicheObservation;
import telsaro.tools.StringBrowser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * Listener sur les différentes actions dans l'interface
 * 
 * @see JMenuItem
 */
public class EcouteurMenu implements ActionListener, MouseListener {
	/**
	 * Main window shared by every handler: its menu items identify event sources, its JList and
	 * model show the fiches, and its fiche list and saved flag are read and changed here.
	 */
	private MainFrame la_session;

	/**
	 * Constructeur
	 * @param la_session
	 *            fenêtre où l'écouteur intervient
	 */
	public EcouteurMenu(MainFrame la_session) {
		this.la_session = la_session;
	}

	/**
	 * Evènement survenant lors du double-click sur un éléments de la liste :
	 * ouvre l'éditeur de fiche
	 */
	public void mouseClicked(MouseEvent e) {
	    // Acts only on a double-click while a row is selected; a single click, or a double-click
	    // with no selection, does nothing. The session is marked unsaved as soon as the editor
	    // opens, whether or not its OK button is pressed later, and the editor works on the
	    // selected fiche object itself.
	    if (la_session.jListFunc.getSelectedIndex() != -1 && e.getClickCount() == 2) {
			la_session.isSaved(false);
	        FicheObservation sel = la_session.getSelection();
			EditFiche frame = new EditFiche(la_session);
			frame.setFiche(sel);
			frame.setVisible(true);
		}
	}

	// Listener obligatoire : implémentation vides
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * Evènement survenantlors du click sur le menu
	 */
	public void actionPerformed(ActionEvent event) {
		// The source is compared by identity with each menu item field in turn, so at most one
		// branch runs per event.
		Object source = event.getSource();
	    if (source == la_session.jMenuItemNewSession) {
			// With unsaved changes, the list is reset only after the user confirms; cancelling
			// leaves the list and the view untouched. Both branches reset the fiche list and empty
			// the view together, so their indices stay aligned.
			if (!la_session.isSaved()) {
				if (JOptionPane.showInternalConfirmDialog(la_session.frame_list,
			            "Les données courantes seront perdues !!!! On continue ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION,
			            JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
					la_session.createNewList();
			        DefaultListModel model = (DefaultListModel) la_session.jListFunc.getModel();
			        model.removeAllElements();
				}
			} else {
				la_session.createNewList();
		        DefaultListModel model = (DefaultListModel) la_session.jListFunc.getModel();
		        model.removeAllElements();
			}
	    } else if (source == la_session.jMenuItemNew) {
			// The new fiche is appended to the view and to the list, so it gets the same index in
			// both, and the editor then opens on that same object. The saved flag is not changed
			// here.
			FicheObservation f = new FicheObservation();
			la_session.addObject(f);
			la_session.getList().addFiche(f);
			EditFiche frame = new EditFiche(la_session);
			frame.setFiche(f);
			frame.setVisible(true);
	    } else if (source == la_session.jMenuItemEdit) {
	        // Same path as a double-click on the list, guarded by a selection.
	        if (la_session.jListFunc.getSelectedIndex() != -1) {
				la_session.isSaved(false);
		        FicheObservation sel = la_session.getSelection();
				EditFiche frame = new EditFiche(la_session);
				frame.setFiche(sel);
				frame.setVisible(true);
			}
	    } else if (source == la_session.jMenuItemGenHTML) {
			JFileChooser fc = new JFileChooser(".");
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setMultiSelectionEnabled(false);
			int returnVal = fc.showDialog(la_session, "Choose a directory");
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String fname = fc.getSelectedFile().getAbsolutePath();
				// The separator is appended so that generate_html receives a directory path ending
				// in it; for example, a chosen folder /x/out becomes /x/out/.
				fname += File.separator;
				try {
					la_session.getList().generate_html(fname);
				} catch (IOException e) {
					JOptionPane.showInternalMessageDialog(la_session.frame_list, e,
			                "Erreur durant l'écriture du fichier!!!", JOptionPane.ERROR_MESSAGE);
				}

			}
	    } else if (source == la_session.jMenuItemSaveSession) {

			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File("."));
			fc.setMultiSelectionEnabled(false);
			// The saved flag becomes true only if save returns without an IOException; on failure
			// the error is shown and the flag keeps its previous value.
			int returnVal = fc.showSaveDialog(la_session);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String fname = fc.getSelectedFile().getAbsolutePath();
				try {
					la_session.getList().save(fname);
					la_session.isSaved(true);
				} catch (IOException e) {
					JOptionPane.showInternalMessageDialog(la_session.frame_list, e,
			                "Erreur durant la sauvegarde des données!!!", JOptionPane.ERROR_MESSAGE);

				}
			}
	    } else if (source == la_session.jMenuItemLoadASCIISession) {
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File("."));
			fc.setMultiSelectionEnabled(false);
			int returnVal = fc.showOpenDialog(la_session);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String fname = fc.getSelectedFile().getAbsolutePath();
				// The count taken before loading marks where the newly read fiches begin: with 3
				// fiches already shown and 2 read, indices 3 and 4 are added to the view. The loop
				// runs after the catch, so fiches appended before a read error still reach the
				// view.
				int nbAvant = la_session.getList().nbFiches();
				try {
					la_session.getList().loadASCII(fname);
					la_session.isSaved(true);
				} catch (IOException e) {
					JOptionPane.showInternalMessageDialog(la_session.frame_list, e,
			                "Erreur durant la lecture des données!!!", JOptionPane.ERROR_MESSAGE);
				}
				// The fiches read are appended to the list; only they are added to the view,
				// after those already shown.
				for (int i = nbAvant; i < la_session.getList().nbFiches(); i++) {
					FicheObservation f = la_session.getList().getFiche(i);
					la_session.addObject(f);
				}
			}
	    } else if (source == la_session.jMenuItemSaveASCIISession) {
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File("."));
			fc.setMultiSelectionEnabled(false);
			int returnVal = fc.showSaveDialog(la_session);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String fname = fc.getSelectedFile().getAbsolutePath();
				try {
					// A successful ASCII save leaves the saved flag as it was, unlike the session
					// save above.
					la_session.getList().saveASCII(fname);
				} catch (IOException e) {
					JOptionPane.showInternalMessageDialog(la_session.frame_list, e,
			                "Erreur durant la sauvegarde des données!!!", JOptionPane.ERROR_MESSAGE);
				}
			}
	    } else if (source == la_session.jMenuItemLoadSession) {
			// The saved flag also acts as the go-ahead here: confirming sets it to true,
			// cancelling sets it to false, and the load continues only when it is true.
			if (!la_session.isSaved()) {
				if (JOptionPane.showInternalConfirmDialog(la_session.frame_list,
			            "Les données courantes seront perdues !!!! On continue ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION,
			            JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
					la_session.isSaved(true);
				} else {
					la_session.isSaved(false);
				}
			}
			if (la_session.isSaved()) {
				// The list and the view are emptied before the file chooser opens, so cancelling
				// the chooser still leaves an empty session that is marked saved.
				la_session.createNewList();
		        DefaultListModel model = (DefaultListModel) la_session.jListFunc.getModel();
		        model.removeAllElements();
				JFileChooser fc = new JFileChooser();
				fc.setCurrentDirectory(new File("."));
				fc.setMultiSelectionEnabled(false);
				int returnVal = fc.showOpenDialog(la_session);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					String fname = fc.getSelectedFile().getAbsolutePath();
					try {
						// The list is reset again before load, then each loaded fiche is added to
						// the view in list order. If load throws, no fiche is added to the view
						// and the error is shown in a dialog.
						la_session.createNewList();
						la_session.getList().load(fname);
						for (int i = 0; i < la_session.getList().nbFiches(); i++) {
							FicheObservation f = la_session.getList().getFiche(i);
							la_session.addObject(f);
						}
						la_session.isSaved(true);
					} catch (IOException e) {
						JOptionPane.showInternalMessageDialog(la_session.frame_list, e,
				                "Erreur durant la lecture du fichier !!!", JOptionPane.ERROR_MESSAGE);
					} catch (ClassNotFoundException e) {
						// A ClassNotFoundException from load is reported with the same dialog and
						// title as an I/O error.
						JOptionPane.showInternalMessageDialog(la_session.frame_list, e,
				                "Erreur durant la lecture du fichier !!!", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
	    } else if (source == la_session.jMenuFileExit) {
			// Quitting with unsaved data needs confirmation. On cancel, the main window is made
			// visible again and the application keeps running; System.exit(0) ends the JVM without
			// saving anything.
			if (!la_session.isSaved()) {
				if (JOptionPane.showInternalConfirmDialog(la_session.frame_list,
			            "Les données courantes seront perdues !!!! On quitte ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION,
			            JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
					System.exit(0);
				} else
					la_session.setVisible(true);
			} else
				System.exit(0);

		/* Menu Help->About */
	    } else if (source == la_session.jMenuHelpAbout) {
			// Math.random() lies in [0, 1), so alea * 5 + 1 lies in [1, 6) and Math.round gives a
			// logo number from 1 to 6. For example, 0.95 gives 5.75 and logo 6, and 0.05 gives
			// 1.25 and logo 1.
			double alea = Math.random();
			ImageIcon icon = new ImageIcon(la_session.getClass().getResource(
					"/telsaro/images/logo" + Math.round(alea * 5 + 1) + ".jpg"));

			JOptionPane.showInternalMessageDialog(la_session.frame_list, la_session
					.getResourceString("Title")
					+ "  "
					+ la_session.getResourceString("Version")
					+ "\nOutil de gestion de fiches d'observation astronomique"
					+ "\n03/2004 JD",

			"About ASTRO-CROA", JOptionPane.INFORMATION_MESSAGE, icon);
	    } else if (source == la_session.jMenuItemClearOne) {
			// The same selected index is removed from the view and from the list, which relies on
			// both holding the fiches in the same order. The removal happens only after
			// confirmation and marks the session unsaved.
			int sel = la_session.jListFunc.getSelectedIndex();
			if (sel != -1) {   
				if (JOptionPane.showInternalConfirmDialog(la_session.frame_list,
						"Détruire cette fiche ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
			        DefaultListModel model = (DefaultListModel) la_session.jListFunc.getModel();
			        model.remove(sel);
			        la_session.getList().remove(sel);
			        la_session.isSaved(false);
			        }
			}
	    } else if (source == la_session.jMenuItemVisuHTML) {

			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File("."));
			fc.setMultiSelectionEnabled(false);
			int returnVal = fc.showOpenDialog(la_session);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String fname = fc.getSelectedFile().getAbsolutePath();
				try {
					JInternalFrame htmlFrame = la_session.createInternalFrame(fname);
					HTMLJPanel htmlPanel = new HTMLJPanel();
					htmlPanel.setPage("file://" + fname);
					htmlFrame.getContentPane().setLayout(new BorderLayout());
					htmlFrame.getContentPane().add(htmlPanel, BorderLayout.CENTER);

				} catch (IOException e) {
					JOptionPane.showInternalMessageDialog(la_session.frame_list, e,
			                "Erreur durant la lecture des données!!!", JOptionPane.ERROR_MESSAGE);
					
				}
			}
	    } else if (source == la_session.jMenuItemGenTXT) {
            if (la_session.jListFunc.getSelectedIndex() != -1) {
                FicheObservation sel = la_session.getSelection();
                // The selected fiche's text rendering is shown in a new 600 by 600 internal frame
                // titled with the fiche number; without a selection nothing happens.
                StringBuffer buff = sel.generate_txt();
				JInternalFrame htmlFrame = la_session.createInternalFrame(sel.getNum());
				htmlFrame.setSize(600, 600);
				StringBrowser browser = new StringBrowser();
				browser.setPage(buff.toString());
				htmlFrame.getContentPane().setLayout(new BorderLayout());
				htmlFrame.getContentPane().add(browser, BorderLayout.CENTER);
            }
        } else if (source == la_session.jMenuItemGenFicheHTML) {
			if (la_session.jListFunc.getSelectedIndex() != -1) {
                FicheObservation sel = la_session.getSelection();
                // Same as the text view, except that the fiche's HTML is passed to the panel as a
                // string through setText instead of being loaded from a file.
                StringBuffer buff = sel.generate_html();
				JInternalFrame htmlFrame = la_session.createInternalFrame(sel.getNum());
				htmlFrame.setSize(600, 600);
				HTMLJPanel htmlPanel = new HTMLJPanel();
				htmlPanel.setText(buff.toString());
				htmlFrame.getContentPane().setLayout(new BorderLayout());
				htmlFrame.getContentPane().add(htmlPanel, BorderLayout.CENTER);
			}
        } else if (source == la_session.jMenuItemLieux) {
			// These two items only ask the session to show its Lieux and Instruments lists; the
			// fiche list is not touched.
			la_session.setVisibleListeLieux(true);
        } else if (source == la_session.jMenuItemInstr) {
			la_session.setVisibleListeInstruments(true);
        }
	}

}
