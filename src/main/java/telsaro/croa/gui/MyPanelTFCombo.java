/*
 * Puts a padded label, as in MyPanelTF, in front of an editable combo filled from the user
 * Preferences node for Main's package. The item count is read from "nb_"+key and the entries from
 * key_1 to key_n. Item 0 is always blank, and setText("") selects it.
 */
package telsaro.croa.gui;

import telsaro.croa.Main;

import java.awt.Font;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Libelle suivi d'une liste deroulante editable, remplie depuis les
 * preferences utilisateur.
 */
class MyPanelTFCombo extends JPanel {
  JLabel lab = new JLabel();
  JComboBox tf;

  MyPanelTFCombo(String s1, String key) {

    lab.setFont(new Font("Monospaced", Font.BOLD, 12));
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < 25 - s1.length(); i++) {
      sb.append(" ");
    }
    s1 += "" + sb.toString();
    lab.setText(s1);

    String s2="";
    Preferences userPrefs=Preferences.userNodeForPackage(Main.class);
    //Combo
    tf = new JComboBox();
    tf.setEditable(true);
    // For key "lieux", nb_lieux equal to 2 loads lieux_1 and lieux_2; if the count is absent, it
    // defaults to 0 and only the blank item appears.
    int nb=userPrefs.getInt("nb_" + key, 0);
    tf.addItem("");
    for (int i = 1; i <= nb; i++){
        s2 = userPrefs.get(key+"_" +i, "");
        StringBuffer sb2 = new StringBuffer();
        // Each entry is padded to 21 characters, so getText returns the padded string, and an
        // unpadded value passed to setText is taken as typed text rather than matched.
        for (int j = 0; j < 21 - s2.length(); j++) {
          sb2.append(" ");
        }
        s2 += "" + sb2.toString();
        tf.addItem(s2);
    }
    tf.setFont(new Font("Monospaced", Font.BOLD, 12));

    add(lab, null);
    add(tf, null);
  }
/**
 * JPanel does not pass the enabled state on to its children, so the label and the combo are
 * switched explicitly.
 */
public void setEnabled(boolean v){
      super.setEnabled(v);
      lab.setEnabled(v);
      tf.setEnabled(v);
}

  void setText(String t) {
    if(t.equals("")){
        tf.setSelectedIndex(0);
    }else tf.setSelectedItem(t);
  }

  String getText() {
    return (String)tf.getSelectedItem();
  }
}
