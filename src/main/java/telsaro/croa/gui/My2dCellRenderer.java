/*
 * Draws each list entry as a new opaque label holding the sheet's string form, with the list's
 * selection colours when it is selected and its normal colours otherwise; a value that is not a
 * FicheObservation throws ClassCastException.
 */
package telsaro.croa.gui;

import telsaro.croa.FicheObservation;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Affiche une fiche d'observation dans la liste.
 *
 */
class My2dCellRenderer implements ListCellRenderer {

  public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
    JLabel label = new JLabel(""+(FicheObservation)value);
    label.setOpaque(true);
    label.setBackground( (isSelected)?list.getSelectionBackground():list.getBackground());
    label.setForeground( (isSelected)?list.getSelectionForeground():list.getForeground());
    return label;
  }
}
