/*
 * Carries out the Fichier menu commands of one ImageFrame, identifying the clicked item by
 * reference. Fermer hides the window. Charger BMP reads a file chosen from the working directory
 * through BMPImage and hands it to setImage. Sauver BMP writes the frame's current image to the
 * chosen path. Failures from the file or JIU operations are shown as error dialogs over the frame,
 * and a cancelled file chooser does nothing.
 */
package telsaro.improcessing.gui;

import telsaro.improcessing.BMPImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

/**
 * Listener of the ImageFrame window (menu events).
 */
public class ImageFrameListener implements ActionListener {
    private ImageFrame la_session;

    /**
     * Unique constructor of listener.
     * @param la_session a reference to the UI window to which this listener belongs
     */
    public ImageFrameListener(ImageFrame la_session) {
        this.la_session = la_session;
    }
    public void actionPerformed(ActionEvent ae) {

        Object source = ae.getSource();
        // charger ou sauver une image
        if (source == la_session.jMenuFileExit) // fermer la fenetre
        {
            // Hiding rather than disposing keeps the frame and its image, so the window can be
            // shown again.
            la_session.setVisible(false);
        }
        else if (source == la_session.jMenuFileLoad) // charger une image
        {
            try {
                JFileChooser jfc = new JFileChooser();
                jfc.setCurrentDirectory(new File("."));
                jfc.setMultiSelectionEnabled(false);
                // The chooser is modal, so this call returns only once the user approves or
                // cancels.
                int returnVal = jfc.showOpenDialog(la_session);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    BufferedImage bim = BMPImage.loadBufferedARGBImage(jfc.getSelectedFile().getAbsolutePath());
                    // setImage copies the loaded image and resizes the window to fit it.
                    la_session.setImage(bim);
                }
            }
            catch(FileNotFoundException fnfe) {
                JOptionPane.showMessageDialog(la_session, fnfe.toString(), "Error loading image", JOptionPane.ERROR_MESSAGE);
            }
            catch(MissingParameterException mpe) {
                JOptionPane.showMessageDialog(la_session, mpe.toString(), "Error loading image", JOptionPane.ERROR_MESSAGE);
            }
            catch(OperationFailedException ofe) {
                JOptionPane.showMessageDialog(la_session, ofe.toString(), "Error loading image", JOptionPane.ERROR_MESSAGE);
            }
        } 
        else if (source == la_session.jMenuFileSave) // Sauver une image
        {
            try {
                JFileChooser jfc = new JFileChooser();
                jfc.setCurrentDirectory(new File("."));
                jfc.setMultiSelectionEnabled(false);
                int returnVal = jfc.showSaveDialog(la_session);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String fiName = jfc.getSelectedFile().getAbsolutePath();
                    // The saved image is the copy held by the frame's panel, not the image
                    // originally passed to setImage.
                    BMPImage.save(la_session.getImage(), fiName);
                }
            } catch(FileNotFoundException fnfe) {
                JOptionPane.showMessageDialog(la_session, fnfe.toString(), "Error saving image", JOptionPane.ERROR_MESSAGE);
            }
            catch(MissingParameterException mpe) {
                JOptionPane.showMessageDialog(la_session, mpe.toString(), "Error saving image", JOptionPane.ERROR_MESSAGE);
            }
            catch(OperationFailedException ofe) {
                JOptionPane.showMessageDialog(la_session, ofe.toString(), "Error saving image", JOptionPane.ERROR_MESSAGE);
            }
        }
        
    }
    
}
