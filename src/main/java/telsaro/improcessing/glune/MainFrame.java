package telsaro.improcessing.glune;

import telsaro.tools.MainFrame_AboutBox;
import telsaro.tools.VersionFrame;
import telsaro.improcessing.BMPImage;
import telsaro.improcessing.ImageAccessException;
import telsaro.improcessing.MoonMapper;
import telsaro.improcessing.SessionFrame;
import telsaro.improcessing.ocmosol.ImageListFrame;
import telsaro.improcessing.ocmosol.LabelEditor;
import telsaro.improcessing.ocmosol.PersoLabel;
import telsaro.tools.FormatImage;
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
import java.awt.image.AffineTransformOp;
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
import javax.swing.JCheckBoxMenuItem;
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

/**
 * Cette classe est la classe principale de l'application.
 * Elle affiche l'interface graphique de LuSol-3D et permet
 * le choix du traitement que l'on désire appliquer à l'image.
 */

@SuppressWarnings("serial")
public class MainFrame extends SessionFrame {
	private Image Terre;

	// Traductions (ResourceBundle)
	private ResourceBundle resources;

	ImageVector im_vect;
	
	// Objets de spim
	MoonMapper spim = new MoonMapper();

	// Sauvegarde terminé ?
	boolean sauve;
	// MENUS
	JPanel contentPane;
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
	JMenu jMenuDefSphere = new JMenu();
	JMenuItem jMenuAuto = new JMenuItem();
	JMenuItem jMenuPoints = new JMenuItem();
	JMenuItem jMenuCercleManuel = new JMenuItem();
	JMenuItem jMenuEllipseManuel = new JMenuItem();
	JMenuItem jMenuEllipseDroiteManuel = new JMenuItem();
	JMenu jMenuRegle = new JMenu();
	JMenuItem jMenuSol = new JMenuItem();
	JMenuItem jMenuLune = new JMenuItem();
	JMenu jMenuTraitement = new JMenu();
	JMenuItem jMenuTraitementSoleil = new JMenuItem();
	JMenuItem jMenuTraitementLune = new JMenuItem();
	JMenuItem jMenuLabel = new JMenuItem();
	JCheckBoxMenuItem jMenuCrop = new JCheckBoxMenuItem();
	JMenuItem jMenuAlignement = new JMenuItem();
	JMenuItem jMenuTraitementLot = new JMenuItem();
	private JMenu jMenuAffichage = new JMenu();
	private JMenuItem jMenuItemAfficherListe = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	JMenuItem jMenuHelpVersion = new JMenuItem();
	BorderLayout borderLayout1 = new BorderLayout();
	JMenuItem jMenuHelpDoc = new JMenuItem();
	JMenuItem jMenuItemLoadImage = new JMenuItem();
	JMenuItem jMenuItemSaveImages = new JMenuItem();

	JPanel jPanelMain = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();
	EcouteurMenu ecouteur;
	// JLABELS
	JLabel xfield, yfield; // Position screen
	JPanel stateBar, stateBar2; // JPanel for state bars
	JLabel infoBar, fileLabel, zoomLabel; // 3 JLabels : info, file & zoom

	// JBUTTONS
	JButton vue3D = new JButton(); // Vue 3D
	JButton vueAnaglyphe = new JButton(); // Vue anaglyphe
	JButton vueLouche = new JButton(); // Vue louche
	JButton vueParallele = new JButton(); // Vue parallèle

	// JPanel displaying image
	ImagePanel imagePanel = new ImagePanel();
	// Le JScrollPane
	private JScrollPane jscroll_im = new JScrollPane(imagePanel);

	// Fenetre d'affichage 3D
	GL_Frame glframe;

	// Absolute address of the working image
	String name_img;

	// Menu popup
	JPopupMenu popmenu;

	// Mouse Listener
	MyMouseListener ecouteurSouris = new MyMouseListener(this);

	// Traitements necessaires aux differentes fenetres
	private TraitementSoleilFrame traitSoleilFrame;
	private TraitementLuneFrame traitLuneFrame;

	private LabelEditor labEditor;
	private RegistrationFrame alignementFrame;

	// Crop
	private int x1_crop, y1_crop, x2_crop, y2_crop;
	private boolean crop = false;

	// Label
	private int x_texte, y_texte, taille;
	private Color coul = Color.white;

	// Terre
	private int xT, yT;

	// Zoom
	private int zoom = 10;

	// Ellipse / Disque
	private boolean drawPoints = true;
	private boolean drawCircle = true;
	// Label
	private boolean drawLegende = false;
	// Regle
	private double pos_regle = 0;
	// Liste des points du disque
	private Vector<Integer> x_disque = new Vector<Integer>();
	/**
	 * x_disque and y_disque are parallel lists of edge points in image pixels. Every add, set or
	 * clear must touch both, so that index i names the same point in each.
	 */
	private Vector<Integer> y_disque = new Vector<Integer>();

	// Parametres de l'ellipse -> disque
	private int xoval, yoval, Rx, Ry;
	/**
	 * In radians. It is non-zero only for an ellipse, and xoval and yoval are then expressed in
	 * the frame rotated by this angle.
	 */
	private double angleEllipse = 0;
	// Coefficients de l'ellipse quand l'utilisateur pas dessiner
	// celle-ci pour indiquer manuellement le bord du disque solaire
	private double[] coeff_ellipse = new double[5];

	// 0 : le bord est un cercle, 1 : le bord est une ellipse
	private int cercle_ou_ellipse = 0;

	// Registration between images
	private boolean registration_ok = false;
	
	// Show all the images loaded
	private ImageListFrame imListFrame;
	
	/**
	 * Getters & Setters
	 */
	public boolean drawCircle() {
		return drawCircle;
	}

	public void setDrawCircle(boolean drawCircle) {
		this.drawCircle = drawCircle;
	}

	public boolean drawLegende() {
		return drawLegende;
	}

	public void setDrawLegende(boolean drawLegende) {
		this.drawLegende = drawLegende;
	}

	public boolean crop() {
		return crop;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public int x1_crop() {
		return x1_crop;
	}

	public int y1_crop() {
		return y1_crop;
	}

	public int x2_crop() {
		return x2_crop;
	}

	public int y2_crop() {
		return y2_crop;
	}

	/**
	 * Border 0 and 1 set x1 and x2, 2 and 3 set y1 and y2. Any other value does nothing. Screen
	 * values are divided by the zoom, and each edge is clamped so the rectangle stays at least 5
	 * image pixels wide and high.
	 */
	public void setCrop(int border, int value) {
		switch (border) {
		case 0:
			// Example: at zoom 20 (scale 2.0), a screen position of 300 gives image column 150.
			x1_crop = (int) (value / (zoom / 10.F));
			x1_crop = Math.min(x1_crop, x2_crop - 5);
			break;
		case 1:
			x2_crop = (int) (value / (zoom / 10.F));
			x2_crop = Math.max(x1_crop + 5, x2_crop);
			break;
		case 2:
			y1_crop = (int) (value / (zoom / 10.F));
			y1_crop = Math.min(y1_crop, y2_crop - 5);
			break;
		case 3:
			y2_crop = (int) (value / (zoom / 10.F));
			y2_crop = Math.max(y1_crop + 5, y2_crop);
			break;
		}
	}

	// Construct the frame
	public MainFrame() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try {
			resources = ResourceBundle.getBundle("resources.lusol",
					Locale.getDefault());
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Component initialization
	private void jbInit() throws Exception {
		Terre = Toolkit.getDefaultToolkit().getImage(
				MainFrame.class.getResource("/telsaro/images/terre.png"));
		xT = 0;
		yT = 0;
		x_texte = 100;
		y_texte = 100;
		taille = 18;
		coul = Color.white;
		x1_crop = 100;
		y1_crop = 100;
		x2_crop = 200;
		y2_crop = 200;
		sauve = true;

		// Gives 1, 2 or 3 for the logo file. Rounding makes 2 about twice as likely as 1 or 3.
		int i = (int) Math.round(2.d * Math.random() + 1.0);

		URL icon = MainFrame.class.getResource("/telsaro/images/logo" + i
				+ ".jpg");
		setIconImage(Toolkit.getDefaultToolkit().createImage(icon));

		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(1000, 800));
		this.setTitle("LuSol-3D");
		// Pour fermer la fenetre proprement
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		// Fenetres de traitement supplementaires (label, alignement, liste
		// des images)
		labEditor = new LabelEditor(this);
		alignementFrame = new RegistrationFrame(this);

		im_vect = new ImageVector();
		imListFrame = new ImageListFrame(this);
		
		jMenuFile.setText(getResourceString("fileLabel"));
		jMenuFileExit.setText(getResourceString("exitLabel"));
		jMenuFileExit
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileExit_actionPerformed(e);
					}
				});
		jMenuDefSphere.setText(getResourceString("defCercleLabel"));
		jMenuDefSphere.setEnabled(false);
		jMenuAuto.setText(getResourceString("Automatic"));
		ecouteur = new EcouteurMenu(this);
		jMenuAuto.addActionListener(ecouteur);
		jMenuCercleManuel.setText(getResourceString("Manual"));
		jMenuCercleManuel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cercle_ou_ellipse = 0;
				// Seeds three points at the centre, mid-right and upper middle of the image and
				// fits a circle through them. The points can then be dragged through setDisque.
				int wim = imagePanel.bim.getWidth();
				int him = imagePanel.bim.getHeight();
				x_disque.clear();
				y_disque.clear();
				x_disque.add((int) (wim/2.0));
				y_disque.add((int) (him/2.0));
				x_disque.add((int) (wim* 0.75));
				y_disque.add((int) (him* 0.5));
				x_disque.add((int) (wim* 0.50));
				y_disque.add((int) (him* 0.25));

				// computeCircle fills rayon as radius, then centre x, then centre y.
				int[] rayon = new int[3];
				MoonMapper.computeCircle(rayon, x_disque, y_disque);
				xoval = rayon[1];
				yoval = rayon[2];
				Rx = Ry = rayon[0];
				angleEllipse = 0;
				setInfo("Centre: (" + xoval + "; " + yoval + ")  Rayon: " + Rx);
				repaint();
			}
		});
		jMenuEllipseManuel.setText(getResourceString("Ellipsis"));
		jMenuEllipseManuel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEllipseManuel_actionPerformed(e);
			}
		});
		jMenuEllipseDroiteManuel.setText(getResourceString("RightEllipsis"));
		jMenuEllipseDroiteManuel
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEllipseDroiteManuel_actionPerformed(e);
					}
				});

		jMenuTraitement.setText(getResourceString("ImageProcessing"));
		jMenuTraitement.setEnabled(true);
		jMenuTraitementSoleil.setText(getResourceString("Sun"));
		jMenuTraitementSoleil.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				traitSoleilFrame.setVisible(true);

			}
		});
		jMenuTraitementLune.setText(getResourceString("Moon"));
		jMenuTraitementLune.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				traitLuneFrame.setVisible(true);
			}
		});
		jMenuLabel.setText(getResourceString("Label"));
		jMenuLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Le label est dessiné dès qu'on l'édite
				setDrawLegende(true);
				labEditor.setVisible(true);
			}
		});
		jMenuCrop.setText(getResourceString("Crop"));
		jMenuCrop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				crop = !crop;
				repaint();
			}
		});
		jMenuAlignement.setText(getResourceString("Registration"));
		jMenuAlignement.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				alignementFrame.setVisible(true);
			}
		});
		
		jMenuTraitementLot.setText(getResourceString("BatchProcessing"));
		jMenuTraitementLot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				run_traitement_lot();
			}
		});
		jMenuRegle.setText("Règles");
		jMenuSol.setText("Règle solaire");
		jMenuLune.setText("Règle lunaire");
		jMenuHelp.setText("Help");
		jMenuHelpAbout.setText(getResourceString("helpLabel"));
		jMenuHelpAbout
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuHelpAbout_actionPerformed(e);
					}
				});
		jMenuHelpVersion.setText(getResourceString("versionLabel"));
		jMenuHelpVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuHelpVersion_actionPerformed(e);
			}
		});
		jMenuHelpDoc.setText(getResourceString("docLabel"));
		jMenuHelpDoc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuHelpDoc_actionPerformed(e);
			}
		});
		jMenuItemLoadImage.setText(getResourceString("loadLabel"));
		jMenuItemLoadImage
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuItemLoadImage_actionPerformed(e);
					}
				});
		jMenuItemLoadImage.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jMenuItemLoadImage.setIcon(new ImageIcon(getResource("openImage")));

		jMenuItemSaveImages.setText(getResourceString("saveLabel"));
		jMenuItemSaveImages
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuItemSaveImages_actionPerformed(e);
					}
				});
		jMenuItemSaveImages.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jMenuItemSaveImages.setIcon(new ImageIcon(getResource("saveImage")));

		jMenuItemAfficherListe.setText(getResourceString("ImageList"));
		jMenuItemAfficherListe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imListFrame.setVisible(true);
			}
		});

		jMenuFile.add(jMenuItemLoadImage);
		jMenuFile.add(jMenuItemSaveImages);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuFileExit);
		jMenuDefSphere.add(jMenuAuto);
		jMenuDefSphere.add(jMenuCercleManuel);
		jMenuDefSphere.add(jMenuEllipseManuel);
		jMenuDefSphere.add(jMenuEllipseDroiteManuel);
		jMenuTraitement.add(jMenuTraitementSoleil);
		jMenuTraitement.add(jMenuTraitementLune);
		jMenuTraitement.addSeparator();
		jMenuTraitement.add(jMenuLabel);
		jMenuTraitement.add(jMenuCrop);
		jMenuTraitement.addSeparator();
		jMenuTraitement.add(jMenuAlignement);
		jMenuTraitement.addSeparator();
		jMenuTraitement.add(jMenuTraitementLot);
		jMenuAffichage.setText(getResourceString("Windows"));
		jMenuAffichage.add(jMenuItemAfficherListe);
		jMenuRegle.add(jMenuSol);
		jMenuRegle.add(jMenuLune);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuHelp.add(jMenuHelpVersion);
		jMenuHelp.addSeparator();
		jMenuHelp.add(jMenuHelpDoc);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuDefSphere);
		jMenuBar1.add(jMenuTraitement);
		jMenuBar1.add(jMenuRegle);
		jMenuBar1.add(jMenuAffichage);
		jMenuBar1.add(jMenuHelp);
		contentPane.add(jPanelMain, BorderLayout.CENTER);
		jPanelMain.setLayout(borderLayout2);
		jPanelMain.add(jscroll_im);
		// on empêche le déplacement de l'image avec la molette de la souris.
		// Dans un souci de simplicité, seules les scrollBars servent pour
		// déplacer l'image
		jscroll_im.setWheelScrollingEnabled(false);
		this.setJMenuBar(jMenuBar1);

		// Parametrage des JPanel (barre de status et texte de la MenuBar)
		stateBar2 = new JPanel(new GridLayout(1, 2));
		contentPane.add(stateBar2, BorderLayout.NORTH);
		stateBar2.add(zoomLabel = new JLabel("Zoom: 1"));
		stateBar2.add(fileLabel = new JLabel(""));
		stateBar2.add(infoBar = new JLabel(""));

		stateBar = new JPanel();
		contentPane.add(stateBar, BorderLayout.SOUTH);

		xfield = new JLabel("X : ");
		yfield = new JLabel("Y : ");

		vue3D.setText(getResourceString("3DView")); // Vue 3D
		vueAnaglyphe.setText(getResourceString("AnaglypheRVB")); // Vue Anaglyphe
		vueLouche.setText(getResourceString("CrossView")); // Vue croisee
		vueParallele.setText(getResourceString("ParallelView")); // Vue parallele

		JPanel PanelButton = new JPanel(new GridLayout(1, 4));
		PanelButton.add(vue3D);
		PanelButton.add(vueAnaglyphe);
		PanelButton.add(vueLouche);
		PanelButton.add(vueParallele);

		stateBar.add(PanelButton);

		// Listeners
		vue3D.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				vue3D_actionPerformed(e);
			}
		});

		vueAnaglyphe.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				vueAnaglypheR_VB_actionPerformed(e);
			}
		});

		vueLouche.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				vueLouche_actionPerformed(e);
			}
		});

		vueParallele.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				vueParallele_actionPerformed(e);
			}
		});

		// Menu contextuel de la partie image
		popmenu = new JPopupMenu();
		JRadioButton JR_aucune = new JRadioButton("Aucune graduation");
		JRadioButton JR_gar_sol = new JRadioButton("Graduation solaire");
		JRadioButton JR_gar_glune = new JRadioButton("Graduation lunaire");
		ButtonGroup group_reg = new ButtonGroup();
		JRadioButton JR_Coro = new JRadioButton("Effet Coro");
		group_reg.add(JR_aucune);
		group_reg.add(JR_gar_sol);
		group_reg.add(JR_gar_glune);
		JR_aucune.setSelected(true);
		JR_gar_sol.setSelected(false);
		JR_gar_glune.setSelected(false);

		popmenu.add(JR_aucune);
		popmenu.add(JR_gar_sol);
		popmenu.add(JR_gar_glune);
		popmenu.addSeparator();
		popmenu.add(JR_Coro);

		// Mouse listener of the image
		imagePanel.addMouseMotionListener(ecouteurSouris);
		imagePanel.addMouseListener(ecouteurSouris);
		imagePanel.addMouseWheelListener(ecouteurSouris);


		// Popup menu
		
		JR_aucune.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				traitSoleilFrame.setDrawRegleSolSurf(false);
				traitSoleilFrame.setDrawRegleSolProtus(false);
				traitLuneFrame.setDrawRegle(false);
				repaint();
			}
		});

		JR_gar_sol.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				traitSoleilFrame.setDrawRegleSolSurf(true);
				traitSoleilFrame.setDrawRegleSolProtus(false);
				traitLuneFrame.setDrawRegle(false);
				pos_regle = 0.0;
				repaint();
			}
		});

		JR_gar_glune.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				traitSoleilFrame.setDrawRegleSolSurf(false);
				traitSoleilFrame.setDrawRegleSolProtus(false);
				traitLuneFrame.setDrawRegle(true);
				pos_regle = 0.0;
				repaint();
			}
		});

		JR_Coro.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (JR_Coro.isSelected()) {
					traitSoleilFrame.setDrawCoro(true);
				} else {
					traitSoleilFrame.setDrawCoro(false);
				}
			}
		});
		// Le menu des règles agit comme le menu contextuel
		jMenuSol.addActionListener(e -> JR_gar_sol.doClick());
		jMenuLune.addActionListener(e -> JR_gar_glune.doClick());
		
		// The treatment frames are created last. Listeners reach them only when fired, and
		// painting reaches them only once an image is set.
		traitSoleilFrame = new TraitementSoleilFrame(this);
		traitLuneFrame = new TraitementLuneFrame(this);
	}

	/**
	 * Getters/Setters
	 */
	public void setInfo(String info) {
		infoBar.setText(info);
	}

	public void setZoom(float zoom) {
		// The label shows the real scale: 15 is displayed as 1.5.
		zoomLabel.setText("Zoom: " + zoom / 10.F);
	}

	// Quitte le programme si les images sont correctement sauvegardees sinon
	// demande confirmation
	public void jMenuFileExit_actionPerformed(ActionEvent e) {
		// Si les images ont été correctement sauvees sur le disque furs

		if (!sauve) {
			int n = JOptionPane.showConfirmDialog(this,
					getResourceString("quitLabel"), "Confirmation",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (n == JOptionPane.OK_OPTION) {
				System.exit(0);
			} else {
				this.setVisible(true);
			}
		} else {
			System.exit(0);
		}
	}

	/**
	 * Affiche les principales informations relatives à LuSol-3D
	 * 
	 * @param e
	 */
	public void jMenuHelpAbout_actionPerformed(ActionEvent e) {

		MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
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

	public void jMenuEllipseManuel_actionPerformed(ActionEvent e) {
		int wim = imagePanel.bim.getWidth();
		int him = imagePanel.bim.getHeight();
		x_disque.clear();
		y_disque.clear();
		// Five seed points, one for each unknown coefficient of the conic with F fixed to 1.
		x_disque.add((int) (wim * 0.75));
		y_disque.add((int) (him / 2.0));
		x_disque.add((int) (wim* 0.25));
		y_disque.add((int) (him / 2.0));
		x_disque.add((int) (wim* 0.50));
		y_disque.add((int) (him* 0.25));
		x_disque.add((int) (wim* 0.50));
		y_disque.add((int) (him* 0.75));
		x_disque.add((int) (wim* 0.75));
		y_disque.add((int) (him* 0.75));

		MoonMapper.computeEllipse(coeff_ellipse, x_disque, y_disque);
		calculEllipse();

		setInfo("Centre: (" + xoval_abs() + "; " + yoval_abs() + ")  Rayons: "
				+ Rx + "x" + Ry);
		cercle_ou_ellipse = 1;
		repaint();
	}

	public void jMenuEllipseDroiteManuel_actionPerformed(ActionEvent e) {
		int wim = imagePanel.bim.getWidth();
		int him = imagePanel.bim.getHeight();
		x_disque.clear();
		y_disque.clear();
		// Only the four axis points are seeded here, without the fifth point used by the other
		// ellipse entry.
		x_disque.add((int) (wim * 0.75));
		y_disque.add((int) (him / 2.0));
		x_disque.add((int) (wim* 0.25));
		y_disque.add((int) (him / 2.0));
		x_disque.add((int) (wim* 0.50));
		y_disque.add((int) (him* 0.25));
		x_disque.add((int) (wim* 0.50));
		y_disque.add((int) (him* 0.75));

		MoonMapper.computeEllipse(coeff_ellipse, x_disque, y_disque);
		calculEllipse();

		setInfo("Centre: (" + xoval_abs() + "; " + yoval_abs() + ")  Rayons: "
				+ Rx + "x" + Ry);
		cercle_ou_ellipse = 1;
		repaint();
	}

	public void jMenuHelpDoc_actionPerformed(ActionEvent e) {
		JFrame MainDoc = new JFrame();
		MainDoc.setSize(800, 600);
		MainDoc.getContentPane().setLayout(new BorderLayout());

		HTMLBrowser browser = new HTMLBrowser();
		try {
			browser.setPage(MainFrame.class
					.getResource("/telsaro/improcessing/glune/doc/index.html"));
			Dimension frmSize = this.getSize();
			Point loc = this.getLocation();
			MainDoc.getContentPane().add(browser);
			MainDoc.setLocation((frmSize.width - 800) / 2 + loc.x,
					(frmSize.height - 600) / 2 + loc.y);
			MainDoc.setVisible(true);
		} catch (IOException e2) {
			JOptionPane.showMessageDialog(this,
					"Documentation not found !", "No documentation !",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	// overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// The WindowAdapter disposes the frame, and this override then leaves through the exit
		// handler.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExit_actionPerformed(null);
		}
	}

	/**
	 * Charge l'image file du dossier name (ligne de commande), l'affiche et détecte le disque
	 */
	void loadImage(String name, String file) {
		try {
			System.err.println("->> Load " + name + File.separator + file);
			im_vect.addImage(name + File.separator + file);
			addImage(name + File.separator + file);
			setImage(im_vect.size() - 1);
			computeCircle();
		} catch (IOException ioe) {
			System.err.println(ioe);
			JOptionPane.showMessageDialog(this, ioe, "IOException", JOptionPane.ERROR_MESSAGE);
		} catch (ImageAccessException e3) {
			System.err.println(e3);
			JOptionPane.showMessageDialog(this, e3, e3.toString(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Charge les images et les place dans la liste des images
	 */
	void jMenuItemLoadImage_actionPerformed(ActionEvent e) {
		JFileChooser JF = new JFileChooser();
		JF.setCurrentDirectory(new File("."));
		JF.setMultiSelectionEnabled(true);
		JF.setFileFilter(new FiltreFileImage());
		if (JF.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Lecture de l'image
			String name_dir = JF.getCurrentDirectory().getAbsolutePath();
			File[] fic = JF.getSelectedFiles();
			for (int i = 0; i < fic.length; i++) {
				String name = fic[i].getName();
				System.out.println("->> Load " + name_dir + File.separator
						+ name);
				// ajout l'image à la liste des images
				im_vect.addImage(name_dir + File.separator + name);
				// The same path goes to the image list and to the list window, keeping their
				// indices aligned.
				addImage(name_dir + File.separator + name);
			}
			try {
				// Shows the first image, if any, then rewinds so later walks start from the
				// beginning.
				im_vect.restart();
				if (im_vect.hasNext()) {
					setImage(0);
				}
				im_vect.restart();
				// Affiche l'image et toutes les images associées
				imListFrame.setVisible(true);
				// On détecte en automatique le disque solaire
				computeCircle();
			} catch (java.io.IOException e2) {
				JOptionPane.showMessageDialog(this, e2, e2.toString(),
						JOptionPane.ERROR_MESSAGE);
			} catch (ImageAccessException e3) {
				JOptionPane.showMessageDialog(this, e3, e3.toString(),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Sauvegarder l'image
	 */
	void jMenuItemSaveImages_actionPerformed(ActionEvent e) {

		JFileChooser JF = new JFileChooser();
		JF.setCurrentDirectory(new File("."));
		JF.setMultiSelectionEnabled(false);
		if (JF.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				String filename = JF.getSelectedFile().getAbsolutePath();
				// The format is whatever follows the last dot. A name without a dot yields the
				// whole name, which then fails the format checks.
				String symb = filename.substring(filename.lastIndexOf(".") + 1);
				sauve = true;
				BufferedImage image = traiter_img(imagePanel.bim, true);
				// Formats known to FormatImage go through ImageIO. BMP falls back to BMPImage, and
				// anything else, or an image that the writer refuses, shows an error and leaves the
				// image unsaved.
				if (FormatImage.canWrite(symb)) {
					if (!ImageIO.write(image, symb, new File(filename)))
						throw new IOException("Not possible to write " + symb + " images");
				} else {
					if (symb.toUpperCase().equals("BMP")) {
						BMPImage.save(image, filename);
					} else {
						JOptionPane.showMessageDialog(this,
								"Not possible to write " + symb + " images",
								"Writing error", JOptionPane.ERROR_MESSAGE);
						sauve = false;
					}
				}
			} catch (java.io.IOException e2) {
				System.err.println(e2);
				JOptionPane.showMessageDialog(this, e2, "IOException",
						JOptionPane.ERROR_MESSAGE);
				sauve = false;
			} catch (MissingParameterException e3) {
				System.err.println(e3);
				JOptionPane.showMessageDialog(this, e3,
						"MissingParameterException", JOptionPane.ERROR_MESSAGE);
				sauve = false;
			} catch (OperationFailedException e4) {
				System.err.println(e4);
				JOptionPane.showMessageDialog(this, e4,
						"OperationFailedException", JOptionPane.ERROR_MESSAGE);
				sauve = false;
			}
		}
	}

	/**
	 * Traitement de toutes les images
	 * 
	 * @throws ImageAccessException
	 */

	public void traitement_lot() throws ImageAccessException, IOException {
		// Processes every loaded image in list order. The counter i must follow the order of
		// next(), which is why the iteration is restarted first.
		im_vect.restart();
		im_vect.size();
		im_vect.restart();

		int i = 0;

		while (im_vect.hasNext()) {
			System.out.println("->> Image " + (i + 1));
			BufferedImage imag = im_vect.next();

			String name_full = im_vect.getName(i);
			String name_l = name_full.substring(name_full.lastIndexOf(File.separator) + 1);
			mon_label.setTextVar(name_l);

			// On applique une translation
			AffineTransform transform = new AffineTransform();
			// Applies the registration shift of image i with bilinear resampling, the same shift
			// used by setImage.
			transform.translate(im_vect.get_dx(i), im_vect.get_dy(i));
			AffineTransformOp operation = new AffineTransformOp(transform,
					AffineTransformOp.TYPE_BILINEAR);
			BufferedImage imag2 = operation.filter(imag, null);

			// The shifted copy is drawn back over the image returned by next(), so that image is
			// overwritten before processing.
			imag.getGraphics().drawImage(imag2, 0, 0, Color.white, null);
			// The result is written next to the source as <name without extension>_ls3d.png. The
			// source path must contain a dot, or the substring call throws.
			BufferedImage image_sauve = traiter_img(imag, true);

			// Sauve
			String name_sauve = name_full.substring(0, name_full.lastIndexOf("."));
			// On sauve en format PNG l'image traitée
			ImageIO.write(image_sauve, "PNG", new File(name_sauve + "_ls3d."
					+ "png"));
			i++;
		}
	}

	/**
	 * Affiche l'image en 3D
	 * 
	 * @param e
	 */
	void vue3D_actionPerformed(ActionEvent e) {
		// Only one 3D window is kept. The previous one is closed before a new one opens with the
		// current centre, radii and tilt.
		if (glframe != null) {
			glframe.close_all();
		}
		glframe = new GL_Frame(name_img, getXO(), getYO(), Rx, Ry,
				(float) angleEllipse, 0);
	}

	/**
	 * Affiche l'image en anaglyphe rouge-bleu-violet
	 * 
	 * @param e
	 */
	void vueAnaglypheR_VB_actionPerformed(ActionEvent e) {
		if (glframe != null) {
			glframe.close_all();
		}
		glframe = new GL_Frame(name_img, getXO(), getYO(), Rx, Ry,
				(float) angleEllipse, 1);
	}

	/**
	 * Affiche l'image en vue louche
	 * 
	 * @param e
	 */
	void vueLouche_actionPerformed(ActionEvent e) {
		if (glframe != null) {
			glframe.close_all();
		}
		glframe = new GL_Frame(name_img, getXO(), getYO(), Rx, Ry,
				(float) angleEllipse, 2);
	}

	/**
	 * Affiche l'image en vue parallele
	 * 
	 * @param e
	 */
	void vueParallele_actionPerformed(ActionEvent e) {
		if (glframe != null) {
			glframe.close_all();
		}
		glframe = new GL_Frame(name_img, getXO(), getYO(), Rx, Ry,
				(float) angleEllipse, 4);
	}

	/**
	 * on grise les differents elements de controle (JButtons,JLabels,MenuBar)
	 */
	void disableAll() {
		// MenuBar
		jMenuFile.setEnabled(false);
		jMenuRegle.setEnabled(false);
		jMenuDefSphere.setEnabled(false);
		jMenuTraitement.setEnabled(false);
		jMenuHelp.setEnabled(false);
		// State
		vueParallele.setEnabled(false);
		vueLouche.setEnabled(false);
		vueAnaglyphe.setEnabled(false);
		vue3D.setEnabled(false);
	}

	/**
	 * on dégrise les differents elements de controle (JButtons,JLabels,MenuBar)
	 */
	void enableAll() {
		// MenuBar
		jMenuFile.setEnabled(true);
		jMenuRegle.setEnabled(true);
		jMenuDefSphere.setEnabled(true);
		jMenuTraitement.setEnabled(true);
		jMenuHelp.setEnabled(true);
		vueParallele.setEnabled(true);
		vueLouche.setEnabled(true);
		vueAnaglyphe.setEnabled(true);
		vue3D.setEnabled(true);
	}

	/**
	 * Set the image on the panel
	 * 
	 * @param i
	 * @throws ImageAccessException
	 * @throws IOException
	 */
	public void setImage(int i) throws ImageAccessException, IOException {
		// On applique une translation
		AffineTransform transform = new AffineTransform();
		transform.translate(im_vect.get_dx(i), im_vect.get_dy(i));
		AffineTransformOp operation = new AffineTransformOp(transform,
				AffineTransformOp.TYPE_BILINEAR);
		// The panel shows a shifted copy of image i, and the same copy feeds spim for edge
		// detection.
		imagePanel.bim = operation.filter(im_vect.get(i), null);

		imagePanel.setSize(imagePanel.bim.getWidth(), imagePanel.bim.getHeight());
		imListFrame.setImage(i);
		// Ajoute au nom du fichiers la taille de l'image
		String name = im_vect.getName(i).substring(
				im_vect.getName(i).lastIndexOf(File.separator) + 1);
		name_img = new String(im_vect.getName(i));
		fileLabel.setText("Image: " + name + "   Size: "
				+ imagePanel.bim.getWidth() + "x" + imagePanel.bim.getHeight());
		mon_label.setTextVar(name);
		labEditor.setTexteFic(name);
		labEditor.update_label();

		spim.setSrcImage(imagePanel.bim);

		repaint();
	}

	void addImage(String name) {
		imListFrame.addImage(name);
		// Any newly added image means the previous registration no longer holds.
		registration_ok = false;
	}

	/**
	 * Translation
	 * 
	 * @param key
	 *            Key for the resources bundle.
	 * @return String
	 */
	protected String getResourceString(String key) {
		String str;
		try {
			str = resources.getString(key);
		} catch (MissingResourceException mre) {
			// A missing key yields null instead of an exception, and getResource then returns null
			// too.
			str = null;
		}
		return str;
	}

	/**
	 * Get the resource.
	 * 
	 * @param key
	 *            Key for the resources bundle.
	 * @return URL
	 */
	protected URL getResource(String key) {
		String name = getResourceString(key);
		if (name != null) {
			return this.getClass().getResource("/" + name);
		}
		return null;
	}

	// Traitement des images --> Sauvegarde
	public void run_traitement_lot() {
		JDialog dlg = new JDialog(this, "Calcul en cours", true);
		JProgressBar dpb = new JProgressBar(0, 100);
		dlg.setLocationRelativeTo(this);
		dlg.add(BorderLayout.CENTER,
				new JLabel("Traitement en cours...Merci de patienter."));
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.setSize(350, 75);
		TraitementLotTask task = new TraitementLotTask(dlg);
		task.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					dpb.setValue((Integer) evt.getNewValue());
				}
			}
		});
		// execute has to come before setVisible, because showing the modal dialog blocks this
		// thread until the task's done() disposes it.
		task.execute();
		dlg.setVisible(true);
	}

	public void computeCircle() {
		cercle_ou_ellipse = 0;
		JDialog dlg = new JDialog(this, "Calcul en cours", true);
		JProgressBar dpb = new JProgressBar(0, 100);
		dlg.setLocationRelativeTo(this);
		dlg.add(BorderLayout.CENTER, new JLabel(
				"Detection des bords en cours...Merci de patienter."));
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.setSize(350, 75);
		// A SWINGWORKER task to do all the work
		DetectionBordTask task = new DetectionBordTask(dlg);
		task.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					dpb.setValue((Integer) evt.getNewValue());
				}
			}
		});
		// Same pattern as run_traitement_lot. The dialog stays up until DetectionBordTask.done().
		task.execute();
		dlg.setVisible(true);
	}

	// ********* GESTION DE LA TERRE ********************************//
	public void setPosTerre(int posX, int posY) {
		// Stored in image pixels, divided by the zoom like the other mouse positions.
		xT = (int) (posX / (zoom / 10.F));
		yT = (int) (posY / (zoom / 10.F));
	}

	public int getXT() {
		return xT;
	}

	public int getYT() {
		return yT;
	}

	/*********************** GESTION DES DISQUES *****************************/
	public int x_disque(int i) {
		return x_disque.get(i);
	}

	public int y_disque(int i) {
		return y_disque.get(i);
	}

	public void setDisque(int i, int xd, int yd) {
		// The point must already exist, since set does not grow the vector. The fit is recomputed
		// on every move, as a circle or an ellipse according to cercle_ou_ellipse.
		x_disque.set(i, (int) (xd / (zoom / 10.F)));
		y_disque.set(i, (int) (yd / (zoom / 10.F)));

		int[] rayon = new int[3];
		// mise on l'rdre: cercle puis ellipse et ellipse redresse
		if (cercle_ou_ellipse == 0) {
			// Dessine un cercle
			MoonMapper.computeCircle(rayon, x_disque, y_disque);
			xoval = rayon[1];
			yoval = rayon[2];
			Rx = Ry = rayon[0];
			angleEllipse = 0;
			setInfo("Centre: (" + xoval + "; " + yoval + ")  Rayon: " + Rx);
		} else {
			// Dessine une ellipse
			MoonMapper.computeEllipse(coeff_ellipse, x_disque, y_disque);
			calculEllipse();
			setInfo("Centre: (" + xoval_abs() + "; " + yoval_abs()
					+ ")  Rayons: " + Rx + "x" + Ry);
		}
	}

	/**
	 * Reherche les coordonnées du centre dans le repère absolu si le dique a
	 * été tourné ou non
	 * 
	 * @return coordonnéees en x de l'ellipse
	 */
	private int xoval_abs() {
		// Rotates the stored centre by angleEllipse to give image coordinates. With angle 0 it
		// returns xoval unchanged.
		return (int) (xoval * Math.cos(angleEllipse) - yoval
				* Math.sin(angleEllipse));
	}

	/**
	 * Reherche les coordonnées du centre dans le repère absolu si le dique a
	 * été tourné ou non
	 * 
	 * @return coordonnéees en y de l'ellipse
	 */
	private int yoval_abs() {
		return (int) (xoval * Math.sin(angleEllipse) + yoval
				* Math.cos(angleEllipse));
	}

	public int nbPoints() {
		return x_disque.size();
	}

	/******************* renvoie des informations concernant le disque *************/
	public int getRadius() {
		return Rx;
	}

	public int getXO() {
		return xoval;
	}

	public int getYO() {
		return yoval;
	}

	/*********************************************************************/

	public int x_text() {
		return x_texte;
	}

	public int y_text() {
		return y_texte;
	}

	public int text_size() {
		return taille;
	}

	public Color color() {
		return coul;
	}

	public void setTextSize(int t) {
		taille = t;
	}

	public void setColor(Color c) {
		coul = c;
	}

	public String getText() {
		return mon_label.getText();
	}

	public void setTextPos(int x, int y) {
		// Example: at zoom 5 (scale 0.5), a screen point (50; 40) becomes image point (100; 80).
		x_texte = (int) (x / (zoom / 10.F));
		y_texte = (int) (y / (zoom / 10.F));
	}

	/**
	 * Recovers centre, half-axes and tilt from the conic Ax²+Bxy+Cy²+Dx+Ey+F=0 whose five
	 * coefficients (F fixed to 1) are in coeff_ellipse. The centre is stored in the frame turned
	 * by angleEllipse, not in image coordinates. Worked case: A=C=1e-4, B=0, D=-0.02, E=-0.01
	 * gives angle 0, centre (100; 50) and Rx=Ry=50.
	 */
	private void calculEllipse() {
		// Rappel: Ax²+Bxy+Cy²+Dx+Ey+F=0 avec F=1
		double A, B, C, D, E, F;
		A = coeff_ellipse[0];
		B = coeff_ellipse[1];
		C = coeff_ellipse[2];
		D = coeff_ellipse[3];
		E = coeff_ellipse[4];
		F = 1.0;

		final double epsilon = 1.E-9;

		// Si l'ellipse n'a pas de rotation
		angleEllipse = 0;
		// The tilt that removes the cross term is ½·atan(B/(A−C)). When A equals C the ratio is
		// undefined, so the angle is set to π/4. When B is about zero the axes are already aligned
		// and the angle stays 0.
		if (Math.abs(B) < epsilon)
			angleEllipse = 0;
		else if (Math.abs(A - C) < epsilon)
			angleEllipse = (Math.PI / 4);
		else
			angleEllipse = 0.5 * Math.atan(B / (A - C));

		// Dans le repere aligne sur les axes de l'ellipse, l'equation s'ecrit :
		// A1x'²+C1y'²+D1x'+E1y'+F1=0
		// F est inchange

		double A1, C1, F1, D1, E1;
		F1 = F;
		// This is A·cos²+B·sin·cos+C·sin² rewritten with cos2θ = (A−C)/B·sin2θ. It relies on B
		// being non-zero, which the test guarantees. With θ=π/4 it reduces to (A+C)/2 ± B/2.
		if (Math.abs(B) > epsilon) {
			A1 = (A + C) / 2.0 + Math.sin(2.0 * angleEllipse) / 2.0
					* (((A - C) * (A - C)) / B + B);
			C1 = (A + C) / 2.0 - Math.sin(2.0 * angleEllipse) / 2.0
					* (((A - C) * (A - C)) / B + B);
		} else {
			// B=0 <=> Ellipse deja alignee
			A1 = A;
			C1 = C;
		}

		// The linear terms turn with the axes. F does not change under rotation, so F1 stays 1.
		D1 = D * Math.cos(angleEllipse) + E * Math.sin(angleEllipse);
		E1 = -D * Math.sin(angleEllipse) + E * Math.cos(angleEllipse);

		// Le centre appartient a l'axe de symetrie
		if (Math.abs(A1) < epsilon || Math.abs(C1) < epsilon)
			return;
		// Si (son existence)
		xoval = (int) (-D1 / 2.0 / A1);
		// Completing the square gives x' = −D1/(2·A1) and y' = −E1/(2·C1). Both are still in the
		// rotated frame, and xoval_abs and yoval_abs turn them back. If A1 or C1 is near zero, the
		// method has already returned and the previous centre and radii are kept.
		yoval = (int) (-E1 / 2.0 / C1);

		// Si l'expression sous le symbole est >0
		double aux = -F1 + (D1 * D1) / 4.0 / A1 + (E1 * E1) / 4.0 / C1;
		// Half-axes exist only when aux/A1 and aux/C1 are both non-negative. Otherwise the method
		// returns with the new centre but the previous Rx and Ry.
		if (aux / A1 < 0 || aux / C1 < 0)
			return;

		// Continuing the worked case: aux = −1 + 0.0004/4/1e-4 + 0.0001/4/1e-4 = 0.25, so aux/A1 =
		// 2500 and Rx = 50.
		Rx = (int) (Math.sqrt(aux / A1));
		Ry = (int) (Math.sqrt(aux / C1));

	}

	/*****************************************************************************/
	PersoLabel label() {
		return mon_label;
	}

	void drawStringWithNewLine(Graphics g, String str, int x, int y) {
		// "<cr>" marks a line break. Each following line is drawn one font height lower, and y is
		// the first baseline.
		String[] array = str.split("<cr>");
		for (String s : array) {
			g.drawString(s, x, y);
			y += g.getFontMetrics().getHeight();
		}
	}

	/**
	 * Applique des traitements à l'image et la retourne
	 * 
	 * @param buff
	 *            image à traiter
	 * @param treatment_global
	 *            : l'image doit elle subir tous les traitements ou pas
	 * @return l'image apres transformation
	 */
	BufferedImage traiter_img(BufferedImage buff, boolean treatment_global) {
		// Builds a new image, so the source is never drawn on. With treatment_global and crop, the
		// result is only the crop rectangle (RGB). Otherwise it is the full size (RGB). All
		// overlays are drawn in source-image coordinates.
		BufferedImage buff_traite = null;
		if (treatment_global && crop) {
			buff_traite = new BufferedImage((x2_crop - x1_crop), (y2_crop - y1_crop),
					BufferedImage.TYPE_INT_RGB);
		} else {
			buff_traite = new BufferedImage(buff.getWidth(), buff.getHeight(),
					BufferedImage.TYPE_INT_RGB);
		}
		Graphics2D g = (Graphics2D) buff_traite.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The pixels are copied with explicit source and destination rectangles. The translation
		// by −x1_crop, −y1_crop is applied afterwards, so it moves only the overlays drawn later.
		// The crop width is always positive because setCrop keeps a gap of at least 5 pixels.
		if (treatment_global && crop) {
			AffineTransform transform = new AffineTransform();
			transform.setToTranslation(-x1_crop,
					-y1_crop);
			g.drawImage(buff, 0, 0, x2_crop-x1_crop,
					y2_crop-y1_crop, x1_crop,
					y1_crop, x2_crop,
					y2_crop, null);
			g.transform(transform);
		} else {
			g.drawImage(buff, 0, 0, null);
		}

		// Label
		if (drawLegende) {
			g.setFont(new Font(g.getFont().getName(), Font.BOLD, taille));
			g.setColor(coul);
			drawStringWithNewLine(g, mon_label.getText(), x_texte, y_texte);
			g.setColor(Color.black);

		}

		// Terre
		if (traitSoleilFrame.drawTerre()) {
			// The Earth picture is scaled to the disc: Rx 550 gives an 10×10 pixel image at (xT;
			// yT).
			g.drawImage(Terre, xT, yT, (int) (Rx / 55f),
					(int) (Rx / 55f), null);
		}

		// Graduation regle solaire
		if (traitSoleilFrame.drawRegleSolProtus()) {
			g.setColor(Color.black);
			// Tick half-length and font grow with the disc. For Rx 400, ticks reach 10 pixels each
			// side of the rim and the font is 16 times the font factor.
			int tailleTrait = (int) (Rx / 40.0);
			double coef_font = traitSoleilFrame.getFontFactor();
			g.setFont(new Font(g.getFont().getName(), Font.BOLD,
					(int) ((Rx / 25.0) * coef_font)));
			int taille_police = g.getFont().getSize();
			int nb = 87;
			// 87 ticks spaced evenly around the full circle.
			double step = 2 * Math.PI / nb;
			AffineTransform transform = g.getTransform();
			AffineTransform rotationT = new AffineTransform();
			// The whole ruler turns by pos_regle about the disc centre. The transform saved just
			// above is put back at the end of the block.
			rotationT.setToRotation(pos_regle, (double) xoval, (double) yoval);
			g.transform(rotationT);
			double x1, y1;
			for (int i = 0; i < nb; ++i) {
				// Dessin de 87 barres sur le pourtour du disque
				x1 = Math.cos((double) i * step);
				y1 = Math.sin((double) i * step);
				// Tick i lies at angle i·step, measured from the top of the disc. Its x offset
				// uses sin and its y offset uses −cos, so i=0 points straight up.
				g.drawLine((int) ((double) xoval + ((double) Rx - tailleTrait) * y1),
						(int) ((double) yoval - ((double) Rx - tailleTrait) * x1),
						(int) ((double) xoval + ((double) Rx + tailleTrait) * y1),
						(int) ((double) yoval - ((double) Rx + tailleTrait) * x1));
			}
			// Pour les protuberances :
			g.setColor(Color.gray);
			// distV is the number of pixels for 50000 km at this disc radius. The four grey rings
			// are drawn at Rx + distV up to Rx + 4·distV.
			int distV = (int) (Rx / 695647.7452500167 * 50000);
			for (int i = 1; i < 5; ++i) {
				g.drawOval(xoval - Rx - i * distV, yoval - Rx - i * distV, 2
						* (Rx + i * distV), 2 * (Rx + i * distV));
			}

			// On dessine des distances
			AffineTransform rotationT2 = new AffineTransform();
			// A further quarter turn about the centre, so the distance labels are written
			// alongside the rings.
			rotationT2.setToRotation(Math.PI / 2, (double) xoval, (double) yoval);
			g.transform(rotationT2);

			for (int i = 1; i < 5; ++i) {
				int xT = xoval - Rx - i * distV;
				int yT = yoval - Rx - i * distV;

				g.drawString((i * 50000) + " km", xoval - 3 * taille_police,
						(int) (yoval - Rx - i * distV + taille_police / 2.0));
			}
			g.setColor(Color.black);
			g.setTransform(transform);
		}

		// Graduation solaire sur le disque
		if (traitSoleilFrame.drawRegleSolSurf()) {
			// Straight ruler across the disc through its centre. Tick offsets are Rx·sin(k·step),
			// so equal steps in angle on the sphere give ticks that crowd toward the limb.
			int tailleTrait = (int) (Rx / 40.0);
			double coef_font = traitSoleilFrame.getFontFactor();
			g.setFont(new Font(g.getFont().getName(), Font.BOLD,
					(int) ((Rx / 25.0) * coef_font)));
			int taille_police = g.getFont().getSize();
			g.setColor(Color.black);
			double x1;
			double step = 0.14375091514752178;
			AffineTransform transform = g.getTransform();

			AffineTransform rotationT = new AffineTransform();
			rotationT.setToRotation(pos_regle, (double) xoval, (double) yoval);
			g.transform(rotationT);

			// Ten minor ticks on each side, half a step between the major ones.
			for (int i = 0; i < 10; ++i) {
				x1 = Math.sin((i + 0.5) * step);
				g.drawLine((int) (xoval + Rx * x1), yoval + tailleTrait,
						(int) (xoval + Rx * x1), yoval - tailleTrait);
				g.drawLine((int) (xoval - Rx * x1), yoval + tailleTrait,
						(int) (xoval - Rx * x1), yoval - tailleTrait);
			}
			// Eleven major ticks on each side, twice as long. At i=0 both land on the centre.
			for (int i = 0; i < 11; ++i) {
				x1 = Math.sin((double) (i) * step);
				g.drawLine((int) (xoval + Rx * x1), yoval + 2 * tailleTrait,
						(int) (xoval + Rx * x1), yoval - 2 * tailleTrait);
				g.drawLine((int) (xoval - Rx * x1), yoval + 2 * tailleTrait,
						(int) (xoval - Rx * x1), yoval - 2 * tailleTrait);
			}
			g.drawLine(xoval + Rx, yoval, xoval - Rx,
					yoval);

			AffineTransform rotationT2 = new AffineTransform();
			rotationT2.setToRotation(Math.PI / 2, (double) xoval, (double) yoval);
			g.transform(rotationT2);

			// Labels are 100000 km apart. They sit at the same sin positions as the major ticks,
			// on both sides of the centre.
			g.drawString("0" + " km", xoval + 2 * tailleTrait,
					(int) (yoval + taille_police / 2.0));
			for (int i = 1; i < 9; ++i) {
				int xT = xoval + 2 * tailleTrait;
				int yT = (int) (yoval + Rx * Math.sin((double) i * step)
						+ taille_police / 2.0);
				g.drawString((i * 100000) + " km", xT, yT);
			}
			for (int i = 1; i < 9; ++i) {
				int xT = xoval + 2 * tailleTrait;
				int yT = (int) (yoval - Rx * Math.sin((double) i * step)
						+ taille_police / 2.0);
				g.drawString((i * 100000) + " km", xT, yT);
			}
			// The rotation is reset and the quarter turn applied again on its own, so the last
			// label ignores pos_regle.
			g.setTransform(transform);

			// Puis on met l'echelle de cotre
			g.transform(rotationT2);
			g.drawString("50240 km", xoval + Rx - 6 * taille_police,
					(int) (yoval + taille_police / 2.0));
			g.setTransform(transform);
		}

		// GRADUATION DE LA LUNE
		if (traitLuneFrame.drawRegle()) {
			// On trouve la fenetre ou l'on peut dessiner
			// sur cette fenetre,on va dessiner une graduation en longueur
			int tailleTrait = (int) (Rx / 40.0);
			// Same tick and font sizing as the solar rulers, using the lunar font factor.
			double coef_font = traitLuneFrame.getFontFactor();
			g.setFont(new Font(g.getFont().getName(), Font.BOLD,
					(int) ((Rx / 25.0) * coef_font)));
			int taille_police = g.getFont().getSize();
			g.setColor(Color.black);
			int nb = 87;
			double step = 2 * Math.PI / nb;
			double x1, y1;
			// This ring of 87 ticks is drawn before the rotation, so pos_regle turns only the
			// straight ruler below it.
			for (int i = 0; i < nb; ++i) {
				x1 = Math.cos((double) i * step);
				y1 = Math.sin((double) i * step);
				g.drawLine((int) ((double) xoval + ((double) Rx - tailleTrait) * y1),
						(int) ((double) yoval - ((double) Rx - tailleTrait) * x1),
						(int) ((double) xoval + ((double) Rx + tailleTrait) * y1),
						(int) ((double) yoval - ((double) Rx + tailleTrait) * x1));
			}
			step = 0.1438931737078393;
			// Maintenant on fait tourner la regle
			AffineTransform transform = g.getTransform();
			AffineTransform rotationT = new AffineTransform();
			rotationT.setToRotation(pos_regle, (double) xoval, (double) yoval);
			g.transform(rotationT);
			for (int i = 0; i < 11; ++i) {
				// Gras
				for (int j = 1; j < 5; ++j) {
					// Four minor ticks between consecutive major ones, at fractions 0.2 to 0.8 of
					// a step.
					x1 = Math.sin((i + 0.2 * j) * step);
					g.drawLine((int) (xoval + Rx * x1), yoval + tailleTrait,
							(int) (xoval + Rx * x1), yoval - tailleTrait);
					g.drawLine((int) (xoval - Rx * x1), yoval + tailleTrait,
							(int) (xoval - Rx * x1), yoval - tailleTrait);
				}
			}
			for (int i = 0; i < 11; ++i) {
				x1 = Math.sin((double) (i) * step);
				g.drawLine((int) (xoval + Rx * x1), yoval + 2 * tailleTrait,
						(int) (xoval + Rx * x1), yoval - 2 * tailleTrait);
				g.drawLine((int) (xoval - Rx * x1), yoval + 2 * tailleTrait,
						(int) (xoval - Rx * x1), yoval - 2 * tailleTrait);
			}
			g.drawLine(xoval + Rx, yoval, xoval - Rx,
					yoval);

			AffineTransform rotationT2 = new AffineTransform();
			rotationT2.setToRotation(Math.PI / 2, (double) xoval, (double) yoval);
			g.transform(rotationT2);

			g.drawString("0" + " km", xoval + 2 * tailleTrait,
					(int) (yoval + taille_police / 2.0));
			for (int i = 1; i < 9; ++i) {
				int xT = xoval + 2 * tailleTrait;
				int yT = (int) (yoval + Rx * Math.sin((double) i * step)
						+ taille_police / 2.0);
				// Lunar labels are 250 km apart, placed at the major tick positions.
				g.drawString((i * 250) + " km", xT, yT);
			}
			for (int i = 1; i < 9; ++i) {
				int xT = xoval + 2 * tailleTrait;
				int yT = (int) (yoval - Rx * Math.sin((double) i * step)
						+ taille_police / 2.0);
				g.drawString((i * 250) + " km", xT, yT);
			}
			g.setTransform(transform);
			g.transform(rotationT2);
			g.drawString("125 km", (int) (xoval + Rx - taille_police * 4.5),
					(int) (yoval + taille_police / 2.0));
		}

		// Masks the disc in black, using the circle or the ellipse to match the current edge.
		if (traitSoleilFrame.drawCoro()) {
			g.setColor(Color.black);
			if (cercle_ou_ellipse == 0) {
				g.fillOval(xoval - Rx, yoval - Rx, 2 * Rx, 2 * Rx);
			} else {
				fillEllipse(g);
			}
		}

		// The percentage sets the outer radius of the correction ring: Rx 400 with r 25 gives 500.
		// A value of 0 or less disables it.
		int r = traitSoleilFrame.getRayonGamma();
		// Raye gamma
		if (r > 0) {
			// Calcul du rayon maximal de la couronne
			int rayon = (int) (Rx * (1.f + r / 100.f));
			// This runs after the overlays, so rulers and labels outside the disc are corrected
			// too. It also runs for the on-screen preview, not only for saving.
			// Recadrée, l'image commence au coin du crop
			// The ring takes the centre in the image's frame (an ellipse keeps it in its turned frame)
			int xc = xoval_abs() - ((treatment_global && crop) ? x1_crop : 0);
			int yc = yoval_abs() - ((treatment_global && crop) ? y1_crop : 0);
			protuCorrection(buff_traite, traitSoleilFrame.getGammaInt(), traitSoleilFrame.getGammaExt(),
					traitSoleilFrame.getContraste(), traitSoleilFrame.getLuminosite(), xc, yc, Rx, rayon);
		}
		return buff_traite;
	}

	/**
	 * Dessine une ellipse
	 */
	public void drawEllipse(Graphics2D g) {
		// The centre lives in the ellipse's own frame, so the graphics is rotated about the origin
		// before drawing. 360 one-degree chords then approximate the outline, and the saved
		// transform is restored afterwards.
		AffineTransform transform = g.getTransform();
		// Dessin de l'ellipse réduite
		g.rotate(angleEllipse, 0, 0);
		for (int i = 0; i < 360; ++i) {
			g.drawLine(
					(int) (xoval + Rx * Math.cos(Math.toRadians(i))),
					(int) (yoval + Ry * Math.sin(Math.toRadians(i))),
					(int) (xoval + Rx * Math.cos(Math.toRadians(i + 1))),
					(int) (yoval + Ry * Math.sin(Math.toRadians(i + 1))));
		}
		g.setTransform(transform);
	}

	/**
	 * Dessine une ellipse pleine
	 */
	public void fillEllipse(Graphics2D g) {
		// Same rotation as drawEllipse. The outline becomes a 360-vertex polygon that is filled.
		AffineTransform transform = g.getTransform();
		// Dessin de l'ellipse réduite
		g.rotate(angleEllipse, 0, 0);
		int[] xPoints = new int[360];
		int[] yPoints = new int[360];
		for (int i = 0; i < 360; ++i) {
			xPoints[i] = (int) (xoval + Rx * Math.cos(Math.toRadians(i)));
			yPoints[i] = (int) (yoval + Ry * Math.sin(Math.toRadians(i)));
		}
		g.fillPolygon(xPoints, yPoints, 360);
		g.setTransform(transform);
	}

	/**
	 * Applique une courbe de correction à l'image
	 * 
	 * @param b
	 *            image
	 * @param gamma
	 *            valeur du gamma
	 * @param xS
	 *            centre du cercle en x
	 * @param yS
	 *            centre du cercle en y
	 * @param rInt
	 *            zone en dEhors de laquelle on applique la correction
	 * @param rExt
	 *            zone en dedans de laquelle on applique la correction
	 */
	private static void gammaCorrection(BufferedImage b, double gamma, int xS,
			int yS, int rInt, int rExt) {
		int[] LUT = gamma_LUT(1.0 / gamma); // Correction exposant(1/gamma)
		// Conversion du rayon en rayon au carrE
		rInt *= rInt;
		rExt *= rExt;
		// Calcul du rayon au carre du pixel de l'image
		int d;
		// Application de la correction en dehors du cercle principal
		for (int i = 0; i < b.getWidth(); ++i) {
			for (int j = 0; j < b.getHeight(); ++j) {
				d = (i - xS) * (i - xS) + (j - yS) * (j - yS);
				if (d > rInt && d < rExt) {
					Color color = new Color(b.getRGB(i, j));
					int a = color.getAlpha();
					int red = color.getRed();
					int green = color.getGreen();
					int blue = color.getBlue();
					b.setRGB(i, j, colorToRGB(a, LUT[red], LUT[green],
							LUT[blue]));
				}
			}
		}
	}

	/**
	 * Applique une courbe de correction à l'image
	 * 
	 * @param b
	 *            image
	 * @param gammaInt
	 *            valeur du gamma au bord le cercle
	 * @param gammaExt
	 *            valeur du gamma a l'exterieur du cercle
	 * @param xS
	 *            centre du cercle en x
	 * @param yS
	 *            centre du cercle en y
	 * @param rInt
	 *            rayon du cercle
	 * @param rExt
	 *            zone au dela de laquelle on applique le gamma exterieur
	 */
	private static void gammaCorrection(BufferedImage b, float gammaInt,
			float gammaExt, int xS, int yS, int rInt, int rExt) {
		// Conversion du rayon en rayon au carrE
		int rInt2 = rInt * rInt;
		int rExt2 = rExt * rExt;
		// Calcul du rayon au carre du pixel de l'image
		int d;
		Color color;
		int a, red, green, blue;
		float exp = 0;
		float max = 255;
		float invMax = 3.921569e-3f;
		// Application de la correction en dehors du cercle principal
		for (int i = 0; i < b.getWidth(); ++i) {
			for (int j = 0; j < b.getHeight(); ++j) {
				d = (i - xS) * (i - xS) + (j - yS) * (j - yS);
				if (d > rInt2) {
					// On applique un gradient de gamma a l'exterieur
					if (d > rExt2) {
						exp = 1.f / gammaExt;
					} else {
						exp = 1.f / (gammaInt + (((float) Math.sqrt(d) - rInt)
								/ (rExt - rInt) * (gammaExt - gammaInt)));
					}
					color = new Color(b.getRGB(i, j));
					a = color.getAlpha();
					red = color.getRed();
					green = color.getGreen();
					blue = color.getBlue();
					b.setRGB(i, j, colorToRGB(
							a,
							(int) (max * Math.pow(red * invMax,
									exp)),
							(int) (max * Math.pow(green * invMax,
									exp)),
							(int) (max * Math.pow(blue * invMax,
									exp))));
				}
			}
		}
	}

	/**
	 * Changes only pixels strictly outside rInt. Between rInt and rExt the exponent comes from a
	 * gamma ramping linearly from gammaInt to gammaExt. Beyond rExt, gammaExt is used alone.
	 */
	private static void protuCorrection(BufferedImage b, float gammaInt,
			float gammaExt, float contrast, int luminosity, int xS, int yS,
			int rInt, int rExt) {
		// Conversion du rayon en rayon au carrE
		int rInt2 = rInt * rInt;
		int rExt2 = rExt * rExt;
		// Calcul du rayon au carre du pixel de l'image
		int d, r, g, blue, red, alpha;
		Color color;
		float exp = 0;
		float max = 255;
		float invMax = 3.921569e-3f;
		// Application de la correction en dehors du cercle principal
		for (int i = 0; i < b.getWidth(); ++i) {
			for (int j = 0; j < b.getHeight(); ++j) {
				// Squared distances are compared with squared radii, so no square root is needed
				// until the ramp.
				d = (i - xS) * (i - xS) + (j - yS) * (j - yS);
				if (d > rInt2) {

					// On applique un gradient de gamma a l'exterieur
					if (d > rExt2) {
						exp = 1.f / gammaExt;
					} else {
						// Example: rInt 400, rExt 500, gammaInt 1, gammaExt 2. A pixel at distance
						// 450 gets gamma 1.5, so the exponent is about 0.667.
						exp = 1.f / (gammaInt + (((float) Math.sqrt(d) - rInt)
								/ (rExt - rInt) * (gammaExt - gammaInt)));
					}
					color = new Color(b.getRGB(i, j));
					alpha = color.getAlpha();
					red = color.getRed();
					g = color.getGreen();
					blue = color.getBlue();
					// Each channel is scaled to about 0..1, raised to exp, then scaled back. With
					// exp 0.5, a value of 64 becomes about 127, while 0 and 255 stay fixed.
					r = (int) (max * Math.pow(red * invMax,
							exp));
					g = (int) (max * Math.pow(g * invMax, exp));
					blue = (int) (max * Math.pow(blue * invMax,
							exp));
					// Contrast is stretched about mid-grey 128, then luminosity is added and the
					// result clamped to 0..255. Example: contrast 1.5 and luminosity 10 turn 160
					// into 186.
					r = Math.min(Math.max((int) (128 + contrast * (r - 128) + luminosity), 0), 255);
					g = Math.min(Math.max((int) (128 + contrast * (g - 128) + luminosity), 0), 255);
					blue = Math.min(Math.max((int) (128 + contrast * (blue - 128) + luminosity), 0), 255);
					b.setRGB(i, j, colorToRGB(alpha, r, g, blue));
				}
			}
		}
	}

	private static double fastPow(double a, double b) {
		final long tmp = Double.doubleToLongBits(a);
		final long tmp2 = (long) (b * (tmp - 4606921280493453312L));
		return Double.longBitsToDouble(tmp2 + 4606921280493453312L);
	}

	/**
	 * Renvoie une Look up table pour effectuer une correction de gamma
	 * 
	 * @param gamma
	 *            : valeur du gamma
	 * @return LUT
	 */
	private static int[] gamma_LUT(double gamma) {
		int max = 256;
		int[] LUT = new int[max];
		int step = 1;
		for (int i = 0; i < LUT.length; i += step) {
			LUT[i] = (int) (255 * Math.pow(i / 255., gamma));
		}
		return LUT;
	}

	/**
	 * Calcule les valeurs RGB pour une couleur
	 * 
	 * @param alpha
	 *            the alpha component.
	 * @param red
	 *            the red component.
	 * @param green
	 *            the green component.
	 * @param blue
	 *            the blue component.
	 * @return the RGB value.
	 */
	private static int colorToRGB(int alpha, int red, int green, int blue) {
		// Packs four 8-bit components as alpha, red, green, blue from high byte to low.
		// (255,1,2,3) gives 0xFF010203. Each component must be in 0..255, or it spills into its
		// neighbour.
		int rgb = 0;
		rgb = alpha;
		rgb = (rgb << 8) + red;
		rgb = (rgb << 8) + green;
		rgb = (rgb << 8) + blue;
		return rgb;
	}

	/**
	 * Panel servant à afficher l'image selectionnée
	 */
	class ImagePanel extends JPanel {

		private int maxUnitIncrement = 1;
		BufferedImage bim; // image a afficher sur le panel
		// @see paintComponent
		int xcorner = 0, ycorner = 0;

		public ImagePanel() {
		}

		public int getZoom() {
			return zoom;
		}

		public void setZoom(int zoom) {
			// zoom holds ten times the scale, clamped to 1..30, that is 0.1× to 3×. Revalidating
			// lets the scroll pane pick up the new preferred size.
			MainFrame.this.zoom = Math.max(Math.min(zoom, 30), 1);
			jscroll_im.getViewport().revalidate();
		}

		/**
		 * Supprime tous les points du masque
		 */
		public void resetPoints() {
			x_disque.clear();
			y_disque.clear();
		}

		/**
		 * Ajoute un point au masque
		 * 
		 * @param x
		 * @param y
		 */
		public void addPoint(int x, int y) {
			// This inverts the paint transform: remove the horizontal centring offset, then divide
			// by the scale. Example: zoom 20, xcorner 100 and mouse x 300 give image x 100.
			x_disque.add((int) ((x - xcorner) / (zoom / 10.F)));
			y_disque.add((int) ((y - ycorner) / (zoom / 10.F)));
		}

		public void addAngleRegle(double angle) {
			pos_regle += angle;
		}

		public void setAngleRegle(double angle) {
			pos_regle = angle;
		}

		public double getAngleRegle() {
			return pos_regle;
		}

		// Calcul de la dimension ideale de l'image
		@Override
		public Dimension getPreferredSize() {
			if (bim == null) {
				return new Dimension(640, 480);
			}
			// The scroll pane sizes its view from this. Before an image is loaded it is 640×480.
			return new Dimension((int) (zoom / 10.F * bim.getWidth()),
					(int) (zoom / 10.F * bim.getHeight()));
		}

		// Indique la dimension du port de visualisation de l'image dans la
		// zone d'affichage
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		// Represente la valeur de deplacement sur l'ecran
		public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			// Snaps scrolling to multiples of maxUnitIncrement. With the value 1, every step is
			// one pixel.
			int currentPosition = 0;
			if (orientation == SwingConstants.HORIZONTAL) {
				currentPosition = visibleRect.x;
			} else {
				currentPosition = visibleRect.y;
			}
			if (direction < 0) {
				int newPosition = currentPosition
						- (currentPosition / maxUnitIncrement)
						* maxUnitIncrement;
				return (newPosition == 0) ? maxUnitIncrement : newPosition;
			} else {
				return ((currentPosition / maxUnitIncrement) + 1)
						* maxUnitIncrement - currentPosition;
			}
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			if (orientation == SwingConstants.HORIZONTAL) {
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

		/**
		 * Affiche l'image et le disque détecte ainsi que l'ellipse si cele-ci a
		 * ete definie
		 * 
		 * @param g
		 */
		@Override
		public void paintComponent(Graphics g) {
			// on paint les elements du JPanel
			super.paintComponent(g);
			if (bim != null) {
				BufferedImage image = traiter_img(bim, false);

				// calcul du zoom
				float sz = zoom / 10.F;
				// Centres the scaled image horizontally when the panel is wider than it; ycorner
				// stays 0. A negative value means the panel is narrower.
				xcorner = (int) ((this.getWidth() - (sz * bim.getWidth())) / 2.0);

				int x2 = (int) (xcorner / sz);
				int y2 = (int) (ycorner / sz);

				Graphics2D g2 = (Graphics2D) g;

				// Masquage de l'image redimensionnée de manière
				// à ce que l'utilisateur n'accède pas à son contour
				g2.setClip(xcorner + this.getVisibleRect().x, ycorner
						+ this.getVisibleRect().y,
						Math.min(this.getVisibleRect().width,
								(int) (sz * bim.getWidth())),
						Math.min(this.getVisibleRect().height,
								(int) (sz * bim.getHeight())));

				// Rendu de meilleur qualité (lissage des contours de l'image)
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);

				// Dessin de l'image redimensionné
				AffineTransform transform = new AffineTransform();
				// Scaling comes first and the translation is given in image pixels, so everything
				// drawn afterwards uses image coordinates, just as stored points and crop bounds
				// do.
				transform.setToScale(sz, sz);
				transform.translate(x2, y2);
				g2.transform(transform);
				// Cadre autour de l'image
				g2.drawRect(0, 0, bim.getWidth() + 1, bim.getHeight() + 1);

				// In crop mode the whole image is shown at half opacity, then the crop area is
				// redrawn fully opaque and framed in white.
				if (!crop) {
					// Dessine l'image
					g2.drawImage(image, 0, 0, null);
				} else {
					g2.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, 0.5F));
					g2.drawImage(image, 0, 0, null);
					g2.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, 1.F));
					g2.drawImage(image, x1_crop, y1_crop, x2_crop,
							y2_crop, x1_crop, y1_crop,
							x2_crop, y2_crop, null);
					g2.setColor(Color.white);
					g2.drawRect(x1_crop, y1_crop, (x2_crop - x1_crop),
							(y2_crop - y1_crop));
				}

				int r = traitSoleilFrame.getRayonGamma();
				if (drawCircle) {
					g2.setColor(Color.red);

					if (cercle_ou_ellipse == 0)
					// Cercle
					{
						g2.drawOval(xoval - Rx, yoval - Rx, 2 * Rx, 2 * Rx);

						// Cercle secondaire
						if (r > 0) {
							int rayon = (int) (Rx * (1.f + r / 100.f));
							g2.setColor(Color.green);
							g2.drawOval(xoval - rayon, yoval - rayon,
									2 * rayon, 2 * rayon);
						}
					}
					// Ellipse
					else {
						drawEllipse(g2);
					}
				}
				if (drawPoints) {
					g2.setColor(Color.green);
					// Point markers stay 6 screen pixels wide at any zoom, centred on each point.
					int taille = (int) (6.0 / sz);
					for (int i = 0; i < x_disque.size(); ++i) {
						g2.fillRect((int) (x_disque.get(i) - 3.0 / sz),
								(int) (y_disque.get(i) - 3.0 / sz), taille,
								taille);
					}
				}

			}
		}
	}

	/**
	 * Classe represntant un objet s'occupant de calculer le disque solaire
	 * 
	 */
	class DetectionBordTask extends SwingWorker<Integer, Object> {
		JDialog dlg;

		DetectionBordTask(JDialog dlg) {
			this.dlg = dlg;
		}

		/**
		 * Runs off the event thread and refills x_disque and y_disque through spim. The results
		 * are read back only in done().
		 */
		public Integer doInBackground() {
			spim.computeCircle(x_disque, y_disque);
			return 1;
		}

		/**
		 * Runs on the event thread. Disposing the dialog releases the modal wait in computeCircle.
		 * The detected circle replaces any ellipse, and the edge menu is enabled only after a
		 * detection. Exceptions here are dropped.
		 */
		protected void done() {
			try {
				setProgress(100);
				dlg.dispose();
				xoval = spim.getXO();
				yoval = spim.getYO();
				Rx = Ry = spim.getRadius();
				angleEllipse = 0;
				setInfo("Centre: (" + spim.getXO() + "; " + spim.getYO()
						+ ")  Rayon: " + spim.getRadius());
				jMenuDefSphere.setEnabled(true);
				repaint();
			} catch (Exception e) {
			}
		}
	}

	class TraitementLotTask extends SwingWorker<Integer, Object> {
		JDialog dlg;

		TraitementLotTask(JDialog dlg) {
			this.dlg = dlg;
		}

		/**
		 * Errors only clear sauve and are printed. The dialog is still closed in done().
		 */
		public Integer doInBackground() {
			try {
				traitement_lot();
			} catch (java.io.IOException e2) {
				System.err.println(e2);
				sauve = false;
			} catch (ImageAccessException e3) {
				System.err.println(e3);
				sauve = false;
			}
			return 1;
		}

		protected void done() {
			try {
				setProgress(100);
				dlg.dispose();
			} catch (Exception e) {
			}
		}
	}
}
