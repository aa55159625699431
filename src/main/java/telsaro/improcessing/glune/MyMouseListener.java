package telsaro.improcessing.glune;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

/**
 * Each lock is -1 when free, so one drag moves only one thing: the label, a crop edge, the Terre
 * marker, a disque point, or the ruler angle. All locks are freed on left release.
 */
class MyMouseListener implements MouseMotionListener, MouseListener, MouseWheelListener
{
    private MainFrame mainFrame;
    private int verrouRotationRegle = -1;
    private int verrouCercle = -1;
    private int verrouTerre = -1;
    private int verrouCrop = -1;
    private int verrouTexte = -1;
    private int dx = 0;
    private int dy = 0;
    
    MyMouseListener (MainFrame mainFrame)
    { 
         this.mainFrame = mainFrame;
    }
    
     // Ces deux écouteurs d'événements correspondent à MouseMotionListener
    public void mouseMoved (MouseEvent e)
    { 
    }
    
    public void mouseDragged (MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
        {
            // le systéme d'axe change avec le zoom !!!
            float zoom = mainFrame.imagePanel.getZoom()/10.F;
            final int xe = (e.getX()-mainFrame.imagePanel.xcorner);
            final int ye = (e.getY()-mainFrame.imagePanel.ycorner);
            final int x=(int)(((float)(xe))/(zoom));
            final int y=(int)(((float)(ye))/(zoom));
            final int xt = mainFrame.getXT();
            final int yt = mainFrame.getYT();
            final int rayon = mainFrame.getRadius();
            final int xx       = x - mainFrame.getXO();
            final int yy       = y - mainFrame.getYO();
            
            mainFrame.imagePanel.getAngleRegle();
            double ErreurRegle = 0.0;
					
			// The angle is computed only while the pointer is inside the circle; outside, it stays
			// 0.
			if (rayon*rayon - xx*xx - yy*yy > 0 && xx*xx + yy*yy > 0){
				ErreurRegle = Math.acos(xx/Math.sqrt(xx*xx+yy*yy)) ; // calcul de l'angle d'erreur tant que la souris dérape
				// acos covers only 0..pi, so the sign of yy extends it to a full turn.
				if ( yy < 0) ErreurRegle = -ErreurRegle;
			}

			// Le texte et les bords du crop, s'ils sont affichés, se déplacent comme dans OCMoSol
			if (verrouCercle == -1 && verrouTerre == -1 && verrouCrop == -1 && verrouRotationRegle == -1 && mainFrame.drawLegende())
			{
				if (verrouTexte > -1)
					mainFrame.setTextPos(xe-dx, ye-dy);
				else if ((x-mainFrame.x_text())*(x-mainFrame.x_text()-mainFrame.text_size()*mainFrame.getText().length()) < 0
						&& (y-mainFrame.y_text())*(y-mainFrame.y_text()+mainFrame.text_size()) < 0)
				{
					dx = (int)((x-mainFrame.x_text())*zoom);
					dy = (int)((y-mainFrame.y_text())*zoom);
					verrouTexte = 1;
				}
			}
			if (verrouCercle == -1 && verrouTerre == -1 && verrouTexte == -1 && verrouRotationRegle == -1 && mainFrame.crop())
			{
				if (verrouCrop == 0 || verrouCrop == 1)
					mainFrame.setCrop(verrouCrop, xe);
				else if (verrouCrop == 2 || verrouCrop == 3)
					mainFrame.setCrop(verrouCrop, ye);
				else
				{
					if (Math.abs(x-mainFrame.x1_crop()) < 6 && (y-mainFrame.y1_crop())*(y-mainFrame.y2_crop()) < 0)
						verrouCrop = 0;
					if (Math.abs(x-mainFrame.x2_crop()) < 6 && (y-mainFrame.y1_crop())*(y-mainFrame.y2_crop()) < 0)
						verrouCrop = 1;
					if (Math.abs(y-mainFrame.y1_crop()) < 6 && (x-mainFrame.x1_crop())*(x-mainFrame.x2_crop()) < 0)
						verrouCrop = 2;
					if (Math.abs(y-mainFrame.y2_crop()) < 6 && (x-mainFrame.x1_crop())*(x-mainFrame.x2_crop()) < 0)
						verrouCrop = 3;
				}
			}

			if ((verrouCercle == -1) && (verrouRotationRegle == -1) && verrouCrop == -1 && verrouTexte == -1)
			{				
				if (verrouTerre > -1)
				{
					mainFrame.setPosTerre(xe-dx,ye-dy);
				}
				else
				{					
					// The grab area is a square of half-side rayon/55. dx and dy keep the grab
					// offset in screen pixels so the marker does not jump to the cursor.
					if (Math.max(Math.abs(x-xt), Math.abs(y-yt)) < rayon/55.f)
					{
						dx = (int)((x-xt)*zoom);
						dy = (int)((y-yt)*zoom);
						verrouTerre=1;
					}	
				}
			}
			if((verrouTerre==-1) && (verrouRotationRegle == -1) && verrouCrop == -1 && verrouTexte == -1)
			{
				if (verrouCercle > -1)
				mainFrame.setDisque(verrouCercle,xe,ye);
				else
				{				
					// There is no break, so the last point within 6 image pixels wins.
					for (int i=0; i<mainFrame.nbPoints(); i++)
					{
						final int x_disque = mainFrame.x_disque(i);
						final int y_disque = mainFrame.y_disque(i);
						final int distance = Math.max(Math.abs(x-x_disque), Math.abs(y-y_disque));	
						if ( distance < 6)
						{	
							verrouCercle=i;
						}
					}
				}
			}

			// The ruler turns only while nothing else (circle, Terre marker, label, crop edge) is grabbed.
			if (verrouTerre==-1 && verrouCercle==-1 && verrouCrop == -1 && verrouTexte == -1){ // Dans ce cas le cercle et la terre ne sont pas verrouillé
				mainFrame.imagePanel.setAngleRegle(ErreurRegle); verrouRotationRegle = 1;}

            
            mainFrame.repaint();
        }
    }

    //Ces écouteurs d'événements correspondent à MouseListener
    public void mousePressed (MouseEvent e)
    { 
        if (SwingUtilities.isLeftMouseButton(e))
        { 
            // l'utilisateur  cliqué à gauche de la souris
            // on pourrait ajouter ici une action pour le clic gauche
        }
        // The popup trigger is checked on both press and release because platforms differ on which
        // event carries it.
        if (e.isPopupTrigger()){
            mainFrame.popmenu.show(e.getComponent(), e.getX(), e.getY());
        }     
    }
    
    public void mouseReleased(MouseEvent e){
        if (SwingUtilities.isLeftMouseButton(e))
        {
            verrouCercle = -1;
            verrouRotationRegle = -1;
            verrouTerre = -1;
            verrouCrop = -1;
            verrouTexte = -1;
        }
        if (e.isPopupTrigger()){
            mainFrame.popmenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
    
    public void mouseEntered(MouseEvent e){} 
    public void mouseExited(MouseEvent e){}
    
    public void mouseClicked(MouseEvent e){}
    
    // Pour traiter les rotations de la molette de la souris
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // Wheel up (negative) zooms in one step. The frame's zoom is then copied from imagePanel
        // so the two stay equal.
        int notches = e.getWheelRotation();
        if (notches < 0)
        {
            mainFrame.imagePanel.setZoom(mainFrame.imagePanel.getZoom()+1);
            mainFrame.setZoom(mainFrame.imagePanel.getZoom());
            mainFrame.repaint();
        }
        else if (notches > 0)
        {
            mainFrame.imagePanel.setZoom(mainFrame.imagePanel.getZoom()-1);
            mainFrame.setZoom(mainFrame.imagePanel.getZoom());
            mainFrame.repaint();
        }
    }
}
