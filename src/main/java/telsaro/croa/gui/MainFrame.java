/*
 * Builds the main window: a desktop pane that hosts an internal frame with the single-selection
 * list of observation sheets, plus two preference-editor internal frames, under a menu bar whose
 * items, like the list's mouse events, all go to one EcouteurMenu instance. The constructor sets
 * the look and feel, loads the resource bundle and then calls jbInit, which takes nearly every
 * label and icon from that bundle. The flag `sauve` records whether the data is saved: addObject
 * clears it, isSaved(boolean) sets it, and processWindowEvent asks for confirmation on close only
 * when it is false. Other classes use the public accessors to reach the selected sheet, the
 * ListeFiches and the desktop.
 */
package telsaro.croa.gui;

import telsaro.croa.FicheObservation;
import telsaro.croa.ListeFiches;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * La fenetre principale ?!
 *
 */
public class MainFrame extends JFrame {

  /**
   * Bundle loaded in the constructor before jbInit runs; getResourceString and getResource read
   * every lookup from it.
   */
  private ResourceBundle resources;
  /**
   * True when there are no unsaved changes; jbInit starts it at true because the list begins
   * empty.
   */
  private boolean sauve ;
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

  JMenu jMenuEdition = new JMenu();
  JMenuItem jMenuItemNew = new JMenuItem();
  JMenuItem jMenuItemClearOne = new JMenuItem();
  JMenuItem jMenuItemEdit = new JMenuItem();

  JMenu jMenuHTML = new JMenu();
  JMenuItem jMenuItemGenTXT = new JMenuItem();
  JMenuItem jMenuItemGenHTML = new JMenuItem();
  JMenuItem jMenuItemVisuHTML = new JMenuItem();
  JMenuItem jMenuItemGenFicheHTML = new JMenuItem();

  JMenu jMenuPrefs = new JMenu();
  JMenuItem jMenuItemLieux = new JMenuItem();
  JMenuItem jMenuItemInstr = new JMenuItem();


  JPanel jPanelMain = new JPanel();
  /**
   * addObject casts this list's model to DefaultListModel, so the model must stay of that type.
   */
  JList jListFunc  = new JList(new DefaultListModel());

  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane jscroll = new JScrollPane(jListFunc);
  private EcouteurMenu ecouteur;
  /**
   * Kept apart from the displayed list model; createNewList swaps it for a fresh instance.
   */
  private ListeFiches liste = new ListeFiches();
  private JDesktopPane jdesk;
  /**
   * Built as resizable, maximizable and iconifiable but not closable, so the sheet list cannot be
   * dismissed.
   */
  JInternalFrame frame_list;
  private JPopupMenu jpop;
  
  /**
   * Preference editors for places and equipment, built with the keys "lieux" and "materiels" and
   * shown or hidden through setVisibleListeLieux and setVisibleListeInstruments.
   */
  private JListePrefs liste_lieux;
  private JListePrefs liste_instr;  
  /**
   * Contruit le frame
   */
  public MainFrame() {
    // Enabling window events makes Swing call processWindowEvent even when no WindowListener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // Set before jbInit, so only components created there pick it up; field-initialized
      // components already exist at this point.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      String bundleName = "resources.Astro_croa";
		resources = ResourceBundle.getBundle(bundleName, Locale.getDefault());
      jbInit();
    }catch(MissingResourceException mre){
    	// A missing bundle is fatal: without it every label would be null, so the process exits
    	// with status 1.
    	System.err.println("resources/Astro_croa.properties not found");
		System.exit(1);
    }
      catch (Exception e) {
      // Any other failure in jbInit is only printed, and the frame can then appear partly built.
      e.printStackTrace();
    }
  }

  /**
   * Initialise le contenu du frame
   */
  private void jbInit() throws Exception  {
    sauve = true;
    
    // Icone choisie au hasard parmi logo1..logo3
    int randomIndex = (int)Math.round(2 * Math.random() + 1);
    
    // Math.random is in [0,1), so the value before rounding is in [1,3). Rounding yields 1 for
    // [1,1.5), 2 for [1.5,2.5) and 3 for [2.5,3); for example 0.8 gives 2.6 and then logo3, while
    // 2 comes up about half the time.
    setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("/telsaro/images/logo"+randomIndex+".jpg")));
    
    // contentPane keeps this original pane even after setContentPane below replaces it with the
    // desktop.
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(800, 800));
    this.setTitle(getResourceString("Title") + "  "+getResourceString("Version"));
    
    jdesk = new JDesktopPane();
    frame_list = new JInternalFrame(getResourceString("listLabel"), true, false, true, true);
    jPanelMain.setLayout(borderLayout2);
    frame_list.getContentPane().add(jPanelMain,null);
    jPanelMain.add(jscroll,BorderLayout.CENTER);
    frame_list.setVisible(true);
    // A JDesktopPane has no layout manager, so an internal frame without an explicit size would
    // stay 0 by 0 and be invisible.
    frame_list.setSize(320, 140);
    jdesk.add(frame_list);
    // Selection can be vetoed; the exception is ignored and the frame simply stays unselected.
    try {
        frame_list.setSelected(true);
      }
      catch(PropertyVetoException e) {}

    this.setContentPane(jdesk);
    
    // addInternalFrame adds each editor to the desktop and selects it, so the last editor added
    // ends up as the selected frame.
    liste_lieux = new JListePrefs(this, getResourceString("locationEditor"), "lieux");
    addInternalFrame(liste_lieux);
    liste_instr = new JListePrefs(this, getResourceString("instrEditor"), "materiels");
    addInternalFrame(liste_instr);
    
    
    ecouteur = new EcouteurMenu(this);

    jMenuFile.setText(getResourceString("fileLabel"));

    jMenuFileExit.setText(getResourceString("exitLabel"));
    jMenuFileExit.addActionListener(ecouteur);
    // This menu title is the only label here not taken from the bundle.
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText(getResourceString("aboutLabel"));
    jMenuHelpAbout.addActionListener(ecouteur);
    jMenuItemNewSession.setText(getResourceString("newSessionLabel"));
    jMenuItemNewSession.addActionListener(ecouteur);

    jMenuItemNewSession.setHorizontalTextPosition(SwingConstants.RIGHT);
    jMenuItemNewSession.setIcon(new ImageIcon(this.getResource("newImage")));
    jMenuItemLoadSession.setText(getResourceString("loadLabel"));
    jMenuItemLoadSession.addActionListener(ecouteur);

    jMenuItemLoadSession.setHorizontalTextPosition(SwingConstants.RIGHT);
    jMenuItemLoadSession.setIcon(new ImageIcon(getResource("openImage")));
    jMenuItemSaveSession.setText(getResourceString("saveLabel"));
    jMenuItemSaveSession.addActionListener(ecouteur);

    jMenuItemSaveSession.setHorizontalTextPosition(SwingConstants.RIGHT);
    jMenuItemSaveSession.setIcon(new ImageIcon(getResource("saveImage")));
    jMenuItemSaveASCIISession.addActionListener(ecouteur);
    jMenuItemSaveASCIISession.setText(getResourceString("saveASCIILabel"));
    jMenuItemLoadASCIISession.addActionListener(ecouteur);
    jMenuItemLoadASCIISession.setText(getResourceString("loadASCIILabel"));
    jMenuEdition.setText(getResourceString("editLabel"));
    jMenuItemNew.setText(getResourceString("newFicheLabel"));
    jMenuItemNew.addActionListener(ecouteur);
    jMenuItemNew.setHorizontalTextPosition(SwingConstants.RIGHT);
    jMenuItemNew.setIcon(new ImageIcon(getResource("newImage")));
    jMenuItemClearOne.setText(getResourceString("deleteSheetLabel"));
    jMenuItemClearOne.addActionListener(ecouteur);
    jMenuItemEdit.setText(getResourceString("editSheetLabel"));
    jMenuItemEdit.addActionListener(ecouteur);

    jMenuHTML.setText(getResourceString("htmlLabel"));
    jMenuItemGenTXT.setText(getResourceString("genTXTLabel"));
    jMenuItemGenTXT.addActionListener(ecouteur);

    jMenuItemGenHTML.setText(getResourceString("genHTMLLabel"));
    jMenuItemGenHTML.addActionListener(ecouteur);

    jMenuItemVisuHTML.setText(getResourceString("visuHTMLLabel"));
    jMenuItemVisuHTML.addActionListener(ecouteur);

    jMenuItemGenFicheHTML.setText(getResourceString("genFicheHTMLLabel"));
    jMenuItemGenFicheHTML.addActionListener(ecouteur);

    jMenuPrefs.setText(getResourceString("prefsLabel"));
    jMenuItemLieux.setText(getResourceString("lieuxLabel"));
    jMenuItemLieux.addActionListener(ecouteur);

    jMenuItemInstr.setText(getResourceString("instrLabel"));
    jMenuItemInstr.addActionListener(ecouteur);

    //Une seule selection possible en meme temps
    jListFunc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jMenuFile.add(jMenuItemNewSession);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemLoadSession);
    jMenuFile.add(jMenuItemSaveSession);
    jMenuFile.add(jMenuItemLoadASCIISession);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);

    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuEdition);
    jMenuBar1.add(jMenuHTML);
    jMenuBar1.add(jMenuPrefs);
    jMenuBar1.add(jMenuHelp);
    jMenuEdition.add(jMenuItemNew);
    jMenuEdition.addSeparator();
    jMenuEdition.add(jMenuItemEdit);
    jMenuEdition.add(jMenuItemClearOne);
    // The ASCII save item sits in this export menu, while its load counterpart is in the File
    // menu.
    jMenuHTML.add(jMenuItemGenTXT);
    jMenuHTML.add(jMenuItemSaveASCIISession);
    jMenuHTML.addSeparator();
    jMenuHTML.add(jMenuItemGenFicheHTML);
    jMenuHTML.add(jMenuItemGenHTML);
    jMenuHTML.add(jMenuItemVisuHTML);
    jMenuPrefs.add(jMenuItemLieux);
    jMenuPrefs.add(jMenuItemInstr);
    
    this.setJMenuBar(jMenuBar1);
    jListFunc.setCellRenderer(new My2dCellRenderer());
    // The same listener also receives the list's mouse events, so EcouteurMenu must implement
    // MouseListener as well as ActionListener.
    jListFunc.addMouseListener(ecouteur);
  }

  /**
   * Returns null for an unknown key instead of throwing, so a missing entry shows up as an empty
   * or absent label rather than stopping jbInit.
   */
  protected String getResourceString(String key) {
    String value;
    try {
      value = resources.getString(key);
    } catch(MissingResourceException e) {
      value = null;
    }
    return value;
  }

  /**
   * Returns a URL given a key or resource name in the String
   * <p><code>resources</code> table.
   */
  protected URL getResource(String key) {
    // The bundle value is resolved from the classpath root by prefixing "/"; if the bundle maps a
    // key to a/b.png, the lookup is /a/b.png. The result is null when either the key or the
    // resource is missing.
    String name = getResourceString(key);
    if (name != null) {
      return this.getClass().getResource("/" + name);
    } else {
      return null;
    }
  }

  protected void processWindowEvent(WindowEvent e) {
    // super runs first; a JFrame's default close operation hides the window, which is why the
    // cancel path calls setVisible(true) to show it again.
    super.processWindowEvent(e);
    // Only the user's close request is handled; later events such as WINDOW_CLOSED pass through
    // unchanged.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      if(!sauve){  // true unless the document is dirty
          // Display a confirm dialog. If the result was OK, then exit. Otherwise keep the window shown.
          if(JOptionPane.showConfirmDialog(this,
              "Les données courantes seront perdues !!!! On quitte ?", "Confirmation",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE)==JOptionPane.OK_OPTION)
              System.exit(0);
          else setVisible(true);
        }
        else System.exit(0);
    }
  }

  /**
   * Returns null when nothing is selected; an element that is not a FicheObservation would throw
   * ClassCastException.
   */
  public FicheObservation getSelection(){
    return (FicheObservation)jListFunc.getSelectedValue();
  }
  /**
   * Only the displayed model receives the sheet; liste is not touched here. The data is marked
   * unsaved.
   */
  public void addObject(FicheObservation obs){
        sauve = false;
        ((DefaultListModel)jListFunc.getModel()).addElement(obs);
  }

  public ListeFiches getList(){
    return liste;
  }

  public JPopupMenu getPopup(){
    return jpop;
  }

  /**
   * Only the ListeFiches is replaced; the sheets already shown in jListFunc stay in its model.
   */
  public void createNewList(){
    liste = new ListeFiches();
  }

  /**
   * Setter overload of isSaved; the no-argument form reads the flag.
   */
  public void isSaved(boolean v){
    sauve = v;
  }

  public boolean isSaved(){
    return sauve;
  }
  
  /**
   * Returns a closable 400 by 400 frame that is already visible and selected on the desktop, with
   * an empty content pane for the caller to fill.
   */
  public JInternalFrame createInternalFrame(String name)
  {
		JInternalFrame jf = new JInternalFrame (name, true, true, true, true);
        jf.setVisible(true);
        jf.setSize(400,400);
        jdesk.add(jf);
        try{
          jf.setSelected(true);
        } catch(PropertyVetoException e){}
        return jf;
  }
  /**
   * @param f the frame
   */
  public void addInternalFrame(JInternalFrame f)
  {
    // Neither size nor visibility is set here, so the caller must size the frame first; MyPanelTA,
    // for example, sets 550 by 350 before calling this method.
    jdesk.add(f);
    try{
        f.setSelected(true);
    } catch(PropertyVetoException e){}
  }
  public void setVisibleListeLieux(boolean seetit)
  {
  	liste_lieux.setVisible(seetit);
  }
  public void setVisibleListeInstruments(boolean b){
    liste_instr.setVisible(b);
  }
}
