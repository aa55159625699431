package telsaro.improcessing.ocmosol;

import telsaro.improcessing.ImageAccessException;
import telsaro.improcessing.SessionFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *<b> Fenêtre listant les images ouvertes par le logiciel </b>.
 * <p>Cette fenetre permet de sélectionner une image via une liste. Si l'utilisateur sélectionne l'une d'entre elles, la fonction setImage est appelée
 * avec l'index correspondant en paramètre pour afficher cette image dans la fenêtre contenant les images.
 * </p>
 *
 * 
 * @see    MainFrame
 * @see    My2dCellRenderer
 *
 */
public class ImageListFrame extends JFrame {

   /**
   * <code>JList</code> contenant les noms des images à afficher dans la fenêtre imageListFrame.
   */
   private JList jListImage = new JList(new DefaultListModel());

   /**
    * Associe une barre de défilement à la liste affichant les images ouvertes par le logiciel
    */
   private JScrollPane jscroll = new JScrollPane(jListImage);

   /**
    * MainFrame à laquelle est associée la fenetre de liste d'images
    */
   private SessionFrame mainF;

   /**
    * Constructeur de la fenêtre de liste d'image
    *
    * @param   mainF  classe d'information principale sur le logiciel à sauvegarder dans ImageList
    */

   public ImageListFrame(SessionFrame mainF) {
      this.mainF = mainF;
      // Enabling window events lets processWindowEvent receive them even when no WindowListener is
      // registered.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try {
         // Any failure while building the content is only printed. The frame still exists but may
         // be partly built.
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
    /**
     * Création du contenu de la fenetre : choix de la taille et du titre de la fenetre, et paramétrise la liste jlistImage pour
     * qu'elle affiche des éléments avec un rendu 2d, on y associe aussi une action a chaque changement de sélection (via ListSelctionListener())
     * et on l'intègre à la liste déroulante jscroll
     */
   /*-------------------------------------------------------*/
/*                    JBINIT                             */
/*Constructeur du Panel                                    */
/*-------------------------------------------------------*/
   private void jbInit() throws Exception {

      JPanel contentPane;
      JPanel jPanelImage;

      contentPane = (JPanel) this.getContentPane();
      jPanelImage = new JPanel();
      contentPane.setLayout(new BorderLayout());
      // The fixed initial size is 300 by 480 pixels, and the list scrolls inside it.
      this.setSize(new Dimension(300, 480));
      this.setTitle("Images");
      // Single selection makes getSelectedIndex name the one image to show.
      jListImage.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
      jListImage.addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) { // si la liste change de valeur
              if (e.getSource() == jListImage) { // si la modification est faite dans notre liste
                  try {
                      // getSelectedIndex gives -1 when the selection is cleared, and that value is
                      // passed to mainF.setImage unchanged. A mouse selection can fire this
                      // listener more than once, with getValueIsAdjusting true and then false.
                      int n = jListImage.getSelectedIndex(); // recuperation de l'index sélectionné
                      mainF.setImage(n); // affichage de l'image sélectionnée
                  }
                  catch (IOException exc) {
                      System.err.println(exc);
                      // The failure is printed on stderr and shown in a modal dialog over the main
                      // window. The list keeps the failed entry selected.
                      JOptionPane.showMessageDialog(mainF, exc,
                                                    "IOException",
                                                    JOptionPane.ERROR_MESSAGE);
                  }
                  catch (ImageAccessException exc) {
                      System.err.println(exc);
                      JOptionPane.showMessageDialog(mainF, exc,
                                                    "OperationFailedException",
                                                    JOptionPane.ERROR_MESSAGE);
                  }
              }
          }
      });
      // The renderer shows only the file name, while the model keeps the full string given to
      // addImage.
      jListImage.setCellRenderer(new My2dCellRenderer());
      // With BorderLayout a null constraint places the panel in the centre.
      contentPane.add(jPanelImage, null);
      jPanelImage.setLayout(new BorderLayout());
      jPanelImage.add(jscroll, BorderLayout.CENTER);
   }



    /**
     * Méthode permettant d'ajouter(afficher) une nouvelle image dans la liste des images déjà présentes.
     * ajoute un <code>String</code> au modèle de la liste jListImage en gardant l'ordre initial de chargement.
     * @param   image   le nom du fichier image à ajouter dans la liste déroulante des images ajoutées
     */

   /*-------------------------------------------------------*/
/*                    addImage                           */
/*Ajoute une image à la liste d'image                      */
/*-------------------------------------------------------*/
   public void addImage(String image) {
      ((DefaultListModel)(jListImage.getModel())).addElement(image);

   }


   /**
    * Sélectionne l'image d'index donné dans la liste
    *
    * @param   pos  numéro de l'image dans la liste déroulante
    */
   public void setImage(int pos) {
            // setSelectedIndex fires the selection listener, so this also makes mainF display that
            // image. An index at or beyond the list size is ignored by JList, and reselecting the
            // current index fires no event.
            jListImage.setSelectedIndex(pos);
   }
}
