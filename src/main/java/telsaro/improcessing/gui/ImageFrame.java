/*
 * Displays an image in a scrollable window, centred horizontally in an inner panel under a
 * one-pixel border, with a Fichier menu for loading, saving and closing. The menu items are
 * package-visible so that ImageFrameListener, which receives the events of all three items, can
 * identify the source by reference. setImage stores a private copy of the image, and getImage
 * returns that copy.
 */
package telsaro.improcessing.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *
 * UI widget displaying an image.
 */

public class ImageFrame extends JFrame {
    private JMenuBar jMenuBar1 = new JMenuBar();
    private JMenu jMenuFile = new JMenu();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private ImagePanel imagePanel = new ImagePanel(); 
    private ImageFrameListener ecouteur;
    private JScrollPane jscroll = new JScrollPane(imagePanel);
    
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenuItem jMenuFileLoad = new JMenuItem();
    JMenuItem jMenuFileSave = new JMenuItem();
    
    public ImageFrame() {
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(640, 480));
        this.setTitle("ASTRO-C - Image Window");

        ecouteur = new ImageFrameListener(this);

        jMenuFile.setText("Fichier");

        jMenuFileLoad.setText("Charger BMP");
        jMenuFileLoad.addActionListener(ecouteur);
        jMenuFileSave.setText("Sauver BMP");
        jMenuFileSave.addActionListener(ecouteur);
        jMenuFileExit.setText("Fermer");
        jMenuFileExit.addActionListener(ecouteur);

        imagePanel.setLayout(borderLayout2);
                
        jMenuFile.add(jMenuFileLoad);
        jMenuFile.add(jMenuFileSave);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);
        jMenuBar1.add(jMenuFile);

        contentPane.add(jscroll, BorderLayout.CENTER);
        this.setJMenuBar(jMenuBar1);
    }
    
    public void setImage(BufferedImage img) { 
        // Copies the pixels into a new image of the same type, so later changes to the caller's
        // image do not show here; a source of TYPE_CUSTOM is rejected by the BufferedImage
        // constructor.
        imagePanel.bim = new BufferedImage(img.getWidth(), img.getHeight(), img.getType()); 
        imagePanel.bim.createGraphics().drawImage(img, 0, 0, null);
        // The extra 2 and 17 pixels cover the border and the 15-pixel top offset, so the scroll
        // pane can reach the whole image.
        imagePanel.setPreferredSize(new Dimension(img.getWidth() + 2, img.getHeight() + 17)); // for the scroll pane
        this.setSize(new Dimension(img.getWidth() + 50, img.getHeight() + 80));
        this.repaint();
    }
    public BufferedImage getImage() { return imagePanel.bim; }
    
    class ImagePanel extends JPanel {
        BufferedImage bim;
        ImagePanel() { super(); }
        
        public void paintComponent(Graphics g) {
            super.paintComponent(g); // fills entire panel with its background colour
            if(bim != null) {
                // For example, a 640-pixel panel and a 200-pixel image give an offset of 220.
                int xcorner = (int) ((this.getWidth() - bim.getWidth()) / 2.0);
                // draw box around image
                g.drawRect(xcorner - 1, 14, bim.getWidth() + 1, bim.getHeight() + 1);
                g.drawImage(bim, xcorner, 15, this);
            }
        }
    }
  
}
