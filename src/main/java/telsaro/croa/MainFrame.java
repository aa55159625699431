/*
 * Builds the main window, which holds a session of observation sheets in a ListeFiches and shows
 * them in a single-selection JList. Session load and save, in both the binary and ASCII forms, are
 * handled by this class's own handlers. New session, HTML generation, new sheet and edit go to a
 * shared EcouteurMenu built with this frame, and delete goes to both. The sauve flag tracks
 * unsaved changes: addObject and delete clear it, successful saves and loads set it, and exit and
 * load ask for confirmation while it is false. Menu texts and icon paths come from a resource
 * bundle, which must be loaded before jbInit runs.
 */
package telsaro.croa;

import telsaro.tools.MainFrame_AboutBox;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class MainFrame extends JFrame {
	private ResourceBundle resources;
	boolean sauve;
	JPanel contentPane;
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	BorderLayout borderLayout1 = new BorderLayout();
	JMenuItem jMenuItemNewSession = new JMenuItem();
	JMenuItem jMenuItemLoadSession = new JMenuItem();
	JMenuItem jMenuItemSaveSession = new JMenuItem();
	JMenuItem jMenuItemSaveASCIISession = new JMenuItem();
	JMenuItem jMenuItemLoadASCIISession = new JMenuItem();
	JMenuItem jMenuItemGenHTML = new JMenuItem();
	JMenu jMenuEdition = new JMenu();
	JMenuItem jMenuItemNew = new JMenuItem();
	JMenuItem jMenuItemClearOne = new JMenuItem();
	JMenuItem jMenuItemEdit = new JMenuItem();
	JPanel jPanelMain = new JPanel();
	JList jListFunc = new JList(new DefaultListModel());
	BorderLayout borderLayout2 = new BorderLayout();
	JScrollPane jscroll = new JScrollPane(jListFunc);
	EcouteurMenu ecouteur;
	ListeFiches liste = new ListeFiches();
	// ================= Méthodes ===============

	public MainFrame() {
		// Enabling window events makes processWindowEvent receive the close request even though no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// The look and feel is set before any component is built, so every menu and list uses
			// the cross-platform look.
			UIManager.setLookAndFeel(UIManager
					.getCrossPlatformLookAndFeelClassName());
			// Gestion des fichiers de ressources
			resources = ResourceBundle.getBundle(
					"resources.Astro_croa", Locale.getDefault());
			// jbInit reads every label through resources, so the bundle must be assigned first. A
			// missing bundle ends the program with status 1, while any other exception is only
			// printed and leaves the frame partly built.
			jbInit();
		} catch (MissingResourceException x) {
			System.err.println("resources/Astro_croa.properties not found");
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Composante initialisation
	private void jbInit() throws Exception {
		// An empty session has nothing to lose, so exit does not prompt until a sheet is added.
		sauve = true;
		// Math.round(2.0 * r + 1.0) with r in [0,1) gives 1 for r < 0.25, 2 for r < 0.75 and 3
		// otherwise. One of the logo images is picked, with the middle one twice as likely.
		setIconImage(Toolkit.getDefaultToolkit().createImage(
				MainFrame.class.getResource("/telsaro/images/logo" + Math.round(2.0 * Math.random() + 1.0) + ".jpg")));
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(320, 140));
		// If a key is missing, getResourceString returns null and string concatenation shows the
		// text "null" in the title.
		this.setTitle(getResourceString("Title") + " " +  getResourceString("Version"));
		// One listener instance serves several menu items and gets this frame so it can reach the
		// list and the sheets.
		ecouteur = new EcouteurMenu(this);
		//Menus textuels
		jMenuFile.setText(getResourceString("fileLabel")); //$NON-NLS-1$
		jMenuFileExit.setText(getResourceString("exitLabel")); //$NON-NLS-1$
		jMenuFileExit
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jMenuFileExit_actionPerformed(e);
					}
				
			});
		jMenuHelp.setText("Help");
		jMenuHelpAbout.setText("Au sujet d'ASTRO-CROA");
		jMenuHelpAbout
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jMenuHelpAbout_actionPerformed(e);
					}
				});
		jMenuItemNewSession.setText(getResourceString("newSessionLabel")); //$NON-NLS-1$
		jMenuItemNewSession.addActionListener(ecouteur);
		jMenuItemNewSession.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemNewSession
				.setIcon(new ImageIcon(getResource("newImage"))); //$NON-NLS-1$
		jMenuItemLoadSession.setText(getResourceString("loadLabel")); //$NON-NLS-1$
		jMenuItemLoadSession
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jMenuItemLoadSession_actionPerformed(e);
					}
				});
		jMenuItemLoadSession.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemLoadSession
				.setIcon(new ImageIcon(getResource("openImage"))); //$NON-NLS-1$
		jMenuItemSaveSession.setText(getResourceString("saveLabel")); //$NON-NLS-1$
		jMenuItemSaveSession
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jMenuItemSaveSession_actionPerformed(e);
					}
				});
		jMenuItemSaveSession.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemSaveSession
				.setIcon(new ImageIcon(getResource("saveImage"))); //$NON-NLS-1$
		jMenuItemLoadASCIISession
				.setText(getResourceString("loadASCIILabel"));
		jMenuItemLoadASCIISession
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jMenuItemLoadASCIISession_actionPerformed(e);
					}
				});
		jMenuItemLoadASCIISession
				.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemLoadASCIISession
				.setIcon(new ImageIcon(getResource("openImage"))); //$NON-NLS-1$
		jMenuItemSaveASCIISession.setText(getResourceString("saveASCIILabel"));
		jMenuItemSaveASCIISession
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jMenuItemSaveASCIISession_actionPerformed(e);
					}
				});
		jMenuItemSaveASCIISession
				.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemSaveASCIISession
				.setIcon(new ImageIcon(getResource("saveImage"))); //$NON-NLS-1$	
		jMenuItemGenHTML.setText(getResourceString("genHTMLLabel")); //$NON-NLS-1$
		jMenuItemGenHTML.addActionListener(ecouteur);
		jMenuEdition.setText(getResourceString("editLabel")); //$NON-NLS-1$
		jMenuItemNew.setText(getResourceString("newFicheLabel")); //$NON-NLS-1$
		jMenuItemNew.addActionListener(ecouteur);
		jMenuItemNew.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemNew
				.setIcon(new ImageIcon(getResource("newImage"))); //$NON-NLS-1$
		jMenuItemClearOne.setText(getResourceString("deleteSheetLabel")); //$NON-NLS-1$
		// Delete has two listeners, this handler and ecouteur below, and Swing notifies both on
		// each click.
		jMenuItemClearOne
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jMenuItemClearOne_actionPerformed(e);
					}
				});
		jMenuItemClearOne.addActionListener(ecouteur);
		jMenuItemEdit.setText(getResourceString("editSheetLabel")); //$NON-NLS-1$
		jMenuItemEdit.addActionListener(ecouteur);
		// Panneau central
		jPanelMain.setLayout(borderLayout2);
		//zone d'affichage de la liste des fiches
		jListFunc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//Construction du menu par menu
		jMenuFile.add(jMenuItemNewSession);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuItemLoadSession);
		jMenuFile.add(jMenuItemSaveSession);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuItemLoadASCIISession);
		jMenuFile.add(jMenuItemSaveASCIISession);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuItemGenHTML);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuFileExit);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuEdition);
		jMenuBar1.add(jMenuHelp);
		jMenuEdition.add(jMenuItemNew);
		jMenuEdition.addSeparator();
		jMenuEdition.add(jMenuItemEdit);
		jMenuEdition.add(jMenuItemClearOne);
		//Construction du panel principal
		contentPane.add(jPanelMain, null);
		jPanelMain.add(jscroll, BorderLayout.CENTER);
		//Construction de la fenêtre
		this.setJMenuBar(jMenuBar1);
		// Spécificaton du render de la liste
		jListFunc.setCellRenderer(new My2dCellRenderer());
	}

	/** Returns the string stored under the given key in the resource bundle,
	or null if the key is missing.
	*/
	protected String getResourceString(String nm) {
		// getString throws for an unknown key, and the exception is turned into null so callers
		// can test for it.
		String str;

		try {
			str = resources.getString(nm);
		} catch (MissingResourceException e) {
			str = null;
		}

		return str;
	}

	/** Returns the URL of the resource whose path is stored under the given key,
	or null if the key is missing. */
	protected URL getResource(String key) {
		String name = getResourceString(key);

		if (name != null) {
			// The leading slash makes the path resolve from the classpath root rather than from
			// this class's package.
			return this.getClass().getResource("/" + name);
		}

		return null;
	}

	//File | Exit action performed
	public void jMenuFileExit_actionPerformed(java.awt.event.ActionEvent e) {
		// The prompt appears only when there are unsaved changes. On Cancel, setVisible(true)
		// brings back the frame that JFrame's default HIDE_ON_CLOSE already hid when the call came
		// from a window close.
		if (!sauve) {
			if (JOptionPane
					.showConfirmDialog(
						this,
						"Les données courantes seront perdues !!!! On quitte ?",
						"Confirmation", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE)
					== JOptionPane.OK_OPTION)
				System.exit(0);
			else
				this.setVisible(true);
		} else
			System.exit(0);
	}

	//Help | About action performed
	public void jMenuHelpAbout_actionPerformed(java.awt.event.ActionEvent e) {
		MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		// This centres the dialog on the frame. For a 320x140 frame at (100,100) and a 200x100
		// dialog, the dialog goes to (160,120). A dialog larger than the frame gets a negative
		// offset.
		dlg.setLocation(
			(frmSize.width - dlgSize.width) / 2 + loc.x,
			(frmSize.height - dlgSize.height) / 2 + loc.y);
		// Being modal makes setVisible block until the about box is closed.
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// A close request is routed through the Exit logic, with a null event because that
			// handler never reads its argument.
			jMenuFileExit_actionPerformed(null);
		}
	}

	/**File | Close action performed*/
	void jMenuItemClose_actionPerformed(ActionEvent e) {
		if (!sauve) {
			if (JOptionPane
				.showConfirmDialog(
					this,
					"Les données courantes seront perdues !!!! On quitte ?",
					"Confirmation",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE)
				== JOptionPane.OK_OPTION)
				System.exit(0);
			else
				this.setVisible(true);
		} else
			System.exit(0);
	}

	//**********************************************
	void jMenuItemSaveSession_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		// The chooser opens in the process working directory.
		chooser.setCurrentDirectory(new File("."));
		chooser.setMultiSelectionEnabled(false);
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			String nomFichier =
				chooser.getSelectedFile().getAbsolutePath();
			try {
				// sauve becomes true only if save returns normally. On IOException the exception
				// text is shown and the flag keeps its value.
				liste.save(nomFichier);
				sauve = true;
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(
				    this,
				    ioe,
				    "Erreur durant la sauvegarde des données!!!",
				    JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	//**********************************************
	void jMenuItemLoadASCIISession_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		chooser.setMultiSelectionEnabled(false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			String nomFichier =
				chooser.getSelectedFile().getAbsolutePath();
			// The count taken before loading marks where the newly appended sheets start. The
			// existing sheets are kept, so an ASCII load merges into the session.
			int nbAvant = liste.nbFiches();
			try {
				liste.loadASCII(nomFichier);
				// This true is overwritten by addObject below whenever at least one sheet was
				// appended, so a merged session ends up marked unsaved.
				sauve = true;
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(
				    this,
				    ioe,
				    "Erreur durant la lecture des données!!!",
				     JOptionPane.ERROR_MESSAGE);
			}
			// The loop runs even after an IOException, so any sheets liste holds beyond nbAvant
			// are still displayed.
			for (int i = nbAvant; i < liste.nbFiches(); i++)
				addObject(liste.getFiche(i));
		}

	}
	//**********************************************
	void jMenuItemSaveASCIISession_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		chooser.setMultiSelectionEnabled(false);
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			String nomFichier =
				chooser.getSelectedFile().getAbsolutePath();
			try {
				// As with the binary save, only a successful write marks the session saved.
				liste.saveASCII(nomFichier);
				sauve = true;
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(
				    this,
				    ioe,
				    "Erreur durant la sauvegarde des données!!!",
				    JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	//**********************************************
	void jMenuItemLoadSession_actionPerformed(ActionEvent e) {
		// sauve doubles as a go-ahead flag here. OK sets it true and lets the load proceed, while
		// Cancel leaves it false and nothing below runs.
		if (!sauve) {
			if (JOptionPane
				.showConfirmDialog(
					this,
					"Les données courantes seront perdues !!!! On continue ?",
					"Confirmation",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE)
				== JOptionPane.OK_OPTION)
				sauve = true;
			else
				sauve = false;
		}

		if (sauve) {
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File("."));
			chooser.setMultiSelectionEnabled(false);
			if (chooser.showOpenDialog(this)== JFileChooser.APPROVE_OPTION) {
				String nomFichier = chooser.getSelectedFile().getAbsolutePath();
				try {
					// The old session is discarded before reading. If the read fails, the previous
					// sheets are already gone from both liste and the display.
					liste = new ListeFiches();
					// La liste affichée doit correspondre à la nouvelle session
					((DefaultListModel) jListFunc.getModel()).clear();
					liste.load(nomFichier);
					// Rebuilding the model in liste order keeps JList index i matching
					// liste.getFiche(i), which delete relies on.
					for (int i = 0; i < liste.nbFiches(); i++)
						addObject(liste.getFiche(i));
					// This must come after the loop, because each addObject call sets sauve back
					// to false.
					sauve = true;
				} catch (IOException ioe) {
					JOptionPane.showMessageDialog(
					this,
					ioe,
					"Erreur durant la lecture du fichier !!!",
					JOptionPane.ERROR_MESSAGE);
				} catch (java.lang.ClassNotFoundException cnfe) {
					JOptionPane.showMessageDialog(
					this,
					cnfe,
					"Erreur durant la lecture du fichier !!!",
					JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	//==========================================
	FicheObservation getSelection() {
		// Returns null when nothing is selected. The cast assumes the model holds only
		// FicheObservation objects.
		return (FicheObservation) jListFunc.getSelectedValue();

	}
	//==========================================
	void addObject(FicheObservation objet) {
		// Only the display model is appended here. The caller must already hold the sheet at the
		// same position in liste so the indices stay aligned.
		sauve = false;
		((DefaultListModel) jListFunc.getModel()).addElement(objet);

	}

	void jMenuItemClearOne_actionPerformed(ActionEvent e) {
		// The index is -1 when nothing is selected, and then nothing happens.
		int index = jListFunc.getSelectedIndex();
		if (index != -1)
			if (JOptionPane
				.showConfirmDialog(
					this,
					"Détruire cette fiche ?",
					"Confirmation",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE)
				== JOptionPane.OK_OPTION) {
				((DefaultListModel) jListFunc.getModel()).remove(index);
				// The same index is removed from the display and from liste, which keeps the two
				// in step.
				liste.remove(index);
				sauve = false;

			}

	}
}
