package telsaro.improcessing.oclean;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

/**
 * Cette classe contient les listeners pour les actions souris.
 * Ils sont utilisés par notre MainFrame.
 * 
 *
 * @see MainFrame
 */

class MyMouseListener implements  MouseMotionListener, MouseListener,
        MouseWheelListener{
    /**
     * Main window that receives the clicked points and the zoom changes.
     */
    private  MainFrame mainFrame;
    
    private int dx=0;
    private int dy=0;
   
    MyMouseListener(MainFrame mainFrame) {
	this.mainFrame=mainFrame;
    }
    
    /**
     * 
     * @param event  evenement qui survient apres un deplacement de souris
     */
    public void mouseMoved(MouseEvent event) {
    }
	
    /**
     * 
     * @param event evenement qui survient apres un drag de la souris (clic + déplacement)
     */
    public void mouseDragged(MouseEvent event) {
    }
	
    /**
     * 
     * @param event evenement qui survient apres un clic sur le bouton gauche de la souris
     */
    
    public void mousePressed(MouseEvent event) {
        // Only the left button adds a point; other buttons leave the list unchanged.
        if(SwingUtilities.isLeftMouseButton(event)){ //si le bouton appuyé est le bouton gauche

            float h=mainFrame.getZoom()/10f; //récupération du facteur de zoom

            //récupération des coordonnées de la souris
            int x=event.getX()- mainFrame.imagePanel.xcorner;
            // Coordinates are made relative to the image's top-left corner in the panel before the
            // zoom is removed. Example: a click at x=250 with xcorner 50 and zoom 20 (h = 2.0)
            // stores image x = (250-50)/2.0 = 100.
            int y=event.getY()- mainFrame.imagePanel.ycorner;

            //ajout du points aux coordonnées (éventuellement modifiées par le zoom) dans la liste des points
            mainFrame.addPoint((int)(x/h),(int)(y/h));

            //rafraichissement de l'image 
            mainFrame.repaint();
        }
        
    }

    /**
     * 
     * @param event evenement qui survient lorsqu'on relache le bouton gauche de la souris 
     */
    public void mouseReleased(MouseEvent event) {

    }
    
    /**
     * 
     * @param event evenement qui survient lorsqu'on entre le curseur de la souris dans l'ecran
     */
    public void mouseEntered(MouseEvent event) {
    }
	
    /**
     * 
     * @param event  evenement qui survient lorsqu'on sort le curseur de la souris de l'ecran
     */
    public void mouseExited(MouseEvent event) {
    }
    
    /**
     * 
     * @param event  evenement survenant lors d'un clic de souris
     */
    public void mouseClicked(MouseEvent event) {
    }

    /**
     *
     * @param e  evenement survenant lors d'un déplacement de la molette de la souris
     */
    public void  	mouseWheelMoved(MouseWheelEvent e){
        // Only the sign of the rotation is used, so each event changes the zoom by one step
        // whatever its size. A negative rotation zooms in.
        int temp=e.getWheelRotation();
        if(temp <0){
            mainFrame.setZoom(mainFrame.getZoom()+1);
            mainFrame.repaint();
        } else if (temp>0){
            mainFrame.setZoom(mainFrame.getZoom()-1);
            mainFrame.repaint();
        }

    }

}
