/*
 * Dialog that sets rotation angles for a sphere image about X, Y and Z in degrees, plus a DX/DY
 * pixel shift, and on Ok or Apply asks mainFrame.spim to render the rotated image and passes it to
 * mainFrame.setImage. Each axis has a slider and an integer field, kept in step through
 * actionPerformed and stateChanged; rotate reads only the fields. The Goto button arms a one-shot
 * pick: mousePressed, registered on mainFrame.imagePanel, turns the clicked point on the displayed
 * disc into X and Y angles and a shift that centres the sphere. It then renders, unregisters
 * itself and re-enables the controls. The bilinear check box chooses which spim method renders.
 */
package telsaro.improcessing.gui_sphere;

import telsaro.improcessing.ARGBImage;
import telsaro.tools.IntTextField;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps no rotation state beyond its widgets; every render reads the current field values, so the
 * fields, not the sliders, decide the result.
 */
class RotationSelector extends JFrame implements ActionListener, ChangeListener,  MouseListener
{

 /**
  * Owner window that supplies resource strings, the displayed image (imagePanel.bim), the renderer
  * spim and the info line; every result goes back through it.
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
 JPanel jPaneldx = new JPanel();
 JPanel jPaneldy = new JPanel();


 FlowLayout flowLayout4 = new FlowLayout();
 FlowLayout flowLayout5 = new FlowLayout();
 JLabel title = new JLabel();
 JPanel jPanelTitle = new JPanel();
 JLabel xlabel = new JLabel();
 /**
  * Each angle field starts at 0 and is paired with the slider of the same axis; rotate passes its
  * value as degrees.
  */
 IntTextField xField;
 JLabel ylabel = new JLabel();
 IntTextField yField;
 JLabel zlabel = new JLabel();
 IntTextField zField;
 JLabel dxlabel = new JLabel();
 /**
  * Shift in pixels with no slider; it changes only by typing, reset, the reset button or a Goto
  * pick.
  */
 IntTextField dxField;
 JLabel dylabel = new JLabel();
 IntTextField dyField;
 /**
  * Range -90..90 degrees; the slider model clamps any value set outside this range.
  */
 JSlider xSlider, ySlider, zSlider;
 /**
  * Selected by default; rotate then uses rotateImageBilinearInterpolation instead of rotateImage.
  */
 JCheckBox bilinearChoice;
FlowLayout flowLayout3 = new FlowLayout();

  public RotationSelector(MainFrame m)
  {
    mainFrame=m;
    try
    {
      // Construction errors are only printed, so the caller can still get back a partly built
      // frame.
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
    setSize(new Dimension(350, 450));
    setResizable(true);
    setTitle(mainFrame.getResourceString("txtTitleRot"));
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
    // Seven rows, filled in the order they are added below: X, Y, Z, DX, DY, the reset/goto row
    // and the check box row.
    gridLayout1.setRows(7);
    jPanelXLAB.setLayout(flowLayout3);
    jPanelYLAB.setLayout(flowLayout4);
    jPanelZLAB.setLayout(flowLayout5);

    title.setFont(new java.awt.Font("SansSerif", Font.BOLD | Font.ITALIC, 18));
    title.setText(mainFrame.getResourceString("txtTitleRot"));

    
    xField = new IntTextField(0, 6);
    yField = new IntTextField(0, 6);
    zField = new IntTextField(0, 6);
    dxField = new IntTextField(0, 6);
    dyField = new IntTextField(0, 6);

    // Only the angle fields listen, so pressing Enter in one copies its value to its slider; DX
    // and DY have no listener.
    xField.addActionListener(this);
    yField.addActionListener(this);
    zField.addActionListener(this);
    
    
    xlabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
    xlabel.setText("X : ");
    xSlider=new JSlider(JSlider.HORIZONTAL, -90, 90, 0);
    xSlider.setMajorTickSpacing(10);
    xSlider.setPaintTicks(true);
    xSlider.setPaintLabels(true);
    // Labels every 90 degrees, which gives -90, 0 and 90, with a tick every 10.
    xSlider.setLabelTable(xSlider.createStandardLabels(90));
    xSlider.addChangeListener(this);
    
    
    ylabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
    ylabel.setText("Y : ");    
    ySlider=new JSlider(JSlider.HORIZONTAL,-90, 90, 0);
    ySlider.setMajorTickSpacing(10);
    ySlider.setPaintTicks(true);
    ySlider.setPaintLabels(true);
   ySlider.setLabelTable(xSlider.createStandardLabels(90));
     ySlider.addChangeListener(this);
    
    zlabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
    zlabel.setText("Z : ");
    zSlider=new JSlider(JSlider.HORIZONTAL,-90, 90, 0);
    zSlider.setMajorTickSpacing(10);
    zSlider.setPaintTicks(true);
    zSlider.setPaintLabels(true);
    zSlider.setLabelTable(xSlider.createStandardLabels(90));
    zSlider.addChangeListener(this);
    
    dxlabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
    dxlabel.setText("DX = ");
    dylabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
    dylabel.setText("DY = ");
    



    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanelTitle, BorderLayout.NORTH);
    jPanelTitle.add(title, null);


    jPanel1.add(jPanelBut, BorderLayout.SOUTH);
    jPanelBut.add(okButton, null);
    jPanelBut.add(appButton, null);
    jPanelBut.add(annulerButton, null);
    jPanel1.add(jPanel4, BorderLayout.CENTER);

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
   JPanel jp=new JPanel();
    jp.add(resetButton, null);
    
    
    gotoButton.setText(mainFrame.getResourceString("txtGoto"));
    gotoButton.addActionListener(this);
    jp.add(gotoButton, null);
    jPanel4.add(jp, null);
    
    bilinearChoice=new JCheckBox(mainFrame.getResourceString("txtBiliInter"));
    bilinearChoice.setSelected(true);
    jp=new JPanel();
    jPanel4.add(jp, null);
    jp.add(bilinearChoice, null);

  }
  
  void start()
  {
    
  }
  
  /**
   * Zeroes every field and slider without rendering again; setting a slider also reaches
   * stateChanged, which writes the same 0 into its field.
   */
  void reset()
  {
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
   * Locks this frame while a Goto pick is pending, leaving resetButton and gotoButton enabled;
   * enableFields undoes it after the click.
   */
  void disableFields()
  {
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
  
  void enableFields()
  {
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
   * Renders into a new ARGBImage the size of the image now shown, passing DX, DY and then the X,
   * Y, Z angles. The ARGB array is copied with a scan width equal to width, so it must hold at
   * least width*height pixels in row order, and the new TYPE_INT_ARGB image replaces the display.
   */
  private void rotate()
  {
   int width=mainFrame.imagePanel.bim.getWidth();
   int height=mainFrame.imagePanel.bim.getHeight();
   ARGBImage argbImage=new ARGBImage(width,height);
   
   if (bilinearChoice.isSelected()) 
   mainFrame.spim.rotateImageBilinearInterpolation(dxField.getValue(),dyField.getValue(), xField.getValue(),yField.getValue(),zField.getValue(),argbImage);
   else
   mainFrame.spim.rotateImage(dxField.getValue(),dyField.getValue(), xField.getValue(),yField.getValue(),zField.getValue(),argbImage);
   int[] data=argbImage.getARGB();
   BufferedImage bim=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
   bim.setRGB(0,0,width,height,data,0,width);
   mainFrame.setImage(bim);
   
  }



  public void actionPerformed(ActionEvent e)
  {

    // Ok renders and closes; Apply renders and stays open; Cancel only closes, so an image already
    // applied stays shown.
    if (e.getSource() == okButton)
    {
     rotate();
     dispose();
    }
    else if (e.getSource() == appButton)
    {
      rotate();
    }
    else if (e.getSource() == annulerButton)
    {
      dispose();
    }
    else if (e.getSource()==xField)
    {
     // Pushes the typed angle to the slider. A value beyond -90..90 is clamped on the slider only,
     // and rotate still uses the field value.
     xSlider.setValue(xField.getValue());
    }
    else if (e.getSource()==yField)
    {
     ySlider.setValue(yField.getValue());
    }
    else if (e.getSource()==zField)
    {
     zSlider.setValue(zField.getValue());
    }
    else if (e.getSource()==gotoButton)
    {
     // Clears every value, shows a prompt and a crosshair, and calls init_img. It then registers
     // mousePressed on imagePanel and locks both frames until the click.
     mainFrame.setInfo(mainFrame.getResourceString("txtChoiceGoto"));
     xField.setValue(0);
     yField.setValue(0);
     zField.setValue(0);
     xSlider.setValue(0);
     ySlider.setValue(0);
     zSlider.setValue(0);
     dxField.setValue(0);
     dyField.setValue(0);
    mainFrame.imagePanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    mainFrame.init_img();    
    mainFrame.imagePanel.addMouseListener(this);
    mainFrame.disableAll();
    disableFields();

    }
    else if (e.getSource()==resetButton)
    {
     // Same as Goto without arming the pick: clears the info line and all values, then calls
     // init_img.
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
   * Copies slider moves into the matching field; a slider yields only whole degrees within
   * -90..90.
   */
  public void stateChanged(ChangeEvent e)
  {
    if (e.getSource()==xSlider)
    {
     xField.setValue(xSlider.getValue());
    }
    else if (e.getSource()==ySlider)
    {
     yField.setValue(ySlider.getValue());
    }
    else if (e.getSource()==zSlider)
    {
     zField.setValue(zSlider.getValue());
    }
  }
  
   public void mousePressed(MouseEvent e)
   {
    int xo= mainFrame.spim.getXO(); 
    int yo= mainFrame.spim.getYO();
    double radius= mainFrame.spim.getRadius();
    // Subtracts imagePanel.xcorner/ycorner to get image coordinates, then makes the point relative
    // to the sphere centre (xo, yo).
    int x=e.getX()-mainFrame.imagePanel.xcorner-xo; 
    int y=e.getY()-mainFrame.imagePanel.ycorner-yo; 
    double v=1;
  
    // Positive only strictly inside the disc; a click on or beyond the rim takes the else branch
    // and leaves every value unchanged.
    double pRV= radius*radius-x*x-y*y;
    if (pRV>0)
    {
    // Depth of the point on the front hemisphere, taken as negative.
    v=-Math.sqrt(pRV); 
    double xa= x;
    double ya= y;
    double za= v;
 
    // Because v<=0, acos gives pi/2..pi, and this is mirrored to pi..3pi/2 when x<0, so teta = pi
    // - phi lies in -pi/2..pi/2. Example: y=0 and x=r/2 give v=-r*sqrt(3)/2, phi=150 degrees and
    // teta=30, so Y becomes 30.
    double phi= Math.acos(v/Math.sqrt(xa*xa+za*za));
     if (xa<0) phi=2*Math.PI-phi;
    double teta=Math.PI-phi;
    // phi is reused for the vertical angle. Example: x=0 and y=r/2 give -90+60 = -30 degrees for
    // X; a click on the centre gives X=Y=0.
    phi=-Math.PI/2+Math.acos(ya/radius);
 
    // The cast truncates toward zero, so 29.9 degrees becomes 29.
    xField.setValue((int)(phi/Math.PI*180));
    yField.setValue((int)(teta/Math.PI*180));
    zField.setValue(0);
     
    xSlider.setValue(xField.getValue());
    ySlider.setValue(yField.getValue());
    zSlider.setValue(zField.getValue());
    int xC=mainFrame.imagePanel.bim.getWidth()/2;
    int yC=mainFrame.imagePanel.bim.getHeight()/2;
    // Shift that moves the sphere centre to the image centre; for example, width 800 and xo 300
    // give dx = 400 - 300 = 100.
    int dx=-xo+xC;
    int dy=-yo+yC;
    dxField.setValue(dx);
    dyField.setValue(dy);
    rotate();
    mainFrame.setInfo("");
    }
    else   mainFrame.setInfo(mainFrame.getResourceString("txtNotInside"));
    
    // Runs whether or not the click hit the disc, so each pick is one-shot and the controls are
    // always restored.
    mainFrame.imagePanel.setCursor(Cursor.getDefaultCursor());
    mainFrame.imagePanel.removeMouseListener(this);
    mainFrame.enableAll();
    enableFields();
    
    
   }
   /**
    * The other MouseListener callbacks do nothing; only the press performs the pick.
    */
   public void mouseReleased(MouseEvent e){}
   public void mouseEntered(MouseEvent e){}
   public void mouseExited(MouseEvent e){}
   public void mouseClicked(MouseEvent e){}
  
}
