package telsaro.improcessing.ocmosol;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cette classe est nécessaire pour afficher les images sous forme d'une liste en 2D.
 * Pour changer la facon dont les elements de la liste telle une jList est affiché
 *
 *
 * @see ImageListFrame
 */
class My2dCellRenderer implements ListCellRenderer {

/**
 * Cette méthode est appelée à chaque fois qu'il est nécessaire d'afficher l'objet (JList.validate(), JList.repaint(), JList.repaint(Rectangle))
 * les paramètres fournis sont utilisés pour déterminer comment l'objet est affiché, plus exactement quel affichage (rendu) doit etre choisi.
 * La méthode doit retourner un composant : ici un JLabel dont la chaine est modifiable en fonction d'où l'on se trouve dans la liste
 */

    public Component getListCellRendererComponent(
        JList list,              // the list
        Object value,            // value to display
        int index,               // cell index
        boolean isSelected,          // is the cell selected
        boolean cellHasFocus     // does the cell have focus
        )
    {
        // value is the string added by ImageListFrame.addImage. A null value throws
        // NullPointerException here.
        String s = value.toString();

         // coupure du nom afin d'enlever le chemin complet et donner le nom du fichier.
         s = s.substring(s.lastIndexOf(File.separator)+1);

        // With no separator in s, lastIndexOf gives -1 and the whole string is kept. Example:
        // where File.separator is "/", "/data/img01.png" shows as "img01.png".
        JLabel label;
        label = new JLabel(""+s);
        // A JLabel is transparent by default, so opacity is needed for the background colour to be
        // painted.
        label.setOpaque(true);
        label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return label;
    }
}
