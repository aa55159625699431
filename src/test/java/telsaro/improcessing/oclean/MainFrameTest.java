/*
 * Tests the speck-cleaning window on three grey 120x120 images, each with a black speck at (60,
 * 60). Before each test the images are written to a temporary folder and loaded through the load
 * handler, with the ocmosol test's chooseLater answering the file chooser. The panel is then
 * painted offscreen so that its cleaned limg exists. A left click cleans the spot and writes a
 * line to list_pts.dat in the working directory, which the first item of the second menu rereads.
 * That file is deleted before and after each test so runs never share points.
 */
package telsaro.improcessing.oclean;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import telsaro.improcessing.TestKit;
import telsaro.tools.HTMLBrowser;
import telsaro.tools.MainFrame_AboutBox;
import telsaro.tools.VersionFrame;

public class MainFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Inputs in the temporary folder; the cleaned results are expected under the same names with
	 * _t before the extension.
	 */
	static final String[] NAMES = { "tache_1.png", "tache_2.png", "tache_3.png" };
	/**
	 * Opaque black as getRGB returns it, the speck's colour before cleaning.
	 */
	static final int BLACK = 0xff000000;

	/**
	 * A relative path, so this is the list file in the working directory, the one the frame reads
	 * and writes.
	 */
	private final File list = new File("list_pts.dat");
	private MainFrame frame;

	/** A 120x120 grey image (shade 100 + 20 i) with a black speck of radius 3 at (60, 60). */
	static BufferedImage speck(int i) {
		BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		// Shades 100, 120 and 140 for i = 0, 1, 2 tell the three images apart by their background.
		g.setColor(new Color(100 + 20 * i, 100 + 20 * i, 100 + 20 * i));
		g.fillRect(0, 0, 120, 120);
		g.setColor(Color.black);
		// The 7-pixel oval spans 57 to 63 in both axes, so (60, 60) is black.
		g.fillOval(57, 57, 7, 7);
		return im;
	}

	@Before
	public void load() throws Exception {
		list.delete();
		for (int i = 0; i < NAMES.length; i++)
			ImageIO.write(speck(i), "png", new File(tmp.getRoot(), NAMES[i]));
		frame = new MainFrame();
		telsaro.improcessing.ocmosol.MainFrameTest.chooseLater(tmp.getRoot(), NAMES);
		frame.jMenuItemLoadImage_actionPerformed(null);
		paint();
	}

	@After
	public void close() {
		for (Window w : Window.getWindows())
			w.dispose();
		frame.pw.close();
		list.delete();
	}

	/** Paints the image panel as the screen would, which rebuilds its cleaned limg. */
	private void paint() {
		// Gives the panel a size, since none is laid out offscreen. Painting into a throwaway
		// image then runs the paint code that builds limg.
		frame.imagePanel.setSize(800, 600);
		frame.imagePanel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB).getGraphics());
	}

	/** Left click on image pixel (x, y), at zoom 1. */
	private void click(int x, int y) {
		// Calls the first mouse listener directly with a left-button press. Adding the corner
		// offsets lands it on image pixel (x, y) at zoom 1.
		frame.imagePanel.getMouseListeners()[0].mousePressed(new MouseEvent(frame.imagePanel, MouseEvent.MOUSE_PRESSED, 0,
				MouseEvent.BUTTON1_DOWN_MASK, x + frame.imagePanel.xcorner, y + frame.imagePanel.ycorner, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void loadsListsAndZooms() throws Exception {
		assertEquals(speck(0).getRGB(5, 5), frame.imagePanel.bim.getRGB(5, 5));
		// Selecting the third entry in the image list window must show the third image, checked by
		// its background shade.
		TestKit.component(TestKit.window(ImageListFrame.class), JList.class).setSelectedIndex(2);
		assertEquals(speck(2).getRGB(5, 5), frame.imagePanel.bim.getRGB(5, 5));
		// One wheel notch down (rotation 1) is expected to give zoom 9; the ocmosol test expects
		// 11 for a notch up.
		MouseWheelEvent down = new MouseWheelEvent(frame.imagePanel, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1);
		frame.imagePanel.getMouseWheelListeners()[0].mouseWheelMoved(down);
		assertEquals(9, frame.getZoom());
	}

	@Test
	public void clickCleansTheSpotAndKeepsIt() throws Exception {
		assertEquals(BLACK, frame.imagePanel.limg.getRGB(60, 60));
		click(60, 60);
		paint();
		assertNotEquals(BLACK, frame.imagePanel.limg.getRGB(60, 60));
		// The click must be written as the list's first line, with the clicked position first.
		assertEquals("60 60 10 20", Files.readAllLines(list.toPath()).get(0));
		// A click 2 pixels from the right edge and the top must leave the corner pixel (119, 0)
		// equal to the original image.
		click(117, 2);	// by the corner
		paint();
		assertEquals(speck(0).getRGB(119, 0), frame.imagePanel.limg.getRGB(119, 0));
	}

	@Test
	public void traiterFollowsTheFile() throws Exception {
		click(60, 60);
		// Replacing the list with a point away from the speck and rereading it drops the clicked
		// point, so the speck shows black again.
		Files.write(list.toPath(), "30 30 10 20\n".getBytes());
		frame.getJMenuBar().getMenu(1).getItem(0).doClick();
		paint();
		assertEquals(BLACK, frame.imagePanel.limg.getRGB(60, 60));
		// A bad line keeps the whole points before it
		Files.write(list.toPath(), "60 60 10 20\n250 abc 10 20\n".getBytes());
		frame.getJMenuBar().getMenu(1).getItem(0).doClick();
		paint();
		assertNotEquals(BLACK, frame.imagePanel.limg.getRGB(60, 60));
	}

	@Test
	public void savedImagesAreCleaned() throws Exception {
		click(60, 60);
		// Applies the clicked points to every loaded image and writes each one beside its source
		// with _t added.
		frame.traiter_sauver();
		for (String n : NAMES)
			assertNotEquals(BLACK, ImageIO.read(new File(tmp.getRoot(), n.replace(".png", "_t.png"))).getRGB(60, 60));
	}

	@Test
	public void savesTheImage() throws Exception {
		click(60, 60);
		paint();
		File f = new File(tmp.getRoot(), "propre.png");
		// The chooser answer is scheduled before the modal save dialog opens; PNG and JPEG must
		// both come out with the speck cleaned.
		TestKit.chooseLater(f);
		frame.jMenuItemSaveImages_actionPerformed(null);
		assertNotEquals(BLACK, ImageIO.read(f).getRGB(60, 60));
		File j = new File(tmp.getRoot(), "propre.jpg");
		TestKit.chooseLater(j);
		frame.jMenuItemSaveImages_actionPerformed(null);
		assertNotEquals(BLACK, ImageIO.read(j).getRGB(60, 60));
	}

	@Test
	public void aboutVersionDocumentation() throws Exception {
		// Each help item opens a modal box, so its OK button is scheduled for a click before the
		// item runs.
		TestKit.clickLater(MainFrame_AboutBox.class, "OK");
		frame.getJMenuBar().getMenu(3).getItem(0).doClick();
		TestKit.clickLater(VersionFrame.class, "OK");
		frame.getJMenuBar().getMenu(3).getItem(1).doClick();
		// The documentation item is checked against glune's doc page, so that resource must be on
		// the class path.
		assertNotNull("glune's doc page", MainFrame.class.getResource("/telsaro/improcessing/glune/doc/index.html"));
		frame.getJMenuBar().getMenu(3).getItem(2).doClick();
		boolean doc = false;
		// Passes if any showing window contains an HTMLBrowser.
		for (Window w : Window.getWindows())
			doc |= w.isShowing() && TestKit.component((Container) w, HTMLBrowser.class) != null;
		assertTrue(doc);
	}
}
