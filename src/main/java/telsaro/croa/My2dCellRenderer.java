package telsaro.croa;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Cette classe sert au JList pour savoir comment afficher les items de la liste dans le JList. */
class My2dCellRenderer implements ListCellRenderer
{
    /**
     * Builds a new label per cell showing the sheet's string form. Any non-null value that is not
     * a FicheObservation makes the cast fail.
     */
    public Component getListCellRendererComponent(
        JList list,
        Object value,   // value to display
        int index,      // cell index
        boolean isSelected, // is the cell selected
        boolean cellHasFocus)   // the list and the cell have the focus
    {
        /* Display the string representation of the observation sheet. */
        JLabel label = new JLabel(""+(FicheObservation) value);
        // JLabel is transparent by default, so without this the selection background would not be
        // painted.
        label.setOpaque(true);

        /* Set background color of each cell according to current
selection/deselection status. */
        label.setBackground(isSelected ?
                            list.getSelectionBackground() :
                            list.getBackground());
        label.setForeground(isSelected ?
                            list.getSelectionForeground() :
                            list.getForeground());
        return label;
    }
}
