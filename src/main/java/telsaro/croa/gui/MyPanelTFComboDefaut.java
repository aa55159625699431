package telsaro.croa.gui;

import java.util.Vector;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Libelle suivi d'une liste deroulante non editable de choix fixes.
 */
class MyPanelTFComboDefaut extends JPanel {
  JLabel lab = new JLabel();
  JComboBox tf;

  /**
   * Construct petit.
   * @param s1 titre
   * @param def tableau des choix possibles
   */
  MyPanelTFComboDefaut(String s1, Vector<String> def) {

    lab.setFont(new Font("Monospaced", Font.BOLD, 12));
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < 25 - s1.length(); i++) {
      sb.append(" ");
    }
    s1 += "" + sb.toString();
    lab.setText(s1);

    String s2="";
    //Combo
    tf = new JComboBox();
    tf.setEditable(false);
    int nb=def.size();
    for (int i = 0; i < nb; i++){
        s2 = def.get(i);
        StringBuffer sb2 = new StringBuffer();
        // Choices are padded to 21 characters like the preference combo, so getText returns the
        // padded form.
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

  public void setEnabled(boolean v){
      super.setEnabled(v);
      lab.setEnabled(v);
      tf.setEnabled(v);
}

  void setText(String t) {
    // "" selects the first choice, not a blank. With an empty choice vector, setSelectedIndex(0)
    // throws IllegalArgumentException.
    if(t.equals("")){
        tf.setSelectedIndex(0);
    }else{
    // Rendu editable le temps de selectionner une valeur hors liste
    tf.setEditable(true);
    tf.setSelectedItem(t);
    // Turning editing back off keeps the user limited to the fixed choices.
    tf.setEditable(false);
    }
  }

  String getText() {
    return (String)tf.getSelectedItem();
  }
}
