package telsaro.improcessing.gui;

import telsaro.tools.MainFrame_AboutBox;
import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.BMPImage;
import telsaro.improcessing.ImVector;
import telsaro.improcessing.ImageAccessException;
import telsaro.improcessing.Stacking;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.DefaultListModel;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

/**
 * La fenêtre principale d'ASTRO-C
 */
public class MainFrame extends JFrame
//-----------------------------------------------------------------------------------------
// Les attributs
//-----------------------------------------------------------------------------------------
{
    /** Empilement d'images (gestion d'une liste d'images) */
    Stacking stack;

    /** Indique si les données ont été sauvées, on peut sortir du programme sans rien dire */
    boolean sauve;

    /** Panneau principal, r@ccourcis */
    JPanel contentPane;

    /** La barre de menu */
    JMenuBar jMenuBar1 = new JMenuBar();
    /** Le menu Fichier */
    JMenu jMenuFile = new JMenu();
    /** L'item quitter */
    JMenuItem jMenuFileExit = new JMenuItem();
    /** Le menu d'ajustement */
    JMenu jMenuAjustement = new JMenu();
    /** Définir un cadre */
    JMenuItem jMenuCadre = new JMenuItem();
    /** Options d'ajustement */
    JMenuItem jMenuAjustOptions = new JMenuItem();
    /** Ajustement par translation */
    JMenuItem jMenuAjustTransl = new JMenuItem();
    /** Le menu de compositage */
    JMenu jMenuCompositage = new JMenu();
    /** Compositage moyen */
    JMenuItem jMenuCompoMoy = new JMenuItem();
    /** Compositage maximum */
    JMenuItem jMenuCompoMax = new JMenuItem();
    /** Le menu d'aide */
    JMenu jMenuHelp = new JMenu();
    /** Fenêtre A propos du programme */
    JMenuItem jMenuHelpAbout = new JMenuItem();

    /** Le rédactionneur */
    BorderLayout borderLayout1 = new BorderLayout();
    /** Charger depuis un DataFile */
    JMenuItem jMenuItemLoadDatafile = new JMenuItem();
    /** Charger des images */
    JMenuItem jMenuItemLoadImages = new JMenuItem();
    /** Sauver les images traitées */
    JMenuItem jMenuItemSaveImages = new JMenuItem();

    /** Le panneau principal */
    JPanel jPanelMain = new JPanel();
    /** Rédacteur pour le panneau principal */
    BorderLayout borderLayout2 = new BorderLayout();

    /** Liste des images */
    JList jListImage = new JList(new DefaultListModel());

    /** Ascenseur de la liste des images */
    JScrollPane jscroll = new JScrollPane(jListImage);

    /** Ecouteur de menu */
    EcouteurMenu ecouteur;

    /** Panneau image */
    private ImagePanel imagePanel = new ImagePanel();
    /** Ascenseur du panneau image */
    private JScrollPane jscroll_im = new JScrollPane(imagePanel);

//-----------------------------------------------------------------------------------------
// Les méthodes
//-----------------------------------------------------------------------------------------
    /**
     * Crée la fenêtre principale
     */
    public MainFrame() {
        //------- Des évènements sur les fenêtres sont désormais accessibles
        //------- par un appel à processWindowEvent()
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Exceptions from jbInit are only printed, so the frame is still built and may be missing
        // the menus or panels set up after the failing step.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//-----------------------------------------------------------------------------------------
    /**
     * Une initialisation un peu plus lourde qui est ici séparée du
     * constructeur.
     */
    private void jbInit() throws Exception {

        // Nothing is loaded yet, so quitting needs no confirmation. The icon picked next is logo1,
        // logo2 or logo3: round(2r+1) with r in [0,1) gives 1 below 0.25, 2 up to 0.75 and 3
        // above, so logo2 comes up twice as often.
        sauve = true;
        //-----> Chargement d'un des logos, tiré au hasard, en tant qu'icône
        setIconImage(Toolkit.getDefaultToolkit().createImage(
                MainFrame.class.getResource("/telsaro/images/logo" + Math.round(2.0 * Math.random() + 1.0) + ".jpg")));
        //------ Le panneau principal ...
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        //------ On choisi une taille correcte
        this.setSize(new Dimension(700, 500));
        //------ Le titre de la fenêtre
        this.setTitle("ASTRO-C 0.1");
        //------- Pour la prise en compte des évènements
        ecouteur = new EcouteurMenu(this);
        //------- Constitution des menus
        jMenuFile.setText("Fichier");
        jMenuFileExit.setText("Ciao");
        //------- Quand on sélectionne l'item exit on sort du programme
        jMenuFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuFileExit_actionPerformed(e);
            }
        });
        jMenuAjustement.setText("Ajustement");
        jMenuCadre.setText("Définir un cadre");
        // The adjustment and compositing items all share the single EcouteurMenu instance built
        // with this frame.
        jMenuCadre.addActionListener(ecouteur);
        jMenuAjustTransl.setText("Ajustement par translation");
        jMenuAjustTransl.addActionListener(ecouteur);
        jMenuAjustOptions.setText("Options d'ajustement");
        jMenuAjustOptions.addActionListener(ecouteur);
        jMenuCompositage.setText("Compositage");
        jMenuCompoMoy.setText("Compositage par moyenne");
        jMenuCompoMoy.addActionListener(ecouteur);
        jMenuCompoMax.setText("Compositage par maximum");
        jMenuCompoMax.addActionListener(ecouteur);
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setText("Au sujet d'ASTRO-C");
        jMenuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuHelpAbout_actionPerformed(e);
            }
        });

        jMenuItemLoadDatafile.setText("Exécuter un jeu de données ");
        jMenuItemLoadDatafile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuItemLoadDatafile_actionPerformed(e);
            }
        });

        jMenuItemLoadImages.setText("Charger des images ");
        jMenuItemLoadImages.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuItemLoadImages_actionPerformed(e);
            }
        });

        jMenuItemSaveImages.setText("Sauver des images ");
        jMenuItemSaveImages.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuItemSaveImages_actionPerformed(e);
            }
        });
        // Single selection lets getSelectedIndex name the one image to display.
        jListImage.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //-------- Affectations des menus

        //--------- Le menu File
        jMenuFile.add(jMenuItemLoadDatafile);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuItemLoadImages);
        jMenuFile.add(jMenuItemSaveImages);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);
        //
        //-------- Le menu d'ajustement
        jMenuAjustement.add(jMenuCadre);
        jMenuAjustement.addSeparator();
        jMenuAjustement.add(jMenuAjustOptions);
        jMenuAjustement.add(jMenuAjustTransl);
        //
        //-------- Le menu de compositage
        jMenuCompositage.add(jMenuCompoMoy);
        jMenuCompositage.add(jMenuCompoMax);
        //
        //-------- Le menu help
        jMenuHelp.add(jMenuHelpAbout);
        // The order of add is the left-to-right order of the menus in the bar.
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuAjustement);
        jMenuBar1.add(jMenuCompositage);
        jMenuBar1.add(jMenuHelp);

        //----------- Le panneau principal
        contentPane.add(jPanelMain, null);

        //---------- Rédacteur du panneau principal
        jPanelMain.setLayout(borderLayout2);
        //---------- Ajout de la liste des sources dans l'ascenseur
        //---------- qui lui même est dans le panneau
        jPanelMain.add(jscroll, BorderLayout.WEST);
        // With no constraint BorderLayout puts the image view in CENTER, so it takes all the space
        // the list on the WEST side leaves.
        jPanelMain.add(jscroll_im);

        this.setJMenuBar(jMenuBar1);

        //------- Création d'une nouvelle activité d'empilement/compositage de données
        stack = new Stacking();

        //--------- Ecouteurs d'évènements
        jListImage.addListSelectionListener(new ListSelectionListener() {

            // This is called while the selection is still adjusting as well as at its end, so one
            // click can display the same image more than once.
            public void valueChanged(ListSelectionEvent e) {
                //----- On ne répond qu'aux évènements de la JList des sources
                //      ATTENTION : quand on efface une source par exemple cela
                //                  génère aussi un évènement alors qu'il ne s'agit
                //                  pas vraiment de sélection de source
                if (e.getSource() == jListImage) {
                    try {
                        //---- Affichage de l'image sélectionnée
                        int i = jListImage.getSelectedIndex();
                        // The list row and the ImVector index match because addImage and
                        // ima.addImage are always called together, in the same order.
                        setImage(stack.getImVector().get(i));
                    } catch (ImageAccessException ex) {
                        JOptionPane.showMessageDialog(MainFrame.this, ex, ex.toString(), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        // List entries hold full paths; the renderer shows only the file name.
        jListImage.setCellRenderer(new My2dCellRenderer());
    }
//-----------------------------------------------------------------------------------------

    /**
     * Fin de l'application par sélection de l'item quitter
     */
    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        // sauve turns false as soon as one image is listed, and nothing shown sets it back, so the
        // user is asked before the data is lost.
        if (!sauve) {
            //--------- Parfois il serait bon que l'utilisateur ait le temps de réfléchir un peu
            //--------- Voici une boîte de dialogue
            if (JOptionPane.showConfirmDialog(this, "Les données courantes seront perdues !!!! On quitte ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                System.exit(0);
            } else {
                // On a window close, super.processWindowEvent has already hidden the frame, so
                // cancelling must show it again.
                this.setVisible(true);
            }
        } else {
            System.exit(0);
        }
    }
//-----------------------------------------------------------------------------------------

    /**
     * Affichage d'une boîte de dialogue d'information sur ASTRO-C
     */
    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
        //--------- Voici un nouvel exemple de boîte de dialogue
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        //---------- On affiche cette boîte en son centre (par rapport à la fenêtre principale)
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        //---------- Centrage de la boîte de dialogue par rapport à la fenêtre principale
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        //----------- L'affichage de la boîte ....
        dlg.setVisible(true);
    }
//-----------------------------------------------------------------------------------------

    /**
     * Les évènements spécifiques sur la fenêtre
     */
    protected void processWindowEvent(WindowEvent e) {
        // This must come first; the frame's default close handling runs here and the re-show on
        // cancel relies on it.
        super.processWindowEvent(e);
        //--------- On ne répond qu'aux demandes de "fermeture" d'ASTRO-C
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // The exit handler does not read its event, so null is passed.
            jMenuFileExit_actionPerformed(null);
        }
    }
//-----------------------------------------------------------------------------------------

    void jMenuItemClose_actionPerformed(ActionEvent e) {
        if (!sauve) {
            //--------- Parfois il serait bon que l'utilisateur ait le temps de réfléchir un peu
            //--------- Voici une boîte de dialogue
            if (JOptionPane.showConfirmDialog(this, "Les données courantes seront perdues !!!! On quitte ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                System.exit(0);
            } else {
                this.setVisible(true);
            }
        } else {
            System.exit(0);
        }
    }
//-----------------------------------------------------------------------------------------

    void jMenuItemLoadImages_actionPerformed(ActionEvent e) {
        //------ Ouverture d'une boîte d'ouverture de fichier
        int result;
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File("."));
        fc.setMultiSelectionEnabled(false);

        result = fc.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            //-------- On ajoute des image dans l'empilement
            ImVector ima = stack.getImVector();
            //-------- Nom du fichier
            File rep = fc.getCurrentDirectory();
            String nom_rep = rep.getAbsolutePath();
            String nom_fic = fc.getSelectedFile().getName();
            //-------- On liste tous les fichiers sous forme d'un tableau
            String[] liste = rep.list();
            for (int i = 0; i < liste.length; i++) {
                // Every file in that directory whose name starts with the chosen name is loaded,
                // the chosen file included. Choosing img1 also loads img10 and img11. File.list
                // gives no order, so the list follows whatever order it returns.
                if (liste[i].startsWith(nom_fic)) {
                    System.out.println("->> Load " + nom_rep + File.separator + liste[i]);
                    ima.addImage(nom_rep + File.separator + liste[i]);
                    //------- Ajout dans la liste des sources
                    addImage(nom_rep + File.separator + liste[i]);
                }
            }
            //----- On sélectionne la première image
            jListImage.setSelectedIndex(0);
            // The cursor is reset before and after reading the first image so the next pass over
            // the vector starts from its beginning.
            try {
                //----- On se remet en début de liste
                ima.restart();
                if (ima.hasNext()) {
                    setImage(ima.next());
                }
                ima.restart();
            } catch (ImageAccessException ex) {
                JOptionPane.showMessageDialog(this, ex, ex.toString(), JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    void jMenuItemSaveImages_actionPerformed(ActionEvent e) {
            //------ Ouverture d'une boîte de sauvegarde de fichier
        int result;
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File("."));
        fc.setMultiSelectionEnabled(false);

        result = fc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            String filename = fc.getSelectedFile().getAbsolutePath();
            //-------- On sauve l'image résultat de l'empilement
            ARGBImage res = stack.getResultImage();
            BufferedImage bim = new BufferedImage(res.getWidth(), res.getHeight(), BufferedImage.TYPE_INT_RGB);
            bim.setRGB(0, 0, res.getWidth(), res.getHeight(), res.getARGB(), 0, res.getWidth());
            try {
                BMPImage.save(bim, filename);
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(this, ex.toString(), "Error saving image", JOptionPane.ERROR_MESSAGE);
            } catch (MissingParameterException ex) {
                JOptionPane.showMessageDialog(this, ex.toString(), "Error saving image", JOptionPane.ERROR_MESSAGE);
            } catch (OperationFailedException ex) {
                JOptionPane.showMessageDialog(this, ex.toString(), "Error saving image", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Read and format errors are both reported in a dialog on this frame instead of being
     * propagated.
     */
    void jMenuItemLoadDatafile_actionPerformed(ActionEvent e) {
        try {
        //------ Ouverture d'une boîte d'ouverture de fichier
        int result;
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File("."));
        fc.setMultiSelectionEnabled(false);

        result = fc.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            String filename = fc.getSelectedFile().getAbsolutePath();
            System.out.println("Data file : " + filename);
            //-------- Lecture
            DataFile df = new DataFile();
                df.read(filename);
        }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex, ex.toString(), JOptionPane.ERROR_MESSAGE);
        } catch (InvalidFormatException ex) {
            JOptionPane.showMessageDialog(this, ex, ex.toString(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The frame repaint also redraws the panel; a null image leaves it blank.
     */
    void setImage(BufferedImage bim) {
        imagePanel.bim = bim;
        this.repaint();
    }

    /**
     * Any addition marks the data as unsaved so quitting asks for confirmation.
     */
    void addImage(String name) {
        sauve = false;
        ((DefaultListModel) jListImage.getModel()).addElement(name);
    }

    /**
     * Draws the current image centred horizontally, 15 pixels below the top, inside a one-pixel
     * frame.
     */
    class ImagePanel extends JPanel {

        BufferedImage bim;

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (bim != null) {
                // Panel 700 wide and image 400 wide give i = 150; an image wider than the panel
                // gives a negative i and is cut equally on both sides.
                int i = (int) ((this.getWidth() - bim.getWidth()) / 2.);
                // drawRect covers width + 1 pixels, so for i = 150 and width 400 the frame spans x
                // = 149 to 550 and the image x = 150 to 549, leaving one pixel of frame on each
                // side.
                g.drawRect(i - 1, 14, bim.getWidth() + 1, bim.getHeight() + 1);
                g.drawImage(bim, i, 15, null);
            }
        }
    }
}
