/*
 * Shows a window where the user picks rotation angles about the X, Y and Z axes and a DX/DY shift,
 * then passes them to mainFrame.spim to rotate the picture into a new ARGBImage sized like
 * mainFrame.imagePanel.bim. Each angle has a -90..90 slider and an integer field. actionPerformed
 * copies field to slider and stateChanged copies slider to field, so each pair stays equal. Ok and
 * Apply run rotate, and Ok and Cancel close the window. The goto button arms a one-shot mouse
 * listener on the image panel; the next press there becomes angles and a shift, rotate runs, and
 * both windows are enabled again.
 */
package telsaro.improcessing.gui_sphere_SwingWT;

import telsaro.improcessing.ARGBImage;
import telsaro.tools.IntTextFieldWT;

import swingwt.awt.BorderLayout;
import swingwt.awt.Dimension;
import swingwt.awt.FlowLayout;
import swingwt.awt.Font;
import swingwt.awt.GridLayout;
import swingwt.awt.event.ActionEvent;
import swingwt.awt.event.ActionListener;
import swingwt.awt.event.MouseEvent;
import swingwt.awt.event.MouseListener;

import swingwtx.swing.JButton;
import swingwtx.swing.JCheckBox;
import swingwtx.swing.JFrame;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JSlider;
import swingwtx.swing.event.ChangeEvent;
import swingwtx.swing.event.ChangeListener;

/**
 * Acts as its own listener for buttons, fields, sliders and, while a goto pick is pending, mouse
 * presses on the image panel. Handlers tell sources apart by object identity, not by action
 * command.
 */
class RotationSelector extends JFrame implements ActionListener, ChangeListener, MouseListener{
  
  /**
   * Owner that supplies resource strings, the image panel, spim and the main window's
   * enable/disable calls. It is assigned before jbInit runs, which reads it.
   */
  MainFrame mainFrame;
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelBut = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton okButton = new JButton();
  JButton annulerButton = new JButton();
  JButton appButton = new JButton();
  JButton gotoButton = new JButton();
  JButton resetButton = new JButton();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  JPanel jPanelXLAB = new JPanel();
  JPanel jPanelYLAB = new JPanel();
  JPanel jPanelZLAB = new JPanel();
  JPanel jPaneldx = new JPanel(), jPaneldy = new JPanel();
  FlowLayout flowLayout4 = new FlowLayout(), flowLayout5 = new FlowLayout();
  JLabel title = new JLabel();
  JPanel jPanelTitle = new JPanel();
  JLabel xlabel = new JLabel();
  IntTextFieldWT xField;
  JLabel ylabel = new JLabel();
  IntTextFieldWT yField;
  JLabel zlabel = new JLabel();
  IntTextFieldWT zField;
  JLabel dxlabel = new JLabel();
  /**
   * Horizontal shift passed first to the rotate calls; it has no listener, so it is only read by
   * rotate and written by reset, goto and mousePressed.
   */
  IntTextFieldWT dxField;
  JLabel dylabel = new JLabel();
  IntTextFieldWT dyField;
  /**
   * Each slider spans -90..90 degrees, the same open range of angles that mousePressed can
   * produce.
   */
  JSlider xSlider, ySlider, zSlider;
  /**
   * Chooses the bilinear-interpolation rotation over the plain one; it starts checked.
   */
  JCheckBox bilinearChoice;
  FlowLayout flowLayout3 = new FlowLayout();
  
  public RotationSelector(MainFrame owner){
    mainFrame = owner;
    // Any exception while building the window is printed and swallowed, so the frame may still
    // appear partly built.
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    
    this.setSize(new Dimension(350, 450));
    this.setResizable(true);
    this.setTitle(mainFrame.getResourceString("txtTitleRot"));
        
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
    // Seven rows in one column, filled in this order below: X, Y, Z, DX, DY, the reset/goto row
    // and the interpolation checkbox.
    gridLayout1.setColumns(1);
    gridLayout1.setRows(7);
    jPanelXLAB.setLayout(flowLayout3);
    jPanelYLAB.setLayout(flowLayout4);
    jPanelZLAB.setLayout(flowLayout5);
    
    // Style 3 is bold plus italic (Font.BOLD | Font.ITALIC); the axis labels below use 1, which is
    // bold.
    title.setFont(new Font("SansSerif", 3, 18));
    title.setText(mainFrame.getResourceString("txtTitleRot"));
    
    xField = new IntTextFieldWT(0,6);
    yField = new IntTextFieldWT(0,6);
    zField = new IntTextFieldWT(0,6);
    dxField = new IntTextFieldWT(0,6);
    dyField = new IntTextFieldWT(0,6);
    xField.addActionListener(this);      
    yField.addActionListener(this);
    zField.addActionListener(this);
    
    // ------ autour du x -----------------------------------------
    
    xlabel.setFont(new Font("Monospaced", 1, 12));
    xlabel.setText("X : ");
    
    xSlider = new JSlider(JSlider.HORIZONTAL, -90, 90, 0);
    xSlider.setMajorTickSpacing(10);
    xSlider.setPaintTicks(true);
    xSlider.setPaintLabels(true);
    // Labels are placed every 90 from the minimum, so they read -90, 0 and 90.
    xSlider.setLabelTable(xSlider.createStandardLabels(90));
    xSlider.addChangeListener(this);
    
    // ------ autour du y -----------------------------------------
    
    ylabel.setFont(new Font("Monospaced", 1, 12));
    ylabel.setText("Y : ");
    
    ySlider = new JSlider(JSlider.HORIZONTAL, -90, 90, 0);
    ySlider.setMajorTickSpacing(10);
    ySlider.setPaintTicks(true);
    ySlider.setPaintLabels(true);
    // Reuses xSlider's label table, which fits because all three sliders share the same -90..90
    // range.
    ySlider.setLabelTable(xSlider.createStandardLabels(90));
    ySlider.addChangeListener(this);
    
    // ------ autour du z -----------------------------------------
    
    zlabel.setFont(new Font("Monospaced", 1, 12));
    zlabel.setText("Z : ");
    
    zSlider = new JSlider(JSlider.HORIZONTAL, -90, 90, 0);
    zSlider.setMajorTickSpacing(10);
    zSlider.setPaintTicks(true);
    zSlider.setPaintLabels(true);
    zSlider.setLabelTable(xSlider.createStandardLabels(90));
    zSlider.addChangeListener(this);
    
    dxlabel.setFont(new Font("Monospaced", 1, 12));
    dxlabel.setText("DX = ");
    dylabel.setFont(new Font("Monospaced", 1, 12));
    dylabel.setText("DY = ");
    
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanelTitle, java.awt.BorderLayout.NORTH);
    jPanelTitle.add(title, null);
    jPanel1.add(jPanelBut, java.awt.BorderLayout.SOUTH);
    jPanelBut.add(okButton, null);
    jPanelBut.add(appButton, null);
    jPanelBut.add(annulerButton, null);
    jPanel1.add(jPanel4, java.awt.BorderLayout.CENTER);
    jPanel4.add(jPanelXLAB, null);
    jPanelXLAB.add(xlabel, null);
    jPanelXLAB.add(xSlider, null);
    jPanelXLAB.add(xField, null);
    jPanel4.add(jPanelYLAB, null);
    jPanelYLAB.add(ylabel, null);
    jPanelYLAB.add(ySlider, null);
    jPanelYLAB.add(yField, null);
    jPanel4.add(jPanelZLAB, null);
    jPanelZLAB.add(zlabel, null);
    jPanelZLAB.add(zSlider, null);
    jPanelZLAB.add(zField, null);
    jPanel4.add(jPaneldx, null);
    jPaneldx.add(dxlabel, null);
    jPaneldx.add(dxField, null);
    jPanel4.add(jPaneldy, null);
    jPaneldy.add(dylabel, null);
    jPaneldy.add(dyField, null);
    
    resetButton.setText(mainFrame.getResourceString("txtReset"));
    resetButton.addActionListener(this);
    JPanel jPanelRes = new JPanel();
    jPanelRes.add(resetButton,  null);
    
    gotoButton.setText(mainFrame.getResourceString("txtGoto"));
    gotoButton.addActionListener(this);
    jPanelRes.add(gotoButton,  null);
    
    jPanel4.add(jPanelRes,  null);
    
    bilinearChoice = new JCheckBox(mainFrame.getResourceString("txtBiliInter"));
    bilinearChoice.setSelected(true);    
    JPanel jPanelInter = new JPanel();
    jPanel4.add(jPanelInter,  null);
    jPanelInter.add(bilinearChoice,  null);
  }
  
  void start(){
    
  }
  
  /**
   * Zeros all five values. A slider whose value changes fires stateChanged, which writes the same
   * 0 back into its field, so this order is harmless.
   */
  void reset(){
    
    dxField.setValue(0);
    dyField.setValue(0);
    xField.setValue(0);
    yField.setValue(0);
    zField.setValue(0);
    xSlider.setValue(0);
    ySlider.setValue(0);
    zSlider.setValue(0);
  }
  
  /**
   * Locks this window while a goto pick waits for a mouse press; the reset and goto buttons are
   * not touched here.
   */
  void disableFields(){
    
    dxField.setEnabled(false);
    dyField.setEnabled(false);
    xField.setEnabled(false);
    yField.setEnabled(false);
    zField.setEnabled(false);
    xSlider.setEnabled(false);
    ySlider.setEnabled(false);
    zSlider.setEnabled(false);
    okButton.setEnabled(false);
    annulerButton.setEnabled(false);
    appButton.setEnabled(false);
    bilinearChoice.setEnabled(false);    
  }
  
  /**
   * Undoes disableFields; mousePressed calls it once the pick is done.
   */
  void enableFields(){
    
    dxField.setEnabled(true);
    dyField.setEnabled(true);
    xField.setEnabled(true);
    yField.setEnabled(true);
    zField.setEnabled(true);
    xSlider.setEnabled(true);
    ySlider.setEnabled(true);
    zSlider.setEnabled(true);
    okButton.setEnabled(true);
    annulerButton.setEnabled(true);
    appButton.setEnabled(true);
    bilinearChoice.setEnabled(true);
  }
  
  /**
   * Reads the five values and picks one of the two spim rotation methods by the checkbox. The
   * output is a fresh ARGBImage the size of imagePanel.bim, and the arguments go in the order dx,
   * dy, then the X, Y and Z angles in degrees.
   */
  private void rotate(){
    
    int w = mainFrame.imagePanel.bim.getWidth();
    int h = mainFrame.imagePanel.bim.getHeight();
    ARGBImage image = new ARGBImage(w, h);
    if(bilinearChoice.isSelected()) mainFrame.spim.rotateImageBilinearInterpolation(dxField.getValue(), dyField.getValue(), xField.getValue(), yField.getValue(), zField.getValue(), image);
    else mainFrame.spim.rotateImage(dxField.getValue(), dyField.getValue(), xField.getValue(), yField.getValue(), zField.getValue(), image);
  }
  
  /**
   * Ok rotates then closes, Apply only rotates, and Cancel closes without rotating. An action on
   * an angle field pushes its value to the matching slider.
   */
  public void actionPerformed(ActionEvent ev){
    
    if(ev.getSource() == okButton){
      rotate();
      this.dispose();
    }
    else if(ev.getSource() == appButton){
      rotate();
    }
    
    else if(ev.getSource() == annulerButton){
      this.dispose();
    }
    else if(ev.getSource() == xField){
      xSlider.setValue(xField.getValue());
    }
    else if(ev.getSource() == yField){
      ySlider.setValue(yField.getValue());
    }
    else if(ev.getSource() == zField){
      zSlider.setValue(zField.getValue());
    }
    else if(ev.getSource() == gotoButton){
      
      // Zeros every value, calls mainFrame.init_img, arms this window as the image panel's mouse
      // listener and disables both windows until mousePressed undoes it.
      mainFrame.setInfo(mainFrame.getResourceString("txtChoiceGoto"));
      xField.setValue(0);
      yField.setValue(0);
      zField.setValue(0);
      xSlider.setValue(0);
      ySlider.setValue(0);
      zSlider.setValue(0);
      dxField.setValue(0);
      dyField.setValue(0);
      mainFrame.init_img();
      mainFrame.imagePanel.addMouseListener(this);
      mainFrame.disableAll();
      this.disableFields();
    }
    else if(ev.getSource() == resetButton){
      
      // Does the same zeroing and init_img as goto, but clears the info line and arms no mouse
      // pick.
      mainFrame.setInfo("");
      xField.setValue(0);
      yField.setValue(0);
      zField.setValue(0);
      xSlider.setValue(0);
      ySlider.setValue(0);
      zSlider.setValue(0);
      dxField.setValue(0);
      dyField.setValue(0);
      mainFrame.init_img();
    }
  }

  /**
   * Copies a moved slider's value into its field; with the field branches in actionPerformed, this
   * keeps each slider and field pair equal.
   */
  public void stateChanged(ChangeEvent ev) {
    if(ev.getSource() == xSlider){
      xField.setValue(xSlider.getValue());
     }
    else if(ev.getSource() == ySlider){
      yField.setValue(ySlider.getValue());
     }
    else if(ev.getSource() == zSlider){
      zField.setValue(zSlider.getValue());      
    } 
  }
  
  /**
   * Handles the single press that follows goto. It derives angles and a shift from the pressed
   * point, rotates, and on a hit or a miss disarms itself and re-enables both windows.
   */
  public void mousePressed(MouseEvent e){
    
    int x0 = (int)mainFrame.spim.getXO();
    int y0 = (int)mainFrame.spim.getYO();
    double r = mainFrame.spim.getRadius();
    // Subtracting the panel's corner offset turns window coordinates into image coordinates;
    // subtracting x0 and y0 then centres them on the sphere.
    int x = e.getX()-mainFrame.imagePanel.xcorner-x0;
    int y = e.getY()-mainFrame.imagePanel.ycorner-y0;
    
    // Scale applied to every derived value; at 1.0 it leaves them unchanged.
    double ilim = 1.0;
    
    // the clicked point must lie inside the sphere's disc
    if(r*r-x*x-y*y > 0){
      
      double z, beta, theta;
      // The press is strictly inside the disc, so z is negative; for example, r=5, x=3, y=0 gives
      // z=-4.
      z = -Math.sqrt(r*r-x*x-y*y);
      // With z<0 the cosine is negative, so beta lies in (90, 180] degrees. For x<0 it becomes
      // 360-beta, so theta = 180-beta falls in (-90, 90). Example: -4/sqrt(9+16) = -0.8, so beta
      // is about 143.13 degrees and theta about 36.87.
      beta = Math.acos(z/Math.sqrt(x*x+z*z));
      if(x<0) beta = 2.0*Math.PI-beta;
      theta = Math.PI-beta;
      // With |y|<r, acos(y/r) lies in (0, 180) degrees, so phi lies in (-90, 90); a press on the
      // centre row (y=0) gives phi = 0.
      double phi = -Math.PI/2.0+Math.acos(y/r);
      
      // Converts radians to degrees and casts, which truncates toward zero, so a theta of about
      // 36.87 becomes 36. phi sets the X angle, theta sets the Y angle, and Z is always 0 here.
      xField.setValue((int)(ilim*phi/Math.PI*180.0));
      yField.setValue((int)(ilim*theta/Math.PI*180.0));
      zField.setValue(0);
      // The sliders are set from the fields so each pair holds the same value.
      xSlider.setValue(xField.getValue());
      ySlider.setValue(yField.getValue());
      zSlider.setValue(zField.getValue());
      
      int W = mainFrame.imagePanel.bim.getWidth()/2;
      int H = mainFrame.imagePanel.bim.getHeight()/2;
      
      // This shift moves the sphere centre to the image centre, with odd sizes halved downward.
      // Example: a 400x300 image with centre (150, 100) gives W=200, H=150, dx=50 and dy=50.
      int dx = -x0+W;
      int dy = -y0+H;
      dxField.setValue((int)(ilim*dx));
      dyField.setValue((int)(ilim*dy));
      
      this.rotate();
      mainFrame.setInfo("");
    }
    else mainFrame.setInfo(mainFrame.getResourceString("txtNotInside"));
    
    // Runs after both branches, so each goto arms exactly one press.
    mainFrame.imagePanel.removeMouseListener(this);
    mainFrame.enableAll();
    this.enableFields();
  }
  /**
   * The remaining MouseListener methods are required by the interface and do nothing.
   */
  public void mouseReleased(MouseEvent e){}
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  public void mouseClicked(MouseEvent e){}
  
}
