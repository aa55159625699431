/*
 * Shows each entry of the image list as an opaque label holding only the text after the last file
 * separator, coloured with the list's own selection or normal colours.
 */
package telsaro.improcessing.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Affichage custom dans la liste des sources */
class My2dCellRenderer implements ListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean hasfocus) {
        String titre = value.toString();
        // With no separator, lastIndexOf gives -1, so the +1 keeps the whole text; "/data/m42.bmp"
        // shows "m42.bmp".
        titre = titre.substring(titre.lastIndexOf(File.separator)+1);
        JLabel l = new JLabel("" + titre);
        // A JLabel is transparent by default, so without this the background colour set below
        // would not be painted.
        l.setOpaque(true);
        l.setBackground(sel ? list.getSelectionBackground() : list.getBackground());
        l.setForeground(sel ? list.getSelectionForeground() : list.getForeground());
        return l;
    }
}
