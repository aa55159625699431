package telsaro.improcessing.ocmosol;

import telsaro.tools.VersionFrame;
import telsaro.tools.MainFrame_AboutBox;
import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.ImageAccessException;
import telsaro.improcessing.MoonMapper;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class MainFrame extends JFrame {
	private ResourceBundle resources;
	ImageVector im_vect;
	private ARGBImage src_img;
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
	private JToggleButton boutCrop = new JToggleButton("Rogner");
	private JToggleButton boutBlack = new JToggleButton("Occultation");
	private JToggleButton boutTexte = new JToggleButton("Label");
	ImagePanel imagePanel = new ImagePanel();
	private JScrollPane jscroll_im = new JScrollPane(imagePanel);
	private MyMouseListener ecouteurSouris = new MyMouseListener(this);
	private LabelEditor labEditor;
	PersoLabel mon_label = new PersoLabel();
	private int x1_crop;
	private int y1_crop;
	private int x2_crop;
	private int y2_crop;
	private int xoval;
	private int yoval;
	private int roval;
	private Vector<Integer> x_disque;
	private Vector<Integer> y_disque;
	private int zoom = 10;
	private int xT;
	private int yT;
	private boolean crop = false;
	private boolean occultation = false;
	private boolean legende = false;
	private boolean drawRegleSol = false;
	private double pos_regle = 0;
	private int x_texte;
	private int y_texte;
	private int taille;
	private Color coul = Color.white;
	Image Terre;

	// Construct the frame
	public MainFrame() {
		// Enabling window events makes processWindowEvent see the closing event, which then goes
		// through the File | Exit path.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// A missing bundle or a failure in jbInit is only printed, so the frame may be left
			// partly built.
			resources = ResourceBundle.getBundle("resources.Astro_imrot", Locale.getDefault());
			//Component initialization
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	//Component initialization
	private void jbInit() throws Exception  {
		sauve = true;
		// Math.round(2 * random + 1) picks logo 1, 2 or 3 with odds 1/4, 1/2 and 1/4. Only the
		// range [1.5, 2.5) rounds to 2.
		setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("/telsaro/images/logo" + Math.round(2 * Math.random() +1 ) + ".jpg")));
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(1000, 800));
		this.setTitle("OCMoSol");
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		ecouteur = new EcouteurMenu(this);
		jMenuFile.setText(getResourceString("fileLabel"));
		jMenuFileExit.setText(getResourceString("exitLabel"));
		jMenuFileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileExit_actionPerformed(e);
			}
		});
		jMenuTraitement.setText("Traitement");
		jMenuAffichage.setText("Affichage");
		jMenuHelp.setText("Help");
		jMenuHelpAbout.setText(getResourceString("helpLabel"));
		jMenuHelpAbout.addActionListener(new ActionListener() {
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
		jMenuHelpDoc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuHelpDoc_actionPerformed(e);
			}
		});
		
		jMenuItemLoadImage.setText(getResourceString("loadLabel"));
		jMenuItemLoadImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemLoadImage_actionPerformed(e);
			}
		});
		jMenuItemLoadImage.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemLoadImage.setIcon(new ImageIcon(getResource("openImage")));
		
		jMenuItemSaveImages.setText(getResourceString("saveLabel"));
		jMenuItemSaveImages.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemSaveImages_actionPerformed(e);
			}
		});
		jMenuItemSaveImages.setHorizontalTextPosition(SwingConstants.RIGHT);
		jMenuItemSaveImages.setIcon(new ImageIcon(getResource("saveImage")));
		
		jMenuItemTraiterSauver.setText("Traiter & Sauver les images");
		jMenuItemTraiterSauver.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemTraiterSauver_actionPerformed(e);
			}
		});
		
		jMenuItemTraiterSauverGIF.setText("Traiter & Créer GIF animé");
		jMenuItemTraiterSauverGIF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemTraiterSauverGIF_actionPerformed(e);
			}
		});
		
		jMenuItemRecaler.setText("Recaler les images");
		jMenuItemRecaler.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemRecaler_actionPerformed(e);
			}
		});
		
		jMenuItemAfficherListe.setText("Liste des images");
		jMenuItemAfficherListe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemAfficherListe_actionPerformed(e);
			}
		});
		
		jMenuFile.add(jMenuItemLoadImage);
		jMenuFile.add(jMenuItemSaveImages);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuFileExit);
		
		jMenuTraitement.add(jMenuItemTraiterSauver);
		
		jMenuAffichage.add(jMenuItemAfficherListe);
		
		jMenuHelp.add(jMenuHelpAbout);

		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuTraitement);
		jMenuBar1.add(jMenuAffichage);
		jMenuBar1.add(jMenuHelp);
		
		contentPane.add(jPanelMain, BorderLayout.CENTER);
		jPanelMain.setLayout(borderLayout2);	
		jPanelMain.add(jscroll_im);
		jscroll_im.setWheelScrollingEnabled(false);
		
		this.setJMenuBar(jMenuBar1);
		contentPane.add(stateBar2 = new JPanel(new GridLayout(1, 2)), BorderLayout.NORTH);
		stateBar2.add(zoomLabel = new JLabel("Zoom: 1"));
		stateBar2.add(infoBar = new JLabel(""));
		JPanel panel = new JPanel(new GridLayout(1, 3, 2, 2));
		panel.add(boutCrop);
		panel.add(boutBlack);
		panel.add(boutTexte);
		contentPane.add(panel, BorderLayout.SOUTH);
	
		boutCrop.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boutCrop_actionPerformed(e);
			}
		});
		boutBlack.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boutBlackR_VB_actionPerformed(e);
			}
		});
		boutTexte.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boutTexte_actionPerformed(e);
			}
		});
		boutCrop.setEnabled(false);
		boutTexte.setEnabled(false);
		boutBlack.setEnabled(false);
		
		JRadioButton pasdegradbout = new JRadioButton("Aucune graduation");
		JRadioButton solaregradbout = new JRadioButton("Graduation solaire");
		ButtonGroup bgrp = new ButtonGroup();
		bgrp.add(pasdegradbout);
		bgrp.add(solaregradbout);
		pasdegradbout.setSelected(true);
		solaregradbout.setSelected(false);

		imagePanel.addMouseMotionListener(ecouteurSouris);
		imagePanel.addMouseListener(ecouteurSouris);
		imagePanel.addMouseWheelListener(ecouteurSouris);
		
		pasdegradbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				drawRegleSol = false;
				repaint();
			}
		});
		
		solaregradbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				drawRegleSol = true;
				pos_regle = 0;
				repaint();
			}
		});
		im_vect = new ImageVector();
		imListFrame = new ImageListFrame(this);
		labEditor = new LabelEditor(this);
		
		Terre = Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/telsaro/images/terre.png"));
	}

	public void setInfo(String mess) {
		infoBar.setText(mess);
	}

	//File | Exit action performed
	public void jMenuFileExit_actionPerformed(ActionEvent e) {
		sauve = true;
		if( !sauve ) {
			if( JOptionPane.showConfirmDialog(this, getResourceString("quitLabel"), "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) == 0 )
				System.exit(0);
			else
				this.setVisible(true);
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
		// Centres the dialog on the frame. For example, a 1000×800 frame at (0,0) and a 400×300
		// dialog give (300,250).
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	//Help | Version action performed
	public void jMenuHelpVersion_actionPerformed(ActionEvent e) {
		VersionFrame dlg = new VersionFrame(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	//Help | Documentation action performed
	public void jMenuHelpDoc_actionPerformed(ActionEvent e) {
		JFrame doc = new JFrame();
		doc.setSize(800, 600);
		doc.getContentPane().setLayout(new BorderLayout());
		HTMLBrowser html_doc = new HTMLBrowser();
		try {
			html_doc.setPage(MainFrame.class.getResource("/telsaro/improcessing/glune/doc/index.html"));
			Dimension frmSize = getSize();
			Point loc = getLocation();
			doc.getContentPane().add(html_doc);
			doc.setLocation((frmSize.width - 800) / 2 + loc.x, (frmSize.height - 600) / 2 + loc.y);
			doc.setVisible(true);
		} catch(IOException ioe) {
			JOptionPane.showMessageDialog(this, "Documentation not found !", "No documentation !", JOptionPane.ERROR_MESSAGE);
		}
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExit_actionPerformed(null);
		}
	}

	void jMenuItemLoadImage_actionPerformed(ActionEvent e) {
		JFileChooser dialogue = new JFileChooser();
		dialogue.setCurrentDirectory(new File("."));
		dialogue.setMultiSelectionEnabled(true);
		String nom_image;
		int retour = dialogue.showOpenDialog(this);
		if (retour == JFileChooser.APPROVE_OPTION) {
			boutCrop.setEnabled(true);
			boutTexte.setEnabled(true);
			boutBlack.setEnabled(true);
			
			nom_image = dialogue.getCurrentDirectory().getAbsolutePath();
			File[] sels = dialogue.getSelectedFiles();
			for (int i = 0 ; i < sels.length ; i++) {
				String mon_fic = sels[i].getName();
				System.out.println("->> Load "+nom_image+File.separator+mon_fic);
				im_vect.addImage(nom_image + File.separator + mon_fic);
				addImage(nom_image + File.separator + mon_fic);
			}
			try {
				// The cursor is reset so the hasNext() test only checks for a non-empty list.
				// Image 0 is then fetched by index, and the cursor is reset again for later
				// passes.
				im_vect.restart();
				if(im_vect.hasNext()){
					setImage(0);
				}
				im_vect.restart();
				imListFrame.setVisible(true);
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this, ioe, ioe.toString(), JOptionPane.ERROR_MESSAGE);
			} catch (ImageAccessException iobe) {
				JOptionPane.showMessageDialog(this, iobe, iobe.toString(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	void jMenuItemSaveImages_actionPerformed(ActionEvent e) {
		JFileChooser dialogue = new JFileChooser();
		dialogue.setCurrentDirectory(new File("."));
		dialogue.setMultiSelectionEnabled(false);
		String nom_fic;
		int retour = dialogue.showSaveDialog(this);
		if (retour == JFileChooser.APPROVE_OPTION) {
			try {
				nom_fic = dialogue.getSelectedFile().getAbsolutePath();
				// The format comes from the text after the last dot. For example, "moon.png" gives
				// "png". A name with no dot passes the whole name as the format.
				String format = nom_fic.substring(nom_fic.lastIndexOf(".")+1);
				sauve = true;
				if (FormatImage.canWrite(format)){
					ImageIO.write(imagePanel.limg, format , new File(nom_fic));
				} else {
					JOptionPane.showMessageDialog(this, "Not possible to write " + format + " images", "Writing error", JOptionPane.ERROR_MESSAGE);
				}
			}catch (IOException ioe) {
				System.err.println(ioe);
				JOptionPane.showMessageDialog(this, ioe, "IOException", JOptionPane.ERROR_MESSAGE);
				sauve = false;
			}
		}
	}
	
	public void jMenuItemTraiterSauver_actionPerformed(ActionEvent e) {
        final JDialog dlg = new JDialog(this, "Traitement en cours", true);
        dlg.setLocationRelativeTo(this);
        dlg.add("Center", new JLabel("Traitement et enregistrement en cours...Merci de patienter."));
        dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dlg.setSize(350, 75);
        // The worker is started before setVisible because a modal dialog blocks here until done()
        // disposes it on the event thread. DO_NOTHING_ON_CLOSE keeps the dialog up until then.
        TraiterSauver_Task traitement = new TraiterSauver_Task(dlg);
        traitement.execute();
        dlg.setVisible(true);
	}
	
	void jMenuItemTraiterSauverGIF_actionPerformed(ActionEvent e) {
		try {
			traiter_sauver_GIF();
		} catch (IOException ioe) {
			System.err.println(ioe);
			JOptionPane.showMessageDialog(this, ioe, "IOException", JOptionPane.ERROR_MESSAGE);
			sauve = false;
		} catch (ImageAccessException ve) {
			System.err.println(ve);
			JOptionPane.showMessageDialog(this, ve, "ImageAccessException", JOptionPane.ERROR_MESSAGE);
			sauve = false;
		}
	}
	
	void jMenuItemRecaler_actionPerformed(ActionEvent e) {
	}
	
	void jMenuItemAfficherListe_actionPerformed(ActionEvent e) {
		imListFrame.setVisible(true);
	}
	
	void boutCrop_actionPerformed(ActionEvent e) {
		if (((AbstractButton) e.getSource()).getModel().isSelected()){
			crop = true;
		} else {
			crop = false;
		}
		repaint();
	}
	
	void boutBlackR_VB_actionPerformed(ActionEvent e) {
		if (((AbstractButton) e.getSource()).getModel().isSelected()){
			occultation = true;
		} else {
			occultation = false;
		}
		repaint();
	}
	
	void boutTexte_actionPerformed(ActionEvent e) {
		if (((AbstractButton) e.getSource()).getModel().isSelected()){
			legende = true;
		} else {
			legende = false;
		}
		repaint();
		labEditor.setVisible(legende);
	}
	

	void disableAll(){
		jMenuFile.setEnabled(false);
		jMenuHelp.setEnabled(false);
		boutTexte.setEnabled(false);
		boutBlack.setEnabled(false);
		boutCrop.setEnabled(false);
	}

	void enableAll(){
		jMenuFile.setEnabled(true);
		jMenuHelp.setEnabled(true);
		boutTexte.setEnabled(true);
		boutBlack.setEnabled(true);
		boutCrop.setEnabled(true);
	}

	void init_img(){
		// Rows are copied with a stride equal to the image width, so getARGB() must hold width ×
		// height packed pixels.
		BufferedImage bim_buff= new BufferedImage(src_img.getWidth(), src_img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		bim_buff.setRGB(0, 0, src_img.getWidth(), src_img.getHeight(), src_img.getARGB(), 0, src_img.getWidth());
		setImage(bim_buff);
	}
	
	void setImage(BufferedImage bim) {
		imagePanel.bim = bim;
		imagePanel.setSize(bim.getWidth(), bim.getHeight());
		repaint();
	}
	
	void setImage(int idx) throws ImageAccessException, IOException {
		imagePanel.bim = im_vect.get(idx);
		imagePanel.setSize(imagePanel.bim.getWidth(), imagePanel.bim.getHeight());
		imListFrame.setImage(idx);
		// Keeps only the file name. If there is no separator, lastIndexOf gives -1 and the whole
		// string is kept.
		int indice = im_vect.getName(idx).lastIndexOf(File.separator);
		String name = im_vect.getName(idx).substring(indice + 1);
		mon_label.setTextVar(name);
		labEditor.setTexteFic(name);
		labEditor.update_label();
		repaint();
	}
	
	void addImage(String nom_complet) {
		imListFrame.addImage(nom_complet);
	}
	
	protected String getResourceString(String nm) {
		String str;
		try {
			str = resources.getString(nm);
		} catch(MissingResourceException mre) {
			// A missing key yields null, so the menu text or icon lookup gets null rather than an
			// exception.
			str = null;
		}
		return str;
	}
	
	protected URL getResource(String key) {
		String name = getResourceString(key);
		if (name != null) {
			URL url = this.getClass().getResource("/"+name);
			return url;
		}
		return null;
	}
	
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
	
	public void setTextSize(int taille_){
		taille = taille_;
	}
	
	public void setColor(Color color_){
		coul = color_;
	}
	
	public int getRadius() {
		return roval;
	}

	public void setTextPos(int x, int y){
		// zoom is in tenths (10 means 1.0x), so screen coordinates are divided by zoom/10 to get
		// image pixels. For example, zoom 20 maps x 300 to 150. The 10f keeps the division in
		// float; with int division, zoom 5 would give 0.
		x_texte = (int) (x / (zoom / 10f));
		y_texte = (int) (y / (zoom / 10f));
	}

	public int x1_crop(){
		return x1_crop;
	}
	
	public int y1_crop(){
		return y1_crop;
	}
	
	public int x2_crop(){
		return x2_crop;
	}
	
	public int y2_crop(){
		return y2_crop;
	}
	
	/**
	 * Index order is 0 → x1, 1 → x2, 2 → y1, 3 → y2, not x1, y1, x2, y2. Any other index is
	 * ignored.
	 */
	public void setCrop(int i, int coord){
		switch(i){
			case 0 :	x1_crop = (int) (coord / (zoom / 10f));
						break;
			case 1 :	x2_crop = (int) (coord / (zoom / 10f));
						break;
			case 2 :	y1_crop = (int) (coord / (zoom / 10f));
						break;
			case 3 :	y2_crop = (int) (coord / (zoom / 10f));
						break;
		}
	}
	
	public int x_disque(int i){
		return x_disque.get(i);
	}
	
	public int y_disque(int i){
		return y_disque.get(i);
	}
	
	/**
	 * i must be 0, 1 or 2. The vectors hold exactly three points, and set() past the end throws.
	 */
	public void setDisque(int i, int x, int y){
		x_disque.set(i, (int) (x / (zoom / 10f)));
		y_disque.set(i, (int) (y / (zoom / 10f)));
		int[] res = new int[3];
		// The circle through the three points comes back as res[0] radius, res[1] centre x, res[2]
		// centre y.
		MoonMapper.computeCircle(res, x_disque, y_disque);
		xoval = res[1];
		yoval = res[2];
		roval = res[0];
	}
	
	public int getZoom(){
		return zoom;
	}
	
	public void setZoom(int z){
		// Clamps zoom to 1..30, that is 0.1x to 3.0x. For example, 45 becomes 30 and shows "Zoom:
		// 3.0"; 0 becomes 1 and shows "Zoom: 0.1".
		zoom = Math.max(Math.min(z, 30), 1);
		// The panel's preferred size depends on zoom, so the viewport must re-layout for the
		// scroll extent to follow.
		jscroll_im.getViewport().revalidate();
		zoomLabel.setText("Zoom: "+(float)zoom/10.0);
	}
	
	public void setPosTerre(int x, int y){
		xT = (int) (x / (zoom / 10f));
		yT = (int) (y / (zoom / 10f));
	}

	public int getXT(){
		return xT;
	}
	
	public int getYT(){
		return yT;
	}
	
	public void addAngleRegle(double angle){
		// The angle is in radians, as setToRotation uses it, and it is not wrapped.
		pos_regle += angle;
	}
	
	public void setAngleRegle(double angle){
		pos_regle = angle;
	}
	
	public double getAngleRegle(){
		return pos_regle;
	}
	
	public void traiter_sauver() throws ImageAccessException, IOException {
		// restart() resets the cursor, so next() starts at the first image and i stays equal to
		// the index getName(i) expects.
		im_vect.restart();
		im_vect.size();
		im_vect.restart();
		int i=0;
		while (im_vect.hasNext()) {
			System.out.println("->> Image "+(i+1));
			BufferedImage img = im_vect.next();
			String nom_image = im_vect.getName(i);
			String name = nom_image.substring(nom_image.lastIndexOf(File.separator)+1);
			mon_label.setTextVar(name);
			BufferedImage bim_buff;
			if (!crop){
				bim_buff = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
			} else {
				// Needs x2_crop > x1_crop and y2_crop > y1_crop. A BufferedImage with zero or
				// negative width or height throws.
				bim_buff = new BufferedImage(x2_crop - x1_crop, y2_crop - y1_crop, BufferedImage.TYPE_INT_ARGB);
			}
			Graphics2D g2 = (Graphics2D) bim_buff.getGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			int xmin = 0;
			int ymin = 0;
			if (!crop){
				g2.drawImage(img, 0, 0, null);
			} else {
				// In crop mode overlays are shifted by xmin and ymin into the cropped frame,
				// because every stored position is in full-image pixels.
				xmin = x1_crop;
				ymin = y1_crop;
				g2.drawImage(img, 0, 0, x2_crop - x1_crop, y2_crop - y1_crop, x1_crop, y1_crop, x2_crop, y2_crop, null);
			}
			if (occultation) {
				g2.setColor(Color.black);
				g2.fillOval(xoval - roval - xmin, yoval - roval - ymin, 2*roval, 2*roval);
				// The Earth icon is roval/55 px square; for example, roval 550 gives 10 px.
				g2.drawImage(Terre, xT, yT, (int) (roval / 55f), (int) (roval / 55f), null);
			}
			if (legende) {
				g2.setFont(new Font(g2.getFont().getName(),Font.BOLD, taille));
				g2.setColor(coul);
				drawStringWithNewLine(g2, mon_label.getText(), x_texte - xmin, y_texte - ymin);
				g2.setColor(Color.black);
			}
			// The output goes next to the source with its extension replaced. For example,
			// "/d/m01.jpg" becomes "/d/m01_t.png". A path with no dot makes substring throw.
			String nom_png = nom_image.substring(0, nom_image.lastIndexOf("."));
			ImageIO.write(bim_buff, "PNG", new File( nom_png + "_t" + ".png"));
			i++;
		}
	}
	
	public void traiter_sauver_GIF() throws ImageAccessException, IOException {
		// A fixed file name, resolved against the working directory. Each run overwrites it.
		ImageOutputStream output = new FileImageOutputStream(new File("essai_gif.gif"));
		int duration = 50;
		im_vect.restart();
		// The first image is read only for its type, then the cursor is reset so it is still
		// written as frame one.
		BufferedImage bim = im_vect.next();
		int type = bim.getType();
		// 0 is BufferedImage.TYPE_CUSTOM, which cannot be used to build the frame buffers, so
		// those fall back to ARGB.
		if (type == 0)
			type = BufferedImage.TYPE_INT_ARGB;
		GifSequenceWriter writer = new GifSequenceWriter(output, type, duration, true);
		im_vect.size();
		im_vect.restart();
		int i=0;
		while (im_vect.hasNext()) {
			System.out.println("->> Image "+(i+1));
			BufferedImage img = im_vect.next();
			String nom_image = im_vect.getName(i);
			String name = nom_image.substring(nom_image.lastIndexOf(File.separator)+1);
			mon_label.setTextVar(name);
			BufferedImage bim_buff;
			if (!crop){
				bim_buff = new BufferedImage(img.getWidth(), img.getHeight(), type);
			} else {
				bim_buff = new BufferedImage(x2_crop - x1_crop, y2_crop - y1_crop, type);
			}
			Graphics2D g2 = (Graphics2D) bim_buff.getGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			int xmin = 0;
			int ymin = 0;
			if (!crop){
				g2.drawImage(img, 0, 0, null);
			} else {
				xmin = x1_crop;
				ymin = y1_crop;
				g2.drawImage(img, 0, 0, x2_crop - x1_crop, y2_crop - y1_crop, x1_crop, y1_crop, x2_crop, y2_crop, null);
			}
			if (occultation) {
				g2.setColor(Color.black);
				g2.fillOval(xoval - roval - xmin, yoval - roval - ymin, 2*roval, 2*roval);
				g2.drawImage(Terre, xT, yT, (int) (roval / 55f), (int) (roval / 55f), null);
			}
			if (legende) {
				g2.setFont(new Font(g2.getFont().getName(),Font.BOLD, taille));
				g2.setColor(coul);
				drawStringWithNewLine(g2, mon_label.getText(), x_texte - xmin, y_texte - ymin);
				g2.setColor(Color.black);
			}
			writer.writeToSequence(bim_buff);
			i++;
		}
		writer.close();
		output.close();
	}
	
	public String getText(){
		return mon_label.getText();
	}
	
	/**
	 * y is the baseline of the first line. For example, with a font height of 22, "A<cr>B" at y
	 * 100 puts B at 122.
	 */
	void drawStringWithNewLine(Graphics g, String text, int x, int y){
	    String[] s = text.split("<cr>");  // split the string
	    for (String line : s) { 		  // loop through it
	        g.drawString(line, x, y);     // draw a single line of text
	        y += g.getFontMetrics().getHeight(); // step down one line
	    }
	}
	
	class ImagePanel extends JPanel {
	    private int maxUnitIncrement = 1;
	    BufferedImage bim;
	    BufferedImage limg;
	    int xcorner = 0;
	    int ycorner = 20;
	 
	    public ImagePanel() {
	    	// Runs during MainFrame's field initialisers, before jbInit. It seeds the outer
	    	// frame's three disc points, crop box, text position, size and colour.
	    	x_disque = new Vector<Integer>(3);
	    	y_disque = new Vector<Integer>(3);
	    	xT = 0;
	    	yT = 0;
	    	x_disque.add(0); y_disque.add(0);
	    	x_disque.add(200); y_disque.add(200);
	    	x_disque.add(400); y_disque.add(400);
	    	x1_crop = 100;
	    	y1_crop = 100;
	    	x2_crop = 200;
	    	y2_crop = 200;
	    	x_texte = 100;
	    	y_texte = 100;
	    	taille = 18;
	    	coul = Color.white;
	    }
	    
	    /**
	     * With no image the panel asks for 640×480. Otherwise it asks for the image size times
	     * zoom/10, for example 800×600 at zoom 15 for a 533×400 image.
	     */
	    public Dimension getPreferredSize() {
	    	if (bim == null)
	    		return new Dimension(640,480);
	        return new Dimension((int) (zoom / 10f * bim.getWidth()), (int) (zoom / 10f * bim.getHeight()));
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
	            return ((currentPosition / maxUnitIncrement) + 1)
	                   * maxUnitIncrement
	                   - currentPosition;
	        }
	    }
	 
	    public int getScrollableBlockIncrement(Rectangle visibleRect,
	                                           int orientation,
	                                           int direction) {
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
	 
	    public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (bim != null){
				// limg holds the composed frame (image plus overlays) at image resolution and is
				// rebuilt on every paint. The Save menu writes this buffer, so it stays null until
				// an image has been painted once.
				limg = new BufferedImage(bim.getWidth(), bim.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = (Graphics2D) limg.getGraphics();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
				if (!crop){
					g2.drawImage(bim, 0, 0, null);
				} else {
					// Crop preview: the whole image is drawn at half opacity, then the crop
					// rectangle is redrawn fully opaque over it.
					float transparency = 0.5f;
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
					g2.drawImage(bim, 0, 0, null);
					transparency = 1f;
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
					g2.drawImage(bim, x1_crop, y1_crop, x2_crop, y2_crop, x1_crop, y1_crop, x2_crop, y2_crop, null);
					g2.setColor(Color.white);
					g2.drawRect(x1_crop, y1_crop, x2_crop - x1_crop, y2_crop - y1_crop);

				}
	    		// The preview draws a white outline, then a 70%-opaque black fill so the disc
	    		// underneath stays visible. The saved frames use a fully opaque fill.
	    		if (occultation){
	    			g2.setColor(Color.white);
	    			g2.drawOval(xoval - roval, yoval - roval, 2*roval, 2*roval);
	    			float transparency = 0.7f;
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
					g2.setColor(Color.black);
	    			g2.fillOval(xoval - roval, yoval - roval, 2*roval, 2*roval);
					transparency = 1f;
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
					g2.setColor(Color.black);
	    			g2.drawImage(Terre, xT, yT, (int) (roval / 55f), (int) (roval / 55f), null);
	    		}
	    		if (legende){
	    			g2.setFont(new Font(g2.getFont().getName(),Font.BOLD, taille));
	    			g2.setColor(coul);
	    			drawStringWithNewLine(g2, mon_label.getText(), x_texte, y_texte);
	    			g2.setColor(Color.black);
	    		}
	    		if (drawRegleSol){
	    			// Tick half-length and font size both scale with the disc radius. For example,
	    			// roval 400 gives ticks from 390 to 410 px out and a 16 pt font.
	    			int larg_grad = (int)(roval / 40.0);
	    			
	    			g2.setFont(new Font(g2.getFont().getName(),Font.BOLD, (int)(roval / 25.0)));
					int w = g2.getFont().getSize();
					// 87 evenly spaced radial ticks round the rim, 2π/87 rad apart.
					int nb_grad = 87;
					double step = 2 * Math.PI / nb_grad;
					for (int i = 0 ; i < nb_grad ; i++){
						double cos = Math.cos(i * step);
						double sin = Math.sin(i * step);
		    			// Angles are measured clockwise from the top, since x grows with sin and y
		    			// shrinks with cos (y points down). i = 0 is the top of the disc.
		    			g2.drawLine((int)(xoval + (roval - larg_grad) * sin), (int)(yoval - (roval - larg_grad) * cos),
					    			(int)(xoval + (roval + larg_grad) * sin), (int)(yoval - (roval + larg_grad) * cos));
					}
					g2.setColor(Color.gray);
					// d_kil is roval scaled by 50000 / 695647.7452500167, and the grey rings it
					// spaces are labelled in steps of 50000 km below. For example, roval 300 gives
					// 300 / 695647.745 * 50000 ≈ 21.6, which truncates to 21 px per ring.
					int d_kil = (int) (roval / 695647.7452500167 * 50000);
					for (int i = 1 ; i < 5 ; i++){
		    			g2.drawOval(xoval - roval - i * d_kil, yoval - roval - i *d_kil, 2*(roval + i * d_kil), 2*(roval + i * d_kil));
					}
					g2.setColor(Color.black);
					// Ticks along the diameter sit at roval * sin(k * step), so they are spaced by
					// the sine of the angle and bunch together towards the rim.
					step = 0.14375091514752178;
					// Everything up to tOrg is drawn rotated by pos_regle about the disc centre.
					// tOrg is restored before each later step so the rotations do not build up
					// across repaints.
					AffineTransform tOrg = g2.getTransform();
					AffineTransform aff = new AffineTransform();
					aff.setToRotation(pos_regle, xoval, yoval);
			    	g2.transform(aff);
					// Ten short ticks fall half a step between the eleven long ones, on each side
					// of the centre. The long tick at i = 0 falls on the centre itself.
					for (int i = 0 ; i < 10 ; i++){
						double sin = Math.sin((i+0.5)*step);
		    			g2.drawLine((int)(xoval + roval * sin), yoval + larg_grad, (int)(xoval + roval * sin), yoval - larg_grad);
		    			g2.drawLine((int)(xoval - roval * sin), yoval + larg_grad, (int)(xoval - roval * sin), yoval - larg_grad);
					}
					for (int i = 0 ; i < 11 ; i++){
						double sin = Math.sin(i*step);
		    			g2.drawLine((int)(xoval + roval * sin), yoval + 2*larg_grad, (int)(xoval + roval * sin), yoval - 2*larg_grad);
		    			g2.drawLine((int)(xoval - roval * sin), yoval + 2*larg_grad, (int)(xoval - roval * sin), yoval - 2*larg_grad);
					}
	    			g2.drawLine(xoval + roval, yoval, xoval - roval, yoval);
	    			aff = new AffineTransform();
	    			// A further quarter turn about the centre, stacked on the pos_regle rotation.
	    			// The labels then run along the tick line and use the same sin(i * step)
	    			// offsets as the major ticks.
	    			aff.setToRotation(Math.PI / 2, xoval, yoval);
			    	g2.transform(aff);
					g2.drawString("0 km", xoval + 2 * larg_grad, (int) (yoval + w / 2.0));
					for (int i = 1 ; i < 9 ; i++){
						g2.drawString(""+ i * 100000 + " km", xoval + 2 * larg_grad, (int) (yoval + roval*Math.sin(i*step) + w / 2.0));
						g2.drawString(""+ i * 100000 + " km", xoval + 2 * larg_grad, (int) (yoval - roval*Math.sin(i*step) + w / 2.0));
					}
					g2.setColor(Color.gray);
					for (int i = 1 ; i < 5 ; i++){
						g2.drawString(""+ i * 50000 + " km", xoval - 3*w, (int) (yoval - roval - i * d_kil + w / 2.0));
					}
					g2.setColor(Color.black);
					// Only the quarter turn is reapplied here, without pos_regle, so this one
					// label stays put while the ruler turns.
					g2.setTransform(tOrg);
					g2.transform(aff);
					g2.drawString("50240 km", xoval + roval - 6*w, (int) (yoval + w / 2.0));
					g2.setTransform(tOrg);
				}
				
				float z = zoom / 10f;
				// Centres the image across the panel width. xcorner is in screen pixels, so it is
				// divided by z because g3 is scaled afterwards. With panel 1000, image 400 and z
				// 2: xcorner is 100, xc is 50, and the image lands at screen x 100. A panel
				// narrower than the scaled image makes xcorner negative.
				xcorner = (int)((getWidth() - z * bim.getWidth())/2);
				int xc = (int) (xcorner / z); 
				int yc = (int) (ycorner / z);
				Graphics2D g3 = (Graphics2D) g;
				g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
				AffineTransform atrans = new AffineTransform();
				atrans.setToScale(z, z);
				g3.transform(atrans);
				g3.drawRect(xc-1, yc-1, bim.getWidth()+1, bim.getHeight()+1);
				g3.drawImage(limg, xc, yc, null);
				if (occultation){
					g3.setColor(Color.white);
					// Handles for the three disc points are 6×6 in image pixels, so they grow with
					// zoom. They are shifted by xc and yc because x_disque and y_disque hold image
					// coordinates.
					for(int i = 0 ; i < 3 ; i++){
						g3.drawRect(x_disque.get(i) + xc - 3, y_disque.get(i) + yc - 3, 6, 6);
					}
				}
			}
	    }
	}
	
	class TraiterSauver_Task extends SwingWorker<Integer, Object> {
		JDialog dlg;
		
		TraiterSauver_Task(JDialog dlg){
			this.dlg = dlg;
		}
		
	    /**
	     * Errors are reported inside the task and 1 is returned either way, so done() always
	     * closes the dialog.
	     */
	    public Integer doInBackground() {
			try {
				traiter_sauver();
			} catch (IOException ioe) {
				System.err.println(ioe);
				JOptionPane.showMessageDialog(dlg, ioe, "IOException", JOptionPane.ERROR_MESSAGE);
				sauve = false;
			} catch (ImageAccessException ve) {
				System.err.println(ve);
				JOptionPane.showMessageDialog(dlg, ve, "ImageAccessException", JOptionPane.ERROR_MESSAGE);
				sauve = false;
			}
	        return 1;
	    }
	    
        protected void done() {
            try {
            	dlg.dispose();
            } catch (Exception e) {
                
            }
        }
	}
}
