package telsaro.improcessing.ocmosol;

import telsaro.improcessing.SessionFrame;

import java.awt.AWTEvent;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

/**
 * <b>Fenêtre d'édition du texte du panneau d'information </b>.
 * <p>Il possède 3 zones distinctes, l'une affichant le texte créé dynamiquement par l'utilisateur avec les boutons effacer et saut de ligne,
 * l'autre permettant d'ajouter un texte au label et la troisième permettant d'ajouter une portion du nom de fichier.
 * 
 *
 * @see    MainFrame
 * @see    PersoLabel
 */

public class LabelEditor extends JFrame {


   /**
    * MainFrame à laquelle est associée la fenetre d'édition de Label        
    */
   private SessionFrame mainF;

   /**
    * Bouton pour ajouter la nouvelle phrase au texte précedent
    */
   private javax.swing.JButton ajouterButton;

   /**
    * Bouton pour ajouter la portion de texte provenant à partir de la nom du fichier
    */
   private javax.swing.JButton ajouterTexteFicButton;

   /**
    * Zone de texte renseignée par l'utilisateur pour définir une nouvelle phrase à ajouter
    */
   private javax.swing.JTextField chaine;

   /**
    * Bouton effaçant le texte du label
    */
   private javax.swing.JButton effacerButton;

   /**
    * Contient toute les autres catégories du texte(Nom des parties, ajout de phrases et actions ajouter et effacer le texte)
    */
   private javax.swing.JPanel jPanel1;
   /**
    * jPanel2 frames the file-name part, and jPanel4 frames the preview label with its two buttons.
    * The titled borders in initComponents show this.
    */
   private javax.swing.JPanel jPanel2;
   private javax.swing.JPanel jPanel4;

   /**
    * Affiche le texte contenu dans la zone de travail
    */
   private javax.swing.JLabel label1;

   /**
    * Permet de faire un saut de ligne dans le texte
    */
   private javax.swing.JButton sautButton;

   /**
    * Affiche le nom du fichier, dont une portion sélectionnée peut être ajoutée au texte
    */
   private javax.swing.JTextField texteFic;


   /**
    * Constructeur de LabelEditor, initialise les composants
    * @param  mainF  reference associée à la fenêtre d'édition du LabelEditor, principale classe d'information gérant le logiciel
    */

   public LabelEditor(SessionFrame mainF) {
      this.mainF = mainF;
      // Enabling window events lets processWindowEvent receive them even when no WindowListener is
      // registered.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try {
         // Any exception is only printed. Components created after the failure stay null, and the
         // handlers that use them would then throw NullPointerException.
         initComponents();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

    /**
     * Fixe la valeur du champ du nom du fichier du texte crée
     * @param fichier nom du fichier traité par le logiciel et à utiliser pour créer notre texte
     */
   public void setTexteFic(String fichier) {
    // The Ajouter handler sends selection offsets in this text to PersoLabel, and PersoLabel
    // applies them to its own variable string. Both strings need the same layout for the offsets
    // to pick the same part.
    texteFic.setText(fichier);
   }
   
  /**
   * Initialise la fenêtre par la génération de ces trois panels en définissant la taille de cette fenêtre fixe,
   * en créant les boutons d'action ainsi que les zones de texte, en initialisant les noms des différentes zones
   * (Texte à afficher via le label pour le panel supérieur, ajouter un texte pour le panel 1 et ajouter une portion de ficher pour le panel 2)
   * et en définissant toutes les actions mise en jeu par l'utilisateur (effacerActionPerformed pour le bouton effacer, sautActionPerformed pour sauter une ligne, etc...)
   */
  /*-------------------------------------------------------*/
/*                    INITCOMPONENTS                     */
/*Constructeur du Label Editor                             */
/*-------------------------------------------------------*/
   private void initComponents() {//GEN-BEGIN:initComponents
       jPanel4 = new javax.swing.JPanel();
       effacerButton = new javax.swing.JButton();
       label1 = new javax.swing.JLabel();
       sautButton = new javax.swing.JButton();
       jPanel2 = new javax.swing.JPanel();
       ajouterTexteFicButton = new javax.swing.JButton();
       texteFic = new javax.swing.JTextField();
       jPanel1 = new javax.swing.JPanel();
       chaine = new javax.swing.JTextField();
       ajouterButton = new javax.swing.JButton();

       // Closing from the title bar does nothing, so the window stays until code hides it.
       setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
       setTitle("Label");
       // The size computed by pack() at the end is final.
       setResizable(false);
       jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Texte à afficher : "));
       effacerButton.setText("Effacer");
       // Effacer keeps a preferred size of 80 by 25 pixels.
       effacerButton.setPreferredSize(new java.awt.Dimension(80, 25));
       effacerButton.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt) {
               effacerActionPerformed(evt);
           }
       });


       // Two spaces rather than an empty string give the label a non-zero height, so the panel
       // does not collapse before any text is added.
       label1.setText("  ");

       sautButton.setText("Saut de ligne");
       sautButton.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt) {
               sautActionPerformed(evt);
           }
       });


       GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
       jPanel4.setLayout(jPanel4Layout);
       // The label stretches across and leaves 100 px on its right. The two buttons are pushed
       // right by a gap of at least 116 px.
       jPanel4Layout.setHorizontalGroup(
           jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel4Layout.createSequentialGroup()
           .addContainerGap()
           .addComponent(label1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
           .addGap(100, 100, 100))
           .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
           .addContainerGap(116, Short.MAX_VALUE)
           .addComponent(sautButton)
           .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
           .addComponent(effacerButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addContainerGap())
       );
       // The label sits above one row in which both buttons share a baseline.
       jPanel4Layout.setVerticalGroup(
           jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel4Layout.createSequentialGroup()
           .addComponent(label1)
           .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
           .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
           .addComponent(sautButton)
           .addComponent(effacerButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
           .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       );
       jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Ajouter une portion du nom de fichier : "));
       ajouterTexteFicButton.setText("Ajouter");
       ajouterTexteFicButton.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt) {
               ajouterTexteFicActionPerformed(evt);
           }
       });


       // The field cannot be edited but its text can still be selected. The Ajouter button reads
       // that selection.
       texteFic.setEditable(false);
       // The two spaces keep the field's height before any file name is set.
       texteFic.setText("  ");

       GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
       jPanel2.setLayout(jPanel2Layout);
       // A gap with zero minimum that grows without limit pushes the button to the right edge
       // under the field.
       jPanel2Layout.setHorizontalGroup(
           jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel2Layout.createSequentialGroup()
           .addContainerGap()
           .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
           .addGap(0, 0, Short.MAX_VALUE)
           .addComponent(ajouterTexteFicButton))
           .addComponent(texteFic))
           .addContainerGap())
       );
       jPanel2Layout.setVerticalGroup(
           jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel2Layout.createSequentialGroup()
           .addComponent(texteFic, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
           .addComponent(ajouterTexteFicButton)
           .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       );
       jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Ajouter un texte :"));
       // This preferred height of 83 is overridden by the fixed 93 px set in the window layout.
       jPanel1.setPreferredSize(new java.awt.Dimension(114, 83));
       chaine.setText("");

       ajouterButton.setText("Ajouter");
       ajouterButton.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt) {
               ajouterTexteActionPerformed(evt);
           }
       });


       GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
       jPanel1.setLayout(jPanel1Layout);
       jPanel1Layout.setHorizontalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel1Layout.createSequentialGroup()
           .addContainerGap()
           .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addComponent(chaine)
           .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
           .addGap(0, 0, Short.MAX_VALUE)
           .addComponent(ajouterButton)))
           .addContainerGap())
       );
       jPanel1Layout.setVerticalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel1Layout.createSequentialGroup()
           .addComponent(chaine, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
           .addComponent(ajouterButton)
           .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       );
       GroupLayout layout = new GroupLayout(getContentPane());
       getContentPane().setLayout(layout);
       // All three panels share one column. jPanel1's preferred width of 345 px sets the window
       // width after pack().
       layout.setHorizontalGroup(
           layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(layout.createSequentialGroup()
           .addContainerGap()
           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
           .addComponent(jPanel4, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
           .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE))
           .addContainerGap())
       );
       // jPanel1 is held at exactly 93 px high, while the other two panels keep their preferred
       // heights. Extra space goes below jPanel2.
       layout.setVerticalGroup(
           layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(layout.createSequentialGroup()
           .addGap(6, 6, 6)
           .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
           .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
           .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
           .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       );
       // pack() sizes the window to its preferred size, and setResizable(false) keeps it there.
       pack();
   }//GEN-END:initComponents
/*-------------------------------------------------------*/
/*             FONCTIONS TRAITEMENTS                     */
/*Fonctions des appels aux actions lancées par              */
/*l'utilisateur                                            */
/*-------------------------------------------------------*/

  /**
   * Met à jour le label de la zone de travail (jPanel4) avec le texte courant
   */

  public void update_label() {
    // Reads the composed text, with file-name fields already filled from the current variable
    // string.
    label1.setText(mainF.mon_label.getText());
  }
/*-------------------------------------------------------*/
/*                    effacerActionPerformed             */
/*DEtecte un appui sur la touche effacer                   */
/*-------------------------------------------------------*/

  /**
   * Détecte une action sur le bouton effacer : il appelle la fonction clear de l'objet de type PersoLabel associé et efface la zone de travail (jPanel4)
   * @param  evt  evenement associé au clic sur le bouton effacer afin de connaitre l'objet source de cet évenement
   */
   private void effacerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_effacerActionPerformed
       //EFFACE LE CONTENU DU LABEL EN COURS DE CREATION
       mainF.mon_label.clear();
       // A single space rather than an empty string keeps the label's height after clearing.
       label1.setText(" ");
       // The main window is repainted so it redraws the label text.
       mainF.repaint();
   }//GEN-LAST:event_effacerActionPerformed

  /**
   * Détecte une action sur le boutton saut de ligne afin d'ajouter un retour à la ligne à la fin du texte déjà créé
   * @param  evt  evenement associé au clic sur le bouton saut de ligne afin de connaitre l'objet source de cet évenement
   */

   private void sautActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sautActionPerformed
       //va a la ligne
       mainF.mon_label.append("<cr>");
       // PersoLabel stores "<cr>" as ordinary text and getText returns it unchanged, so the
       // preview label shows the marker itself.
       label1.setText(mainF.mon_label.getText());
       mainF.repaint();
   }//GEN-LAST:event_sautActionPerformed

  /**
   * Détecte une action sur le bouton ajouterTexteFic afin d'ajouter à l'objet PersoLabel correspond la portion de texte sélectionnée dans la zone de texte texteFic
   * @param  evt  evenement associé au clic sur le bouton ajouterTexteFic afin de connaitre l'objet source de cet évenement
   */
   private void ajouterTexteFicActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ajouterTexteFicActionPerformed
       // Ajoute une portion du nom du fichier au contenu du label
       mainF.mon_label.append_var(texteFic.getSelectionStart(), texteFic.getSelectionEnd());

       // append_var records the selection offsets, not the selected characters. With nothing
       // selected, start equals end and an empty field is added.
       label1.setText(mainF.mon_label.getText());
       mainF.repaint();
   }//GEN-LAST:event_ajouterTexteFicActionPerformed

  /**
   * Détecte une action sur le bouton ajouter afin d'ajouter à l'objet PersoLabel la chaine de caractère entrée par l'utilisateur dans la zone de texte correspondante
   * @param  evt  evenement associé au clic sur le bouton ajouter afin de connaitre l'objet source de cet évenement
   */
   private void ajouterTexteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ajouterTexteActionPerformed
       // Ajoute la chaine du nouveau texte dans le label
       mainF.mon_label.append(chaine.getText());
       // Emptying the field means a second click adds nothing more.
       chaine.setText("");
       label1.setText(mainF.mon_label.getText());
       mainF.repaint();
   }//GEN-LAST:event_ajouterTexteActionPerformed
}
