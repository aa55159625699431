/*
 * Loads a set of images, shows the current one zoomed in a scroll pane, and erases marked points
 * by replacing each pixel in a disc around a point with the average of a square around that pixel.
 * The points live in four parallel vectors: addPoint appends to them and to list_pts.dat, and
 * readDataFile reloads them from that file. ImagePanel.nettoyer applies the vectors to an image.
 * paintComponent runs it on every repaint for display, and traiter_sauver runs it on every loaded
 * image, writing the results as PNG files from a SwingWorker behind a modal dialog. The image list
 * is filled by the load handler, so im_vect and imListFrame are used in the same index order.
 */
package telsaro.improcessing.oclean;

import telsaro.tools.VersionFrame;
import telsaro.tools.MainFrame_AboutBox;
import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.ImageAccessException;
import telsaro.tools.FormatImage;
import telsaro.tools.HTMLBrowser;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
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
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;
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
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class MainFrame extends JFrame{
	private ResourceBundle resources;
	/**
	 * Loaded images, addressed both by index (setImage) and by a restartable iterator (restart,
	 * hasNext, next).
	 */
	ImageVector im_vect;
	private ARGBImage src_img;
	/**
	 * Saved flag: set false when a save or batch write fails, set true on an attempted save.
	 */
	private boolean sauve;

	private JPanel contentPane;
	private JMenuBar jMenuBar1 = new JMenuBar();

	private JMenu jMenuFile     = new JMenu();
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
		
	private JMenuItem jMenuItemTraiter = new JMenuItem();
	private JMenuItem jMenuItemTraiterSauver = new JMenuItem();
	private JMenuItem jMenuItemRecaler = new JMenuItem();
	
	private JMenuItem jMenuItemAfficherListe = new JMenuItem();
	
	private JPanel jPanelMain = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();

	private EcouteurMenu ecouteur;
    private JPanel stateBar2;
    private JLabel infoBar;

    private JLabel zoomLabel;
	private ImageListFrame imListFrame;
	
	ImagePanel imagePanel = new ImagePanel();	// La fenetre contenant l'image
	
	private JScrollPane jscroll_im = new JScrollPane(imagePanel);


	private MyMouseListener ecouteurSouris = new MyMouseListener(this);
	
	// Liste de points a effacer sur toutes les images (oclean) 
	private Vector<Integer> tab_x = new Vector<Integer>();
	private Vector<Integer> tab_y = new Vector<Integer>();
	/**
	 * Per-point square half-width and disc radius, kept index-aligned with tab_x and tab_y;
	 * addPoint gives 10 and 20.
	 */
	private Vector<Integer> tab_l_filtre = new Vector<Integer>();
	private Vector<Integer> tab_R = new Vector<Integer>();
	/**
	 * Append-mode writer on list_pts.dat opened by the constructor, so points survive between runs
	 * and readDataFile can reload them.
	 */
	PrintWriter pw;

	// Facteur de zoom en dixiemes (10 = 1:1)
	private int zoom = 10;


	/** ajoute un point a la liste des points a effacer */
	public void addPoint(int x, int y){
		// All four vectors and the file line get one entry together, so the vectors stay equal in
		// length, which nettoyer relies on when it indexes them by n. The line format matches what
		// readDataFile reads back.
		tab_x.add(x);
		tab_y.add(y);
		tab_l_filtre.add(10);
		tab_R.add(20);
		pw.println(x+" "+y+" 10 20");
		pw.flush();

	}


	/** lit la liste des points dans le fichier "list_pts.dat" */
	public void readDataFile(){
		// If the file cannot be opened, FileReader throws before the body runs, so the clears are
		// skipped and the current points stay.
		try (StreamReader  sr=new StreamReader(new FileReader("list_pts.dat"))) {
			tab_x.clear();
			tab_y.clear();
			tab_l_filtre.clear();
			tab_R.clear();
			
			// The file holds four integers per point: x, y, filter half-width, radius. On a format
			// error the whole points read so far are kept.
			while(sr.hasMoreTokens()){
				// A point is added only after all four integers are read, so a trailing incomplete
				// group adds nothing.
				int x=sr.nextInteger(), y=sr.nextInteger(), l=sr.nextInteger(), r=sr.nextInteger();
				tab_x.add(x);
				tab_y.add(y);
				tab_l_filtre.add(l);
				tab_R.add(r);
			}
			
		} catch (InvalidFormatException e){
		} catch (IOException e2){		}
	}


	public MainFrame() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
    		resources = ResourceBundle.getBundle("resources.Astro_imrot", Locale.getDefault());
    		try{
    			// Opened with append true so earlier points in the file are kept.
    			pw=new PrintWriter(new FileWriter("list_pts.dat",true));
    		} catch(IOException e){}
			jbInit();
    	}
    	catch(Exception e) {
      		e.printStackTrace();
    	}
	}

    private void jbInit() throws Exception {
    	sauve=true;
    	// Math.round(2*random+1) maps [1,3) to 1, 2 or 3, so one of three logos is used: 2 about
    	// half the time, 1 and 3 a quarter each.
    	this.setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("/telsaro/images/logo"+Math.round(2*Math.random()+1)+".jpg")));

		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(1000, 800));
		this.setTitle("OCMoSol");
		// processWindowEvent also reacts to closing; super.processWindowEvent dispatches to this
		// listener first, so the frame is disposed and then the process exits.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				MainFrame.this.dispose();
					}
		});

		ecouteur=new EcouteurMenu(this);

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
	    
		jMenuItemTraiter.setText("Traiter les images");
		jMenuItemTraiter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemTraiter_actionPerformed(e);
			}
		});
		
		jMenuItemTraiterSauver.setText("Traiter & Sauver les images");
		jMenuItemTraiterSauver.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemTraiterSauver_actionPerformed(e);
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

		
		jMenuTraitement.add(jMenuItemTraiter);
		jMenuTraitement.add(jMenuItemTraiterSauver);
		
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
		// The scroll pane does not scroll on the wheel; wheel events are left to the listener
		// registered on imagePanel.
		jscroll_im.setWheelScrollingEnabled(false);
		
		this.setJMenuBar(jMenuBar1);
		// Top bar: zoom text on the left (updated by setZoom), free text on the right (set by
		// setInfo).
		contentPane.add(stateBar2=new JPanel(new GridLayout(1,2)),BorderLayout.NORTH);
        stateBar2.add(zoomLabel=new JLabel("Zoom: 1"));
        stateBar2.add(infoBar=new JLabel(""));
 		imagePanel.addMouseMotionListener(ecouteurSouris);
 		imagePanel.addMouseListener(ecouteurSouris);
 		imagePanel.addMouseWheelListener(ecouteurSouris);

 		
		this.repaint();
        
        // Cree la liste des images 
        im_vect=new ImageVector();
        imListFrame=new ImageListFrame(this);
        
        
    }

    public void setInfo(String s){
    	infoBar.setText(s);
    }
    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        // on propose de sauver ou non l'image si elle n'est pas marquee comme sauvee
        sauve=true;
        if (sauve!=true) {
            int o=JOptionPane.showConfirmDialog(this,getResourceString("quitLabel"),"Confirmation", JOptionPane.OK_CANCEL_OPTION , JOptionPane.WARNING_MESSAGE);
            if (o==JOptionPane.OK_OPTION) {
                System.exit(0);
            }
            else {
                this.setVisible(true);
            }
        }
        else {
            System.exit(0);
        }
    }


    /**
     * Centres the dialog on the frame, e.g. frame 1000x800 at (100,50) and dialog 400x300 gives
     * (1000-400)/2+100=400, (800-300)/2+50=300.
     */
    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.setVisible(true);
    }
    
    public void jMenuHelpVersion_actionPerformed(ActionEvent e) {
        VersionFrame dlg = new VersionFrame(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.setVisible(true);
    }

	/**
	 * Opens the bundled HTML help in a fixed 800x600 window centred on the frame; an IOException
	 * from setPage shows an error box instead.
	 */
	public void jMenuHelpDoc_actionPerformed(ActionEvent e) {
        JFrame dlg = new JFrame();
 		int w=800;
 		int h=600;
        dlg.setSize(w,h);
        
        
       	 	  dlg.getContentPane().setLayout(new BorderLayout());
       	 	  HTMLBrowser helpView = new HTMLBrowser();
       		  try{
				helpView.setPage(MainFrame.class.getResource("/telsaro/improcessing/glune"+"/doc/index.html"));
				Dimension frmSize = this.getSize();
				Point loc = this.getLocation();
				dlg.getContentPane().add(helpView);
				dlg.setLocation((frmSize.width - w) / 2 + loc.x, (frmSize.height - h) / 2 + loc.y);
				dlg.setVisible(true);
       		  }
       		  catch(IOException E){
          			JOptionPane.showMessageDialog(this,"Documentation not found !","No documentation !",JOptionPane.ERROR_MESSAGE);

       		  }

     }

    
    
    
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExit_actionPerformed(null);
		}
	}
	
	
    /**
     * Each chosen file is added to im_vect and to the list window in the same order, so an index
     * means the same image in both.
     */
    void jMenuItemLoadImage_actionPerformed(ActionEvent e) {
        // ouverture de l'image et creation d'une ImagePanel pour l'afficher
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setMultiSelectionEnabled(true);
        int returnVal = chooser.showOpenDialog(this);
    	if(returnVal == JFileChooser.APPROVE_OPTION) {
    		String path=chooser.getCurrentDirectory().getAbsolutePath();
    		File[] f_vect=chooser.getSelectedFiles();
    		for (int i = 0; i < f_vect.length; i++) {
				String filename=f_vect[i].getName();
				
				System.out.println("->> Load "+path+File.separator+filename);
				im_vect.addImage(path+File.separator+filename);
				addImage(path+File.separator+filename);
				
			}
			try {
				// Restart before hasNext to test for a first image, then restart again so later
				// iteration, as in traiter_sauver, begins at the start.
				im_vect.restart();
				if (im_vect.hasNext()) setImage(0);
				im_vect.restart();
				imListFrame.setVisible(true);
			} catch (IOException _e) {
				JOptionPane.showMessageDialog(this, _e,_e.toString(), JOptionPane.ERROR_MESSAGE);
			} catch (ImageAccessException _e) {
				JOptionPane.showMessageDialog(this, _e,_e.toString(), JOptionPane.ERROR_MESSAGE);
			}

    	}
}

	void jMenuItemSaveImages_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setMultiSelectionEnabled(false);
        int returnVal = chooser.showSaveDialog(this);
    	if(returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				String name=chooser.getSelectedFile().getAbsolutePath();
		
				// Text after the last dot is taken as the format; with no dot, lastIndexOf gives
				// -1 and the whole path becomes the extension.
				String ext = name.substring(name.lastIndexOf(".") + 1);
				sauve=true;
				if (FormatImage.canWrite(ext)) {
		    		// limg is the cleaned, unscaled copy built by the last paint, so the file
		    		// matches the displayed points but not the zoom.
		    		if (!ImageIO.write(imagePanel.limg,ext,new File(name))) {
		    			// The JPG and BMP writers refuse an alpha channel: they get the RGB pixels.
		    			BufferedImage rgb=new BufferedImage(imagePanel.limg.getWidth(),imagePanel.limg.getHeight(), BufferedImage.TYPE_INT_RGB);
		    			rgb.getGraphics().drawImage(imagePanel.limg,0,0,null);
		    			if (!ImageIO.write(rgb,ext,new File(name)))
		    				throw new IOException("Not possible to write " + ext + " images");
		    		}
		    	}
		    	else {
		            JOptionPane.showMessageDialog(this,"Not possible to write " + ext + " images", "Writing error",JOptionPane.ERROR_MESSAGE);
		            sauve=false;
		    	}
			} catch (IOException e1) {
				System.err.println(e1);
				JOptionPane.showMessageDialog(this,e1,"IOException", JOptionPane.ERROR_MESSAGE);
				sauve=false;
			}
    	}
	}

	/**
	 * Cleaning happens during painting, so reloading the points and repainting is enough to show
	 * their effect.
	 */
	public void jMenuItemTraiter_actionPerformed(ActionEvent e) {
		
		readDataFile();
		repaint();
		
	}

	/**
	* Ouvre une boite de dialogue d'attente pendant le traitement
	* et l'enregistrement des images
	*/
	public void jMenuItemTraiterSauver_actionPerformed(ActionEvent e)
	{
        // Cree une boite de dialogue modale dlg
		JDialog dlg = new JDialog(this, "Traitement en cours", true);
		
		dlg.setLocationRelativeTo(this);

		dlg.add("Center", new JLabel("Traitement et enregistrement en cours...Merci de patienter."));
		

		// The user cannot close the dialog; only the task's done() disposes it.
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.setSize(350, 75);

		// The worker must start before setVisible, because a modal dialog's setVisible blocks the
		// calling thread until the dialog is disposed.
		new TraiterSauver_Task(dlg).execute();

		
		dlg.setVisible(true);
		
	}
	
	void jMenuItemRecaler_actionPerformed(ActionEvent e){
		
	}
	
	void jMenuItemAfficherListe_actionPerformed(ActionEvent e){
		imListFrame.setVisible(true);	
	}
	
	/**
	 * Only the File and Help menus are toggled; the processing and display menus stay enabled.
	 */
	void disableAll(){
		jMenuFile.setEnabled(false);
		jMenuHelp.setEnabled(false);
	}
	void enableAll(){
		jMenuFile.setEnabled(true);
		jMenuHelp.setEnabled(true);
	}
	
	void init_img(){
		 // Copies src_img's packed ARGB ints row by row into a displayable image (scan width
		 // equals the image width); src_img must be set first.
		 BufferedImage im=new BufferedImage(src_img.getWidth(),src_img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		 im.setRGB(0,0,src_img.getWidth(), src_img.getHeight(),src_img.getARGB(),0,src_img.getWidth());
		 setImage(im);
	}
	
    /* change l'image affichee dans la fenetre imagePanel par l'image contenue
     * dans bim (BufferedImage)
     */
    void setImage(BufferedImage bim){
    	imagePanel.bim=bim;
    	// The repaint below rebuilds limg through paintComponent, which runs the cleaning.
    	imagePanel.setSize(bim.getWidth(),bim.getHeight());
    	this.repaint();
    }
    
    /* change l'image affichee dans la fenetre imagePanel par l'image "index"
     * dans im_vect
     */
    void setImage(int index) throws ImageAccessException, IOException{  	
    	// Also tells the list window which index is shown, keeping its selection in step with the
    	// panel.
    	imagePanel.bim=im_vect.get(index);
    	imagePanel.setSize(imagePanel.bim.getWidth(),imagePanel.bim.getHeight());

    	imListFrame.setImage(index);
    	this.repaint();
    }
    
    /* ajoute l'image "filename" a la liste des images : im_vect */
    void addImage(String filename){
    	imListFrame.addImage(filename);
    }

    /* renvoie la chaine associee a la cle, ou null si elle est absente */
    protected String getResourceString(String key){
    	String str;
    	try {
    		str=resources.getString(key);
    	} catch (MissingResourceException e) {
    		str=null;
    	}
    	return str;
    }

    /* renvoie l'URL de la ressource dont le chemin est donne par la cle */
    protected URL getResource(String key){
    	String name=getResourceString(key);
    	if (name!=null){
    		// Key values are resource paths from the class-path root, hence the leading slash; a
    		// missing key gives null.
    		return this.getClass().getResource("/"+name);
    	}
    	return null;
    }

    public int getZoom(){
    	return zoom;
    }

    /* fixe le zoom, borne entre 1 et 30 */
    public void setZoom(int z){
    	// Zoom is in tenths, so the range is 0.1x to 3x, e.g. setZoom(45) stores 30 and shows
    	// "Zoom: 3.0". Revalidating the viewport makes the scroll pane ask again for the
    	// zoom-dependent preferred size.
    	zoom=Math.max(Math.min(z,30),1);
    	jscroll_im.getViewport().revalidate();
    	zoomLabel.setText("Zoom: "+(float)zoom/10.0);
    }

	/**
	 * Writes each image in im_vect as a cleaned ARGB copy named <name>_t.png next to the
	 * source. im_i follows the iterator position so that getName matches next().
	 */
	public void traiter_sauver() throws ImageAccessException, IOException{

		im_vect.restart();
		int nb_images=im_vect.size();
		im_vect.restart();
		int im_i=0;
		while(im_vect.hasNext()){

			System.out.println("->> Image "+(im_i+1));

			BufferedImage src_img=im_vect.next();
			// im_i counts next() calls, so getName(im_i) names the image just returned.
			String f_name=im_vect.getName(im_i);
			String f_base=f_name.substring(f_name.lastIndexOf(File.separator)+1);
			
			
	        //Creation de la nouvelle image (a partir de l'original de dimensions w x h)
			BufferedImage nimg=new BufferedImage(src_img.getWidth(),src_img.getHeight(), BufferedImage.TYPE_INT_ARGB);
	
			Graphics2D nimgg=(Graphics2D)nimg.getGraphics();
			nimgg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
			int currentx_origin=0;
			int currenty_origin=0;
	        // Drawing at the origin copies the source unchanged into an ARGB buffer, whatever its
	        // type, so nettoyer can process it.
	        nimgg.drawImage(src_img,currentx_origin,currenty_origin,null);
	        imagePanel.nettoyer(nimg);
	        
			
			// "dir/img.jpg" becomes "dir/img_t.png"; the name must contain a dot for this
			// substring.
			f_name=f_name.substring(0,f_name.lastIndexOf("."))+"_t"+".png";
			
			ImageIO.write(nimg,"PNG",new File(f_name));
	        
			im_i++;
		}
	}
   
    
    /**
     * Display surface for the current image; bim is the unmodified source, limg the cleaned copy
     * rebuilt on every paint.
     */
    class ImagePanel extends JPanel{
        private int maxUnitIncrement = 1;
        BufferedImage bim;
        BufferedImage limg;

        
        int xcorner=0;				// coordonnee du coin superieur gauche de l'image
        /**
         * Fixed top margin in screen pixels; xcorner is recomputed on each paint to centre the
         * image.
         */
        int ycorner=20;
        

        public ImagePanel(){

        }

        
        public Dimension getPreferredSize() {
        	if (bim==null){
        		return new Dimension(640, 480);
        	}
        	else return new Dimension((int)(zoom/10.0f*bim.getWidth()), (int)(zoom/10.0f*bim.getHeight()));
        }
        
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(
                        Rectangle visibleRect,
                        int orientation,
                        int direction) {
            int currentPosition = 0;
            if (orientation == SwingConstants.HORIZONTAL)
                currentPosition = visibleRect.x;
            else
                currentPosition = visibleRect.y;

            if (direction < 0) {
                // Returns the distance to the next multiple of maxUnitIncrement in the scroll
                // direction; with it at 1, every step is one pixel, e.g. position 37 going down
                // gives (37+1)-37=1.
                int newPosition = currentPosition -(currentPosition / maxUnitIncrement)* maxUnitIncrement;
                return (newPosition == 0) ? maxUnitIncrement : newPosition;
            }else {
                return ((currentPosition / maxUnitIncrement)+ 1) * maxUnitIncrement- currentPosition;
            }
        }

        public int getScrollableBlockIncrement(
                Rectangle visibleRect,
                int orientation,
                int direction) {
	        if (orientation == SwingConstants.HORIZONTAL)
	               return visibleRect.width - maxUnitIncrement;
	        else
		        return visibleRect.height - maxUnitIncrement;
        }

        public boolean getScrollableTracksViewportWidth() {
        	return false;
        }

        public boolean getScrollableTracksViewportHeight() {
        	return false;
        }


        public void paintComponent(Graphics g){
        	super.paintComponent(g);
        	if (bim!=null){
	        	// limg is rebuilt on every paint, so point changes appear on the next repaint at
	        	// the cost of a full clean each time.
	        	limg=new BufferedImage(bim.getWidth(),bim.getHeight(), BufferedImage.TYPE_INT_ARGB);
	       		Graphics2D limgg=(Graphics2D)limg.getGraphics();
				limgg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	
		        limgg.drawImage(bim,0,0,null);
		        nettoyer(limg);

				float ech=zoom/10.0f;
				// Centres horizontally in screen pixels, e.g. width 800, scale 1.5 and image 400
				// give (800-600)/2=100. Dividing by the scale (100/1.5 gives 66) converts to image
				// units, since the transform below scales every later drawing call.
				xcorner=(int)((this.getWidth()-ech*bim.getWidth())/2.);
				int xx=(int)(xcorner/ech);
				int yy=(int)(ycorner/ech);
				

		        Graphics2D g2= (Graphics2D)g;
			    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			    AffineTransform at = new AffineTransform();
			    at.setToScale(ech,ech);
			    g2.transform(at);
				// Frame drawn one pixel outside the image on every side.
				g2.drawRect(xx-1,yy-1,bim.getWidth()+1,bim.getHeight()+1);
				
				g2.drawImage(limg,xx,yy,null);
	        }
        }

        /** efface les points de la liste (tab_x, tab_y) dans limg */
        void nettoyer(BufferedImage limg){
				// For each point, every whole degree on every radius 0..R-1 gives a sample pixel,
				// which gets the mean of a 2l by 2l square around it. The half-width l falls from
				// L+1 at the centre to 1 at the rim. With L=10, R=20: r=0 gives l=11 (484 pixels),
				// r=10 gives (int)(10*0.5)+1=6 (144), r=19 gives 1 (4).
				int [] rgb_tab=new int[4];
	
				int w=limg.getWidth();
				int h=limg.getHeight();
				int N=w*h;
	
				
				int[] rgbArray=new int[N];				// image originale
	
				
				int[] newrgbArray=new int[N];			// image normalisee en sortie
				
	
				int[] newrgb=new int[4];
				
				// On definit la distance autour d'un pixel a prendre en compte
				int l_filtre_default=45;
				limg.getRGB(0,0,w,h,rgbArray,0,w);
				// Both arrays start as the same pixels; only newrgbArray is written, so pixels
				// outside every disc keep their value.
				limg.getRGB(0,0,w,h,newrgbArray,0,w);
	
				int nb_points=tab_x.size();
				
				for(int n=0;n<nb_points;n++){
					for(int r=0;r<tab_R.get(n);r++){
						for(int theta=0;theta<360;theta++){
							int Xc=(int)(tab_x.get(n)+r*Math.cos(theta/180.*Math.PI));
							int Yc=(int)(tab_y.get(n)+r*Math.sin(theta/180.*Math.PI));
							// Samples off the image are skipped, while the averaging square below
							// is clamped to the edge.
							if(Xc<0||Xc>=w||Yc<0||Yc>=h) continue;
							int ind0=Xc+Yc*w;
							newrgb[0]=newrgb[1]=newrgb[2]=newrgb[3]=0;
							int l_filtre=(int)((tab_l_filtre.get(n))*(1.-((double)r)/tab_R.get(n)))+1;
							// Equals the number of (i,j) pairs, since each runs from -l to l-1, so
							// the division below is a true mean truncated by integer division.
							int facteur=2*l_filtre*(2*l_filtre);

							// moyenne des pixels dans un carre autour du point
							for (int i=-l_filtre;i<l_filtre;i++)
								for (int j=-l_filtre;j<l_filtre;j++){
									// Reads come from rgbArray, the unmodified copy, so a pixel
									// already rewritten by an earlier sample never feeds a later
									// average. A square past the border takes the nearest edge
									// pixels.
									ARGBImage.int2rgb(rgbArray[Math.min(Math.max(Xc+i,0),w-1)+Math.min(Math.max(Yc+j,0),h-1)*w],rgb_tab);
									newrgb[0]+=rgb_tab[0];
									newrgb[1]+=rgb_tab[1];
									newrgb[2]+=rgb_tab[2];
									newrgb[3]+=rgb_tab[3];
								}
							newrgb[0]/=facteur;
							newrgb[1]/=facteur;
							newrgb[2]/=facteur;
							newrgb[3]/=facteur;
		
							
							// Element 3 goes to the top byte and elements 0, 1, 2 to the bytes
							// below; each mean stays within the range of the values summed, so
							// adding the shifted parts carries nothing between bytes.
							newrgbArray[ind0]=(newrgb[3]<<24)+(newrgb[0]<<16)+(newrgb[1]<<8)+(newrgb[2]);
						}
					}
				}	
				
	
				// The cleaned pixels are written back into the image passed in, so callers see the
				// result in place.
				limg.setRGB(0,0,w,h,newrgbArray,0,w);
        }
    }


	/**
	 * Runs traiter_sauver off the event thread while the modal dialog blocks the user.
	 */
	class TraiterSauver_Task extends SwingWorker<Integer, Object> {
		JDialog dlg;
		
		TraiterSauver_Task(JDialog dlg)
		{
			this.dlg=dlg;
		}

		/**
		 * Exceptions are reported and mark the state unsaved; the result is 1 either way and
		 * nothing reads it.
		 */
		public Integer doInBackground() {
			
			try {
				traiter_sauver();
			} catch (IOException e1) {
				System.err.println(e1);
				JOptionPane.showMessageDialog(dlg,e1,"IOException", JOptionPane.ERROR_MESSAGE);
				sauve=false;
			} catch (ImageAccessException e1) {
				System.err.println(e1);
				JOptionPane.showMessageDialog(dlg,e1,"ImageAccessException", JOptionPane.ERROR_MESSAGE);
				sauve=false;
			}
			return 1;
		}

        protected void done() {
            try {
            	// done() runs on the event thread after doInBackground ends, even after an error;
            	// disposing the dialog returns from its blocking setVisible call.
            	dlg.dispose();
            } catch (Exception ignore) {
            }
        }
	}
}
