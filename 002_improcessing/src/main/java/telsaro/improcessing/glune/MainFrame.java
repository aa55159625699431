package telsaro.improcessing.glune;

import telsaro.tools.VersionFrame;
import telsaro.tools.MainFrame_AboutBox;
import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.BMPImage;
import telsaro.improcessing.MoonMapper;
import telsaro.tools.FormatImage;
import telsaro.tools.HTMLBrowser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

public class MainFrame extends JFrame {


    private ResourceBundle resources;

    ARGBImage src_img;

    MoonMapper spim = new MoonMapper();


    boolean sauve;
    JPanel contentPane;
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenu jMenuDefSphere = new JMenu();
    JMenuItem jMenuAuto = new JMenuItem();
    JMenuItem jMenuPoints = new JMenuItem();


    JMenu jMenuRegle = new JMenu();
    JMenuItem jMenuSol = new JMenuItem();
    JMenuItem jMenuLune = new JMenuItem();


    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuHelpAbout = new JMenuItem();
    BorderLayout borderLayout1 = new BorderLayout();
    JMenuItem jMenuHelpVersion = new JMenuItem();
    JMenuItem jMenuHelpDoc = new JMenuItem();
    JMenuItem jMenuItemLoadImage = new JMenuItem();
    JMenuItem jMenuItemSaveImages = new JMenuItem();
    JPanel jPanelMain = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    EcouteurMenu ecouteur;


    JLabel xfield, yfield;
    JPanel stateBar, stateBar2;
    JLabel infoBar, fileLabel, zoomLabel;
    JButton vue3D = new JButton("Vision 3D");
    JButton vueAnaglyphe = new JButton("Anaglyphe R-VB");
    JButton vueLouche = new JButton("Vision croisée");
    JButton vueParallele = new JButton("Vision parallèle");
    ImagePanel imagePanel = new ImagePanel();
    private JScrollPane jscroll_im = new JScrollPane(imagePanel);
    GL_Frame glframe;
    String name_img; // Valable si l'image vient d'un fichier !!!
    JPopupMenu popmenu;

    MyMouseListener ecouteurSouris = new MyMouseListener(this);

    /**
     * xT and yT give the top-left of the Earth icon in image pixels.
     */
    private int xT; // Position Terre
    private int yT;
    /**
     * The zoom is in tenths, so 10 means 1.0x.
     */
    private int zoom = 10;
    private boolean drawPoints = true;
    private boolean drawCircle = true;
    private boolean drawRegleSol = false;
    private boolean drawRegleLune = false;
    private double pos_regle = 0;
    /**
     * These are parallel vectors of disc-edge points in image pixels, and both always have the
     * same length.
     */
    private Vector<Integer> x_disque = new Vector<Integer>();
    private Vector<Integer> y_disque = new Vector<Integer>();
    /**
     * The fitted disc centre and radius are in image pixels. They are all 0 until the first
     * detection.
     */
    private int xoval, yoval, roval;


    //Construct the frame

    public MainFrame() {

        // Window events must be enabled for processWindowEvent to see WINDOW_CLOSING.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);


        try {
            resources = ResourceBundle.getBundle("resources.Astro_imrot",
                    Locale.getDefault());
            jbInit();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Component initialization


    private void jbInit() throws Exception {
        sauve = true;

        // random() is in [0,1), so round(2r+1) gives 1, 2 or 3 with chances 1/4, 1/2 and 1/4. Only
        // logo1 to logo3 are ever requested.
        setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("/telsaro/images/logo" + Math.round(2 * java.lang.Math.random() + 1) + ".jpg")));

        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);

        setSize(new Dimension(1000, 800));
        setTitle("LuSol-3D");

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                MainFrame.this.dispose();
            }
        });
        ecouteur = new EcouteurMenu(this);


        //---------------------------------------------------------------------
        jMenuFile.setText(getResourceString("fileLabel"));

        jMenuFileExit.setText(getResourceString("exitLabel"));
        jMenuFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuFileExit_actionPerformed(e);
            }
        });
        //--------------------------------------------------------------------
        jMenuDefSphere.setText("Définition Cercle");
        // The circle menu is only enabled once detection has finished, in
        // DetectionBordTask.done().
        jMenuDefSphere.setEnabled(false);


        jMenuAuto.setText("Automatique");
        jMenuAuto.addActionListener(ecouteur);


        jMenuPoints.setText("Selection de points");
        jMenuPoints.addActionListener(ecouteur);


        jMenuRegle.setText("Rêgles");


        jMenuSol.setText("Rêgle solaire");
        jMenuSol.addActionListener(ecouteur);


        jMenuLune.setText("Rêgle lunaire");
        jMenuLune.addActionListener(ecouteur);


        //--------------------------------------------------------------------
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setText(getResourceString("helpLabel"));
        jMenuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuHelpAbout_actionPerformed(e);
            }
        });
        jMenuHelpVersion.setText(getResourceString("versionLabel"));
        jMenuHelpVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuHelpVersion_actionPerformed(e);
            }
        });
        jMenuHelpDoc.setText(getResourceString("docLabel"));
        jMenuHelpDoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuHelpDoc_actionPerformed(e);
            }
        });


        //-------------------------------------------------------------------------
        jMenuItemLoadImage.setText(getResourceString("loadLabel"));
        jMenuItemLoadImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemLoadImage_actionPerformed(e);
            }
        });
        jMenuItemLoadImage.setHorizontalTextPosition(SwingConstants.RIGHT);
        jMenuItemLoadImage.setIcon(new ImageIcon(getResource("openImage")));
        //-------------------------------------------------------------------------
        jMenuItemSaveImages.setText(getResourceString("saveLabel"));
        jMenuItemSaveImages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemSaveImages_actionPerformed(e);
            }
        });
        jMenuItemSaveImages.setHorizontalTextPosition(SwingConstants.RIGHT);

        jMenuItemSaveImages.setIcon(new ImageIcon(getResource("saveImage")));
        //-------------------------------------------------------------------------


        jMenuFile.add(jMenuItemLoadImage);
        jMenuFile.add(jMenuItemSaveImages);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);


        jMenuDefSphere.add(jMenuAuto);


        jMenuRegle.add(jMenuSol);
        jMenuRegle.add(jMenuLune);


        jMenuHelp.add(jMenuHelpAbout);
        jMenuHelp.addSeparator();
        jMenuHelp.add(jMenuHelpDoc);


        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuDefSphere);
        jMenuBar1.add(jMenuHelp);

        contentPane.add(jPanelMain, BorderLayout.CENTER);
        jPanelMain.setLayout(borderLayout2);

        jPanelMain.add(jscroll_im);
        // The viewport does not scroll on wheel events, which the panel's mouse listener also
        // receives.
        jscroll_im.setWheelScrollingEnabled(false);

        this.setJMenuBar(jMenuBar1);
        //--------------------------------------------------------------------------

        contentPane.add(stateBar2 = new JPanel(new GridLayout(1, 2)), BorderLayout.NORTH);
        stateBar2.add(zoomLabel = new JLabel("Zoom: 1"));
        stateBar2.add(fileLabel = new JLabel(""));
        stateBar2.add(infoBar = new JLabel(""));

        contentPane.add(stateBar = new JPanel(new GridLayout(1, 1)), BorderLayout.SOUTH);
        xfield = new JLabel("X : ");
        yfield = new JLabel("Y : ");


        JPanel P = new JPanel(new GridLayout(1, 4));

        P.add(vue3D);
        P.add(vueAnaglyphe);
        P.add(vueLouche);
        P.add(vueParallele);

        stateBar.add(P);

        vue3D.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.vue3D_actionPerformed(e);
            }
        });
        vueAnaglyphe.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.vueAnaglypheR_VB_actionPerformed(e);
            }
        });
        vueLouche.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.vueLouche_actionPerformed(e);
            }
        });
        vueParallele.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.vueParallele_actionPerformed(e);
            }
        });


        popmenu = new JPopupMenu();
        JRadioButton b0 = new JRadioButton("Aucune graduation");
        JRadioButton b1 = new JRadioButton("Graduation solaire");
        JRadioButton b2 = new JRadioButton("Graduation lunaire");
        ButtonGroup g = new ButtonGroup();
        g.add(b0);
        g.add(b1);
        g.add(b2);
        // The button group keeps exactly one ruler choice selected. No ruler is the start state,
        // matching drawRegleSol and drawRegleLune both false.
        b0.setSelected(true);
        b1.setSelected(false);
        b2.setSelected(false);
        popmenu.add(b0);
        popmenu.add(b1);
        popmenu.add(b2);


        imagePanel.add(popmenu);
        imagePanel.addMouseMotionListener(ecouteurSouris);
        imagePanel.addMouseListener(ecouteurSouris);
        imagePanel.addMouseWheelListener(ecouteurSouris);


        b0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ea) {
                drawRegleSol = false;
                drawRegleLune = false;
                MainFrame.this.repaint();
            }
        });

        b1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ea) {
                drawRegleSol = true;
                drawRegleLune = false;
                pos_regle = 0;
                MainFrame.this.repaint();
            }
        });

        b2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ea) {
                drawRegleSol = false;
                drawRegleLune = true;
                pos_regle = 0;
                MainFrame.this.repaint();
            }
        });

    }

    public void setInfo(String line) {
        infoBar.setText(line);
    }

    public void setZoom(float zoom) {
        // The value is in tenths, so 15 shows as "Zoom: 1.5".
        zoomLabel.setText("Zoom: " + (zoom / 10));
    }

    //File | Exit action performed

    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        sauve = true;
        if (!sauve) {
            if (JOptionPane.showConfirmDialog(this, getResourceString("quitLabel"), "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                System.exit(0);
            } else {
                this.setVisible(true);
            }
        } else {
            System.exit(0);
        }
    }

    //Help | About action performed


    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {

        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        // The dialog is centred over the frame. For example, a 1000x800 frame at (100,50) and a
        // 400x300 dialog give (400,300).
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    public void jMenuHelpVersion_actionPerformed(ActionEvent e) {

        VersionFrame dlg = new VersionFrame(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    public void jMenuHelpDoc_actionPerformed(ActionEvent e) {
        JFrame dlg = new JFrame();

        dlg.setSize(800, 600);
        dlg.getContentPane().setLayout(new BorderLayout());

        HTMLBrowser myBrowser = new HTMLBrowser();

        try {

            myBrowser.setPage(MainFrame.class.getResource("/telsaro/improcessing/glune/doc/index.html"));
            Dimension frmSize = this.getSize();
            Point loc = this.getLocation();
            dlg.getContentPane().add(myBrowser);
            // The window is centred assuming the fixed 800x600 size set above.
            dlg.setLocation((frmSize.width - 800) / 2 + loc.x, (frmSize.height - 600) / 2 + loc.y);
            dlg.setVisible(true);
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(this, "Documentation not found !", "No documentation !", JOptionPane.ERROR_MESSAGE);
        }

    }

    //Overridden so we can exit when window is closed

    protected void processWindowEvent(WindowEvent e) {
        // super runs first so the window listeners see the close event, and then the exit handler
        // ends the VM.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            jMenuFileExit_actionPerformed(null);
        }
    }

    void loadImage(String name, String file) {
        try {

            System.err.println("->> Load " + name + File.separator + file);

            File f = new File(name + File.separator + file);
            // The extension is the text after the last dot, or the whole name if there is no dot.
            // FormatImage is tried first and BMPImage is the fallback.
            String ext = file.substring(file.lastIndexOf(".") + 1);

            if (FormatImage.canRead(ext)) {
                BufferedImage image = ImageIO.read(f);
                src_img = new ARGBImage(image);
                setImage(image);
                fileLabel.setText("Image: " + file + "   Size: " + image.getWidth() + "x" + image.getHeight());
                addImage(name + File.separator + file);
                spim.setSrcImage(image);
                // This blocks on the modal detection dialog until the circle has been fitted.
                computeCircle();

            } else if (ext.toUpperCase().equals("BMP")) {
                src_img = new ARGBImage(BMPImage.loadBufferedARGBImage(name + File.separator + file));

                BufferedImage image = new BufferedImage(src_img.getWidth(), src_img.getHeight(), BufferedImage.TYPE_INT_ARGB);
                // The image is rebuilt from the ARGB array with a scanline stride equal to the
                // width.
                image.setRGB(0, 0, src_img.getWidth(), src_img.getHeight(), src_img.getARGB(), 0, src_img.getWidth());

                setImage(image);
                addImage(name + File.separator + file);
                spim.setSrcImage(image);
                computeCircle();

            } else {
                JOptionPane.showMessageDialog(this, "Not possible to read " + ext + " images", "Reading error", JOptionPane.ERROR_MESSAGE);
            }


        }
        catch (IOException ioe) {
            System.err.println(ioe);
            JOptionPane.showMessageDialog(this, ioe, "IOException", JOptionPane.ERROR_MESSAGE);
        } catch (MissingParameterException mpe) {
            System.err.println(mpe);
            JOptionPane.showMessageDialog(this, mpe, "MissingParameterException", JOptionPane.ERROR_MESSAGE);
        } catch (OperationFailedException ofe) {
            System.err.println(ofe);
            JOptionPane.showMessageDialog(this, ofe, "OperationFailedException", JOptionPane.ERROR_MESSAGE);
        }
    }

    void jMenuItemLoadImage_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(new FiltreFileImage());
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Directory and file name are passed separately, and loadImage rejoins them with
            // File.separator.
            loadImage(chooser.getCurrentDirectory().getAbsolutePath(), chooser.getSelectedFile().getName());
        }
    }

    void jMenuItemSaveImages_actionPerformed(ActionEvent e) {

        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setMultiSelectionEnabled(false);

        int retour = chooser.showSaveDialog(this);

        if (retour == JFileChooser.APPROVE_OPTION) {
            try {
                String abs_file_name = chooser.getSelectedFile().getAbsolutePath();
                // An extension-less name yields the full path here and falls to the error dialog.
                String ext = abs_file_name.substring(abs_file_name.lastIndexOf(".") + 1);
                // The frame is marked saved before writing, and any exception below clears the
                // flag again.
                sauve = true;
                if (FormatImage.canWrite(ext)) {
                    // This writes the last painted composite limg, so the saved file carries the
                    // rulers shown at that moment but never the fitted circle or the selected
                    // points.
                    ImageIO.write(imagePanel.limg, ext, new File(abs_file_name));
                } else if (ext.toUpperCase().equals("BMP")) {
                    BMPImage.save(imagePanel.limg, abs_file_name);
                } else {
                    JOptionPane.showMessageDialog(this, "Not possible to write " + ext + " images", "Writing error", JOptionPane.ERROR_MESSAGE);

                }
            }
            catch (IOException ioe) {
                System.err.println(ioe);
                JOptionPane.showMessageDialog(this, ioe, "IOException", JOptionPane.ERROR_MESSAGE);
                sauve = false;
            } catch (MissingParameterException mpe) {
                System.err.println(mpe);
                JOptionPane.showMessageDialog(this, mpe, "MissingParameterException", JOptionPane.ERROR_MESSAGE);
                sauve = false;
            } catch (OperationFailedException ofe) {
                System.err.println(ofe);
                JOptionPane.showMessageDialog(this, ofe, "OperationFailedException", JOptionPane.ERROR_MESSAGE);
                sauve = false;
            }

        }
    }

    void vue3D_actionPerformed(ActionEvent e) {
        double r = getRadius();
        if (glframe != null) glframe.close_all();
        // Any earlier 3D window is closed first, so only one is open. The arguments are the disc's
        // left x, the y of centre plus radius, the radius twice, and a mode number that differs
        // per button. name_img is null until a file has been loaded.
        glframe = new GL_Frame(name_img,
                ((float) (getXO() - r)),
                ((float) (getYO() + r)),
                ((float) r), ((float) r), 0);

    }

    void vueAnaglypheR_VB_actionPerformed(ActionEvent e) {
        double r = getRadius();
        if (glframe != null) glframe.close_all();
        glframe = new GL_Frame(name_img,
                ((float) (getXO() - r)),
                ((float) (getYO() + r)),
                ((float) r), ((float) r), 1);

    }

    void vueLouche_actionPerformed(ActionEvent e) {
        double r = getRadius();
        if (glframe != null) glframe.close_all();
        glframe = new GL_Frame(name_img,
                ((float) (getXO() - r)),
                ((float) (getYO() + r)),
                ((float) r), ((float) r), 2);

    }

    void vueParallele_actionPerformed(ActionEvent e) {
        double r = getRadius();
        if (glframe != null) glframe.close_all();
        glframe = new GL_Frame(name_img,
                ((float) (getXO() - r)),
                ((float) (getYO() + r)),
                ((float) r), ((float) r), 4);

    }


    /**
     * This disables the same menus and buttons that enableAll turns back on.
     */
    void disableAll() {
        jMenuFile.setEnabled(false);

        jMenuRegle.setEnabled(false);

        jMenuDefSphere.setEnabled(false);

        jMenuHelp.setEnabled(false);
        vueParallele.setEnabled(false);
        vueLouche.setEnabled(false);
        vueAnaglyphe.setEnabled(false);
        vue3D.setEnabled(false);

    }

    void enableAll() {
        jMenuFile.setEnabled(true);
        jMenuRegle.setEnabled(true);
        jMenuDefSphere.setEnabled(true);
        jMenuHelp.setEnabled(true);
        vueParallele.setEnabled(true);
        vueLouche.setEnabled(true);
        vueAnaglyphe.setEnabled(true);
        vue3D.setEnabled(true);

    }

    void init_img() {
        // On créé l'image à afficher a partir des données matricielles

        BufferedImage image = new BufferedImage(src_img.getWidth(), src_img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The scanline stride equals the width, so the ARGB array is read row by row with no
        // padding.
        image.setRGB(0, 0, src_img.getWidth(), src_img.getHeight(), src_img.getARGB(), 0, src_img.getWidth());

        setImage(image);
    }

    void setImage(BufferedImage bim) {
        imagePanel.bim = bim;
        imagePanel.setSize(bim.getWidth(), bim.getHeight());
        repaint();
    }

    /**
     * A newly loaded image is marked unsaved. name_img keeps the full path for the 3D views.
     */
    void addImage(String name) {
        sauve = false;
        name_img = new String(name);
    }

    /**
     * Missing keys give null rather than an exception, so callers must handle null labels.
     */
    protected String getResourceString(String nm) {
        String str;
        try {
            str = resources.getString(nm);
        } catch (MissingResourceException e) {
            str = null;
        }
        return str;
    }
    
    /**
     * Returns an URL resource.
     *
     * @param key the resource key
     * @return the URL resource associated with the key
     */

    protected URL getResource(String key) {
        String name = getResourceString(key);
        if (name != null) {
            // The leading slash makes the name absolute from the classpath root. The method
            // returns null when the key is missing.
            URL url = this.getClass().getResource("/" + name);

            return url;
        }
        return null;
    }


    public void computeCircle() {

        // The dialog is modal, so setVisible blocks the event thread's caller until done()
        // disposes it. The worker must be started before this call, or it would never run while
        // the dialog waits. DO_NOTHING_ON_CLOSE keeps the user from dismissing it before detection
        // ends.
        JDialog dlg = new JDialog(this, "Calcul en cours", true);
        JProgressBar dpb;


        dpb = new JProgressBar(0, 100);

        dlg.setLocationRelativeTo(this);
        dlg.add("Center", new JLabel("Detection des bords en cours...Merci de patienter."));
        dlg.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        dlg.setSize(350, 75);
        DetectionBordTask detectionTask = new DetectionBordTask(dlg);

        detectionTask.addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        if ("progress".equals(evt.getPropertyName())) {
                            int progress = (Integer) evt.getNewValue();
                            dpb.setValue(progress);
                        }
                    }
                });

        detectionTask.execute();
        //display the dialog
        dlg.setVisible(true);
    }

    class DetectionBordTask extends SwingWorker<Integer, Object> {

        JDialog dlg;

        DetectionBordTask(JDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        public Integer doInBackground() {
            // This runs off the event thread, which is why the modal dialog can still paint while
            // the edge detection works on the shared point vectors.
            spim.computeCircle(x_disque, y_disque);
            return 1;
        }

        /**
         * done() runs on the event thread once the detection returns. It copies the fitted centre
         * and radius into xoval, yoval and roval and only then enables the circle menu. Any
         * exception here is swallowed, so the dialog may already be closed when a later step
         * fails.
         */
        protected void done() {
            try {
                setProgress(100);
                dlg.dispose();
                xoval = spim.getXO();
                yoval = spim.getYO();
                roval = spim.getRadius();
                setInfo("Centre: (" + spim.getXO() + "; " + spim.getYO() + ")  Rayon: " + spim.getRadius());
                jMenuDefSphere.setEnabled(true);
                MainFrame.this.repaint();
            }
            catch (Exception e) {
            }
        }
    }

    public void setPosTerre(int x, int y) {
        // View coordinates are divided by the zoom factor to get image pixels. For example, x 300
        // at zoom 15 gives xT 200. The result is truncated, not rounded.
        xT = (int) (x / (zoom / 10f));
        yT = (int) (y / (zoom / 10f));
    }

    public int getXT() {
        return xT;
    }

    public int getYT() {
        return yT;
    }

    public int x_disque(int i) {
        return x_disque.get(i);
    }

    public int y_disque(int i) {
        return y_disque.get(i);
    }

    public void setDisque(int i, int x, int y) {
        // This replaces point i in place, so i must be below nbPoints() or Vector throws. The
        // circle is then refitted from all the points. C comes back as {radius, x centre, y
        // centre}.
        x_disque.set(i, (int) (x / (zoom / 10f)));
        y_disque.set(i, (int) (y / (zoom / 10f)));
        int[] C = new int[3];
        MoonMapper.computeCircle(C, x_disque, y_disque);
        xoval = C[1];
        yoval = C[2];
        roval = C[0];
        setInfo("Centre: (" + xoval + "; " + yoval + ")  Rayon: " + roval);
    }

    public int nbPoints() {
        return x_disque.size();
    }

    public int getRadius() {
        return roval;
    }

    public int getXO() {
        return xoval;
    }

    public int getYO() {
        return yoval;
    }

    class ImagePanel extends JPanel {
        private int maxUnitIncrement = 1;
        BufferedImage bim;
        BufferedImage limg;
        Image Terre;
        int xcorner = 0;
        /**
         * ycorner is a fixed 20 px top offset, while xcorner is recomputed on every paint.
         */
        int ycorner = 20;


        public ImagePanel() {
            Terre = Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/telsaro/images/terre.png"));
            xT = 0;
            yT = 0;
        }

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int zoom_value) {
            // zoom is kept in tenths and clamped to 1..30, which is 0.1x to 3.0x. The revalidate
            // makes the scroll bars follow the new preferred size.
            zoom = Math.max(Math.min(zoom_value, 30), 1);
            jscroll_im.getViewport().revalidate();
        }


        public void resetPoints() {
            x_disque.clear();
            y_disque.clear();
        }

        public void addPoint(int x, int y) {
            // This converts a panel click to image pixels by removing the corner offset and then
            // undoing the zoom. For example, x 320 with xcorner 20 at zoom 15 gives (320-20)/1.5 =
            // 200.
            x_disque.add((int) ((x - xcorner) / (zoom / 10f)));
            y_disque.add((int) ((y - ycorner) / (zoom / 10f)));
        }

        public void addAngleRegle(double delta) {
            pos_regle = pos_regle + delta;
        }

        public void setAngleRegle(double angle) {
            pos_regle = angle;
        }

        public double getAngleRegle() {
            return pos_regle;
        }


        public Dimension getPreferredSize() {
            if (bim == null)
                return new Dimension(640, 480);
            else {
                // The preferred size follows the zoom. For example, a 640x480 image at zoom 15
                // asks for 960x720. 640x480 is also the fallback before any image is loaded.
                Dimension d = new Dimension((int) (zoom / 10f * bim.getWidth()), (int) (zoom / 10f * bim.getHeight()));
                return d;
            }
        }

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect,
                                              int orientation,
                                              int direction) {
            //Get the current position.
            int currentPosition = 0;
            if (orientation == SwingConstants.HORIZONTAL) {
                currentPosition = visibleRect.x;
            } else {
                currentPosition = visibleRect.y;
            }

            //Return the number of pixels between currentPosition
            //and the nearest tick mark in the indicated direction.
            if (direction < 0) {
                int newPosition = currentPosition -
                        (currentPosition / maxUnitIncrement)
                                * maxUnitIncrement;
                return (newPosition == 0) ? maxUnitIncrement : newPosition;
            } else {
                // With maxUnitIncrement 1, both branches always return 1 pixel.
                return ((currentPosition / maxUnitIncrement) + 1)
                        * maxUnitIncrement
                        - currentPosition;
            }
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect,
                                               int orientation,
                                               int direction) {
            if (orientation == SwingConstants.HORIZONTAL) {
                // A block step is the visible extent minus one pixel, so one pixel row stays in
                // view.
                return visibleRect.width - maxUnitIncrement;
            } else {
                return visibleRect.height - maxUnitIncrement;
            }
        }

        public boolean getScrollableTracksViewportWidth() {
            return false;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            int delta, k;
            double a, b;

            if (bim != null) {

                // limg is rebuilt on every paint at the image's native size. It holds the image
                // plus any ruler overlay, but not the red circle or green points, which are drawn
                // later straight onto the screen Graphics. TYPE_INT_RGB drops any alpha from bim.
                limg = new BufferedImage((int) (bim.getWidth()), (int) (bim.getHeight()), BufferedImage.TYPE_INT_RGB);

                Graphics2D g2d = (Graphics2D) limg.getGraphics();


                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.drawImage(bim, 0, 0, null);


                if (drawRegleSol) {
                    g2d.setColor(Color.black);
                    g2d.drawImage(Terre, xT, yT, (int) (roval / 55f), (int) (roval / 55f), null);

                    // The ruler geometry scales with the disc. With roval 400, the tick
                    // half-length l is 10, the font is 16 pt and the Earth icon is 7 px wide.
                    int l = (int) ((roval / 40.0));
                    g2d.setFont(new Font(g2d.getFont().getName(), Font.BOLD, (int) (roval / 25.0)));
                    int size = g2d.getFont().getSize();

                    k = 87;
                    b = 2.0 * Math.PI / k;

                    // 87 ticks evenly spaced around the limb, each from roval-l to roval+l. The
                    // angle starts at the top and runs clockwise, since x uses sin and y uses
                    // minus cos.
                    for (int ii = 0; ii < k; ii++) {
                        a = Math.cos(b * ii);
                        double s = Math.sin(b * ii);
                        g2d.drawLine((int) (xoval + (roval - l) * s), (int) (yoval - (roval - l) * a),
                                (int) (xoval + (roval + l) * s), (int) (yoval - (roval + l) * a));
                    }

                    g2d.setColor(Color.gray);

                    // km is the pixel spacing matching the 50000 km ring labels, scaled from roval
                    // by the fixed divisor. With roval 400 it is 400*50000/695647.745 = 28.75,
                    // truncated to 28.
                    int km = (int) (roval / 695647.7452500167 * 50000.0);

                    // Four grey rings are drawn outside the limb, labelled 50000 to 200000 km
                    // further down.
                    for (int ii = 1; ii < 5; ii++) {
                        g2d.drawOval(xoval - roval - ii * km, yoval - roval - ii * km, 2 * (roval + ii * km), 2 * (roval + ii * km));
                    }

                    g2d.setColor(Color.black);

                    b = 0.14375091514752178;

                    AffineTransform at_old = g2d.getTransform();
                    AffineTransform at_rot = new AffineTransform();
                    // The ruler turns about the disc centre by pos_regle radians. Choosing either
                    // ruler in the popup resets it to 0.
                    at_rot.setToRotation(pos_regle, xoval, yoval);
                    g2d.transform(at_rot);

                    // Tick positions are roval*sin(b*i), so equal angular steps bunch together
                    // towards the limb. Minor ticks sit at half steps between the 11 major ticks.
                    for (int i = 0; i < 10; i++) {
                        double angle = b * (i + 0.5);
                        a = Math.sin(angle);
                        g2d.drawLine((int) (xoval + roval * a), yoval + l, (int) (xoval + roval * a), yoval - l);
                        g2d.drawLine((int) (xoval - roval * a), yoval + l, (int) (xoval - roval * a), yoval - l);
                    }

                    for (int i = 0; i < 11; i++) {
                        double angle = b * i;
                        a = Math.sin(angle);
                        g2d.drawLine((int) (xoval + roval * a), yoval + 2 * l, (int) (xoval + roval * a), yoval - 2 * l);
                        g2d.drawLine((int) (xoval - roval * a), yoval + 2 * l, (int) (xoval - roval * a), yoval - 2 * l);
                    }

                    g2d.drawLine(xoval + roval, yoval, xoval - roval, yoval);

                    AffineTransform at_rot2 = new AffineTransform();
                    // The extra quarter turn lets the labels be spaced along the ruler by varying
                    // y. Only majors 1 to 8 get a distance label besides "0 km".
                    at_rot2.setToRotation(Math.PI / 2, xoval, yoval);
                    g2d.transform(at_rot2);
                    g2d.drawString("0 km", xoval + 2 * l, (int) (yoval + size / 2.0));


                    for (int i = 1; i < 9; i++) {
                        a = Math.sin(b * i);
                        k = xoval + 2 * l;
                        delta = (int) (yoval + roval * a + size / 2.0);
                        g2d.drawString("" + i * 100000 + " km", k, delta);
                        k = xoval + 2 * l;
                        delta = (int) (yoval - roval * a + size / 2.0);
                        g2d.drawString("" + i * 100000 + " km", k, delta);
                    }

                    g2d.setColor(Color.gray);

                    for (int i = 1; i < 5; i++) {
                        k = xoval - roval - i * km;
                        delta = yoval - roval - i * km;

                        g2d.drawString("" + i * 50000 + " km", xoval - 3 * size, (int) (yoval - roval - i * km + size / 2.0));
                    }

                    g2d.setColor(Color.black);

                    // The transform is reset to the original plus only the quarter turn, so this
                    // label does not follow pos_regle.
                    g2d.setTransform(at_old);
                    g2d.transform(at_rot2);

                    g2d.drawString("50240 km", xoval + roval - (int) (6 * size), (int) (yoval + size / 2.0));

                    // The transform is restored so the lunar overlay, if also enabled, starts
                    // unrotated.
                    g2d.setTransform(at_old);

                }


                if (drawRegleLune) {
                    int l = (int) ((roval / 40.0));
                    g2d.setFont(new Font(g2d.getFont().getName(), Font.BOLD, (int) (roval / 25.0)));
                    int size = g2d.getFont().getSize();

                    g2d.setColor(Color.black);

                    k = 87;
                    b = 2.0 * Math.PI / k;

                    for (int ii = 0; ii < k; ii++) {
                        a = Math.cos(b * ii);
                        double s = Math.sin(b * ii);
                        g2d.drawLine((int) (xoval + (roval - l) * s), (int) (yoval - (roval - l) * a),
                                (int) (xoval + (roval + l) * s), (int) (yoval - (roval + l) * a));
                    }


                    b = 0.1438931737078393;

                    AffineTransform at_old = g2d.getTransform();
                    AffineTransform at_rot = new AffineTransform();
                    at_rot.setToRotation(pos_regle, xoval, yoval);
                    g2d.transform(at_rot);

                    // There are four minor ticks at 0.2 steps after each major. For j 10 they fall
                    // past the last major tick.
                    for (int j = 0; j < 11; j++) {
                        for (int i = 1; i < 5; i++) {
                            double angle = b * (j + 0.2 * i);
                            a = Math.sin(angle);
                            g2d.drawLine((int) (xoval + roval * a), yoval + l, (int) (xoval + roval * a), yoval - l);
                            g2d.drawLine((int) (xoval - roval * a), yoval + l, (int) (xoval - roval * a), yoval - l);
                        }
                    }

                    for (int i = 0; i < 11; i++) {
                        double angle = b * i;
                        a = Math.sin(angle);
                        g2d.drawLine((int) (xoval + roval * a), yoval + 2 * l, (int) (xoval + roval * a), yoval - 2 * l);
                        g2d.drawLine((int) (xoval - roval * a), yoval + 2 * l, (int) (xoval - roval * a), yoval - 2 * l);
                    }

                    g2d.drawLine(xoval + roval, yoval, xoval - roval, yoval);

                    AffineTransform at_rot2 = new AffineTransform();
                    at_rot2.setToRotation(Math.PI / 2, xoval, yoval);
                    g2d.transform(at_rot2);
                    g2d.drawString("0 km", xoval + 2 * l, (int) (yoval + size / 2.0));

                    for (int i = 1; i < 9; i++) {
                        a = Math.sin(b * i);
                        k = xoval + 2 * l;
                        delta = (int) (yoval + roval * a + size / 2.0);
                        g2d.drawString("" + i * 250 + " km", k, delta);
                        k = xoval + 2 * l;
                        delta = (int) (yoval - roval * a + size / 2.0);
                        g2d.drawString("" + i * 250 + " km", k, delta);
                    }

                    g2d.setTransform(at_old);
                    g2d.transform(at_rot2);

                    // Like the solar label, this one ignores pos_regle and stays at a fixed spot
                    // on the disc.
                    g2d.drawString("125 km", (int) (xoval + roval - 4.5 * size), (int) (yoval + size / 2.0));

                }

                float zoom_f = zoom / 10f;

                // xcorner centres the scaled image horizontally and is recomputed on each paint,
                // so addPoint always uses the value from the last paint. For example, a 1000 px
                // wide panel showing a 600 px image at zoom 10 gives 200. It goes negative when
                // the panel is narrower than the scaled image.
                xcorner = (int) ((getWidth() - zoom_f * bim.getWidth()) / 2);

                // These are the corner offsets in image pixels, because everything below is drawn
                // after the scale transform. For example, ycorner 20 at zoom 15 gives yc 13.
                int xc = (int) (xcorner / zoom_f);
                int yc = (int) (ycorner / zoom_f);

                Graphics2D g2d_zoom = (Graphics2D) g;
                g2d_zoom.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                AffineTransform scale = new AffineTransform();
                scale.setToScale(zoom_f, zoom_f);


                // From here on, all coordinates are image pixels. That is why the circle and the
                // points, which are stored in image pixels, are drawn with only the xc/yc offset
                // added.
                g2d_zoom.transform(scale);

                // The frame is drawn one pixel outside the image on every side.
                g2d_zoom.drawRect(xc - 1, yc - 1, bim.getWidth() + 1, bim.getHeight() + 1);
                g2d_zoom.drawImage(limg, xc, yc, null);

                // The clip is set in scaled coordinates, so parts of the circle or markers lying
                // outside the image frame are hidden.
                g2d_zoom.setClip(xc - 1, yc - 1, bim.getWidth() + 1, bim.getHeight() + 1);

                if (drawCircle) {
                    g2d_zoom.setColor(Color.red);
                    // The fitted circle is drawn in image pixels, shifted by the image's corner.
                    g2d_zoom.drawOval(xoval - roval + xc, yoval - roval + yc, 2 * roval, 2 * roval);
                }


                if (drawPoints) {
                    g2d_zoom.setColor(Color.green);
                    // The marker stays about 6 screen pixels wide at any zoom, and the 3/zoom
                    // offset centres it on the point. At zoom 20, k is 3 image pixels, which is 6
                    // on screen.
                    k = (int) (6.0 / zoom_f);
                    for (int i = 0; i < x_disque.size(); i++) {
                        g2d_zoom.fillRect((int) (x_disque.get(i) + xc - 3.0 / zoom_f), (int) (y_disque.get(i) + yc - 3.0 / zoom_f), k, k);
                    }
                }


            }
        }

    }


}
