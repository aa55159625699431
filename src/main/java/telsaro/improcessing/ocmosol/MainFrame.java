/*
 * Swing main window that loads a list of images, shows one at a time at a zoom counted in tenths,
 * and lets the user place a crop rectangle, a black disc with an Earth picture, a text label and a
 * rotatable graduated ruler over it. Public setters such as setCrop, setDisque, setPosTerre and
 * setTextPos take zoomed panel coordinates, divide them by zoom/10 and keep image-pixel positions
 * in fields that the inner ImagePanel reads on every repaint. ImagePanel first composites the
 * picture and overlays at scale 1 into limg, then draws limg scaled and centred; File save writes
 * that composite. The Traitement actions replay the crop, disc and label, but not the ruler, on
 * every image of the ImageVector, writing one PNG per image or a single animated GIF.
 */
package telsaro.improcessing.ocmosol;

import telsaro.tools.VersionFrame;
import telsaro.tools.MainFrame_AboutBox;
import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.ImageAccessException;
import telsaro.improcessing.MoonMapper;
import telsaro.improcessing.SessionFrame;
import telsaro.tools.FormatImage;
import telsaro.tools.GifSequenceWriter;
import telsaro.tools.HTMLBrowser;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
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
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Holds all editing state as plain fields shared by the menu handlers, the coordinate setters, the
 * export loops and the inner ImagePanel and TraiterSauver_Task classes, so a change in one of them
 * affects both the on-screen preview and the exported files.
 */
public class MainFrame extends SessionFrame
{
    /**
     * Bundle "resources.Astro_imrot" for the current locale; it supplies menu labels and the names
     * of icon files, and it must be loaded before jbInit runs, since jbInit reads labels through
     * getResourceString.
     */
    private ResourceBundle resources;
    ImageVector im_vect;
    private ARGBImage src_img;
    /**
     * Becomes false when a save or an export fails, and is reset to true before a save attempt.
     */
    private boolean sauve;

    private JPanel contentPane;
    private JMenuBar jMenuBar1 = new JMenuBar();
    private JMenu jMenuFile = new JMenu();
    private JMenu jMenuTraitement = new JMenu();
    private JMenu jMenuAffichage = new JMenu();
    private JMenuItem jMenuFileExit = new JMenuItem();
    private JMenu jMenuHelp = new JMenu();
    private JMenuItem jMenuHelpAbout = new JMenuItem();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JMenuItem jMenuHelpVersion = new JMenuItem();
    private JMenuItem jMenuHelpDoc = new JMenuItem();
    private JMenuItem jMenuItemLoadImage = new JMenuItem();
    private JMenuItem jMenuItemSaveImages = new JMenuItem();
    private JMenuItem jMenuItemTraiterSauver = new JMenuItem();
    private JMenuItem jMenuItemTraiterSauverGIF = new JMenuItem();
    private JMenuItem jMenuItemRecaler = new JMenuItem();
    private JMenuItem jMenuItemAfficherListe = new JMenuItem();
    private JPanel jPanelMain = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private EcouteurMenu ecouteur;
    private JPanel stateBar2;
    private JLabel infoBar;
    private JLabel zoomLabel;

    private ImageListFrame imListFrame;

    private JToggleButton boutCrop = new JToggleButton("Rogner");		// Bouton crop
    private JToggleButton boutBlack = new JToggleButton("Occultation"); // Bouton occultation (disque noir +Terre)
    private JToggleButton boutTexte = new JToggleButton("Label");		// Bouton label

    /**
     * Built by a field initializer, so its constructor runs before the MainFrame constructor body
     * and sets the disc points, crop corners, label position and size of the outer frame. Those
     * outer fields carry no initializer of their own, which is why the values survive; adding one
     * to a field declared below this line would overwrite what the panel set.
     */
    ImagePanel imagePanel = new ImagePanel();
    private JScrollPane jscroll_im = new JScrollPane(imagePanel);
    private MyMouseListener ecouteurSouris = new MyMouseListener(this);

    private LabelEditor labEditor;

    // Menu popup
    JPopupMenu popmenu;
        
    // Label : mon_label (SessionFrame)

    // Rogner
    private int x1_crop;
    /**
     * Crop corners with x1_crop above, in image pixels at zoom 1; the exports size their output as
     * x2_crop - x1_crop by y2_crop - y1_crop, so they need x2_crop greater than x1_crop and
     * y2_crop greater than y1_crop.
     */
    private int y1_crop;
    private int x2_crop;
    private int y2_crop;

    // Disque
    private int xoval;
    /**
     * Centre (with xoval above) and radius of the disc, in image pixels; setDisque recomputes all
     * three from the three points, so the radius stays 0 until a point has been moved.
     */
    private int yoval;
    private int roval;
    /**
     * The three points of the disc outline, indexes 0 to 2, in image pixels; setDisque replaces
     * one at a time and ImagePanel draws a small square on each while occultation is on.
     */
    private Vector<Integer> x_disque;
    private Vector<Integer> y_disque;

    // Zoom
    private int zoom = 10;

    // Terre
    private int xT;
    /**
     * Top-left corner (xT above) of the Earth picture in image pixels, set by setPosTerre.
     */
    private int yT;

    private boolean colHa = true;

    // Flags
    private boolean crop = false;
    private boolean occultation = false;
    private boolean legende = false;
    private boolean drawRegleSol = false;

    private double pos_regle=0;		// En radians

    private int x_texte;
    private int y_texte;
    /**
     * Label font size in points, applied as a bold font of the current font's family both in the
     * preview and in the exports.
     */
    private int taille;
    private Color coul=Color.white;

    /**
     * Loaded through Toolkit.getImage, which loads lazily, so drawImage calls with a null observer
     * may draw nothing until the picture has been loaded.
     */
    Image Terre;


    /**
     * Any exception from the bundle lookup or from jbInit is printed and swallowed, which can
     * leave a frame with a partly built interface.
     */
    public MainFrame()
    {
        // Needed so processWindowEvent below receives window events even when no listener has been
        // added for them.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            resources = ResourceBundle.getBundle("resources.Astro_imrot", Locale.getDefault());

            // Must run after resources is set, since every getResourceString call inside reads the
            // bundle.
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception
    {

        // Starts as true because nothing has been changed yet.
        sauve = true;

        // Math.round(2*random+1) yields 1, 2 or 3: values in [1, 1.5) give 1, [1.5, 2.5) give 2
        // and [2.5, 3) give 3, so logo2 comes up twice as often as logo1 or logo3; for a random
        // draw of 0.3 the value is 1.6, giving logo2.jpg.
        setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("/telsaro/images/logo"+Math.round(2*Math.random()+1)+".jpg")));
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(1000, 800));
        this.setTitle("OCMoSol");
        // Disposes of the window on closing; processWindowEvent then calls the exit handler, which
        // ends the JVM.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });

        //ecouteur générique pour les menus
        ecouteur = new EcouteurMenu(this);

        //Set up the GUI.
        //Make the menus
        jMenuFile.setText(getResourceString("fileLabel"));
        jMenuFileExit.setText(getResourceString("exitLabel"));
        jMenuFileExit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuFileExit_actionPerformed(e);
            }
        });

        jMenuTraitement.setText("Traitement");
        jMenuAffichage.setText("Affichage");

        jMenuHelp.setText("Help");
        jMenuHelpAbout.setText(getResourceString("helpLabel"));
        jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuHelpAbout_actionPerformed(e);
            }
        });

        jMenuHelpVersion.setText(getResourceString("versionLabel"));
        jMenuHelpVersion.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuHelpVersion_actionPerformed(e);
            }
        });
        jMenuHelpDoc.setText(getResourceString("docLabel"));
        jMenuHelpDoc.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuHelpDoc_actionPerformed(e);
            }
        });

        jMenuItemLoadImage.setText(getResourceString("loadLabel"));
        jMenuItemLoadImage.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemLoadImage_actionPerformed(e);
            }
        });
        jMenuItemLoadImage.setHorizontalTextPosition(SwingConstants.RIGHT);
        jMenuItemLoadImage.setIcon(new ImageIcon(getResource("openImage")));

        jMenuItemSaveImages.setText(getResourceString("saveLabel"));
        jMenuItemSaveImages.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemSaveImages_actionPerformed(e);
            }
        });
        jMenuItemSaveImages.setHorizontalTextPosition(SwingConstants.RIGHT);
        jMenuItemSaveImages.setIcon(new ImageIcon(getResource("saveImage")));
		
        jMenuItemTraiterSauver.setText("Traiter & Sauver les images");
        jMenuItemTraiterSauver.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemTraiterSauver_actionPerformed(e);
            }
        });
        
        jMenuItemTraiterSauverGIF.setText("Traiter & Créer GIF animé");
        jMenuItemTraiterSauverGIF.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemTraiterSauverGIF_actionPerformed(e);
            }
        });

        jMenuItemRecaler.setText("Recaler les images");
        jMenuItemRecaler.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemRecaler_actionPerformed(e);
            }
        });

        jMenuItemAfficherListe.setText("Liste des images");
        jMenuItemAfficherListe.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemAfficherListe_actionPerformed(e);
            }
        });

        jMenuFile.add(jMenuItemLoadImage);
        jMenuFile.add(jMenuItemSaveImages);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);

        jMenuTraitement.add(jMenuItemTraiterSauver);
        jMenuTraitement.add(jMenuItemTraiterSauverGIF);

        jMenuAffichage.add(jMenuItemAfficherListe);

        jMenuHelp.add(jMenuHelpAbout);
        jMenuHelp.add(jMenuHelpVersion);
        jMenuHelp.add(jMenuHelpDoc);

        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuTraitement);
        jMenuBar1.add(jMenuAffichage);
        jMenuBar1.add(jMenuHelp);
        
        contentPane.add(jPanelMain, BorderLayout.CENTER);
        jPanelMain.setLayout(borderLayout2);
        jPanelMain.add(jscroll_im);
        // Turns off wheel scrolling in the scroll pane, so turning the wheel does not move the
        // view and the wheel events are left to the listener added to imagePanel below.
        jscroll_im.setWheelScrollingEnabled(false);

        setJMenuBar(jMenuBar1);

        // Barre des statuts - North
        contentPane.add(stateBar2 = new JPanel(new GridLayout(1, 2)), BorderLayout.NORTH);
        // Zoom shown as a factor; setZoom rewrites this text as zoom/10.
        stateBar2.add(zoomLabel = new JLabel("Zoom: 1"));
        stateBar2.add(infoBar = new JLabel(""));

        // Menu des boutons en bas
        JPanel jPanelBoutons = new JPanel(new GridLayout(1, 3, 2, 2));
        jPanelBoutons.add(boutCrop);
        jPanelBoutons.add(boutBlack);	// Bouton occultation
        jPanelBoutons.add(boutTexte);

        contentPane.add(jPanelBoutons, BorderLayout.SOUTH);

        // Ajout des actionListener aux boutons
        // Action bouton rogner
        boutCrop.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boutCrop_actionPerformed(e);
            }
        });
        // Action bouton occultation
        boutBlack.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boutBlack_actionPerformed(e);
            }
        });
        // Action bouton texte
        boutTexte.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boutTexte_actionPerformed(e);
            }
        });

        // Actions en fonction de boutons
        boutCrop.setEnabled(false);
        // The three toggles stay disabled until a load succeeds, since the overlays need an image
        // to be drawn on.
        boutTexte.setEnabled(false);
        boutBlack.setEnabled(false);

        // Options règle solaire
        JRadioButton button1 = new JRadioButton("Aucune graduation");
        JRadioButton button2 = new JRadioButton("Graduation solaire");
        ButtonGroup group = new ButtonGroup();
        group.add(button1);
        group.add(button2);
        // No graduation is the initial choice, matching drawRegleSol = false.
        button1.setSelected(true);
        button2.setSelected(false);
        // Menu contextuel de l'image (bouton droit)
        popmenu = new JPopupMenu();
        popmenu.add(button1);
        popmenu.add(button2);

        // One listener object receives motion, click and wheel events from the image panel.
        imagePanel.addMouseMotionListener(ecouteurSouris);
        imagePanel.addMouseListener(ecouteurSouris);

        imagePanel.addMouseWheelListener(ecouteurSouris);

        // First popup choice: hides the ruler and repaints.
        button1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                drawRegleSol = false;
                repaint();
            }
        });
        button2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                drawRegleSol = true;
                // Showing the ruler resets its rotation, so it always appears at angle 0 whatever
                // angle it had when it was hidden.
                pos_regle=0;
                repaint();
            }
        });


        // The ImageVector and the list window are created empty; loading fills both in the same
        // order, so an index in the list is also an index in the vector.
        im_vect = new ImageVector();
        imListFrame = new ImageListFrame(this);

        labEditor = new LabelEditor(this);

        // Image de la Terre
        Terre = Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/telsaro/images/terre.png"));
		

    }

    /**
     * Replaces the right-hand text of the status bar at the top.
     */
    public void setInfo(String x)
    {
        infoBar.setText(x);
    }

    /** Menu File | Exit action performed */
    public void jMenuFileExit_actionPerformed(ActionEvent e)
    {
    	sauve = true;
        if (!sauve)
        {
            int confirm = JOptionPane.showConfirmDialog(this, getResourceString("quitLabel"), "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (confirm == JOptionPane.OK_OPTION)
            {
                System.exit(0);
            } else
            {
                this.setVisible(true);
            }
        } else
        {
            System.exit(0);
        }

    }

    /** Menu Help | About action performed */
    public void jMenuHelpAbout_actionPerformed(ActionEvent e)
    {
        // Centres the dialog over the frame: x = (frame width - dialog width)/2 + frame x; for a
        // 1000-pixel frame at x = 100 and a 400-pixel dialog this gives 300 + 100 = 400.
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    /** Menu Help | Version action performed */
    public void jMenuHelpVersion_actionPerformed(ActionEvent e)
    {
        VersionFrame dlg = new VersionFrame(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.setVisible(true);
    }


    /** Menu Help | Doc action performed */
    public void jMenuHelpDoc_actionPerformed(ActionEvent e)
    {
        // Documentation opens in its own 800x600 window, centred with the same formula as the
        // About box but with the size fixed.
        JFrame dlg = new JFrame();
        dlg.setSize(800, 600);
        dlg.getContentPane().setLayout(new BorderLayout());

        HTMLBrowser browserprincip = new HTMLBrowser();

        try{
        // The page is read from the classpath; setPage throws IOException when it cannot be
        // loaded, which shows the error dialog instead of an empty window.
        browserprincip.setPage(MainFrame.class.getResource("/telsaro/improcessing/glune/doc/index.html"));
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.getContentPane().add(browserprincip);
        dlg.setLocation((frmSize.width - 800) / 2 + loc.x, (frmSize.height - 600) / 2 + loc.y);
        dlg.setVisible(true);
        }catch(IOException ioe){JOptionPane.showMessageDialog(this,"Documentation not found !","No documentation !",JOptionPane.ERROR_MESSAGE);}
    }
    
    /** Overridden so we can exit when window is closed */
    protected void processWindowEvent(WindowEvent e)
    {
        // The superclass call delivers the event to the listeners first, so the dispose in
        // windowClosing runs before the exit handler.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            jMenuFileExit_actionPerformed(null);
        }
    }

    /**
     * Appends every chosen file to the image vector and to the list window, shows the first image
     * of the vector and opens the list; a cancelled dialog changes nothing.
     */
    void jMenuItemLoadImage_actionPerformed(ActionEvent e)
    {
        // Init
        JFileChooser chooser = new JFileChooser();
        // Starts in the process's working directory; several files may be picked at once.
        chooser.setCurrentDirectory(new File("."));
        chooser.setMultiSelectionEnabled(true);

        int returnVal = chooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {

            // boutons actifs
            boutCrop.setEnabled(true);
            // Buttons are enabled as soon as the dialog is approved, before any file has been
            // read.
            boutTexte.setEnabled(true);
            boutBlack.setEnabled(true);
            
            // Each full name is built from the dialog's current directory and the file's bare
            // name, so every selected file is taken as being in that directory.
            String path = chooser.getCurrentDirectory().getAbsolutePath();
            File[] fichs = chooser.getSelectedFiles();

            for (int i = 0; i < fichs.length; i++)
            {
                String nom_image = fichs[i].getName();
                System.out.println("->> Load " + path + File.separator + nom_image);

                // The vector and the list receive the same name in the same loop step, keeping
                // their indexes aligned.
                im_vect.addImage(path + File.separator + nom_image);

                // liste des images
                addImage(path + File.separator + nom_image);
            }

            try
            {
                // Rewinds the vector so hasNext reports whether it holds any image at all.
                im_vect.restart();
                // Affiche première image
                if (im_vect.hasNext())
                {
                    setImage(0);
                }

                // Rewinds again so that later iterations over the vector start from the first
                // image.
                im_vect.restart();
                imListFrame.setVisible(true);

            } catch (IOException ioe)
            {
                // Read errors of the first image are reported in a dialog; the names stay in the
                // vector and the list.
                JOptionPane.showMessageDialog(this, ioe, ioe.toString(), JOptionPane.ERROR_MESSAGE);
            } catch (ImageAccessException iae)
            {
                JOptionPane.showMessageDialog(this, iae, iae.toString(), JOptionPane.ERROR_MESSAGE);
            }

        }

    }

    /**
     * Saves the composite that ImagePanel built at its last repaint, at scale 1, overlays
     * included; the file format is taken from the chosen file name's extension.
     */
    void jMenuItemSaveImages_actionPerformed(ActionEvent e)
    {
        // Init
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setMultiSelectionEnabled(false);


        int returnVal = chooser.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
        	try
        	{
				String nom_image = chooser.getSelectedFile().getAbsolutePath();
				// Text after the last dot, so "moon.png" gives "png"; with no dot lastIndexOf
				// returns -1, and the whole name is used as the format.
				String nom_type = nom_image.substring(nom_image.lastIndexOf(".")+1);
				sauve = true;
				// Formats that FormatImage.canWrite rejects get an error dialog and no file is
				// written.
				if (FormatImage.canWrite(nom_type))
				{
					// ImageIO.write returns false rather than throwing when no writer accepts this
					// image type, which triggers the RGB retry below.
					if (!ImageIO.write(imagePanel.limg, nom_type,new File(nom_image)))
					{
						// The JPG and BMP writers refuse an alpha channel: they get the RGB pixels.
						BufferedImage rgb = new BufferedImage(imagePanel.limg.getWidth(), imagePanel.limg.getHeight(), BufferedImage.TYPE_INT_RGB);
						// Copying onto a TYPE_INT_RGB image drops the alpha channel; transparent
						// pixels become black.
						rgb.getGraphics().drawImage(imagePanel.limg, 0, 0, null);
						if (!ImageIO.write(rgb, nom_type, new File(nom_image)))
							throw new IOException("Not possible to write "+nom_type+" images");
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this,"Not possible to write "+nom_type+" images", "Writing error", JOptionPane.ERROR_MESSAGE);				
					// Marks the work as unsaved after a refused format.
					sauve = false;
				}
				
			} catch (IOException ex)
			{
				System.err.println(ex);
				JOptionPane.showMessageDialog(this,ex, "IOException", JOptionPane.ERROR_MESSAGE);				
				sauve = false;
			}
		}
	}

    // Action sur traitement et sauvegarde des images
    //
    public void jMenuItemTraiterSauver_actionPerformed(ActionEvent e)
    {

        // Modal dialog that cannot be closed by the user; it stays up until the worker disposes of
        // it in done.
        JDialog dialog = new JDialog(this, "Traitement en cours", true);
        dialog.setLocationRelativeTo(this);
        dialog.add(BorderLayout.CENTER, new JLabel("Traitement et enregistrement en cours...Merci de patienter."));
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setSize(350, 75);

        // The worker must start before setVisible, because showing a modal dialog blocks here
        // until it is closed; started afterwards, the task would never run and the dialog would
        // never close.
        new TraiterSauver_Task(dialog).execute();

        // Blocks this handler until TraiterSauver_Task.done disposes of the dialog.
        dialog.setVisible(true);

    }

    // 
    // Traiter et sauver les image crées
    //
    void jMenuItemTraiterSauverGIF_actionPerformed(ActionEvent e)
    {
        // Runs the GIF export on the event thread, so the window does not respond until every
        // frame is written.
        try
        {
            traiter_sauver_GIF();
        } catch (IOException ioe)
        {
            System.err.println(ioe);
            JOptionPane.showMessageDialog(this,ioe, "IOException", JOptionPane.ERROR_MESSAGE);				
            sauve = false;
        } catch (ImageAccessException ex)
        {
            System.err.println(ex);
            JOptionPane.showMessageDialog(this,ex, "ImageAccessException", JOptionPane.ERROR_MESSAGE);				
            sauve = false;
        }
    }

    void jMenuItemRecaler_actionPerformed(ActionEvent e)
    {
    }

    void jMenuItemAfficherListe_actionPerformed(ActionEvent e)
    {
        // Shows the list window again after the user has closed it.
        imListFrame.setVisible(true);
    }

    // Actions pour les boutons
    //
    void boutCrop_actionPerformed(ActionEvent e)
    {

        // Each toggle copies its selected state into the flag that both the preview and the
        // exports read, then repaints.
        if (((AbstractButton) e.getSource()).getModel().isSelected())
        {
            crop = true;
        } else
        {
            crop = false;
        }
		
        repaint();
    }

    void boutBlack_actionPerformed(ActionEvent e)
    {
        if (((AbstractButton) e.getSource()).getModel().isSelected())
        {
            occultation = true;
        } else
        {
            occultation = false;
        }
        repaint();
    }

    void boutTexte_actionPerformed(ActionEvent e)
    {
        if (((AbstractButton) e.getSource()).getModel().isSelected())
        {
            legende = true;
        } else
        {
            legende = false;
        }
        repaint();
        // The label editor window is shown and hidden with the label toggle.
        labEditor.setVisible(legende);
    }

    void disableAll()
    {
        // Disables only the File and Help menus and the three toggles; the Traitement and
        // Affichage menus stay usable.
        jMenuFile.setEnabled(false);
        jMenuHelp.setEnabled(false);
        boutTexte.setEnabled(false);
        boutBlack.setEnabled(false);
        boutCrop.setEnabled(false);
    }

    void enableAll()
    {
        jMenuFile.setEnabled(true);
        jMenuHelp.setEnabled(true);
        boutTexte.setEnabled(true);
        boutBlack.setEnabled(true);
        boutCrop.setEnabled(true);
    }

    void init_img()
    {
        BufferedImage bim_buff = new BufferedImage(src_img.getWidth(), src_img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        bim_buff.setRGB(0, 0, src_img.getWidth(), src_img.getHeight(), src_img.getARGB(), 0, src_img.getWidth());
        setImage(bim_buff);
    }

    /**
     * Shows a given image without touching the list window or the label text; the panel size
     * follows the image size.
     */
    void setImage(BufferedImage bim)
    {
        imagePanel.bim = bim;
        imagePanel.setSize(bim.getWidth(), bim.getHeight());
        repaint();
    }

    // Affiche l'image imgNumber
    public void setImage(int imgNumber) throws ImageAccessException, IOException
    {
        // Fetches image number imgNumber from the vector; a read failure throws before the panel
        // or the list changes.
        imagePanel.bim = im_vect.get(imgNumber);
        imagePanel.setSize(imagePanel.bim.getWidth(), imagePanel.bim.getHeight());
        // Keeps the highlighted row of the list window in step with the shown image.
        imListFrame.setImage(imgNumber);
        // Bare file name after the last separator; with no separator lastIndexOf gives -1 and the
        // whole name is kept.
        int sepPos = im_vect.getName(imgNumber).lastIndexOf(File.separator);
        String name = im_vect.getName(imgNumber).substring(sepPos + 1);
        // Gives the file name to the inherited label and to the label editor, so label text that
        // refers to the file name follows the shown image.
        mon_label.setTextVar(name);
        labEditor.setTexteFic(name);
        labEditor.update_label();
        repaint();
    }

    void addImage(String nom_fic)
    {
        imListFrame.addImage(nom_fic);
    }


    /** Get a string from the specified resource bundle */
    protected String getResourceString(String nm)
    {
        // Returns null for a missing key instead of throwing, so a missing label leaves the menu
        // text empty.
        String str;
        try
        {
            str = resources.getString(nm);
        } catch (MissingResourceException e)
        {
            str = null;
        }
        return str;
    }

    /** Get an image resource.
     The image is identified by a resource name nm.
     The name is used to look up the corresponding file name in a ResourceBundle.
     Returns null if the name is not in the bundle.
     */
    protected URL getResource(String nm)
    {
        // The bundle value is a file name that is looked up at the root of the classpath; a
        // missing key yields null.
        String name = getResourceString(nm);
        if (name != null)
        {
            return getClass().getResource("/" + name);
        } else
        {
            return null;
        }
    }

    // Accesseurs du label
    //
    public int x_text()
    {
        // Label position of the first line's baseline in image pixels, as stored by setTextPos.
        return x_texte;
    }

    public int y_text()
    {
        return y_texte;
    }


    public int text_size()
    {
        return taille;
    }

    public Color color()
    {
        return coul;
    }

    public void setTextSize(int x)
    {
        taille = x;
    }

    public void setColor(Color c)
    {
        coul = c;
    }

    // Renvoie rayon du disque
    //
    public int getRadius()
    {
        return roval;
    }

    // Fixe la position x,y du label (coordonnées écran ramenées au zoom 1)
    //
    public void setTextPos(int x, int y)
    {
        // Converts a zoomed panel position to image pixels; at zoom 20 (factor 2.0) a position of
        // (300, 120) becomes (150, 60), and the cast truncates fractions.
        x_texte = (int) ((float) x / (zoom / 10f));
        y_texte = (int) ((float) y / (zoom / 10f));

    }

    // Accesseurs du rognage
    //
    public int x1_crop()
    {
        return x1_crop;
    }

    public int y1_crop()
    {
        return y1_crop;
    }

    public int x2_crop()
    {
        return x2_crop;
    }

    public int y2_crop()
    {
        return y2_crop;
    }

    public void setCrop(int dir, int val)
    {
        // dir picks the edge: 0 is x1, 1 is x2, 2 is y1, 3 is y2; any other value is ignored. Each
        // value is divided by zoom/10, so at zoom 5 (factor 0.5) a value of 60 becomes 120 image
        // pixels.
        switch (dir)
        {
            case 0:
                x1_crop = (int) ((float) val / (zoom / 10f));
                break;
            case 1:
                x2_crop = (int) ((float) val / (zoom / 10f));
                break;
            case 2:
                y1_crop = (int) ((float) val / (zoom / 10f));
                break;
            case 3:
                y2_crop = (int) ((float) val / (zoom / 10f));
                break;
        }

    }

    // Fonction de renvois des coordonnees des ronds
    //
    public int x_disque(int i)
    {
        // Index i must be 0, 1 or 2; the vectors hold exactly three points.
        return (x_disque.get(i)).intValue();
    }

    public int y_disque(int i)
    {
        return (y_disque.get(i)).intValue();
    }

    // Déplace le point dir du disque et recalcule le cercle passant par les trois points
    public void setDisque(int dir, int val_x, int val_y)
    {
        // Stores the moved point in image pixels; an index outside 0 to 2 makes Vector.set throw
        // before anything is recomputed.
        x_disque.set(dir, (int) ((float) val_x / (zoom / 10f)));
        y_disque.set(dir, (int) ((float) val_y / (zoom / 10f)));
        int params[] = new int[3];
        // computeCircle fills params with the radius at index 0 and the centre x and y at indexes
        // 1 and 2, computed from the three stored points.
        MoonMapper.computeCircle(params, x_disque, y_disque);
        xoval = params[1];
        yoval = params[2];
        roval = params[0];
    }

    // Fonction renvois du zoom
    //
    public int getZoom()
    {
        return zoom;
    }

    // Fonction setzoom
    //
    public void setZoom(int val)
    {
        // Clamps the zoom to 1..30 tenths, a factor of 0.1 to 3.0; a request of 45 becomes 30, and
        // 0 becomes 1.
        zoom = Math.max(Math.min(val, 30), 1);
        // Revalidating makes the viewport ask again for ImagePanel's preferred size, which depends
        // on the zoom.
        jscroll_im.getViewport().revalidate();
        // Shows the factor, not the tenths: zoom 15 prints "Zoom: 1.5".
        zoomLabel.setText("Zoom: " + ((double) zoom) / 10.);

    }

    // Position de la Terre
    //
    public void setPosTerre(int val_x, int val_y)
    {
        // Top-left corner of the Earth picture, converted from zoomed panel coordinates to image
        // pixels like the other setters.
        xT = (int) ((float) val_x / (zoom / 10f));
        yT = (int) ((float) val_y / (zoom / 10f));
    }

    public int getXT()
    {
        return xT;
    }

    public int getYT()
    {
        return yT;
    }

    // Action rotation de la règle solaire
    //
    public void addAngleRegle(double drouler)
    {
        // Adds to the ruler angle in radians; the sum is not wrapped, so it may grow past 2π.
        pos_regle+=drouler;
    }
    
    // Action rotation de la règle solaire
    //
    public void setAngleRegle(double angle)
    {
        // Sets the ruler angle outright, in radians.
        pos_regle=angle;
    }

    public double getAngleRegle()
    {
        return pos_regle;
    }

    // Traitement et sauvegarde des images crees
    //
    public void traiter_sauver() throws ImageAccessException,IOException
    {

        // Rewinding before the loop makes next() start at the first image, so the counter indImg
        // matches the index used by getName.
        im_vect.restart();
        im_vect.size();

        im_vect.restart();

        int indImg = 0;
        // For each image: build a blank ARGB canvas of the full or cropped size, draw the picture,
        // then the disc and Earth, then the label, and write the result as PNG.
        while (im_vect.hasNext())
        {
            System.out.println("->> Image " + (indImg + 1));
            // The label text is set per image from the file name before drawing, so each output
            // carries its own name.
            BufferedImage img = im_vect.next();
            String nom_image = im_vect.getName(indImg);
			
            // Sauvegarde
            String nom_image_simple = nom_image.substring(nom_image.lastIndexOf(File.separator) + 1);

            mon_label.setTextVar(nom_image_simple);

            BufferedImage img_trans;
            // Without crop the output has the source size; with crop it has the crop size, which
            // fails if the crop width or height is zero or negative.
            if (!crop)
            {
                img_trans = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            } else
            {
                img_trans = new BufferedImage(x2_crop - x1_crop, y2_crop - y1_crop, BufferedImage.TYPE_INT_ARGB);
            }

            // Antialiasing smooths the disc edge and the label text in the output.
            Graphics2D g2 = (Graphics2D) img_trans.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int xdec = 0;
            int ydec = 0;

            if (!crop)
            {
                g2.drawImage(img, 0, 0, null);
            } else
            {
                // Copies the crop rectangle of the source to the canvas origin at scale 1; xdec
                // and ydec then shift every later overlay by the crop origin so it lands at the
                // same image spot.
                g2.drawImage(img, 0, 0, x2_crop - x1_crop, y2_crop - y1_crop, x1_crop, y1_crop, x2_crop, y2_crop, null);
                xdec = x1_crop;
                ydec = y1_crop;
            }

            // On efface
            if (occultation)
            {
                g2.setColor(Color.black);

                // Unlike the preview's 70 percent fill, the export paints the disc fully opaque
                // black.
                g2.fillOval(xoval - roval-xdec, yoval - roval-ydec, 2 * roval, 2 * roval);
                // The Earth picture is square, with a side of roval/55 pixels truncated; a radius
                // of 550 gives a 10-pixel Earth, and any radius below 55 gives 0.
                g2.drawImage(Terre, xT - xdec, yT - ydec, (int) (roval / 55f), (int) (roval / 55f), null);
            }

            // Ajout du texte
            if (legende)
            {
                g2.setFont(new Font(g2.getFont().getName(), Font.BOLD, taille));
                g2.setColor(coul);
                // Label lines split on "<cr>" start at the stored baseline minus the crop origin.
                drawStringWithNewLine(g2, mon_label.getText(), x_texte - xdec, y_texte - ydec);
                g2.setColor(Color.black);
            }
            
            // Output goes beside the source as its name without the text after the last dot plus
            // "_t.png": "/data/moon01.jpg" becomes "/data/moon01_t.png". A name without a dot
            // makes substring throw.
            String nom_image_save = nom_image.substring(0, nom_image.lastIndexOf(".")) + "_t.png";
            File image_to_save = new File(nom_image_save);

            // An existing file of that name is overwritten.
            ImageIO.write(img_trans, "PNG", image_to_save);

            indImg++;
        }
    }
    
	// Traitement et sauvegarde des images crees dans couche GIF
	//
    public void traiter_sauver_GIF() throws ImageAccessException,IOException
    {		
    	// Frames are written to "essai_gif.gif" in the working directory; an existing file of that
    	// name is overwritten.
    	ImageOutputStream out = new FileImageOutputStream(new File("essai_gif.gif"));	// On crée le fichier dans lequel on écrit
    	int delai = 50;	// Délai entre images

        im_vect.restart();
        // The first image's type sets the type of every frame canvas; this call consumes the first
        // image, so the vector is rewound again below.
        int type_gif = im_vect.next().getType();
        // BufferedImage cannot be constructed with TYPE_CUSTOM, so such images get ARGB canvases
        // instead.
        if (type_gif==BufferedImage.TYPE_CUSTOM)  // Si jamais l'image est de type personnalisé
        {
        	type_gif=BufferedImage.TYPE_INT_ARGB; // Alors on la passe en ARGB
        }
        // Sequence writer with the chosen image type, delay value 50 and flag true, writing into
        // the stream opened above.
        GifSequenceWriter writer = new GifSequenceWriter(out, type_gif , delai, true);
        
        im_vect.size();
        // Rewinds so that the loop also includes the first image, which was read once to get the
        // type.
        im_vect.restart();
        int indImg = 0;
        while (im_vect.hasNext())
        {
            System.out.println("->> Image " + (indImg + 1));
            BufferedImage img = im_vect.next();
            String nom_image = im_vect.getName(indImg);
			
            // Sauvegarde
            String nom_image_simple = nom_image.substring(nom_image.lastIndexOf(File.separator) + 1);

            mon_label.setTextVar(nom_image_simple);

            BufferedImage img_trans;
            if (!crop)
            {
                // Same composition as traiter_sauver, except that canvases use the type chosen
                // above instead of always ARGB.
                img_trans = new BufferedImage(img.getWidth(), img.getHeight(), type_gif);
            } else
            {
                img_trans = new BufferedImage(x2_crop - x1_crop, y2_crop - y1_crop, type_gif);
            }

            Graphics2D g2 = (Graphics2D) img_trans.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // On crop
            int xdec = 0;
            int ydec = 0;

            if (!crop)
            {
                g2.drawImage(img, 0, 0, null);
            } else
            {
                g2.drawImage(img, 0, 0, x2_crop - x1_crop, y2_crop - y1_crop, x1_crop, y1_crop, x2_crop, y2_crop, null);
                xdec = x1_crop;
                ydec = y1_crop;
            }

            // On efface
            if (occultation)
            {
                g2.setColor(Color.black);
                // Disc and Earth are drawn as in the PNG export, shifted by the crop origin.
                g2.fillOval(xoval - roval-xdec, yoval - roval-ydec, 2 * roval, 2 * roval);
                g2.drawImage(Terre, xT - xdec, yT - ydec, (int) (roval / 55f), (int) (roval / 55f), null);
            }

            // Ajout du texte
            if (legende)
            {
                g2.setFont(new Font(g2.getFont().getName(), Font.BOLD, taille));
                g2.setColor(coul);
                drawStringWithNewLine(g2, mon_label.getText(), x_texte - xdec, y_texte - ydec);
                g2.setColor(Color.black);
            }
            
            // Ecriture dans GIF
            //
            writer.writeToSequence(img_trans);
            
            indImg++;
        }
        // The writer is closed before the output stream it writes to.
        writer.close();
        out.close();   
    }

    public String getText()
    {
        return mon_label.getText();
    }

    void drawStringWithNewLine(Graphics g, String str, int x, int y)
    {
        // "<cr>" marks line breaks in label text: "Moon<cr>Phase" draws "Moon" at y and "Phase"
        // one font height lower.
        String[] parts = str.split("<cr>");
        for (String line : parts)
        {
            g.drawString(line, x, y);
            // Each line moves down by the full font height of the current font, so the font must
            // be set before calling.
            y += g.getFontMetrics().getHeight();
        }
    }

    
    // Accessoire
    //
    private static void coloriseHa(BufferedImage img)
    {

    	// codes RGB
    	int colred=255;
        int colgreen=120;
        int colblue=0;

        for (int x = 0; x < img.getWidth(); x++)
        {
            for (int y = 0; y < img.getHeight(); y++)
            {

                int p = img.getRGB(x, y);
                Color col = new Color(p);

                int a = col.getAlpha();
                int r = col.getRed();
                int g = col.getGreen();
                int b = col.getBlue();

                System.out.println("avant " + r + " " + g + " " + b);

                r = (int) (((255 - colred) * r + (255.0 - (255 - r) * (255 - colred) / 255.0)) / 255.0 * colred);
                g = (int) (((255 - colgreen) * g + (255.0 - (255 - g) * (255 - colgreen) / 255.0)) / 255.0 * colgreen);
                b = (int) (((255 - colblue) * b + (255.0 - (255 - b) * (255 - colblue) / 255.0)) / 255.0 * colblue);

                r = Math.min(Math.max(r, 0), 255);
                g = Math.min(Math.max(g, 0), 255);
                b = Math.min(Math.max(b, 0), 255);


                System.out.println("après " + r + " " + g + " " + b);

                img.setRGB(x, y, colorToRGB(a, r, g, b));
            }
        }
    }

    /**
     * Packs four 0..255 values into one ARGB int, alpha in the top byte; (255, 255, 120, 0) gives
     * 0xFFFF7800. Values above 255 would spill into the next byte.
     */
    private static int colorToRGB(int alpha, int red, int green, int blue)
    {

        int newPixel = 0;
        newPixel = alpha;
        // Each shift frees the low 8 bits for the next channel.
        newPixel = (newPixel << 8) + red;
        newPixel = (newPixel << 8) + green;
        newPixel = (newPixel << 8) + blue;

        return newPixel;

    }

    //
    // *** Classe ImagePanel ***
    //	
    class ImagePanel extends JPanel
    {

        private int maxUnitIncrement = 1;
        BufferedImage bim;
        BufferedImage limg;
        /**
         * Horizontal offset in screen pixels that centres the zoomed image in the panel,
         * recomputed on every paint.
         */
        int xcorner = 0;
        /**
         * Fixed vertical gap of 20 screen pixels above the image.
         */
        int ycorner = 20;

        /**
         * Sets the starting overlay values of the outer frame: disc points at (0,0), (200,200) and
         * (400,400), crop box 100..200 on both axes, label at (100,100) in size 18 and white.
         */
        public ImagePanel() {
            x_disque = new Vector<Integer>(3);
            y_disque = new Vector<Integer>(3);
			// initialisation
            xT = 0;
            yT = 0;
            x_disque.add(0);
            y_disque.add(0);
            x_disque.add(200);
            y_disque.add(200);
            x_disque.add(400);
            y_disque.add(400);

            x1_crop = 100;
            x2_crop = 200;
            y1_crop = 100;
            y2_crop = 200;

            x_texte = 100;
            y_texte = 100;
            taille = 18;
            coul = Color.white;
        }

        /**
         * The scroll pane sizes its view from this; with no image it asks for 640x480, otherwise
         * the image size times zoom/10, so an 800x600 image at zoom 15 asks for 1200x900.
         */
        public Dimension getPreferredSize() // A really good idea to override this
        {

            if (bim == null)
            {
                return new Dimension(640, 480);
            } else
            {
                return new Dimension((int) (((float) zoom / (float) 10.) * bim.getWidth()), (int) (((float) zoom / (float) 10.) * bim.getHeight()));
            }
        }

        public Dimension getPreferredScrollableViewportSize()
        {

            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect,
                int orientation,
                int direction)
        {

            int currentPosition = 0;
            if (orientation == SwingConstants.HORIZONTAL)
            {
                currentPosition = visibleRect.x;
            } else
            {
                currentPosition = visibleRect.y;
            }

            if (direction < 0)
            {
                int newPosition = currentPosition -
                        (currentPosition / maxUnitIncrement) * maxUnitIncrement;
                return (newPosition == 0) ? maxUnitIncrement : newPosition;
            } else
            {
                return ((currentPosition / maxUnitIncrement) + 1) * maxUnitIncrement - currentPosition;
            }
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect,
                int orientation,
                int direction)
        {

            if (orientation == SwingConstants.HORIZONTAL)
            {
                return visibleRect.width - maxUnitIncrement;
            } else
            {
                return visibleRect.height - maxUnitIncrement;
            }
        }

        public boolean getScrollableTracksViewportWidth()
        {

            return false;
        }

        public boolean getScrollableTracksViewportHeight()
        {

            return false;
        }
		
        /**
         * Each paint rebuilds limg, the unscaled composite of picture and overlays, then scales it
         * by zoom/10 onto the panel; File save writes the last limg, so a frame saved before any
         * paint has no image to write.
         */
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            if (bim != null)
            {
                // limg has the image size at scale 1, so all overlay coordinates here are image
                // pixels.
                limg = new BufferedImage(this.bim.getWidth(), this.bim.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = (Graphics2D) limg.getGraphics();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // Without crop the picture is copied as is; with crop the whole picture is drawn
                // at half opacity and the crop rectangle again fully opaque on top, outlined in
                // white.
                if (crop == false)
                {   // Pas de crop
                    g2.drawImage(bim, 0, 0, null);
                } else
                {

                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    g2.drawImage(bim, 0, 0, null);

                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
                    // Source and destination rectangles coincide, so the crop area is redrawn in
                    // place at full opacity.
                    g2.drawImage(bim, x1_crop, y1_crop, x2_crop, y2_crop, x1_crop, y1_crop, x2_crop, y2_crop, null);
                    g2.setColor(Color.white);
                    g2.drawRect(x1_crop, y1_crop, x2_crop - x1_crop, y2_crop - y1_crop);
                }

                // Remplissage du disque
                if (occultation)
                {
                    // Preview of the disc: a white outline, a black fill at 70 percent opacity so
                    // the picture shows through, then the Earth picture at full opacity.
                    g2.setColor(Color.white);
                    g2.drawOval(xoval - roval, yoval - roval, 2 * roval, 2 * roval);

                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
                    g2.setColor(Color.black);
                    g2.fillOval(xoval - roval, yoval - roval, 2 * roval, 2 * roval);


                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
                    g2.setColor(Color.black);
                    g2.drawImage(Terre, xT, yT, (int) (roval / 55f), (int) (roval / 55f), null);

                }

                // Ajout du texte
                //
                if (legende)
                {
                    // The preview draws the label at its stored position with no crop shift, since
                    // limg is never cropped.
                    g2.setFont(new Font(g2.getFont().getName(), Font.BOLD, taille));

                    g2.setColor(coul);
                    drawStringWithNewLine(g2, mon_label.getText(), x_texte, y_texte);
                    g2.setColor(Color.black);
                }

                if (drawRegleSol)
                {
                    // Ruler sizes scale with the disc: tick half-length roval/40 and font size
                    // roval/25, so a radius of 400 gives 10-pixel half-ticks and a 16-point font.
                    int h_traits = (int) (roval / 40.0);

                    Font ft = new Font(g2.getFont().getName(), Font.BOLD, (int) (roval / 25.));

                    g2.setFont(ft);

                    int h_txt = g2.getFont().getSize();

                    double deltaPosRad = 2 * Math.PI / 87.;        // On divise la circonférence en 87 parties!
                    for (int i = 0; i < 87; ++i)
                    {
                        double theta = i * deltaPosRad;		// Positon en radians de la i-ème graduation
                        double cost = Math.cos(theta);
                        double sint = Math.sin(theta);
                        // Tick i sits at angle theta with x = sin and y = -cos, so tick 0 points
                        // straight up and the angle grows clockwise on screen; each tick runs from
                        // roval - h_traits to roval + h_traits from the centre.
                        g2.drawLine((int) (xoval + (roval - h_traits) * sint), (int) (yoval - (roval - h_traits) * cost),
                                (int) (xoval + (roval + h_traits) * sint), (int) (yoval - (roval + h_traits) * cost));
                    }

                    // r_km_pix turns 50000 km into pixels by taking roval as 695647.7452500167 km,
                    // so a radius of 400 gives about 28 pixels; rings 1 to 4 below then have
                    // radius roval + i*r_km_pix.
                    g2.setColor(Color.gray);
                    // Cercles concentriques tous les 50000 km
                    int r_km_pix = (int) (roval / 695647.7452500167 * 50000.0);
                    for (int i = 1; i < 5; ++i)
                    {
                        g2.drawOval(xoval - roval - i * r_km_pix, yoval - roval - i * r_km_pix, 2 * (roval + i * r_km_pix), 2 * (roval + i * r_km_pix));
                    }

                    g2.setColor(Color.black);
                    // Constant step between graduation marks of the rotating ruler; mark i sits
                    // roval*sin(i*angle2) from the centre along the ruler's line.
                    double angle2 = 0.14375091514752178;

                    // The transform is saved so it can be restored after the rotated ruler has
                    // been drawn.
                    AffineTransform a = g2.getTransform();
                    AffineTransform t = new AffineTransform();

                    // Rotation autour de point central
                    t.setToRotation(pos_regle, xoval, yoval);

                    // Everything drawn until the transform is restored turns by pos_regle around
                    // the disc centre.
                    g2.transform(t);

                    // Short marks at half steps, i + 0.5 for i from 0 to 9, on both sides of the
                    // centre.
                    for (int i = 0; i < 10; ++i)
                    {
                        double x = Math.sin((i + 0.5) * angle2);

                        g2.drawLine((int) (xoval + roval * x), yoval + h_traits, (int) (xoval + roval * x), yoval - h_traits);
                        g2.drawLine((int) (xoval - roval * x), yoval + h_traits, (int) (xoval - roval * x), yoval - h_traits);
                    }
                    // Long marks at whole steps 0 to 10, twice as tall as the short ones, on both
                    // sides.
                    for (int i = 0; i < 11; ++i)
                    {
                        double x = Math.sin(i * angle2);
                        g2.drawLine((int) (xoval + roval * x), yoval + 2 * h_traits, (int) (xoval + roval * x), yoval - 2 * h_traits);
                        g2.drawLine((int) (xoval - roval * x), yoval + 2 * h_traits, (int) (xoval - roval * x), yoval - 2 * h_traits);
                    }
                    // Trait 0
                    g2.drawLine(xoval + roval, yoval, xoval - roval, yoval);

                    // Pivot
                    t = new AffineTransform();
                    // A further quarter turn about the centre so the distance labels sit beside
                    // the marks, written along the ruler.
                    t.setToRotation(Math.PI / 2, xoval, yoval);
                    g2.transform(t);

                    // Half the font size is added to y so the text is centred on its mark.
                    g2.drawString("0 km", xoval + 2 * h_traits, (int) (yoval + ((double) h_txt / (double) 2)));


                    // Labels for long marks 1 to 8 on both sides, in steps of 100000 km, so marks
                    // 9 and 10 carry no label.
                    for (int i = 1; i < 9; ++i)
                    {
                        int xstr = xoval + 2 * h_traits;
                        int ystr = (int) (yoval + roval * Math.sin(i * angle2) + (h_txt / 2.0));
                        g2.drawString("" + 100000 * i + " km", xstr, ystr);

                        ystr = (int) (yoval - roval * Math.sin(i * angle2) + (h_txt / 2.0));
                        g2.drawString("" + 100000 * i + " km", xstr, ystr);

                    }


                    g2.setColor(Color.gray);
                    for (int i = 1; i < 5; ++i)
                    {
                        int xstr = xoval - roval - i * r_km_pix;
                        int ystr = yoval - roval - i * r_km_pix;
                        // Each gray ring gets its 50000*i km label at its own radius from the
                        // centre, still inside the rotated frame.
                        g2.drawString("" + 50000 * i + " km", xoval - 3 * h_txt, (int) (yoval - roval - i * r_km_pix + (h_txt / 2.0)));
                    }

                    g2.setColor(Color.black);
                    // Restores the saved transform, dropping both the pos_regle rotation and the
                    // quarter turn.
                    g2.setTransform(a);

                    t = new AffineTransform();

                    // This last label turns only by a quarter turn and ignores pos_regle, so it
                    // does not follow the ruler when it rotates.
                    t.setToRotation((Math.PI / 2), xoval, yoval);
                    g2.transform(t);

                    g2.drawString("50240 km", xoval + roval - 6 * h_txt, (int) (yoval + (h_txt / 2.0)));


                    // Leaves limg's graphics with its saved transform.
                    g2.setTransform(a);
                }

                // Converts tenths to a factor: zoom 15 gives 1.5.
                float exacZoom = ((float) zoom / (float) 10.);
                // Centres horizontally: a 1200-pixel panel and a 400-pixel image at factor 2.0
                // give (1200 - 800)/2 = 200.
                xcorner = (int) (((double) (this.getWidth() - (exacZoom * bim.getWidth()))) / 2.);
                // The offsets are divided by the factor because they are drawn after the scale
                // transform; in the example above 200 becomes 100 image pixels, which lands at 200
                // screen pixels.
                int xcorner2 = (int) ((double) (xcorner / exacZoom));
                int ycorner2 = (int) ((double) (ycorner / exacZoom));
                Graphics2D big2 = (Graphics2D) g;
                big2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // Scaling the panel graphics draws limg and the point markers at zoom in one step,
                // without resampling limg by hand.
                AffineTransform a = new AffineTransform();
                a.setToScale(exacZoom, exacZoom);
                big2.transform(a);
                // Frame drawn one pixel outside the image on every side.
                big2.drawRect(xcorner2 - 1, ycorner2 - 1, bim.getWidth() + 1, bim.getHeight() + 1);
                big2.drawImage(limg, xcorner2, ycorner2, null);

                if (occultation)
                {   // Repères des trois points du disque
                    big2.setColor(Color.white);

                    // The disc point markers are drawn on the scaled panel, not in limg, so they
                    // appear on screen but never in a saved composite.
                    for (int i = 0; i < 3; ++i)
                    {

                        big2.drawRect(x_disque.get(i).intValue() + xcorner2 - 3, y_disque.get(i).intValue() + ycorner2 - 3, 6, 6);
                    }
                }
            }
        }
    }
	
    /**
     * Runs traiter_sauver off the event thread while the modal dialog shows progress; done closes
     * the dialog whether the export succeeded or failed.
     */
    class TraiterSauver_Task extends SwingWorker<Integer, Object>
    {
        JDialog dlg;

        TraiterSauver_Task(JDialog d)
        {
            dlg = d;
        }

        @Override
        public Integer doInBackground()
        {
            try
            {
                // Export errors are caught here, so execution always continues to the return and
                // then to done.
                traiter_sauver();
            } catch (IOException ioe)
            {
                System.err.println(ioe);
                JOptionPane.showMessageDialog(dlg, ioe, "IOException", JOptionPane.ERROR_MESSAGE);				
                sauve = false;
            } catch (ImageAccessException ex)
            {
                System.err.println(ex);
                JOptionPane.showMessageDialog(dlg, ex, "ImageAccessException", JOptionPane.ERROR_MESSAGE);				
                sauve = false;
            }
            // The returned value is always 1.
            return 1;
        }

        @Override
        protected void done()
        {
            try
            {
                // done runs on the event thread after doInBackground returns, so disposing of the
                // modal dialog here lets jMenuItemTraiterSauver_actionPerformed return.
                dlg.dispose();
            } catch (Exception e)
            {
            }
        }
    }
	

}
