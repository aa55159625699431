/*
 * Builds a seven-row form whose fields are filled from the Stacking once, when the window is
 * built, so later changes made elsewhere do not show in it. Each row pairs a bold monospaced label
 * with its field. apply writes the values back in a fixed order: zoom, the four shift bounds,
 * capacity, then the progress flag.
 */
package telsaro.improcessing.gui;

import telsaro.improcessing.Stacking;
import telsaro.tools.IntTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options d'ajustement de l'empilement : facteur de zoom des images reduites, bornes de recherche
 * du decalage, nombre d'images gardees en memoire et barre de progression. The stacking changes
 * only on OK or Apply.
 */
class StackingEditor extends JFrame implements ActionListener
{
  Stacking stack;

  JPanel jPanel1 = new JPanel(new BorderLayout());
  JPanel jPanelTitle = new JPanel();
  JLabel title = new JLabel("Options d'ajustement");
  /**
   * Seven rows of label and field cells; addRow fills them left to right, so the order of its
   * calls sets the row order.
   */
  JPanel jPanelFields = new JPanel(new GridLayout(7, 2));
  JPanel jPanelBut = new JPanel(new FlowLayout());
  JButton okButton = new JButton("OK");
  JButton appButton = new JButton("Appliquer");
  JButton annulerButton = new JButton("Annuler");

  JTextField zoomField;
  IntTextField dxMinField;
  IntTextField dxMaxField;
  IntTextField dyMinField;
  IntTextField dyMaxField;
  IntTextField capacityField;
  JCheckBox progressBox;

  public StackingEditor(Stacking stack)
  {
    // Must be set before jbInit, which reads every initial value from it.
    this.stack = stack;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure in jbInit is only printed, and the window keeps whatever rows were added before
      // it.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setSize(new Dimension(350, 300));
    setTitle("ASTRO-C - Options d'ajustement");
    title.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD | java.awt.Font.ITALIC, 18));

    zoomField = new JTextField("" + stack.getZoomFactor(), 6);
    dxMinField = new IntTextField(stack.dx_min(), 6);
    dxMaxField = new IntTextField(stack.dx_max(), 6);
    dyMinField = new IntTextField(stack.dy_min(), 6);
    dyMaxField = new IntTextField(stack.dy_max(), 6);
    // Read from the image vector here, but written back through stack.setCapacity in apply.
    capacityField = new IntTextField(stack.getImVector().getCapacity(), 6);
    progressBox = new JCheckBox("", stack.getProgressBar());

    addRow("Facteur de zoom", zoomField);
    addRow("dx min", dxMinField);
    addRow("dx max", dxMaxField);
    addRow("dy min", dyMinField);
    addRow("dy max", dyMaxField);
    addRow("Images en m\u00e9moire", capacityField);
    addRow("Barre de progression", progressBox);

    okButton.addActionListener(this);
    appButton.addActionListener(this);
    annulerButton.addActionListener(this);
    jPanelBut.add(okButton, null);
    jPanelBut.add(appButton, null);
    jPanelBut.add(annulerButton, null);

    jPanelTitle.add(title, null);
    jPanel1.add(jPanelTitle, BorderLayout.NORTH);
    jPanel1.add(jPanelFields, BorderLayout.CENTER);
    jPanel1.add(jPanelBut, BorderLayout.SOUTH);
    getContentPane().add(jPanel1, BorderLayout.CENTER);
  }

  private void addRow(String label, javax.swing.JComponent field)
  {
    JLabel l = new JLabel(label);
    l.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 12));
    jPanelFields.add(l);
    // The wrapper panel keeps the field at its preferred width instead of letting the grid cell
    // stretch it.
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(field);
    jPanelFields.add(p);
  }

  /**
   * Copies the fields into the stacking. A zoom factor that does not read as a number is left as
   * it was.
   */
  void apply()
  {
    try
    {
      stack.setZoomFactor(Float.parseFloat(zoomField.getText()));
    }
    catch (NumberFormatException e)
    {
      // Puts the value the stacking still holds back into the field, so the text shown matches it.
      zoomField.setText("" + stack.getZoomFactor());
    }
    // These run even when the zoom text was rejected, so the other settings still change.
    stack.dx_min(dxMinField.getValue());
    stack.dx_max(dxMaxField.getValue());
    stack.dy_min(dyMinField.getValue());
    stack.dy_max(dyMaxField.getValue());
    stack.setCapacity(capacityField.getValue());
    stack.setProgressBar(progressBox.isSelected());
  }

  public void actionPerformed(ActionEvent e)
  {
    // OK and Apply copy the fields into the stacking; Cancel closes and leaves it as it was.
    if (e.getSource() == okButton)
    {
      apply();
      dispose();
    }
    else if (e.getSource() == appButton)
    {
      apply();
    }
    else if (e.getSource() == annulerButton)
    {
      // Edits in the fields are dropped; a new editor reads its values afresh from the stacking.
      dispose();
    }
  }
}
