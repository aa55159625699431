/*
 * Two-click distance measurement on the main frame's image panel. The first press anchors a point
 * and turns on line drawing, and each mouse move stretches a line from that anchor to the pointer.
 * The second press reports the pixel distance, its angular size and the axis offsets, then
 * restores the cursor and detaches the listener, so each menu selection measures a single pair of
 * points.
 */
package telsaro.improcessing.gui_sphere;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class DistListener implements MouseListener, MouseMotionListener
{
    MainFrame mainFrame;
    /**
     * nbpts counts the points taken so far, either 0 or 1; x0 and y0 hold the anchor.
     */
    int nbpts, x0, y0;
    public DistListener(MainFrame _mainFrame)
    {
        mainFrame=_mainFrame;
        nbpts=0;
        mainFrame.imagePanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }
    public void mousePressed(MouseEvent e)
    {
        if (nbpts==0)
        {
            mainFrame.imagePanel.drawLines(true);
            x0=e.getX();
            y0=e.getY();
            nbpts=1;
        }
        else if (nbpts==1)
        {
            int x1=e.getX();
            int y1=e.getY();
            int dx=Math.abs(x1-x0);
            int dy=Math.abs(y1-y0);
            nbpts=0;
            // Pixel distance rounded to two decimals: for example, dx 3 and dy 4 give 5.0.
            double dist=Math.rint(100.0*Math.sqrt(dx*dx+dy*dy))/100.0;
            // Each axis offset is scaled by the optical system's sampling; the combined length is
            // divided by 3600 and rounded to three decimals for the degree display, so a combined
            // 7200 shows as 2.0.
            double dxdeg=mainFrame.os.computeCCDSampling_X()*dx;
            double dydeg=mainFrame.os.computeCCDSampling_Y()*dy;
            double distdeg=Math.rint(1000.0*Math.sqrt(dxdeg*dxdeg+dydeg*dydeg)/3600.0)/1000.0;
            mainFrame.setInfo("d = "+dist+" pix. = "+distdeg+"\u00B0  \t dx = "+dx+" pix. \t dy = "+dy+" pix.");
            mainFrame.imagePanel.drawLines(false);
            mainFrame.imagePanel.repaint();
            mainFrame.enableAll();
            mainFrame.imagePanel.setCursor(Cursor.getDefaultCursor());
            // Once removed, the listener ignores further clicks; another measurement needs a new
            // listener from the menu.
            mainFrame.imagePanel.removeMouseListener(this);
            mainFrame.imagePanel.removeMouseMotionListener(this);
       }
    }
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mouseMoved(MouseEvent e)
    {
        int x1=e.getX();
        int y1=e.getY();
        mainFrame.imagePanel.setLine(0,x0,y0,x1,y1);
        mainFrame.imagePanel.repaint();
    }
    public void mouseDragged(MouseEvent e) {}
}
