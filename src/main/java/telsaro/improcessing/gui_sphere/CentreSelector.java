/*
 * Lets the user set the centre (XO, YO) and radius R of a circle on the image shown by the main
 * frame, by typing values, by asking mainframe.spim to compute them, or by clicking on the image
 * panel in one of several guided modes. A mode button in actionPerformed sets a mode flag and
 * resets the click counter nbaxes to 0. Each mousePressed then records one coordinate and advances
 * the counter, and the last click computes the circle, fills the three fields and re-enables the
 * controls. Clicks only arrive after start registers this window on the image panel; Ok and Cancel
 * remove those listeners again. Ok and Apply copy the field values into spim and enable the rotate
 * menu.
 */
package telsaro.improcessing.gui_sphere;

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
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as the action listener for its own buttons and as the mouse listener for
 * mainframe.imagePanel, so all click-mode state lives in the fields below and is shared between
 * actionPerformed, mousePressed and mouseMoved.
 */
class CentreSelector extends JFrame implements java.awt.event.ActionListener,
java.awt.event.MouseListener,
java.awt.event.MouseMotionListener{

  /**
   * Supplies the resource strings, the sphere data in spim, the image panel that draws lines and
   * circles, and the 3D frame that receives the texture position.
   */
  MainFrame mainframe;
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
  JPanel jPanelXLAB = new JPanel();
  JPanel jPanelYLAB = new JPanel();
  JPanel jPanelRLAB = new JPanel();
  JPanel jPanelGSelec = new JPanel();
  JPanel jPanelGSelec2 = new JPanel();
  JButton mouseAutoButton = new JButton();
  JButton mouse3axesButton = new JButton();
  JButton mouse3axesVButton = new JButton();
  JButton mouse4axesButton = new JButton();
  JButton mouse3ptsButton = new JButton();
  JButton mouseRayonButton = new JButton();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  JLabel title = new JLabel();
  JPanel jPanelTitle = new JPanel();
  JLabel xlabel = new JLabel();
  IntTextField xField;
  JLabel ylabel = new JLabel();
  IntTextField yField;
  JLabel rlabel = new JLabel();
  IntTextField rField;
  FlowLayout flowLayout3 = new FlowLayout();
  JCheckBox drawCircleChoice;

  /**
   * While a click mode runs, disableFields leaves only that mode's button enabled, so pressing it
   * again restarts the same sequence from its first click.
   */
  boolean modeAuto = false;
  boolean mode3axes = false;
  boolean mode3axesV = false;
  boolean mode4axes = false;
  boolean mode3pts = false;
  boolean modeRayon = false;
  /**
   * nbaxes is the index of the next expected click, or -1 when no sequence is running; nbaxes_sel
   * is the number of preview lines mouseMoved may place for the current mode.
   */
  int nbaxes_sel = -1;
  int nbaxes = -1;
  /**
   * Click coordinates are usually stored relative to imagePanel.xcorner/ycorner (image
   * coordinates), but the radius and three-point modes keep raw panel coordinates until their last
   * click.
   */
  int x0,x1,y0,y1,xs,ys;

  /**
   * If jbInit throws, the trace is printed and the window may be only partly built.
   */
  public CentreSelector(MainFrame mf) {
    super();
    mainframe=mf;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the window: title row at the top, Ok/Apply/Cancel at the bottom, and a six-row grid
   * holding the XO, YO and R rows, two rows of mode buttons and the draw-circle checkbox.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(350, 450));
    this.setResizable(true);
    this.setTitle(mainframe.getResourceString("txtTitleCentre"));
    jPanel1.setLayout(borderLayout1);
    jPanelBut.setLayout(flowLayout1);
    okButton.setActionCommand("Ok");
    okButton.setText(mainframe.getResourceString("okLabel"));
    okButton.addActionListener(this);
    annulerButton.setActionCommand("Cancel");
    annulerButton.setText(mainframe.getResourceString("cancelLabel"));
    annulerButton.addActionListener(this);
    // Closing the window goes through the Cancel branch, so the image panel listeners are removed
    // the same way as with the button.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent e) { annulerButton.doClick(); }
    });
    this.appButton.setText(mainframe.getResourceString("applyLabel"));
    this.appButton.addActionListener(this);
    jPanel4.setLayout(gridLayout1);
    jPanel3.setLayout(flowLayout2);
    gridLayout1.setColumns(1);
    gridLayout1.setRows(6);
    jPanelXLAB.setLayout(flowLayout3);
    jPanelYLAB.setLayout(flowLayout4);
    jPanelRLAB.setLayout(flowLayout5);
    jPanelGSelec.setLayout(flowLayout5);
    this.jPanelGSelec2.setLayout(flowLayout5);
    title.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 18));
    title.setText(mainframe.getResourceString("txtTitleCentre"));
    // The fields start from the centre and radius spim holds when the window is built, each six
    // columns wide.
    xField = new IntTextField(mainframe.spim.getXO(),6);
    yField = new IntTextField(mainframe.spim.getYO(),6);
    rField = new IntTextField(mainframe.spim.getRadius(),6);
    xlabel.setFont(new Font("Monospaced", Font.BOLD, 12));
    xlabel.setText("XO = ");
    ylabel.setFont(new Font("Monospaced", Font.BOLD, 12));
    ylabel.setText("YO = ");
    rlabel.setFont(new Font("Monospaced", Font.BOLD, 12));
    rlabel.setText("R = ");

    mouseAutoButton.setFont(new Font("Monospaced", Font.BOLD, 12));
    mouseAutoButton.setText("AUTO");
    mouseAutoButton.addActionListener(this);
    mouse3axesButton.setFont(new Font("Monospaced", Font.BOLD, 12));
    mouse3axesButton.setIcon(new ImageIcon(mainframe.getResource("im3axesButton")));
    mouse3axesButton.addActionListener(this);
    mouse3axesVButton.setFont(new Font("Monospaced", Font.BOLD, 12));
    mouse3axesVButton.setIcon(new ImageIcon(mainframe.getResource("im3axesVButton")));
    mouse3axesVButton.addActionListener(this);
    mouse4axesButton.setFont(new Font("Monospaced", Font.BOLD, 12));
    mouse4axesButton.setIcon(new ImageIcon(mainframe.getResource("im4axesButton")));
    mouse4axesButton.addActionListener(this);
    mouseRayonButton.setFont(new Font("Monospaced", Font.BOLD, 12));
    mouseRayonButton.setIcon(new ImageIcon(mainframe.getResource("imRayonButton")));
    mouseRayonButton.addActionListener(this);
    mouse3ptsButton.setFont(new Font("Monospaced", Font.BOLD, 12));
    mouse3ptsButton.setIcon(new ImageIcon(mainframe.getResource("im3ptsButton")));
    mouse3ptsButton.addActionListener(this);


    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanelTitle, BorderLayout.NORTH);
    jPanelTitle.add(title, null);
    jPanel1.add(jPanelBut, BorderLayout.SOUTH);
    jPanelBut.add(okButton, null);
    jPanelBut.add(appButton, null);
    jPanelBut.add(annulerButton, null);
    jPanel1.add(jPanel4, BorderLayout.CENTER);
    jPanel4.add(jPanelXLAB, null);
    jPanelXLAB.add(xlabel, null);
    jPanelXLAB.add(xField, null);
    jPanel4.add(jPanelYLAB, null);
    jPanelYLAB.add(ylabel, null);
    jPanelYLAB.add(yField, null);
    jPanel4.add(jPanelRLAB, null);
    jPanelRLAB.add(rlabel, null);
    jPanelRLAB.add(rField, null);
    jPanel4.add(jPanelGSelec, null);
    jPanel4.add(jPanelGSelec2, null);
    jPanelGSelec.add(mouseAutoButton);
    jPanelGSelec.add(mouse3axesButton);
    jPanelGSelec.add(mouse3axesVButton);
    jPanelGSelec2.add(mouse4axesButton);
    jPanelGSelec2.add(mouse3ptsButton, null);
    jPanelGSelec2.add(mouseRayonButton, null);

    this.drawCircleChoice = new JCheckBox(mainframe.getResourceString("txtDrawCircle"));
    this.drawCircleChoice.setSelected(false);
    JPanel tmpP = new JPanel();
    jPanel4.add(tmpP,null);
    tmpP.add(drawCircleChoice, null);
  }
  
    /**
     * Must be called before any click mode can receive image-panel events.
     */
    void start(){
	mainframe.imagePanel.addMouseListener(this);
	mainframe.imagePanel.addMouseMotionListener(this);
    }
    
    /**
     * Clears only the displayed fields; spim keeps its values until Ok or Apply.
     */
    void reset(){
	xField.setValue(0);
	yField.setValue(0);
	rField.setValue(0);
    }
    
  /**
   * Dispatches on the event source; every branch compares against one of the buttons built in
   * jbInit.
   */
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == okButton)
    {
	// Ok commits the fields, stops listening to the image panel and disposes the window.
	mainframe.spim.setCentre(xField.getValue(),yField.getValue());
	mainframe.spim.setRadius(rField.getValue());
	mainframe.setEnabledRotateMenu(true);
	mainframe.imagePanel.removeMouseListener(this);
	mainframe.imagePanel.removeMouseMotionListener(this);
	mainframe.imagePanel.drawCircle = this.drawCircleChoice.isSelected();
	mainframe.imagePanel.repaint();
	this.dispose();
    }else if(e.getSource() == this.appButton){
	mainframe.spim.setCentre(xField.getValue(),yField.getValue());
	mainframe.spim.setRadius(rField.getValue());
	mainframe.setEnabledRotateMenu(true);
	mainframe.imagePanel.drawCircle = this.drawCircleChoice.isSelected();
	mainframe.imagePanel.repaint();
    }
    else if(e.getSource() == annulerButton)
    {
	mainframe.imagePanel.removeMouseListener(this);
	mainframe.imagePanel.removeMouseMotionListener(this);
	this.dispose();
    }else if(e.getSource() == mouseAutoButton){
	modeAuto = true;
	mainframe.spim.computeCircle();
	xField.setValue(mainframe.spim.getXO());
	yField.setValue(mainframe.spim.getYO());
	rField.setValue(mainframe.spim.getRadius());
	double radius = mainframe.spim.getRadius();
	// Texture rectangle is (XO - R, YO + R, R, R); for example XO=200, YO=150, R=100 gives (100,
	// 250, 100, 100).
	mainframe.glframe.setTexturePosition((float)(mainframe.spim.getXO() - radius),
					     (float)(mainframe.spim.getYO() + radius),
					     (float)radius,
					     (float)radius);
	// Fields hold image coordinates, while the panel draws in panel coordinates, hence adding the
	// corner offsets.
	mainframe.imagePanel.setCircle(xField.getValue() + mainframe.imagePanel.xcorner
		    , yField.getValue() + mainframe.imagePanel.ycorner
		    , rField.getValue());
	modeAuto = false;
	mainframe.glframe.start();
    }else if(e.getSource() == mouse3axesButton){
	// Three-lines mode: two horizontal lines mark the top and bottom of the circle, one vertical
	// line marks a side, and a fourth click tells on which side of that line the circle lies.
	mode3axes = true;
	nbaxes = 0;
	nbaxes_sel = 3;
	mainframe.imagePanel.drawLines(true);
	mainframe.imagePanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	mainframe.setInfo(mainframe.getResourceString("txtFirstLine"));
	mainframe.disableAll();
	this.disableFields();
	// Re-enabled after disableFields so the user can restart this mode.
	this.mouse3axesButton.setEnabled(true);
    }else if(e.getSource() == mouse3axesVButton){
	// Same sequence with axes swapped: two vertical lines, then one horizontal line, then a click
	// for the side.
	mode3axesV = true;
	nbaxes = 0;
	nbaxes_sel = 3;
	mainframe.imagePanel.drawLines(true);
	mainframe.imagePanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	mainframe.setInfo(mainframe.getResourceString("txtFirstLine"));
	mainframe.disableAll();
	this.disableFields();
	this.mouse3axesVButton.setEnabled(true);
    }
    else if(e.getSource() == mouse4axesButton){
	// Four-lines mode: two horizontal and two vertical tangent lines enclose the circle.
	mode4axes = true;
	nbaxes = 0;
	nbaxes_sel = 4;
	mainframe.imagePanel.drawLines(true);
	mainframe.imagePanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	mainframe.setInfo(mainframe.getResourceString("txtFirstLine"));
	mainframe.disableAll();
	this.disableFields();
	this.mouse4axesButton.setEnabled(true);
    }
    else if(e.getSource() == mouseRayonButton){
	// Radius mode: first click is the centre, second is a point on the circle; only one preview
	// line is used.
	modeRayon = true;
	nbaxes = 0;
	nbaxes_sel = 1;
	mainframe.imagePanel.drawLines(true);
	mainframe.imagePanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	mainframe.setInfo(mainframe.getResourceString("txtRayon"));
	mainframe.disableAll();
	this.disableFields();
	this.mouseRayonButton.setEnabled(true);
    }
    else if(e.getSource() == mouse3ptsButton){
	// Three-points mode: three clicks on the boundary; the centre is the circumcentre of the
	// points.
	mode3pts = true;
	nbaxes = 0;
	nbaxes_sel = 3;
	mainframe.imagePanel.drawLines(true);
	mainframe.imagePanel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	mainframe.setInfo(mainframe.getResourceString("txt1stPtFrontiere"));
	mainframe.disableAll();
	this.disableFields();
	this.mouse3ptsButton.setEnabled(true);
    }
  }
  /**
   * Locks every control of this window while a click sequence runs; enableFields undoes exactly
   * this set.
   */
  void disableFields(){
      this.xField.setEnabled(false);
      this.yField.setEnabled(false);
      this.rField.setEnabled(false);
      this.okButton.setEnabled(false);
      this.annulerButton.setEnabled(false);
      this.appButton.setEnabled(false);
      this.mouseAutoButton.setEnabled(false);
      this.mouse3axesButton.setEnabled(false);
      this.mouse3axesVButton.setEnabled(false);
      this.mouse4axesButton.setEnabled(false);
      this.mouse3ptsButton.setEnabled(false);
      this.mouseRayonButton.setEnabled(false);
      this.drawCircleChoice.setEnabled(false);
  }
  void enableFields(){
      this.xField.setEnabled(true);
      this.yField.setEnabled(true);
      this.rField.setEnabled(true);
      this.okButton.setEnabled(true);
      this.annulerButton.setEnabled(true);
      this.appButton.setEnabled(true);
      this.mouseAutoButton.setEnabled(true);
      this.mouse3axesButton.setEnabled(true);
      this.mouse3axesVButton.setEnabled(true);
      this.mouse4axesButton.setEnabled(true);
      this.mouse3ptsButton.setEnabled(true);
      this.mouseRayonButton.setEnabled(true);
      this.drawCircleChoice.setEnabled(true);
  }
  public void mouseClicked(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * Each branch advances nbaxes by one per click and finishes by setting nbaxes to -1, clearing
   * its mode flag and restoring cursor and controls.
   */
  public void mousePressed(MouseEvent e) {
    if(!modeAuto){
	if (mode3axes){
	    if(nbaxes == 0){
		y0 = e.getY() - mainframe.imagePanel.ycorner;
		mainframe.setInfo(mainframe.getResourceString("txt2ndLine"));
		nbaxes++;
	    }else if(nbaxes == 1){
		y1 = e.getY() - mainframe.imagePanel.ycorner;
		mainframe.setInfo(mainframe.getResourceString("txt3rdLine"));
		nbaxes++;
	    }else if(nbaxes == 2){
		x0 = e.getX() - mainframe.imagePanel.xcorner;
		mainframe.setInfo(mainframe.getResourceString("txtPtInt"));
		nbaxes++;
	    }else if(nbaxes == 3){
		nbaxes = -1;
		xs = e.getX() - mainframe.imagePanel.xcorner;
		ys = e.getY() - mainframe.imagePanel.ycorner;
		// Diameter is the gap between the horizontal lines; e.g. y0=100, y1=300 gives R=100 and
		// yy=200, and with x0=50 and a side click at xs=120 the test fails, so xx=150.
		int radius = (int)(0.5*Math.abs(y1-y0));
		int xx = x0;
		int yy = Math.min(y0,y1)+radius;
		if (x0 - xs > 0){
		    xx -= radius;
		}else
		    xx += radius;
		xField.setValue(xx);
		yField.setValue(yy);
		rField.setValue(radius);
		mode3axes = false;
		mainframe.setInfo("");
		mainframe.imagePanel.drawLines(false); //stop drawing lines
		mainframe.imagePanel.setCircle(xField.getValue() + mainframe.imagePanel.xcorner
	    	    , yField.getValue() + mainframe.imagePanel.ycorner
	    	    , rField.getValue());
		mainframe.imagePanel.repaint();
		mainframe.imagePanel.setCursor(Cursor.getDefaultCursor());
		mainframe.enableAll();
		enableFields();
	    }
	}else if(mode3axesV){
	    if(nbaxes == 0){
		x0 = e.getX() - mainframe.imagePanel.xcorner;
		mainframe.setInfo(mainframe.getResourceString("txt2ndLine"));
		nbaxes++;
	    }else if(nbaxes == 1){
		x1 = e.getX() - mainframe.imagePanel.xcorner;
		mainframe.setInfo(mainframe.getResourceString("txt3rdLine"));
		nbaxes++;
	    }else if(nbaxes == 2){
		y0 = e.getY() - mainframe.imagePanel.ycorner;
		mainframe.setInfo(mainframe.getResourceString("txtPtInt"));
		nbaxes++;
	    }else if(nbaxes == 3){
		nbaxes = -1;
		xs = e.getX() - mainframe.imagePanel.xcorner;
		ys = e.getY() - mainframe.imagePanel.ycorner;
		// Mirror of the horizontal case: the diameter comes from the two vertical lines, and the
		// side click moves yy up or down by R from y0.
		int radius = (int)(0.5*Math.abs(x1-x0));
		int xx = Math.min(x0,x1)+radius;
		int yy = y0;
		if (y0 - ys > 0){
		    yy -= radius;
		}else
		    yy += radius;
		xField.setValue(xx);
		yField.setValue(yy);
		rField.setValue(radius);
		mode3axesV = false;
		mainframe.setInfo("");
		mainframe.imagePanel.drawLines(false); //stop drawing lines
		mainframe.imagePanel.setCircle(xField.getValue() + mainframe.imagePanel.xcorner
	    	    , yField.getValue() + mainframe.imagePanel.ycorner
	    	    , rField.getValue());
		mainframe.imagePanel.repaint();
		mainframe.imagePanel.setCursor(Cursor.getDefaultCursor());
		mainframe.enableAll();
		enableFields();
	    }
	}else if(mode4axes){
	    if(nbaxes == 0){
		y0 = e.getY() - mainframe.imagePanel.ycorner;
		mainframe.setInfo(mainframe.getResourceString("txt2ndLine"));
		nbaxes++;
	    }else if(nbaxes == 1){
		y1 = e.getY() - mainframe.imagePanel.ycorner;
		mainframe.setInfo(mainframe.getResourceString("txt3rdLine"));
		nbaxes++;
	    }else if(nbaxes == 2){
		x0 = e.getX() - mainframe.imagePanel.xcorner;
		mainframe.setInfo(mainframe.getResourceString("txtLastLine"));
		nbaxes++;
	    }else if(nbaxes == 3){
		x1 = e.getX() - mainframe.imagePanel.xcorner;
		nbaxes = -1;
		// Radius averages the two half-gaps; e.g. dy=200 and dx=200 give R=(int)(0.25*400)=100,
		// and centre (min x + 100, min y + 100).
		int dy = Math.abs(y1-y0);
		int dx = Math.abs(x1-x0);
		int radius = (int)(0.25*(dy + dx)); //averaged
		int xx = Math.min(x0,x1)+radius;
		int yy = Math.min(y0,y1)+radius;
		xField.setValue(xx);
		yField.setValue(yy);
		rField.setValue(radius);
		mode4axes = false;
		mainframe.setInfo("");
		mainframe.imagePanel.drawLines(false); //stop drawing lines
		mainframe.imagePanel.setCircle(xField.getValue() + mainframe.imagePanel.xcorner
	    	    , yField.getValue() + mainframe.imagePanel.ycorner
	    	    , rField.getValue());
		mainframe.imagePanel.repaint();
		mainframe.imagePanel.setCursor(Cursor.getDefaultCursor());
		mainframe.enableAll();
		enableFields();
	    }
	}else if(modeRayon){
	    if(nbaxes == 0){//Le premier clique est : le centre
		// Kept in panel coordinates so mouseMoved can draw the preview line from it; converted on
		// the second click.
		x0 = e.getX();
		y0 = e.getY();
		nbaxes++;
	    }else if(nbaxes == 1){//le second clique est : un point du cercle
		x0 -= mainframe.imagePanel.xcorner;
		y0 -= mainframe.imagePanel.ycorner;
		x1 = e.getX() - mainframe.imagePanel.xcorner;
		y1 = e.getY() - mainframe.imagePanel.ycorner;
		nbaxes = -1;
		// Distance truncated to int; e.g. centre (0,0) and point (3,4) give R=5.
		int radius = (int) Math.sqrt( (x1-x0) * (x1-x0) + (y1-y0) * (y1-y0) );
		xField.setValue(x0);
		yField.setValue(y0);
		rField.setValue(radius);
		modeRayon = false;
		mainframe.setInfo("");
		mainframe.imagePanel.drawLines(false); //stop drawing lines
		mainframe.imagePanel.setCircle(xField.getValue() + mainframe.imagePanel.xcorner
	    	    , yField.getValue() + mainframe.imagePanel.ycorner
	    	    , rField.getValue());
		mainframe.imagePanel.repaint();
		mainframe.imagePanel.setCursor(Cursor.getDefaultCursor());
		mainframe.enableAll();
		enableFields();
	    }
	}else if(mode3pts){
	    if(nbaxes == 0){
		// setPoint draws in panel coordinates, so all three points stay raw until the last click
		// converts them together.
		x0 = e.getX();
		y0 = e.getY();
		mainframe.imagePanel.setPoint(0,x0,y0);
		mainframe.setInfo(mainframe.getResourceString("txt2ndPtFrontiere"));
		nbaxes++;
		mainframe.imagePanel.repaint();
	    }else if(nbaxes == 1){
		x1 = e.getX();
		y1 = e.getY();
		mainframe.imagePanel.setPoint(1,x1,y1);
		mainframe.setInfo(mainframe.getResourceString("txtLastPtFrontiere"));
		nbaxes++;
		mainframe.imagePanel.repaint();
	    }else if(nbaxes == 2){
		xs = e.getX();
		ys = e.getY();
		mainframe.imagePanel.setPoint(2,xs,ys);
		mainframe.imagePanel.repaint();
		nbaxes = -1;
		x0 -= mainframe.imagePanel.xcorner;
		y0 -= mainframe.imagePanel.ycorner;
		x1 -= mainframe.imagePanel.xcorner;
		y1 -= mainframe.imagePanel.ycorner;
		xs -= mainframe.imagePanel.xcorner;
		ys -= mainframe.imagePanel.ycorner;
		// Both calls give the circumcentre when the points are not collinear (the second uses the
		// bisectors of p1p0 and p0p2); the centre used is the mean of the two results.
		double[] tab2 = solve_intersection(x0,y0,x1,y1,xs,ys);
		double xa = tab2[1];
		double ya = tab2[2];
		tab2 = solve_intersection(x1,y1,x0,y0,xs,ys);
		xa += tab2[1];
		ya += tab2[2];
		double xc = xa / 2.0;
		double yc = ya / 2.0;
		// Radius is the truncated distance from that centre to the first point.
		int radius = (int)(Math.sqrt( (xc - x0)*(xc - x0) + (yc - y0)*(yc - y0)));
		xField.setValue((int)xc);
		yField.setValue((int)yc);
		rField.setValue(radius);
		mode3pts = false;
		mainframe.setInfo("");
		mainframe.imagePanel.drawLines(false); //stop drawing lines
		mainframe.imagePanel.setCircle(xField.getValue() + mainframe.imagePanel.xcorner
	    	    , yField.getValue() + mainframe.imagePanel.ycorner
	    	    , rField.getValue());
		mainframe.imagePanel.repaint();
		mainframe.enableAll();
		mainframe.imagePanel.setCursor(Cursor.getDefaultCursor());
		enableFields();
	    }
	}
    }
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Moves the preview line for the current step to follow the cursor; lines span the whole panel,
   * from 0 to width-1 or height-1.
   */
  public void mouseMoved(MouseEvent e) {
    int w = mainframe.imagePanel.getWidth();
    int h = mainframe.imagePanel.getHeight();
    int x = e.getX();
    int y = e.getY();
    if(mode3axes || mode4axes)
    {
	// For slots 0 and 1 a horizontal line follows y; slots from 2 up to nbaxes_sel-1 get a
	// vertical line. In three-lines mode, step 3 (the side click) updates no line.
	if(nbaxes < 2 && nbaxes > -1){
	    mainframe.imagePanel.setLine(nbaxes, 0, y, w-1, y);
	} else if(nbaxes > 1 && nbaxes < nbaxes_sel){
	    mainframe.imagePanel.setLine(nbaxes, x, 0, x, h-1);
	}
	mainframe.imagePanel.repaint();
    }
    if(mode3axesV)
    {
	if(nbaxes < 2 && nbaxes > -1){
	    mainframe.imagePanel.setLine(nbaxes, x, 0, x, h-1);
	} else if(nbaxes > 1 && nbaxes < nbaxes_sel){
	    mainframe.imagePanel.setLine(nbaxes, 0, y, w-1, y);
	}
	mainframe.imagePanel.repaint();
    }
    else if(modeRayon)
    {
	// After the centre click, the line runs from the stored raw centre to the cursor, both in
	// panel coordinates.
	if(nbaxes > 0){
	    mainframe.imagePanel.setLine(0,x0,y0,x,y);
	}
	mainframe.imagePanel.repaint();
    }
  }

    /**
     * Solves the two bisector equations (x1-x0)x+(y1-y0)y=xa and (x2-x1)x+(y2-y1)y=xb by Cramer's
     * rule; tab[0] holds the determinant and tab[1], tab[2] the centre.
     */
    private double[] solve_intersection(double x0, double y0,
       				        double x1, double y1,
       				        double x2, double y2)
    {
      /*return intersection of
	perpendicular bisector of vector p0p1
	perpendicular bisector of vector p1p2
      */

      double [] tab = new double[3];
      double xa,xb,det,r2;

      // det is zero when the three points are collinear or two of them coincide.
      det = (y1 - y0) * (x2 - x1) - (y2 - y1) * (x1 - x0);
      tab[0] = det;

      if ( Math.abs(det) > 1e-9 )   // no degenerations
      {
    	r2 = 0.5;
    	// xa and xb are half of (|p1|²-|p0|²) and (|p2|²-|p1|²); e.g. points (0,0), (2,0), (0,2)
    	// give xa=2, xb=0, det=-4 and the centre (1,1).
    	xa = ((x1 - x0) * (x0 + x1) + (y0 + y1) * (y1 - y0)) * r2;
    	xb = ((x2 - x1) * (x1 + x2) + (y1 + y2) * (y2 - y1)) * r2;

    	tab[1] = (-xa * (y2 - y1) + xb * (y1 - y0)) / det;
    	tab[2] = (xa * (x2 - x1) - xb * (x1 - x0)) / det;
      }
      else    // Degeneration
      {
      	// For collinear points the returned centre is (0,0).
      	tab[1] = 0.0;
    	tab[2] = 0.0;
      }

      return tab;
    }

}
