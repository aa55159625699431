/*
 * Dispatches the main frame's menu commands by comparing each event's source with the frame's menu
 * item fields. Box selection runs on the calling thread: it opens a modal BoxSelectorDialog on the
 * image selected in the list, then stores the chosen box and that reference image in the shared
 * stack. The options editor is opened directly. Translation adjustment, mean and maximize each run
 * on a new thread, and mean and maximize convert their result into a BufferedImage shown in a new
 * ImageFrame. An ImageAccessException from any of these is reported in an error dialog.
 */
package telsaro.improcessing.gui;

import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.ImageAccessException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

/**
 * Listener of main frame menu.
 */
public class EcouteurMenu implements ActionListener {
    private MainFrame la_session;
    
    /**
     * Listener of mainframe menu. Only a reference to the mainframe is required (all necessary other data are in it)
     * @param la_session the main frame whose menu is listened to
     */
    public EcouteurMenu(MainFrame la_session) { 
        this.la_session = la_session; 
    }
    
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if(source == la_session.jMenuCadre){
            try {
                int ind = la_session.jListImage.getSelectedIndex();
                // getSelectedIndex returns -1 when no image is selected, and then nothing is
                // opened.
                if(ind >= 0){
                    // open a BoxSelectorDialog
                    BoxSelectorDialog boxSelector = new BoxSelectorDialog();
                    boxSelector.setImage(la_session.stack.getImVector().get(ind));
                    // Cancel keeps the whole image as the box.
                    boxSelector.setInitialBox(0, 0, boxSelector.getImage().getWidth(), boxSelector.getImage().getHeight());
                    // This blocks until Ok or Cancel disposes the modal dialog, so the box getters
                    // below read the final choice.
                    boxSelector.setVisible(true);
                    // box param
                    la_session.stack.setImRef(la_session.stack.getImVector().get(ind)); // set reference image
                    // The box is in pixel coordinates of the image just set as reference.
                    la_session.stack.setBox(boxSelector.x0(), boxSelector.y0(), boxSelector.x1(), boxSelector.y1());
                }
            } catch(ImageAccessException e) {
                JOptionPane.showMessageDialog(la_session, e, e.toString(), JOptionPane.ERROR_MESSAGE);
            }
        } else if (source == la_session.jMenuAjustOptions){        // parametrage options
            StackingEditor paramST = new StackingEditor(la_session.stack);
            paramST.setVisible(true);
        } else if(source == la_session.jMenuAjustTransl) {  // ajustement par translation
            new Thread() {
                public void run() {
                    try {
                        la_session.stack.adjustmentByTranslation();
                    } catch(ImageAccessException e) {
                        JOptionPane.showMessageDialog(la_session, e, e.toString(), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }.start();
        } else if (source ==  la_session.jMenuCompoMoy){            //  composition des images
            new Thread() {                                  // performs "mean" in a different thread
                public void run() {
                    try {
                        ARGBImage res;
                        synchronized (la_session.stack) { // no other stacking may come in between
                            la_session.stack.mean();
                            res = la_session.stack.getResultImage();
                        }
                        // display result
                        ImageFrame nvffen = new ImageFrame();
                        // TYPE_INT_RGB drops the alpha channel, and setRGB reads the ARGB array
                        // row by row with a stride of the image width, so for a 100x50 result row
                        // 2 starts at index 200.
                        BufferedImage bim = new BufferedImage(res.getWidth(), res.getHeight(), BufferedImage.TYPE_INT_RGB);
                        bim.setRGB(0, 0, res.getWidth(), res.getHeight(), res.getARGB(), 0, res.getWidth());
                        nvffen.setVisible(true);
                        nvffen.setImage(bim);
                        nvffen.setVisible(true);
                    } catch(ImageAccessException e) {
                        JOptionPane.showMessageDialog(la_session, e, e.toString(), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }.start();
        } else if (source == la_session.jMenuCompoMax) {
            new Thread() {                                  // performs "maximize" in a different thread
                public void run() {
                    try {
                        // Unlike mean, maximize returns its result directly and is called without
                        // locking the stack.
                        ARGBImage res = la_session.stack.maximize();
                        // display result
                        ImageFrame nvffen = new ImageFrame();
                        BufferedImage bim = new BufferedImage(res.getWidth(), res.getHeight(), BufferedImage.TYPE_INT_RGB);
                        bim.setRGB(0, 0, res.getWidth(), res.getHeight(), res.getARGB(), 0, res.getWidth());
                        nvffen.setVisible(true);
                        nvffen.setImage(bim);
                        nvffen.setVisible(true);
                    } catch(ImageAccessException e) {
                        JOptionPane.showMessageDialog(la_session, e, e.toString(), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }.start();
        }
    }
}
