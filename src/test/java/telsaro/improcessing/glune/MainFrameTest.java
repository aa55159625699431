/*
 * Drives the glune MainFrame on three 400x300 PNGs, each a yellow disc of radius 100 moved from
 * (200, 150). Each test gets a fresh MainFrame, clicks its menus, sends mouse events straight to
 * its listener and reads pixels of the view and of the image as it would be saved. Dialogs and
 * file choosers are answered from other threads through TestKit, and all windows are disposed
 * after each test.
 */
package telsaro.improcessing.glune;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import telsaro.improcessing.TestKit;
import telsaro.improcessing.ocmosol.ImageListFrame;
import telsaro.tools.HTMLBrowser;
import telsaro.tools.MainFrame_AboutBox;
import telsaro.tools.VersionFrame;

public class MainFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	static final String[] NAMES = { "soleil_1.png", "soleil_2.png", "soleil_3.png" };
	// Shift of each disc from (200, 150)
	static final int[][] SHIFT = { { 0, 0 }, { 6, -4 }, { -5, 7 } };
	/**
	 * Opaque ARGB values, as getRGB returns them.
	 */
	static final int YELLOW = 0xffffff00, BLACK = 0xff000000;

	private MainFrame frame;

	@Before
	public void images() throws Exception {
		for (int i = 0; i < NAMES.length; i++) {
			BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			g.setColor(Color.yellow);
			// The 200x200 box puts disc i's centre at (200 + dx, 150 + dy) with radius 100;
			// soleil_2's disc is centred on (206, 146).
			g.fillOval(100 + SHIFT[i][0], 50 + SHIFT[i][1], 200, 200);
			ImageIO.write(im, "png", new File(tmp.getRoot(), NAMES[i]));
		}
		frame = new MainFrame();
	}

	@After
	public void close() {
		// TestKit.window returns the first showing window of a class, so a frame or dialog left
		// from one test could be found by the next.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Loads the first image as glune.Main IMAGE does, and paints the panel as the screen would. */
	private void load() {
		frame.loadImage(tmp.getRoot().getPath(), NAMES[0]);
		// The panel is sized and painted before any event, so drag and pixel work on an 800x600
		// layout.
		frame.imagePanel.setSize(800, 600);
		frame.imagePanel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/** Loads the three images through the file chooser. */
	private void loadAll() throws Exception {
		telsaro.improcessing.ocmosol.MainFrameTest.chooseLater(tmp.getRoot(), NAMES);
		frame.jMenuItemLoadImage_actionPerformed(null);
	}

	/** Drags with the left button through image pixels (x0, y0), (x1, y1)…, at zoom 1. */
	private void drag(int... p) {
		// At zoom 1, image x maps to panel x + xcorner and image y maps to panel y unchanged. No
		// press is sent: the first dragged point starts the drag, and at least one pair is needed
		// or p[n - 2] fails.
		int dx = frame.imagePanel.xcorner, n = p.length;
		for (int i = 0; i < n; i += 2)
			frame.ecouteurSouris.mouseDragged(new MouseEvent(frame.imagePanel, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, p[i] + dx, p[i + 1], 0, false));
		// The release carries BUTTON1 and a click count of 1, at the last point given.
		frame.ecouteurSouris.mouseReleased(new MouseEvent(frame.imagePanel, MouseEvent.MOUSE_RELEASED, 0, 0, p[n - 2] + dx, p[n - 1], 1, false, MouseEvent.BUTTON1));
	}

	/** Pixel (x, y) of the view and of the saved image. */
	private int[] pixel(int x, int y) {
		// Index 0 is the view's pixel, index 1 the saved image's.
		return new int[] { frame.traiter_img(frame.imagePanel.bim, false).getRGB(x, y),
				frame.traiter_img(frame.imagePanel.bim, true).getRGB(x, y) };
	}

	@Test
	public void mainOpensTheImageAndFindsTheDisc() throws Exception {
		new Main(new File(tmp.getRoot(), NAMES[1]).getPath());
		MainFrame f = TestKit.window(MainFrame.class);
		assertEquals(206, f.getXO(), 1);
		assertEquals(146, f.getYO(), 1);
		assertEquals(100, f.getRadius(), 1);
		assertEquals(8, f.nbPoints());
	}

	@Test
	public void manualCircleAndEllipses() {
		load();
		// The perpendicular bisectors x = 250 and y = 112.5 meet at (250, 112.5); the radius is
		// 62.5, and both halves are kept as 113 and 63.
		frame.jMenuCercleManuel.doClick();	// through (200, 150), (300, 150), (200, 75)
		assertEquals(250, frame.getXO());
		assertEquals(113, frame.getYO());
		assertEquals(63, frame.getRadius());
		frame.jMenuEllipseManuel.doClick();
		assertEquals(5, frame.nbPoints());
		// The four points give centre (200, 150) and a half-axis of 100 across.
		frame.jMenuEllipseDroiteManuel.doClick();	// (300, 150), (100, 150), (200, 75), (200, 225)
		assertEquals(200, frame.getXO(), 1);
		assertEquals(100, frame.getRadius(), 1);
		// Moving the right point from 300 to 320 makes the width 220, so the centre goes to (320 +
		// 100) / 2 = 210 and the radius to 110.
		drag(300, 150, 320, 150);
		assertEquals(210, frame.getXO(), 1);
		assertEquals(110, frame.getRadius(), 1);
	}

	@Test
	public void dragsPointsEarthAndRulerAndWheelZooms() {
		load();
		int x0 = frame.x_disque(0), y0 = frame.y_disque(0);
		drag(x0, y0, x0 + 10, y0);
		assertEquals(x0 + 10, frame.x_disque(0));
		// Moving one point must refit the disc, so its radius or centre leaves the drawn 100 and
		// 200.
		assertTrue(frame.infoBar.getText(), frame.getRadius() != 100 || frame.getXO() != 200);
		drag(1, 1, 50, 40);	// the Earth, at (0, 0)
		// The Earth moves by the drag's (50 - 1, 40 - 1) from (0, 0).
		assertEquals(49, frame.getXT());
		assertEquals(39, frame.getYT());
		drag(250, 150, frame.getXO(), frame.getYO() + 80);	// the ruler, inside the disc
		// The ruler ends straight below the centre, so its angle is atan2(80, 0) = π / 2, with y
		// growing downwards.
		assertEquals(Math.PI / 2, frame.imagePanel.getAngleRegle(), 1e-9);
		int x1 = frame.x_disque(1), y1 = frame.y_disque(1);
		drag(250, 150, x1, y1, x1 + 20, y1);	// the ruler, turned across a point, leaves it
		assertEquals(x1, frame.x_disque(1));
		frame.ecouteurSouris.mouseWheelMoved(new MouseWheelEvent(frame.imagePanel, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		// One notch up takes the stored zoom from 10 to 11, shown in tenths as 1.1.
		assertEquals(11, frame.imagePanel.getZoom());
		assertEquals("Zoom: 1.1", frame.zoomLabel.getText());
	}

	/** The lunar ruler from the popup and the Moon window, the coro effect from the popup. */
	@Test
	public void rulerPopupMoonWindowAndCoro() throws Exception {
		load();
		assertEquals(YELLOW, pixel(250, 150)[0]);
		((AbstractButton) frame.popmenu.getComponent(2)).doClick();	// Graduation lunaire
		assertEquals(BLACK, pixel(250, 150)[0]);
		frame.jMenuTraitementLune.doClick();
		// The first check box found in the Moon window undoes the graduation.
		TestKit.component(TestKit.window(TraitementLuneFrame.class), javax.swing.JCheckBox.class).doClick();
		assertEquals(YELLOW, pixel(250, 150)[0]);
		((AbstractButton) frame.popmenu.getComponent(4)).doClick();	// Effet Coro
		assertEquals(BLACK, pixel(200, 150)[1]);
	}

	/** Sun window: the surface ruler, and the gamma ring's luminosity, in the view and the saved image. */
	@Test
	public void sunWindowChangesViewAndSavedImage() throws Exception {
		load();
		frame.jMenuTraitementSoleil.doClick();
		TraitementSoleilFrame sun = TestKit.window(TraitementSoleilFrame.class);
		TestKit.button(sun, "Règle de surface").doClick();
		assertArrayEquals(new int[] { BLACK, BLACK }, pixel(250, 150));
		JPanel p = (JPanel) sun.getContentPane().getComponent(0);
		((JSpinner) p.getComponent(7)).setValue(50);	// ring radius, %
		((JSpinner) p.getComponent(15)).setValue(100);	// luminosity
		// A luminosity of 100 makes the sky outside the disc grey 100, that is 0x64 in each
		// channel.
		assertArrayEquals(new int[] { 0xff646464, 0xff646464 }, pixel(5, 5));
		assertEquals(YELLOW, pixel(200, 100)[1]);
		// Cropped, the ring stays around the disc: its centre keeps its colour.
		frame.jMenuCrop.doClick();
		assertEquals(YELLOW, frame.traiter_img(frame.imagePanel.bim, true).getRGB(90, 10));
	}

	/** On a tilted ellipse the ring is centred on the ellipse's centre, in the image's frame. */
	@Test
	public void sunRingCentredOnATiltedEllipse() throws Exception {
		load();
		frame.jMenuEllipseManuel.doClick();
		frame.jMenuTraitementSoleil.doClick();
		JPanel p = (JPanel) TestKit.window(TraitementSoleilFrame.class).getContentPane().getComponent(0);
		((JSpinner) p.getComponent(7)).setValue(50);	// ring radius, %
		((JSpinner) p.getComponent(15)).setValue(100);	// luminosity
		assertArrayEquals(new int[] { YELLOW, YELLOW }, pixel(200, 150));
	}

	@Test
	public void labelFromTheFileNameDrawnAndDragged() {
		load();
		frame.jMenuLabel.doClick();
		frame.mon_label.append("Image ");
		frame.mon_label.append_var(7, 8);
		// Characters 7 to 8 of soleil_1.png are the 1 after the underscore.
		assertEquals("Image 1", frame.getText());
		BufferedImage out = frame.traiter_img(frame.imagePanel.bim, true);
		int white = 0;
		// White pixels counted in a 60x16 box just above y = 100 show that the label was drawn.
		for (int x = 100; x < 160; x++)
			for (int y = 84; y < 100; y++)
				white += out.getRGB(x, y) == 0xffffffff ? 1 : 0;
		assertTrue(white > 20);
		drag(105, 95, 155, 145);
		assertEquals(150, frame.x_text());
		assertEquals(150, frame.y_text());
	}

	@Test
	public void cropDraggedAndApplied() {
		load();
		frame.jMenuCrop.doClick();
		// Dragging the right edge by 50 and the bottom edge by 40 turns the 100x100 default crop
		// into 150x140.
		drag(200, 150, 250, 150);	// right edge
		drag(150, 200, 150, 240);	// bottom edge
		BufferedImage out = frame.traiter_img(frame.imagePanel.bim, true);
		assertEquals(150, out.getWidth());
		assertEquals(140, out.getHeight());
		assertEquals(YELLOW, out.getRGB(100, 50));
	}

	@Test
	public void imageListSwitchesImages() throws Exception {
		loadAll();
		TestKit.component(TestKit.window(ImageListFrame.class), JList.class).setSelectedIndex(2);
		assertTrue(frame.fileLabel.getText(), frame.fileLabel.getText().contains(NAMES[2]));
		// The third disc runs from x = 95 to 295, so x = 298 is sky.
		assertEquals(BLACK, frame.imagePanel.bim.getRGB(298, 150));	// the third disc ends at 295
	}

	@Test
	public void registrationAlignsOnTheFirstAndBatchWritesLs3d() throws Exception {
		loadAll();
		frame.jMenuAlignement.doClick();
		TestKit.button(TestKit.window(RegistrationFrame.class), "Aligner").doClick();
		for (int i = 0; i < 3; i++) {
			// Each offset undoes its disc's shift, so the first image's is (0, 0).
			assertEquals(-SHIFT[i][0], frame.im_vect.get_dx(i));
			assertEquals(-SHIFT[i][1], frame.im_vect.get_dy(i));
		}
		frame.setImage(2);
		// Moved back by 5, the third disc ends at x = 300, so x = 298 is now inside it.
		assertEquals(YELLOW, frame.imagePanel.bim.getRGB(298, 150));
		// The batch writes one _ls3d.png next to each source, all aligned: x = 298 in the disc and
		// x = 302 outside.
		frame.run_traitement_lot();
		for (String n : NAMES) {
			BufferedImage out = ImageIO.read(new File(tmp.getRoot(), n.replace(".png", "_ls3d.png")));
			assertEquals(YELLOW, out.getRGB(298, 150));
			assertEquals(BLACK, out.getRGB(302, 150));
		}
	}

	@Test
	public void savesTheImage() throws Exception {
		load();
		File f = new File(tmp.getRoot(), "vue.png");
		TestKit.chooseLater(f);
		// The chooser answer is scheduled before the save, which opens the chooser on this thread.
		frame.jMenuItemSaveImages_actionPerformed(null);
		assertEquals(YELLOW, ImageIO.read(f).getRGB(200, 150));
		frame.jMenuCrop.doClick();	// cropped, as JPEG
		File j = new File(tmp.getRoot(), "vue.jpg");
		TestKit.chooseLater(j);
		frame.jMenuItemSaveImages_actionPerformed(null);
		// The crop keeps the 100-pixel default width in the JPEG.
		assertEquals(100, ImageIO.read(j).getWidth());
		File w = new File(tmp.getRoot(), "vue.wbmp");	// a writer that refuses the image
		TestKit.chooseLater(w);
		TestKit.clickLater(JDialog.class, "OK");
		frame.jMenuItemSaveImages_actionPerformed(null);
		assertFalse(w.exists());
		// A refused write must leave no file and must not mark the image as saved.
		assertFalse(frame.sauve);
	}

	/** The four view buttons in turn, in one session: each view shows the yellow disc. */
	@Test
	public void eachViewButtonOpensTheGLView() throws Exception {
		load();
		Robot robot = new Robot();
		try {
			for (JButton b : new JButton[] { frame.vue3D, frame.vueAnaglyphe, frame.vueLouche, frame.vueParallele }) {
				// Each button is clicked on the event thread, and the view is then sampled at x =
				// 250, 500 and 750 of row 350 every 250 ms, for up to 15 s.
				SwingUtilities.invokeAndWait(b::doClick);
				java.awt.Point o = frame.glframe.display_parent.getLocationOnScreen();
				boolean disc = false;	// somewhere across the upper middle of the 1000x1000 view
				for (int i = 0; i < 60 && !disc; i++) {
					Thread.sleep(250);
					for (int k = 1; k < 4; k++) {
						Color c = robot.getPixelColor(o.x + k * 250, o.y + 350);
						disc |= c.getRed() > 200 && c.getBlue() < 100;
					}
				}
				assertTrue(b.getText(), disc);
			}
		} finally {
			frame.glframe.close_all();
		}
	}

	@Test
	public void aboutVersionDocumentation() throws Exception {
		// Each OK click is scheduled before the menu item that shows its box.
		TestKit.clickLater(MainFrame_AboutBox.class, "OK");
		frame.jMenuHelpAbout.doClick();
		TestKit.clickLater(VersionFrame.class, "OK");
		frame.jMenuHelpVersion.doClick();
		frame.jMenuHelpDoc.doClick();
		boolean doc = false;
		// The documentation passes when any showing window holds an HTMLBrowser.
		for (Window w : Window.getWindows())
			doc |= w.isShowing() && TestKit.component((java.awt.Container) w, HTMLBrowser.class) != null;
		assertTrue(doc);
	}
}
