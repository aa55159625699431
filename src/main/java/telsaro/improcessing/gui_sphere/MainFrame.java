/*
 * A Swing window that loads an image from disk, shows it centred in a scrollable panel that can
 * overlay lines, dots and a circle, and saves the displayed image back to disk. Loading uses
 * ImageIO for extensions that FormatImage reports as readable, or BMPImage for BMP. The result
 * goes to the image panel and the SphereImage, and on the ImageIO path only it also goes to the
 * GLFrame as a texture. The sauve flag records whether the shown image is saved: loading clears
 * it, saving sets it, and quitting asks for confirmation while it is false. Menu actions for
 * rotation and measurement go to a shared EcouteurMenu, and moving the mouse over the panel
 * updates the X/Y status labels.
 */
package telsaro.improcessing.gui_sphere;

import telsaro.tools.VersionFrame;
import telsaro.tools.MainFrame_AboutBox;
import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.BMPImage;
import telsaro.improcessing.SphereImage;
import telsaro.jastro_calc.OpticalSystem;
import telsaro.tools.FormatImage;
import telsaro.tools.HTMLBrowser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

public class MainFrame extends JFrame
{
  /**
   * Loaded in the constructor with the default locale; getResourceString turns a missing key into
   * null.
   */
  private ResourceBundle resources;
  // Sources & Destinations
  ARGBImage src_img;
  /**
   * Receives every loaded image as its source through setSrcImage.
   */
  SphereImage spim = new SphereImage();
  // Sauvegarde OK ??
  boolean sauve;

  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuRotation = new JMenu();
  JMenuItem jMenuCentre = new JMenuItem();
  JMenuItem jMenuTourner = new JMenuItem();
  JMenu jMenuMesurer = new JMenu();
  JMenuItem jMenuDist2pts = new JMenuItem();
  JMenuItem jMenuTelescope = new JMenuItem();
  JMenuItem jMenuCCD = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuItem jMenuHelpVersion = new JMenuItem();
  JMenuItem jMenuHelpDoc = new JMenuItem();
  JMenuItem jMenuItemLoadImage = new JMenuItem();
  JMenuItem jMenuItemSaveImages = new JMenuItem();

  JPanel jPanelMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();

  /**
   * One listener is shared by the Centre, Tourner, Dist2pts, Telescope and CCD items and tells
   * them apart itself.
   */
  EcouteurMenu ecouteur;

  /**
   * Written by MyMouseListener with cursor positions relative to the image corner.
   */
  JLabel xfield,yfield;
  JPanel stateBar;
  /**
   * Third status row, written only through setInfo.
   */
  JLabel infoBar;

  ImagePanel imagePanel = new ImagePanel();
  /**
   * The panel is the scroll pane's view, so its preferred size decides whether scrollbars appear.
   */
  private JScrollPane jscroll_im = new JScrollPane(imagePanel);

  RotationSelector rotSelector;
  CentreSelector centreSelector;
  TelescopeSelector telescopeSelector;
  CCDSelector ccdSelector;
  /**
   * Built at the end of jbInit from the telescope and CCD held by the two selectors.
   */
  OpticalSystem os;
  GLFrame glframe;

  //Construct the frame
  public MainFrame()
  {
    // Makes processWindowEvent receive window events, which it turns into the exit confirmation.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      // If the bundle is missing, getBundle throws before jbInit runs; the catch only prints it,
      // so the frame is left without menus or status bar.
      resources = ResourceBundle.getBundle("resources.Astro_imrot",
					   Locale.getDefault());
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Created outside the try, so it exists even when initialisation failed.
    glframe = new GLFrame();
  }
  //Component initialization
  private void jbInit() throws Exception
  {
    // Starts as saved so that closing before any load exits without a prompt.
    sauve = true;
    // The icon is chosen at random: 2*random+1 lies in [1,3) and rounds to 1, 2 or 3; for example
    // 0.8 gives 2.6, which selects logo3.jpg.
    setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("/telsaro/images/logo"+Math.round(2*Math.random()+1)+".jpg")));
    contentPane = (JPanel) getContentPane();
    contentPane.setLayout(borderLayout1);
    setSize(new Dimension(700, 600));
    setTitle("ASTRO-C : I-ROT");
    // Runs inside super.processWindowEvent, so the frame is already disposed when the exit
    // confirmation is shown.
    addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent e) {
	  dispose();
	}
      });
    ecouteur = new EcouteurMenu(this);
    //Bundle
    jMenuFile.setText(getResourceString("fileLabel"));
    jMenuFileExit.setText(getResourceString("exitLabel"));
    jMenuFileExit.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    jMenuFileExit_actionPerformed(e);
	  }
	});
    jMenuRotation.setText("Rotation");
    jMenuCentre.setText(getResourceString("centreLabel"));
    jMenuCentre.addActionListener(ecouteur);
    // Stays disabled until a load calls setEnabledCentreMenu(true).
    jMenuCentre.setEnabled(false);
    jMenuTourner.setText(getResourceString("rotLabel"));
    jMenuTourner.addActionListener(ecouteur);
    // Enabled only through setEnabledRotateMenu; every new image disables it again in addImage.
    jMenuTourner.setEnabled(false);
    jMenuMesurer.setText(getResourceString("mesureLabel"));
    jMenuMesurer.setEnabled(true);
    jMenuDist2pts.setText(getResourceString("dist2ptsLabel"));
    jMenuDist2pts.addActionListener(ecouteur);
    jMenuDist2pts.setEnabled(true);
    jMenuTelescope.setText(getResourceString("telescopeLabel"));
    jMenuTelescope.addActionListener(ecouteur);
    jMenuTelescope.setEnabled(true);
    jMenuCCD.setText(getResourceString("ccdLabel"));
    jMenuCCD.addActionListener(ecouteur);
    jMenuCCD.setEnabled(true);
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText(getResourceString("helpLabel"));
    jMenuHelpAbout.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    jMenuHelpAbout_actionPerformed(e);
	  }
	});
    jMenuHelpVersion.setText(getResourceString("versionLabel"));
    jMenuHelpVersion.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    jMenuHelpVersion_actionPerformed(e);
	  }
	});
    jMenuHelpDoc.setText(getResourceString("docLabel"));
    jMenuHelpDoc.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    jMenuHelpDoc_actionPerformed(e);
	  }
	});
    jMenuItemLoadImage.setText(getResourceString("loadLabel"));
    jMenuItemLoadImage.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    jMenuItemLoadImage_actionPerformed(e);
	  }
	});
    jMenuItemLoadImage.setHorizontalTextPosition(SwingConstants.RIGHT);
    // The icon path comes from the bundle key openImage and is resolved from the classpath root by
    // getResource.
    jMenuItemLoadImage.setIcon(new ImageIcon(getResource("openImage")));

    jMenuItemSaveImages.setText(getResourceString("saveLabel"));
    jMenuItemSaveImages.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent e)
	  {
	    jMenuItemSaveImages_actionPerformed(e);
	  }
	});
    jMenuItemSaveImages.setHorizontalTextPosition(SwingConstants.RIGHT);
    jMenuItemSaveImages.setIcon(new ImageIcon(getResource("saveImage")));

    jMenuFile.add(jMenuItemLoadImage);
    jMenuFile.add(jMenuItemSaveImages);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    jMenuRotation.add(jMenuCentre);
    jMenuRotation.add(jMenuTourner);
    jMenuMesurer.add(jMenuDist2pts);
    jMenuMesurer.addSeparator();
    jMenuMesurer.add(jMenuTelescope);
    jMenuMesurer.add(jMenuCCD);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuHelp.add(jMenuHelpVersion);
    jMenuHelp.addSeparator();
    jMenuHelp.add(jMenuHelpDoc);

    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuRotation);
    jMenuBar1.add(jMenuMesurer);
    jMenuBar1.add(jMenuHelp);

    contentPane.add(jPanelMain, BorderLayout.CENTER);
    jPanelMain.setLayout(borderLayout2);

    jPanelMain.add(jscroll_im);
    setJMenuBar(jMenuBar1);
    // Three stacked rows: X position, Y position, then free-form info text.
    contentPane.add(stateBar=new JPanel(new GridLayout(3,1)),BorderLayout.SOUTH);
    stateBar.add(xfield = new JLabel("X : "));
    stateBar.add(yfield = new JLabel("Y : "));
    stateBar.add(infoBar = new JLabel(""));

    // Only motion is tracked; the listener subtracts the panel's xcorner and ycorner so the labels
    // show image pixels.
    imagePanel.addMouseMotionListener(new MyMouseListener(this));

    // The selectors receive the frame; telescopeSelector and ccdSelector must exist before the
    // optical system below reads their telescope and ccd fields.
    centreSelector = new CentreSelector(this);
    rotSelector = new RotationSelector(this);
    telescopeSelector = new TelescopeSelector(this);
    ccdSelector = new CCDSelector(this);

    //Optical System from telescope and ccd
    os = new OpticalSystem();
    os.setTelescope(telescopeSelector.telescope);
    os.setCCD(ccdSelector.ccd);
  }

  public void setInfo(String text)
  {
    infoBar.setText(text);
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e)
  {
    // Asks only when the image is unsaved. On cancel the frame is shown
    // again, because a window close has already hidden and disposed it.
    if(!sauve)
    {
      // OK ends the whole JVM, including the GLFrame window; cancel leaves the current image in
      // place.
      if(JOptionPane.showConfirmDialog(this,
                                       getResourceString("quitLabel"),
                                       "Confirmation",
                                       JOptionPane.OK_CANCEL_OPTION,
                                       JOptionPane.WARNING_MESSAGE)==JOptionPane.OK_OPTION)
        System.exit(0);
      else
        setVisible(true);
    }
    else
      System.exit(0);
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e)
  {
    // Centres the dialog on the frame: for a 700x600 frame at (100,50) and a 300x200 dialog, the
    // position is (300,250).
    MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    // Modal is set before setVisible, so setVisible blocks until the dialog closes.
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  //Help | Version action performed
  public void jMenuHelpVersion_actionPerformed(ActionEvent e)
  {
    // Same centring and modal display as the About dialog.
    VersionFrame ver = new VersionFrame(this);
    Dimension verSize = ver.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    ver.setLocation((frmSize.width - verSize.width) / 2 + loc.x, (frmSize.height - verSize.height) / 2 + loc.y);
    ver.setModal(true);
    ver.setVisible(true);
  }

  //Help | Docs action performed
  public void jMenuHelpDoc_actionPerformed(ActionEvent e)
  {
    // A separate, non-modal window that keeps no link to this frame once shown.
    JFrame jframDoc = new JFrame();
    jframDoc.setSize(800,600);
    jframDoc.getContentPane().setLayout(new BorderLayout());

    HTMLBrowser browser = new HTMLBrowser();
    try
    {
      // The page is looked up on the classpath next to these classes; the window is added and
      // shown only if setPage succeeds.
      browser.setPage(MainFrame.class.getResource("/telsaro/improcessing/gui_sphere/doc/index.html"));

      Dimension frmSize = getSize();
      Point loc = getLocation();
      jframDoc.getContentPane().add(browser);
      // Centres an 800x600 window on the frame; with the default 700 width, x becomes loc.x-50, so
      // the window can start left of the frame.
      jframDoc.setLocation((frmSize.width - 800) / 2 + loc.x, (frmSize.height - 600) / 2 + loc.y);
      jframDoc.setVisible(true);
    }
    catch (IOException ex)
    {
      JOptionPane.showMessageDialog(this,
    				  "Documentation not found !",
    				  "No documentation !",
    				  JOptionPane.ERROR_MESSAGE);
    }
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e)
  {
    // Calls super first so the listeners (dispose) and the default hide run before the prompt; the
    // handler never reads its event, so null is passed.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      jMenuFileExit_actionPerformed(null);
    }
  }

  /**
   * Same confirm-then-exit sequence as the File | Exit handler.
   */
  void jMenuItemClose_actionPerformed(ActionEvent e)
  {
    if(!sauve)
    {
      if(JOptionPane.showConfirmDialog(this,
                                       getResourceString("quitLabel"),
                                       "Confirmation",
                                       JOptionPane.OK_CANCEL_OPTION,
                                       JOptionPane.WARNING_MESSAGE)==JOptionPane.OK_OPTION)
        System.exit(0);
      else
        setVisible(true);
    }
    else
      System.exit(0);
  }

  void jMenuItemLoadImage_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    //Working Directory
    chooser.setCurrentDirectory(new File("."));
    // Choix d'un seul fichier
    chooser.setMultiSelectionEnabled(false);
    if(chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
    {
      // The full path is rebuilt from the dialog directory and the file name, and that same string
      // is reused for every later step.
      String repertoire= chooser.getCurrentDirectory().getAbsolutePath();
      String fichier   = chooser.getSelectedFile().getName();

      try
      {
	System.err.println("->> Load "+repertoire+File.separator+fichier);
        File inputFile=new File(repertoire+File.separator+fichier);
        // Text after the last dot, so "moon.jpg" gives "jpg"; a name with no dot yields the whole
        // name, since lastIndexOf returns -1.
        String extension = (fichier.substring(fichier.lastIndexOf(".")+1));

        // FormatImage is asked first, so a BMP goes through ImageIO whenever FormatImage accepts
        // it, and reaches the BMPImage branch only otherwise.
        if (FormatImage.canRead(extension))
        {
          // Ouverture image avec ImageIO
          BufferedImage bim = ImageIO.read(inputFile);

          // src_img is replaced before the display, so init_img later restores this image.
          src_img = new ARGBImage(bim);
          setImage(bim);
          // Called after setImage: it marks the new image unsaved and resets the selectors.
          addImage(repertoire+File.separator+fichier);

          // Set SphereImage
          spim.setSrcImage(bim);
          // activer le menu centre
          setEnabledCentreMenu(true);
	  // Only this branch updates the 3D texture; a BMP opened through BMPImage leaves the previous
	  // texture in the GLFrame.
	  glframe.setTexture(repertoire+File.separator+fichier);
        }
        else if (extension.toUpperCase().equals("BMP"))
        {
          // Ouverture image BMP
          src_img = new ARGBImage(BMPImage.loadBufferedARGBImage(repertoire+File.separator+fichier));

          // Copies the decoded pixels into a TYPE_INT_ARGB image; scansize equals width, so pixel
          // (x,y) is read from index y*width+x, e.g. (1,2) in a 4-wide image is index 9.
          BufferedImage bim = new BufferedImage(src_img.getWidth(),src_img.getHeight(),BufferedImage.TYPE_INT_ARGB);
          bim.setRGB(0,0,src_img.getWidth(),src_img.getHeight(),src_img.getARGB(),0,src_img.getWidth());

          setImage(bim);
          addImage(repertoire+File.separator+fichier);

          // Set SphereImage
          spim.setSrcImage(bim);
          // activer le menu centre
          setEnabledCentreMenu(true);
        }
        else
        {
          // Nothing is changed for an unsupported extension: the image, sauve and the menus stay
          // as before.
          JOptionPane.showMessageDialog(this,
    				  "Not possible to read "+extension+" images",
    				  "Reading error",
    				  JOptionPane.ERROR_MESSAGE);
        }
      }
      catch (IOException i)
      {
        System.err.println(i);
	JOptionPane.showMessageDialog(this,
                                      i,
                                      "IOException",
                                      JOptionPane.ERROR_MESSAGE);
      }
      catch(MissingParameterException ee)
      {
        System.err.println(ee);
	JOptionPane.showMessageDialog(this,
                                      ee,
                                      "MissingParameterException",
                                      JOptionPane.ERROR_MESSAGE);
      }
      catch(OperationFailedException ee)
      {
        System.err.println(ee);
	JOptionPane.showMessageDialog(this,
                                      ee,
                                      "OperationFailedException",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  void jMenuItemSaveImages_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    //working directory
    chooser.setCurrentDirectory(new File("."));
    // choix d'un seul fichier
    chooser.setMultiSelectionEnabled(false);
    if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      try
      {
        // The extension is taken from the full path, so a name without a dot produces no usable
        // extension and falls to the error branch.
        String fichier   = chooser.getSelectedFile().getAbsolutePath();
        // Sauvegarde de l'image courante
        String extension = fichier.substring(fichier.lastIndexOf(".")+1);
	// Set before writing, so sauve stays true only if no branch below resets it.
	sauve = true;
        // Writes imagePanel.bim, the image as currently displayed, not src_img.
        if (FormatImage.canWrite(extension))
	{
          // ImageIO.write returns false, without throwing, when no writer accepts this image type
          // for the format; the retry then decides sauve.
          if (!ImageIO.write(imagePanel.bim,extension,new File(fichier)))
          {
            // The JPG and BMP writers refuse an alpha channel: they get the RGB pixels.
            BufferedImage rgb = new BufferedImage(imagePanel.bim.getWidth(),imagePanel.bim.getHeight(),BufferedImage.TYPE_INT_RGB);
            // The new RGB image starts black, so transparent pixels are blended onto black before
            // the second attempt.
            rgb.getGraphics().drawImage(imagePanel.bim,0,0,null);
            sauve = ImageIO.write(rgb,extension,new File(fichier));
          }
        }
        else if (extension.toUpperCase().equals("BMP"))
	{
          // Used only for a BMP extension that FormatImage does not report as writable.
          BMPImage.save(imagePanel.bim,fichier);
        }
        else
        {
          JOptionPane.showMessageDialog(this,
    				  "Not possible to write "+extension+" images",
    				  "Writing error",
    				  JOptionPane.ERROR_MESSAGE);
          // Nothing is written, so the image counts as still unsaved.
          sauve = false;
        }
      }
      catch (IOException i)
      {
        System.err.println(i);
        JOptionPane.showMessageDialog(this,
                                      i,
                                      "IOException",
                                      JOptionPane.ERROR_MESSAGE);
	sauve = false;
      }
      catch(MissingParameterException ee)
      {
        System.err.println(ee);
        JOptionPane.showMessageDialog(this,
                                      ee,
                                      "MissingParameterException",
                                      JOptionPane.ERROR_MESSAGE);
	sauve = false;
      }
      catch(OperationFailedException ee)
      {
        System.err.println(ee);
        JOptionPane.showMessageDialog(this,
                                      ee,
                                      "OperationFailedException",
                                      JOptionPane.ERROR_MESSAGE);
	sauve = false;
      }
    }
  }

  void setEnabledCentreMenu(boolean b)
  {
    jMenuCentre.setEnabled(b);
  }

  void setEnabledRotateMenu(boolean b)
  {
    jMenuTourner.setEnabled(b);
  }

  /**
   * Disables whole top-level menus, not single items; Help stays usable, and item states such as
   * Centre or Tourner are kept for enableAll.
   */
  void disableAll()
  {
    jMenuFile.setEnabled(false);
    jMenuRotation.setEnabled(false);
    jMenuMesurer.setEnabled(false);
  }

  void enableAll()
  {
    jMenuFile.setEnabled(true);
    jMenuRotation.setEnabled(true);
    jMenuMesurer.setEnabled(true);
  }

  /**
   * Discards whatever is shown and redisplays src_img; src_img must already be set by a load.
   */
  void init_img()
  {
    BufferedImage bim = new BufferedImage(src_img.getWidth(),src_img.getHeight(),BufferedImage.TYPE_INT_ARGB);
    bim.setRGB(0,0,src_img.getWidth(),src_img.getHeight(),src_img.getARGB(),0,src_img.getWidth());

    setImage(bim);
  }

  /**
   * Replaces the panel image and sizes the panel to it; repaint redraws the frame, and the panel
   * then centres the image.
   */
  void setImage(BufferedImage bim)
  {
    imagePanel.bim = bim;
    imagePanel.setSize(bim.getWidth(),bim.getHeight());
    repaint();
  }

  /**
   * Resets per-image state: unsaved, Tourner disabled, rotation selector hidden, and both
   * selectors reset.
   */
  void addImage(String path)
  {
    sauve = false;
    setEnabledRotateMenu(false);
    rotSelector.setVisible(false);
    rotSelector.reset();
    centreSelector.reset();
  }

  protected String getResourceString(String nm)
  {
    String str;
    try
    {
        str = resources.getString(nm);
    }
    catch (MissingResourceException mre)
    {
        str = null;
    }
    return str;
  }

  /**
   * The leading slash makes the bundle value a path from the classpath root rather than from this
   * class's package; returns null for a missing key.
   */
  protected URL getResource(String key)
  {
    String name = getResourceString(key);
    if (name != null)
    {
      return this.getClass().getResource("/" + name);
    }
    return null;
  }

  // Classe interne : panneau d'affichage de l'image
  class ImagePanel extends JPanel
  {
    /**
     * With a value of 1, getScrollableUnitIncrement always returns 1, so each unit step moves one
     * pixel.
     */
    private int maxUnitIncrement = 1;

    BufferedImage bim;

    /**
     * xcorner is recomputed at each paint to centre the image; ycorner stays 15, leaving a margin
     * above it.
     */
    int xcorner,ycorner;
    boolean drawAxes = false;
    boolean drawCircle = false;
    int blanc = Color.white.getRGB();

    // Tableau pour les axes : nombre de lignes
    int lx1[] = new int[5];
    int lx2[] = new int[5];
    int ly1[] = new int[5];
    int ly2[] = new int[5];

    // Tableau pour les axes : nombre de points
    int px[] = new int[5];
    int py[] = new int[5];

    /**
     * Centre and radius of the overlay circle, drawn only while drawCircle is true.
     */
    int xoval,yoval,roval;

    public ImagePanel()
    {
      xcorner=0;
      ycorner=15;
    }

    /**
     * Zeroes every slot on enabling or disabling; zeroed slots still draw as a dot at the panel
     * origin while drawAxes is true.
     */
    public void drawLines(boolean b)
    {
      drawAxes = b;

      for(int i=0;i<5;i++)
        lx1[i]=lx2[i]=ly1[i]=ly2[i]=px[i]=py[i]=0;
    }

    /**
     * Stores only; the caller must repaint, and an index outside 0..4 throws.
     */
    public void setLine(int i,int x1,int y1,int x2,int y2)
    {
      lx1[i]=x1;
      lx2[i]=x2;
      ly1[i]=y1;
      ly2[i]=y2;
    }

    public void setPoint(int i,int x,int y)
    {
      px[i]=x;
      py[i]=y;
    }

    /**
     * Stores the circle without setting drawCircle or repainting.
     */
    public void setCircle(int xo,int yo,int ro)
    {
      xoval = xo;
      yoval = yo;
      roval = ro;
    }

    // Les methodes suivantes concernent les
    // JScrollPane et l'affichage voulu
    //----------------------------------

    //Return the panel's preferred size.
    @Override
    public Dimension getPreferredSize(){
	if (bim != null) {
	    // The height includes the ycorner margin, so the scroll pane can reach the bottom row of
	    // the image; with no image the panel asks for 640x480.
	    return new Dimension(bim.getWidth(),bim.getHeight()+ycorner);
	} else {
	    return new Dimension(640, 480);
	}
    }

    //Return the panel's preferred scrollable viewport size.
    public Dimension getPreferredScrollableViewportSize() {
	return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,int orientation, int direction){
	int currentPosition = 0;
	if (orientation == SwingConstants.HORIZONTAL)
	    currentPosition = visibleRect.x;
	else
	    currentPosition = visibleRect.y;

	//Return the number of pixels between currentPosition
	//and the nearest tick mark in the indicated direction.
	if (direction < 0) {
	    // Distance back to the previous multiple of maxUnitIncrement, or a full step when already
	    // on one; with a step of 10 and position 25, this gives 5.
	    int newPosition = currentPosition - (currentPosition / maxUnitIncrement) * maxUnitIncrement;
	    return (newPosition == 0) ? maxUnitIncrement : newPosition;
	} else {
	    // Distance forward to the next multiple; with a step of 10 and position 25, this gives
	    // 30-25=5.
	    return ((currentPosition / maxUnitIncrement) + 1) * maxUnitIncrement - currentPosition;
	}
    }

    //Return a bigger change than getScrollableUnitIncrement.
    public int getScrollableBlockIncrement(Rectangle visibleRect,int orientation,int direction) {
	if (orientation == SwingConstants.HORIZONTAL){
	    // One viewport less one unit, e.g. 499 for a 500-pixel width.
	    return visibleRect.width - maxUnitIncrement;
	}else {
	    return visibleRect.height - maxUnitIncrement;
	}
    }

    //Never track the viewport width, so horizontal scrolling stays possible.
    public boolean getScrollableTracksViewportWidth() {
	return false;
    }

    //Never track the viewport height, so vertical scrolling stays possible.
    public boolean getScrollableTracksViewportHeight() {
	return false;
    }

    //-------------------------------------------

    /**
     * Effectue la mise a jour de l'image
     */
    @Override
    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);

      if(bim!=null)
      {
        //----------
        // Centrage horizontal de l'image
        xcorner = (int) ((getWidth()-bim.getWidth())/2.0);
        //----------

        // Contour de l'image dans tous les cas
        g.drawRect(xcorner-1,ycorner-1,bim.getWidth()+1,bim.getHeight()+1);
        g.drawImage(bim,xcorner,ycorner,null);

        // Axes optionels
        if(drawAxes)
        {
	  g.setColor(Color.white);

	  for(int i=0;i<5;i++)
            g.drawLine(lx1[i],ly1[i],lx2[i],ly2[i]);

          for(int i=0;i<5;i++)
	    g.fillOval(px[i]-3,py[i]-3,6,6);

        }
        // clique optionel
        if(drawCircle)
	{
	  g.setColor(Color.white);
	  // The bounding box is 2r square at (x-r, y-r), so the circle is centred on (xoval, yoval).
	  g.drawOval(xoval-roval,yoval-roval,roval*2,roval*2);

        }
      }
    }
  }
}
