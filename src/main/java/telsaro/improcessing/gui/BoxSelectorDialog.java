/*
 * Shows an image in a modal dialog and lets the user drag a rectangle over it, returning that
 * rectangle in image pixel coordinates. The inner ImagePanel listens to its own mouse events and
 * keeps the drag box in panel coordinates. The Ok handler subtracts the panel's last paint offset
 * (xcorner, ycorner) to fill the dialog's x0 to y1. Callers call setImage, optionally
 * setInitialBox, then setVisible(true), and read x0() to y1() once a button has disposed the
 * dialog.
 */
package telsaro.improcessing.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *
 * Dialog letting the user select a rectangular part of an image on which the
 * processing should be performed.
 */

public class BoxSelectorDialog extends JDialog {
    private BorderLayout borderLayout = new BorderLayout();
    private ImagePanel imagePanel = new ImagePanel();
    private JScrollPane jscroll = new JScrollPane(imagePanel);
    
    /**
     * Box in image coordinates. It is copied from the panel only when Ok is pressed on a box with
     * nonzero width and height, and otherwise keeps its setInitialBox values or 0.
     */
    private int x0, y0, x1, y1;

    public BoxSelectorDialog() {
        // The third argument makes the dialog modal, so setVisible(true) does not return until a
        // button disposes it.
        super((Frame) null, "ASTRO-C - Box Selector", true);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception 
    {
        JPanel contentPane = (JPanel) getContentPane(); 
        this.setSize(new Dimension(640, 480));
        
        JPanel panDialogOk = new JPanel();
        JButton jbDialogOk = new JButton("Ok");
        JButton jbDialogCancel = new JButton("Cancel");
        
        panDialogOk.add(jbDialogOk);
        panDialogOk.add(jbDialogCancel);
        
        contentPane.add(jscroll, BorderLayout.CENTER);
        contentPane.add(panDialogOk, BorderLayout.SOUTH);
        
        jbDialogOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // A box with zero width or height, from a click without a drag or one collapsed by
                // mouseReleased, leaves the dialog's box unchanged.
                if (!(imagePanel.x0 == imagePanel.x1 || imagePanel.y0 == imagePanel.y1)) {
                    // Only the lower bound is clamped, so a drag past the image's right or bottom
                    // edge gives x1 or y1 beyond its width or height.
                    x0 = Math.max(imagePanel.x0 - imagePanel.xcorner, 0); y0 = Math.max(imagePanel.y0 - imagePanel.ycorner, 0);
                    x1 = Math.max(imagePanel.x1 - imagePanel.xcorner, 0); y1 = Math.max(imagePanel.y1 - imagePanel.ycorner, 0);
                }
                BoxSelectorDialog.this.dispose();
            }
        });
        
        jbDialogCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                BoxSelectorDialog.this.dispose(); 
            }
        });
        
        // The panel handles its own mouse events; without these two registrations no box can be
        // drawn.
        imagePanel.addMouseListener(imagePanel);
        imagePanel.addMouseMotionListener(imagePanel);
    }
    public void setInitialBox(int x0, int y0, int x1, int y1) {
        this.x0 = x0; this.x1 = x1;
        this.y0 = y0; this.y1 = y1;
    }
    /**
     * Ok converts the panel box to image coordinates by removing the image offset and clamping at
     * 0. With xcorner 25 and ycorner 15, panel point (30,20) gives (5,5).
     */
    public int x0() { return x0; }
    public int y0() { return y0; }
    public int x1() { return x1; }
    public int y1() { return y1; }
    
    /**
     * Sizes the panel to the image plus room for the border and the 15-pixel top offset, and makes
     * the dialog a little larger; a 200x100 image gives a 202x117 panel and a 250x180 dialog.
     */
    public void setImage(BufferedImage bim) { imagePanel.bim = bim; imagePanel.setPreferredSize(new Dimension(bim.getWidth() + 2, bim.getHeight() + 17)); this.setSize(new Dimension(bim.getWidth() + 50, bim.getHeight() + 80)); this.repaint(); }
    public BufferedImage getImage() { return imagePanel.bim; }
    
 
    class ImagePanel extends JPanel implements MouseListener, MouseMotionListener {
        int xm, ym;
        int x0 = 0, x1 = 0, y0 = 0, y1 = 0, col;
        boolean modeZoom;
        BufferedImage bim;
        /**
         * xcorner is recomputed on every paint, so the Ok conversion uses the offset from the most
         * recent paint.
         */
        int xcorner = 0, ycorner = 15; // east-west (horizontal), north-south (vertical)
        ImagePanel() { super(); }
        
        public void paintComponent(Graphics g) {
            super.paintComponent(g); // fills entire panel with its background colour
            if(bim != null) {
                // Centres the image horizontally; a 300-pixel-wide panel and a 200-pixel image
                // give xcorner 50.
                xcorner = (int) ((this.getWidth() - bim.getWidth()) / 2.0);
                // draw box around image
                g.drawRect(xcorner - 1, 14, bim.getWidth() + 1, bim.getHeight() + 1);
                g.drawImage(bim, xcorner, ycorner, null);
                if(x0 != x1 && y0 != y1) {
                    // Samples the image pixel under the box's first corner, clamped into the image
                    // so that a corner outside it still reads an edge pixel.
                    col = bim.getRGB(Math.min(Math.max(x0 - xcorner, 0), bim.getWidth() - 1), Math.min(Math.max(y0 - ycorner, 0), bim.getHeight() - 1));
                    Color white = Color.white;
                    int intensity = white.getRGB();
                    // inverted colour, for readability
                    g.setColor(new Color(intensity - col));
                    g.drawRect(x0, y0, x1 - x0, y1 - y0);
                }
            }
        }
        public void mouseEntered(MouseEvent me) {}
        public void mouseExited(MouseEvent me) {}
        public void mouseClicked(MouseEvent me) {}

        /**
         * Starts a new zero-size box at the press point and enables dragging, which discards any
         * previous box.
         */
        public void mousePressed(MouseEvent me) {
            modeZoom = true;
            x0 = x1 = me.getX();
            y0 = y1 = me.getY();
        }
        public void mouseReleased(MouseEvent me) {
            modeZoom = false;
            // only boxes dragged towards the lower right are kept
            if(x1 <= x0 || y1 <= y0) { x0 = x1; y0 = y1; }
            // Collapsing to the release point makes the width and height zero, so paintComponent
            // hides the box and Ok ignores it.
            this.repaint();
        }
        public void mouseMoved(MouseEvent me) {
            xm = me.getX();
            ym = me.getY();
        }
        public void mouseDragged(MouseEvent me) {
            if(modeZoom) {
                x1 = me.getX();
                y1 = me.getY();
                this.repaint();
            }
        }
    }
}
