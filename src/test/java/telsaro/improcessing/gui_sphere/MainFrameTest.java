/*
 * Drives the sphere window through its own handlers. Each test builds a MainFrame, replaces its
 * glframe with a GLFrame whose start only sets glStarted, and loads the SphereImageTest disc
 * through the load handler. Menu items are fired by calling their ActionListeners, and image
 * presses are dispatched with the panel's xcorner and ycorner added so tests can use image pixels.
 * Modal dialogs block the handler that opens them, so answer arms a Swing Timer first; the timer
 * then fills in the file chooser, or closes any other dialog and records its title in dialogs.
 */
package telsaro.improcessing.gui_sphere;

import static org.junit.Assert.*;
import static telsaro.improcessing.SphereImageTest.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsaro.tools.HTMLBrowser;

/**
 * The sphere window's jobs, through its own handlers, on the disc of SphereImageTest (centre
 * (150, 125), radius 90). Modal dialogs are answered from a timer.
 */
public class MainFrameTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Built afresh before each test; its handlers, selectors and fields are reached directly from
   * this package.
   */
  MainFrame mf;
  /**
   * Set by the stubbed GLFrame in place of opening the OpenGL view, so a test can check the view
   * would have started.
   */
  boolean glStarted;
  /**
   * Titles of the dialogs that answer closed because they held no file chooser, in the order they
   * were met.
   */
  List<String> dialogs = new ArrayList<String>();

  /**
   * The timer is armed before the load handler runs because the chooser is modal and the handler
   * returns only after the timer approves the file; the width of 320 and the enabled centre menu
   * show that the image arrived.
   */
  @Before
  public void load() throws Exception {
    File f = tmp.newFile("disc.png");
    ImageIO.write(disc(), "png", f);
    mf = new MainFrame();
    // Replaced before any handler runs, so centring never opens a real OpenGL window.
    mf.glframe = new GLFrame() { public void start() { glStarted = true; } };
    answer(f);
    mf.jMenuItemLoadImage_actionPerformed(null);
    assertEquals(320, mf.imagePanel.bim.getWidth());
    assertTrue(mf.jMenuCentre.isEnabled());
  }

  @After
  public void close() {
    // Disposes every window, including frames opened by Main.main or by the help menu, so one
    // test's windows cannot meet the next test's timer lookups.
    for (Window w : Window.getWindows())
      w.dispose();
  }

  /** Answers the next modal dialog: a file chooser gets the file, any other dialog is closed. */
  void answer(final File f) {
    // The timer fires every 100 ms on the event thread, which keeps running while a modal dialog
    // waits, and it stops at the first tick that finds a showing JDialog.
    final Timer t = new Timer(100, null);
    t.addActionListener(e -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) {
          t.stop();
          // The test relies on the chooser being the first child of its dialog's content pane;
          // anything else counts as a plain dialog to close.
          Object c = ((JDialog) w).getContentPane().getComponent(0);
          if (c instanceof JFileChooser) {
            ((JFileChooser) c).setSelectedFile(f);
            ((JFileChooser) c).approveSelection();
          } else {
            dialogs.add(((JDialog) w).getTitle());
            w.dispose();
          }
        }
    });
    t.start();
  }

  void press(int x, int y) {
    // The press goes through dispatchEvent, so every mouse listener of the panel receives it, at
    // image pixel (x, y) once the corner offsets are added.
    mf.imagePanel.dispatchEvent(new MouseEvent(mf.imagePanel, MouseEvent.MOUSE_PRESSED, 0, 0,
        x + mf.imagePanel.xcorner, y + mf.imagePanel.ycorner, 1, false));
  }

  void click(AbstractButton b) {
    // Runs each listener on the calling thread with an empty command, so the button need not be
    // showing on screen.
    for (java.awt.event.ActionListener l : b.getActionListeners())
      l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
  }

  int shown(int x, int y) {
    // Reads the panel's current bim, which the rotation and goto handlers replace with the
    // rendered view.
    return mf.imagePanel.bim.getRGB(x, y);
  }

  @Test
  public void startsWithItsMenus() {
    // Starts the application as from the command line and passes if any showing frame is a
    // MainFrame.
    Main.main(new String[0]);
    for (Frame f : Frame.getFrames())
      if (f instanceof MainFrame && f.isShowing()) {
        assertEquals("File", ((MainFrame) f).jMenuFile.getText());
        return;
      }
    fail("no window");
  }

  @Test
  public void autoFindsTheDiscAndOpensTheSphere() {
    // In auto mode the detector is expected to find the disc within 2 pixels. glframe's xoffset_
    // must then equal the left edge x - r, about 150 - 90 = 60, and the stub must record that the
    // view was started.
    click(mf.jMenuCentre);
    click(mf.centreSelector.mouseAutoButton);
    CentreSelector c = mf.centreSelector;
    assertEquals(150, c.xField.getValue(), 2);
    assertEquals(125, c.yField.getValue(), 2);
    assertEquals(90, c.rField.getValue(), 2);
    assertEquals(c.xField.getValue() - c.rField.getValue(), mf.glframe.xoffset_, 0);
    assertTrue(glStarted);
  }

  @Test
  public void mouseConstructionsGiveTheCircle() {
    click(mf.jMenuCentre);
    CentreSelector c = mf.centreSelector;
    // Each mode gets the presses that describe the same circle, centre (150, 125) and radius 90.
    // These are the two ends of a vertical diameter, then a left rim point and the centre; the
    // same turned a quarter; four rim points; three rim points; or the centre and a rim point 90
    // pixels to its right.
    Object[][] modes = {
      { c.mouse3axesButton, new int[] { 150, 35, 150, 215, 60, 125, 150, 125 } },
      { c.mouse3axesVButton, new int[] { 60, 125, 240, 125, 150, 35, 150, 125 } },
      { c.mouse4axesButton, new int[] { 150, 35, 150, 215, 60, 125, 240, 125 } },
      { c.mouse3ptsButton, new int[] { 240, 125, 150, 35, 60, 125 } },
      { c.mouseRayonButton, new int[] { 150, 125, 240, 125 } } };
    for (Object[] m : modes) {
      // Clears the previous mode's presses so its points are not mixed into the next construction.
      c.reset();
      click((AbstractButton) m[0]);
      int[] p = (int[]) m[1];
      for (int i = 0; i < p.length; i += 2)
        press(p[i], p[i + 1]);
      assertArrayEquals(new int[] { 150, 125, 90 },
          new int[] { c.xField.getValue(), c.yField.getValue(), c.rField.getValue() });
    }
    // OK hands the last circle to spim and enables the rotation menu.
    click(c.okButton);
    assertEquals(150, mf.spim.getXO());
    assertTrue(mf.jMenuTourner.isEnabled());
  }

  /**
   * Centres on the disc from centre and radius, confirms it, and opens the rotation selector that
   * the next tests use.
   */
  void centred() {
    click(mf.jMenuCentre);
    click(mf.centreSelector.mouseRayonButton);
    press(150, 125);
    press(240, 125);
    click(mf.centreSelector.okButton);
    click(mf.jMenuTourner);
  }

  @Test
  public void rotationWithAnglesAndSaving() throws Exception {
    centred();
    RotationSelector r = mf.rotSelector;
    // The red mark lies half a radius (45 pixels) right of the centre, so sin 30° = 0.5 puts it at
    // 30 degrees. A 30-degree turn about y is expected to bring it to (150, 125).
    r.yField.setValue(30);
    click(r.appButton);
    assertEquals(RED, shown(150, 125));
    assertEquals(BLACK, shown(5, 5));
    // Each format goes through the chooser and is read back. The red check uses thresholds rather
    // than equality, so lossy JPEG colours still pass.
    for (String ext : new String[] { "png", "jpg", "bmp" }) {
      File f = new File(tmp.getRoot(), "out." + ext);
      answer(f);
      mf.jMenuItemSaveImages_actionPerformed(null);
      BufferedImage b = ImageIO.read(f);
      assertEquals(ext, 320, b.getWidth());
      int red = b.getRGB(150, 125);
      assertTrue(ext, (red >> 16 & 0xff) > 200 && (red >> 8 & 0xff) < 60);
    }
  }

  @Test
  public void anUnwritableFormatLeavesTheImageUnsaved() {
    // The first timer approves out.xyz in the chooser. The second waits for the dialog titled
    // Writing error and closes it, so the handler can return with sauve still false.
    answer(new File(tmp.getRoot(), "out.xyz"));
    final Timer t = new Timer(100, null);
    t.addActionListener(e -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && "Writing error".equals(((JDialog) w).getTitle())) {
          t.stop();
          w.dispose();
        }
    });
    t.start();
    mf.jMenuItemSaveImages_actionPerformed(null);
    assertFalse(mf.sauve);
  }

  @Test
  public void gotoBringsThePointToTheCentre() {
    centred();
    RotationSelector r = mf.rotSelector;
    click(r.gotoButton);
    // In goto mode a press 45 pixels below the centre is expected to turn the view so that blue
    // appears near the centre.
    press(150, 170);
    assertEquals(BLUE, shown(160, 120));
    click(r.gotoButton);
    // A press outside the disc only reports in the info bar; with alpha masked off, the corner
    // pixel must still hold the background value.
    press(5, 5);
    assertEquals("The point is not inside the disc", mf.infoBar.getText());
    assertEquals(0x0a0a14, shown(5, 5) & 0xffffff);
  }

  @Test
  public void distanceInPixelsAndDegrees() {
    // The presses are 300 and 400 pixels apart in x and y, so d = 500 pixels. The test expects
    // 0.143° from focal length 2000 and 10 by 10 pixels.
    mf.telescopeSelector.fField.setValue(2000);
    click(mf.telescopeSelector.okButton);
    mf.ccdSelector.SxField.setValue(10);
    mf.ccdSelector.SyField.setValue(10);
    click(mf.ccdSelector.okButton);
    click(mf.jMenuDist2pts);
    press(10, 20);
    press(310, 420);
    assertTrue(mf.infoBar.getText(), mf.infoBar.getText().startsWith("d = 500.0 pix. = 0.143\u00B0"));
  }

  @Test(timeout = 20000)
  public void aboutVersionAndDocumentation() throws Exception {
    // Each help box is modal, so a timer is armed before each click; answer(null) closes a
    // non-chooser dialog and records its title, hence two titles.
    answer(null);
    click(mf.jMenuHelpAbout);
    answer(null);
    click(mf.jMenuHelpVersion);
    assertEquals(2, dialogs.size());
    // The documentation is expected in a showing JFrame whose first content child is an
    // HTMLBrowser.
    click(mf.jMenuHelpDoc);
    for (Frame f : Frame.getFrames())
      if (f.isShowing() && ((JFrame) f).getContentPane().getComponent(0) instanceof HTMLBrowser)
        return;
    fail("no documentation");
  }
}
