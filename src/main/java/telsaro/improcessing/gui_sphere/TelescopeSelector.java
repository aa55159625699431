/*
 * Dialog that edits the focal length and aperture of a Telescope object held by this frame. A
 * combo box of preset instruments fills the two number fields from the focale_diam table by index.
 * Ok and Apply copy the fields into telescope, Ok also closing the window, while Cancel closes
 * without copying. Choosing a preset on its own does not change telescope.
 */
package telsaro.improcessing.gui_sphere;

import telsaro.jastro_calc.Telescope;
import telsaro.tools.DoubleTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TelescopeSelector extends JFrame implements ActionListener
{

 MainFrame mainFrame;

 JPanel jPanel1 = new JPanel();
 BorderLayout borderLayout1 = new BorderLayout();
 JPanel jPanelBut = new JPanel();
 FlowLayout flowLayout1 = new FlowLayout();
 JButton okButton = new JButton();
 JButton annulerButton = new JButton();
 JButton appButton = new JButton();
 JPanel jPanel3 = new JPanel();
 JPanel jPanel4 = new JPanel();
 GridLayout gridLayout1 = new GridLayout();
 FlowLayout flowLayout2 = new FlowLayout();
 JPanel jPanelDefault = new JPanel();
 JComboBox telescope_def= new JComboBox();
 JPanel jPanelFocaleLAB = new JPanel();
 JPanel jPanelDiamLAB = new JPanel();


 FlowLayout flowLayout4 = new FlowLayout();
 JLabel title = new JLabel();
 JPanel jPanelTitle = new JPanel();
 JLabel flabel = new JLabel();
 /**
  * The fields hold what Ok and Apply store; they start from telescope's values when the frame is
  * built.
  */
 DoubleTextField fField;
 JLabel dlabel = new JLabel();
 DoubleTextField dField;

FlowLayout flowLayout3 = new FlowLayout();
/**
 * Starts at focal length 900 and aperture 60, the first preset; only Ok and Apply change it.
 */
Telescope telescope =new Telescope(900., 60.);
// {focal length, aperture} for each entry of telescope_def
double[][] focale_diam ={
                                 { 900., 60}, // lunette 60/900
                                 { 900., 115},//newton 115/900
                                 { 350., 70},// ETX 70
                                 { 1250., 90},// ETX 90                              
                                 { 1470., 105},// ETX 105
                                 { 1900., 127},// ETX 125
                                 {  355., 60},// FS60C
                                 {1250.,125},// SC 125/1250
                                 {2000.,200},// SC200/2000
                                 {2350., 235},// SC235/2350                                
                                 {2800., 280} };// SC280/2800


  public TelescopeSelector(MainFrame m)
  {
    mainFrame=m;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Component initialization
   */
  private void jbInit() throws Exception 
  {
    setSize(new Dimension(350, 200));
    setResizable(true);
    setTitle(mainFrame.getResourceString("txtTitleTelescope"));
    jPanel1.setLayout(borderLayout1);
    jPanelBut.setLayout(flowLayout1);
    okButton.setActionCommand("Ok");
    okButton.setText(mainFrame.getResourceString("okLabel"));
    okButton.addActionListener(this);
    annulerButton.setActionCommand("Cancel");
    annulerButton.setText(mainFrame.getResourceString("cancelLabel"));
    annulerButton.addActionListener(this);
    appButton.setText(mainFrame.getResourceString("applyLabel"));
    appButton.addActionListener(this);
    jPanel4.setLayout(gridLayout1);
    jPanel3.setLayout(flowLayout2);
    gridLayout1.setColumns(1);
    // Three rows: the preset combo, focal length and aperture.
    gridLayout1.setRows(3);
    jPanelFocaleLAB.setLayout(flowLayout3);
    jPanelDiamLAB.setLayout(flowLayout4);

    title.setFont(new java.awt.Font("SansSerif", Font.BOLD | Font.ITALIC, 18));
    title.setText(mainFrame.getResourceString("txtTitleTelescope"));

    
    fField = new DoubleTextField(telescope.getFocalLength(), 4);
    dField = new DoubleTextField(telescope.getAperture(), 4);
    flabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
    flabel.setText(mainFrame.getResourceString("txtFocalTelescope"));

    dlabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
    dlabel.setText(mainFrame.getResourceString("txtDiameterTelescope"));
    
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanelTitle, BorderLayout.NORTH);
    jPanelTitle.add(title, null);


    jPanel1.add(jPanelBut, BorderLayout.SOUTH);
    jPanelBut.add(okButton, null);
    jPanelBut.add(appButton, null);
    jPanelBut.add(annulerButton, null);
    jPanel1.add(jPanel4, BorderLayout.CENTER);

    jPanel4.add(jPanelDefault, null);
    // Item order must match the rows of focale_diam, because actionPerformed indexes the table by
    // the selected index; both have eleven entries.
    telescope_def.addItem(new String("Lunette 60/900"));
    telescope_def.addItem(new String("Newton 115/900"));
    telescope_def.addItem(new String("ETX 70"));
    telescope_def.addItem(new String("ETX 90"));
    telescope_def.addItem(new String("ETX 105"));
    telescope_def.addItem(new String("ETX 125"));
    telescope_def.addItem(new String("FS60C"));
    telescope_def.addItem(new String("SC 125/1250"));
    telescope_def.addItem(new String("SC 200/2000"));
    telescope_def.addItem(new String("SC 235/2350"));
    telescope_def.addItem(new String("SC 280/2800"));
    // Registered after the items are added, so filling the list does not reach actionPerformed.
    telescope_def.addActionListener(this);
    jPanelDefault.add(telescope_def, null);

    jPanel4.add(jPanelFocaleLAB, null);
    jPanelFocaleLAB.add(flabel, null);
    jPanelFocaleLAB.add(fField, null);

    jPanel4.add(jPanelDiamLAB, null);
    jPanelDiamLAB.add(dlabel, null);
    jPanelDiamLAB.add(dField, null);


 
  }
  
  void start()
  {
    
  }
  
  /**
   * Restores the first preset's values in the combo and fields only; telescope keeps its values
   * until Ok or Apply.
   */
  void reset()
  {
    telescope_def.setSelectedIndex(0);
    fField.setValue(900.);
    dField.setValue(60.);
  }
   

  public void actionPerformed(ActionEvent e)
  {

    if (e.getSource() == okButton)
    {
     // Aperture comes from dField and focal length from fField; Apply does the same without
     // closing.
     telescope.setAperture(dField.getValue());
     telescope.setFocalLength(fField.getValue());
     dispose();
    }
    else if (e.getSource() == appButton)
    {
      telescope.setAperture(dField.getValue());
      telescope.setFocalLength(fField.getValue());
     
    }
    else if (e.getSource() == annulerButton)
    {
      dispose();
    }
    else if (e.getSource() == telescope_def)
    {
      // Example: index 3 loads 1250 into the focal field and 90 into the aperture field.
      final int selectedItem=telescope_def.getSelectedIndex();
      fField.setValue(focale_diam[selectedItem][0]);
      dField.setValue(focale_diam[selectedItem][1]);
    
    }
    
  }

}
