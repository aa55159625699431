package telsaro.improcessing.gui_sphere;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Listener de souris sur le panneau d'image
 * Affiche la position du curseur relative au coin de l'image
 */
class MyMouseListener implements MouseMotionListener
{
  private MainFrame mainFrame;

  MyMouseListener(MainFrame mainFrame)
  {
    this.mainFrame=mainFrame;
  }
  public void mouseMoved(MouseEvent e)
  {
    // Relative to the image's top-left as of the last paint; negative left of or above the image.
    int x = e.getX() - mainFrame.imagePanel.xcorner;
    int y = e.getY() - mainFrame.imagePanel.ycorner;

    mainFrame.xfield.setText("X : "+x);
    mainFrame.yfield.setText("Y : "+y);
  }
  public void mouseDragged(MouseEvent e){}
}
