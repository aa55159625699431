package telsaro.improcessing.ocmosol;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

/**
 * Cette classe contient les listeners pour les actions souris.
 * Ils sont utilisés par notre MainFrame.
 * Lors de l'actionMouse sur la souris, les actions sur les objets de la fenêtre majeur sont appelées.
 * C'est dans cette classe que déplacements et positionnements, etc. sont étudiés.
 *
 * 
 * @see MainFrame
 */

class MyMouseListener implements  MouseMotionListener, MouseListener,
        MouseWheelListener{
    private  MainFrame mainFrame;


    /**
     * Champs permettant le ciblage les objets que l'on déplace afin de ne déplacer que lui
     * Rassemble ainsi toutes les variables verrouille les déplacements du disque de rayon
     */
    private int verrouCercle = -1;

    /**
     * verrouille les déplacements des croix de crop
     */
    private int verrouCrop = -1;

    /**
     * verrouille les déplacements du texte
     */
    private int verrouTexte= -1;

    /**
     * verrouille les déplacements de la terre
     */
    private int verrouTerre= -1;

    /**
     * variables evitant le saut de la croix curseur quand le texte ou la terre est deplacé (décalage curseur/objet)
     */
    private int dx=0;
    private int dy=0;


    /**
     * Construit un listener de souris sur le mainFrame paramètre
     * @param mainFrame
     */
   
    MyMouseListener(MainFrame mainFrame) {
	this.mainFrame=mainFrame;
    }

    //Appelé lors du déplacement de la souris dans le panel associé
    public void mouseMoved(MouseEvent e) {
    }

    //Appelé en cas de maintient du clic enfonce sur la souris (maintient de clic + déplacement)
    public void mouseDragged(MouseEvent e) {
        // Only left-button drags move objects.
        if(SwingUtilities.isLeftMouseButton(e)){
                // recuperation de parametres habituels
                float h=mainFrame.getZoom()/10f;
                // x and y are screen pixels relative to the image corner. x1 and y1 are image
                // pixels. Example: at zoom 20 (h = 2.0), a screen offset of 200 gives image
                // coordinate 100.
                int x=e.getX()- mainFrame.imagePanel.xcorner;
		int y=e.getY()- mainFrame.imagePanel.ycorner;
                int x1=(int)(x/h); 
                int y1=(int)(y/h);
                int x0, y0;

                int xt=mainFrame.getXT();
                int yt=mainFrame.getYT();
                int r=mainFrame.getRadius();
                int x_text, y_text;

                // Only one object moves per drag. Each block below runs only while the other three
                // locks are -1, and a lock set in an earlier block skips the later ones. On
                // overlap the text wins, then the circle points, then the crop edges, then the
                // setPosTerre position. Until something is grabbed, every drag event retests the
                // hits.
                int cpt_depl=0;
                //deplacement du texte si aucun autre déplacement en cours
                if(verrouCrop==-1 && verrouCercle==-1 && verrouTerre==-1 ){//non deplacement cercle

                    if(verrouTexte==1){ //deplacement texte deja en cours
                        // Subtracting the grab offset keeps the text at the same distance from the
                        // cursor. setTextPos receives screen coordinates, while the hit test uses
                        // image coordinates.
                        mainFrame.setTextPos(x-dx,y-dy);
                    }

                    else{ //nouveau deplacement initialisation du déplacement du texte
                        x_text=mainFrame.x_text(); y_text=mainFrame.y_text();
                        // (a-lo)*(a-hi) < 0 means a lies strictly between lo and hi. The box runs
                        // text_size()*length to the right of x_text and text_size() above y_text.
                        // Example: x_text 100, size 8, 5 characters gives x in (100, 140).
                        if(((x1-x_text)*(x1-x_text-(mainFrame.text_size()*mainFrame.getText().length())))<0 && ((y1-y_text)*(y1-y_text+mainFrame.text_size()))<0){//si clic dedans
                            //on ajuste le décalage curseur/droite au début du déplacement (eviter si grand zoom que le déplacement casse la liasion avec le curseur)
                            dx=(int)((x1-x_text)*h); //alors que le zoom fait qu'on a de grands intevalles en fixant x1 à l'image
                            dy=(int)((y1-y_text)*h);
                            verrouTexte=1;
                        }
                    }
                }

                //test si un déplacement du cercle est en cours
                if(verrouTexte==-1 && verrouCrop==-1 && verrouTerre==-1){

                   if(verrouCercle>-1){
                        // The grabbed point index is sent with screen coordinates, not image ones.
                        mainFrame.setDisque(verrouCercle, x, y);
                    }
                    else {
                        // A point is hit when it lies within 6 image pixels on both axes. When
                        // several points are in range, the last index wins.
                        for(int i=0;i<3;i++){//pour 3 points de controles
                        x0=mainFrame.x_disque(i); y0=mainFrame.y_disque(i);
                        if(Math.max(Math.abs(x1-x0),Math.abs(y1-y0))<6)
                            verrouCercle=i;
                        }
                    }
                }

                //test d'une croix de crop deja en déplacement
                if(verrouCercle==-1 && verrouTexte==-1 && verrouTerre==-1 ){//non deplacement cercle
                    // Locks 0 and 1 are left and right edges moved along x. Locks 2 and 3 are top
                    // and bottom edges moved along y.
                    if(verrouCrop==0 || verrouCrop==1){//(deplacement d'axe x)
                        mainFrame.setCrop(verrouCrop, x);
                    } else if (verrouCrop==2 || verrouCrop==3){//(deplacement d'axe y)
                        mainFrame.setCrop(verrouCrop, y);
                    }

                    else {//si aucun deplacement déja en cours

                        //on verifie si un bord du crop est selectionné pour un déplacement
                        if(Math.abs(x1-mainFrame.x1_crop())<6 && ((y1-mainFrame.y1_crop())*(y1-mainFrame.y2_crop()))<0){// si clic à gauche,
                            // An edge is grabbed within 6 image pixels of its line and strictly
                            // between the two crossing edges.
                            verrouCrop=0;
                        }
                        if(Math.abs(x1-mainFrame.x2_crop())<6 && ((y1-mainFrame.y1_crop())*(y1-mainFrame.y2_crop()))<0){// si clic à droite
                            verrouCrop=1;
                        }
                        // The tests are not exclusive. Near a corner a later match overwrites
                        // verrouCrop, so the top and bottom edges win over the sides.
                        if(Math.abs(y1-mainFrame.y1_crop())<6 && ((x1-mainFrame.x1_crop())*(x1-mainFrame.x2_crop()))<0){// si clic en haut
                            verrouCrop=2;
                        }
                        if(Math.abs(y1-mainFrame.y2_crop())<6 && ((x1-mainFrame.x1_crop())*(x1-mainFrame.x2_crop()))<0){// si clic en bas
                            verrouCrop=3;
                        }
                    }
               }

                // The hit radius is r/55 image pixels on each axis. Example: r = 550 gives 10
                // pixels.
                if(verrouCercle==-1 && verrouTexte==-1 && verrouCrop==-1){//non deplacement cercle ou texte

                    //test si un déplacement de la terre est en cours
                    if(verrouTerre>-1)
                        mainFrame.setPosTerre(x-dx, y-dy);
                    else if(Math.max(Math.abs(x1-xt),Math.abs(y1-yt))<r/55.0f){
                        dx=(int)((x1-xt)*h); //alors que le zoom fait qu'on a de grands intevalles en fixant x1 à l'image
                        dy=(int)((y1-yt)*h);
                        verrouTerre=1;
                    }

                }

            // Repaints on every left drag, even when nothing is grabbed.
            mainFrame.repaint();
        }
    }

    // Appelé lors d'un appui avec un clic gauche de la souris dans la zone definie par la souris
    public void mousePressed(MouseEvent event) {
        if(SwingUtilities.isLeftMouseButton(event)){
       
        }
        // Menu des graduations sur le bouton droit (déclenché à l'appui ou au relâché selon la plateforme)
        if(event.isPopupTrigger()){
            mainFrame.popmenu.show(event.getComponent(), event.getX(), event.getY());
        }
        
    }

    //Appelé si on relache le bouton gauche de la souris
    public void mouseReleased(MouseEvent event) {
        // Releasing the left button ends any move. dx and dy are rewritten at the next grab before
        // they are used.
        if(SwingUtilities.isLeftMouseButton(event)){
          //enleve tous les deplacements en cours
          verrouCercle=-1; verrouCrop=-1;verrouTexte=-1;verrouTerre=-1;
        }
        if(event.isPopupTrigger()){
            mainFrame.popmenu.show(event.getComponent(), event.getX(), event.getY());
        }
        
    }
    //Appelé si le curseur de la sours rentre dans le composant
    public void mouseEntered(MouseEvent e) {
    }

    //Appelé si le curseur de la sours sort du composant
    public void mouseExited(MouseEvent e) {
    }

    //Appelé si il y a un clic de souris
    public void mouseClicked(MouseEvent e) {

    }

    /**
     * Appelé si on utilise la mollette de la souris.
     * @param e
     */public void  	mouseWheelMoved(MouseWheelEvent e){
        // Only the sign of the rotation is used, so each event changes the zoom by one step. A
        // negative rotation zooms in.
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
