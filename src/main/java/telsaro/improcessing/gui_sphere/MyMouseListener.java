package telsaro.improcessing.gui_sphere;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Listener de souris sur le panneau d'image
 * Affiche la position du curseur relative au coin de l'image
 */
class MyMouseListener implements MouseMotionListener
{
  private MainFrame obj;

  MyMouseListener(MainFrame obj)
  {
    this.obj=obj;
  }
  public void mouseMoved(MouseEvent e)
  {
    // Relative to the image's top-left as of the last paint; negative left of or above the image.
    int x = e.getX() - obj.imagePanel.xcorner;
    int y = e.getY() - obj.imagePanel.ycorner;

    obj.xfield.setText("X : "+x);
    obj.yfield.setText("Y : "+y);
  }
  public void mouseDragged(MouseEvent e){}
}
