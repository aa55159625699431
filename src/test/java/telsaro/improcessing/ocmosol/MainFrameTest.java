/*
 * Tests the Sun-image window on three 200x200 frames in which an orange disc of radius 60 moves 2
 * pixels to the right per frame. Before each test the frames are written to a temporary folder and
 * loaded through the load handler. chooseLater answers the handler's modal chooser from another
 * thread, and the image panel is painted offscreen so that limg exists. Mouse work goes straight
 * to the panel's first listeners, with positions shifted by xcorner and ycorner so tests can use
 * image pixels. Processing and saving are then checked on the _t images written beside the inputs.
 */
package telsaro.improcessing.ocmosol;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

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
	 * The label test reads characters 15 to 18 of these names, and ImageVector tests reuse them.
	 */
	static final String[] NAMES = { "sol_2024-04-08_1830.png", "sol_2024-04-08_1832.png", "sol_2024-04-08_1834.png" };

	private MainFrame frame;

	/** A 200x200 black sky with a Sun disc of radius 60 centred at (100 + 2i, 100). */
	static BufferedImage sun(int i) {
		BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.orange);
		// The 120-wide bounding box starting at x = 40 + 2i centres the disc on (100, 100), (102,
		// 100) and (104, 100) for the three frames.
		g.fillOval(40 + 2 * i, 40, 120, 120);
		return im;
	}

	/** In another thread, answers the next file chooser with these files of dir. */
	public static void chooseLater(final File dir, final String... names) {
		// Finds the chooser off the event thread, since the caller is about to block in the modal
		// dialog, then selects and approves on the event thread through invokeLater.
		TestKit.later(() -> {
			final JFileChooser fc = TestKit.component(TestKit.window(JDialog.class), JFileChooser.class);
			SwingUtilities.invokeLater(() -> {
				File[] fs = new File[names.length];
				for (int i = 0; i < names.length; i++)
					fs[i] = new File(dir, names[i]);
				fc.setCurrentDirectory(dir);
				// Selects several files at once, so one load brings in the whole batch.
				fc.setSelectedFiles(fs);
				fc.approveSelection();
			});
		});
	}

	@Before
	public void load() throws Exception {
		for (int i = 0; i < NAMES.length; i++)
			ImageIO.write(sun(i), "png", new File(tmp.getRoot(), NAMES[i]));
		frame = new MainFrame();
		chooseLater(tmp.getRoot(), NAMES);
		frame.jMenuItemLoadImage_actionPerformed(null);
		paint();
	}

	@After
	public void close() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Paints the image panel as the screen would, which rebuilds its limg. */
	private void paint() {
		frame.imagePanel.setSize(800, 600);
		frame.imagePanel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB).getGraphics());
	}

	/** Drags with the left button from image pixel (x0, y0) to (x1, y1), at zoom 1. */
	private void drag(int x0, int y0, int x1, int y1) {
		// Sends a drag at the start and one at the end, then a release at the end. In these tests
		// the tools keep the end point: the disc drags end on (100, 40), (40, 100) and (160, 100).
		MouseMotionListener l = frame.imagePanel.getMouseMotionListeners()[0];
		int dx = frame.imagePanel.xcorner, dy = frame.imagePanel.ycorner;
		l.mouseDragged(new MouseEvent(frame.imagePanel, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x0 + dx, y0 + dy, 0, false));
		l.mouseDragged(new MouseEvent(frame.imagePanel, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x1 + dx, y1 + dy, 0, false));
		frame.imagePanel.getMouseListeners()[0].mouseReleased(new MouseEvent(frame.imagePanel, MouseEvent.MOUSE_RELEASED, 0, 0, x1 + dx, y1 + dy, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Items of the fourth menu, which holds About, Version and documentation in these tests.
	 */
	private JMenuItem help(int i) {
		return frame.getJMenuBar().getMenu(3).getItem(i);
	}

	@Test
	public void loadsListsAndZooms() throws Exception {
		// (161, 100) lies just outside the first disc, whose rim ends at x = 160, while (162, 100)
		// lies inside the third disc; the third image must match sun(2) there and differ from
		// sun(0).
		assertEquals(sun(0).getRGB(161, 100), frame.imagePanel.bim.getRGB(161, 100));
		TestKit.component(TestKit.window(ImageListFrame.class), JList.class).setSelectedIndex(2);
		assertEquals(sun(2).getRGB(162, 100), frame.imagePanel.bim.getRGB(162, 100));
		assertNotEquals(sun(0).getRGB(162, 100), frame.imagePanel.bim.getRGB(162, 100));
		// A notch up (rotation -1) is expected to raise the zoom to 11; the oclean test expects 9
		// for a notch down.
		MouseWheelEvent up = new MouseWheelEvent(frame.imagePanel, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1);
		frame.imagePanel.getMouseWheelListeners()[0].mouseWheelMoved(up);
		assertEquals(11, frame.getZoom());
	}

	/** Crop, occultation disc through 3 dragged points, the Earth and a label from the file names. */
	@Test
	public void processedImagesFollowThePreview() throws Exception {
		frame.Terre = sun(0).getSubimage(95, 95, 10, 10);	// an opaque orange Earth
		// In Occultation mode the three rim points lie on the circle with centre (100, 100) and
		// radius 60, the value getRadius must return.
		TestKit.button(frame.getContentPane(), "Occultation").doClick();
		drag(0, 0, 100, 40);
		drag(200, 200, 40, 100);
		drag(400, 400, 160, 100);
		assertEquals(60, frame.getRadius());
		drag(0, 0, 150, 20);	// the Earth
		// In Rogner mode the drags end at (10, 150) and (150, 10), so the output keeps x and y
		// from 10 on. That gives a width of 200 - 10 = 190.
		TestKit.button(frame.getContentPane(), "Rogner").doClick();
		drag(100, 150, 10, 150);
		drag(150, 100, 150, 10);
		// The label is "E " followed by characters 15 to 18 of the current name; for the second
		// name that gives "E 1832".
		TestKit.button(frame.getContentPane(), "Label").doClick();
		frame.mon_label.append("E ");
		frame.mon_label.append_var(15, 19);
		frame.setImage(1);
		assertEquals("E 1832", frame.getText());
		frame.traiter_sauver();
		for (String n : NAMES) {
			BufferedImage out = ImageIO.read(new File(tmp.getRoot(), n.replace(".png", "_t.png")));
			assertEquals(190, out.getWidth());
			// In the cropped output (90, 110) is image pixel (100, 120), inside the disc, which
			// must be black. (140, 10) is image pixel (150, 20), where the Earth was dragged.
			assertEquals(0xff000000, out.getRGB(90, 110));			// the disc, black
			assertEquals(Color.orange.getRGB(), out.getRGB(140, 10));	// the Earth, shifted by the crop corner
		}
	}

	@Test
	public void rulerFromThePopup() throws Exception {
		// Sets the same three rim points directly: centre (100, 100), radius 60.
		frame.setDisque(0, 100, 40);
		frame.setDisque(1, 40, 100);
		frame.setDisque(2, 160, 100);
		frame.setVisible(true);
		paint();
		BufferedImage before = frame.imagePanel.limg;
		MouseListener l = frame.imagePanel.getMouseListeners()[0];
		// A right-button press flagged as a popup trigger must show the popup menu; its entry at
		// index 1 is clicked next.
		l.mousePressed(new MouseEvent(frame.imagePanel, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 50, 50, 1, true, MouseEvent.BUTTON3));
		assertTrue(frame.popmenu.isVisible());
		((AbstractButton) frame.popmenu.getComponent(1)).doClick();
		paint();
		// (100, 39) is one pixel above the disc's top at y = 40, so the painted pixel there must
		// change.
		assertNotEquals(before.getRGB(100, 100 - 61), frame.imagePanel.limg.getRGB(100, 100 - 61));	// the tick at the top of the disc
	}

	@Test
	public void gifHasOneFramePerImage() throws Exception {
		// The GIF goes to a fixed name in the working directory, so it is deleted whatever the
		// outcome.
		File gif = new File("essai_gif.gif");
		try {
			frame.getJMenuBar().getMenu(1).getItem(1).doClick();
			ImageReader r = ImageIO.getImageReadersBySuffix("gif").next();
			r.setInput(ImageIO.createImageInputStream(gif));
			// getNumImages(true) scans the whole stream, and one frame per loaded image gives 3.
			assertEquals(3, r.getNumImages(true));
		} finally {
			gif.delete();
		}
	}

	@Test
	public void savesTheImage() throws Exception {
		File f = new File(tmp.getRoot(), "vue.png");
		TestKit.chooseLater(f);
		frame.jMenuItemSaveImages_actionPerformed(null);
		// Both PNG and JPEG saves must keep the full 200-pixel width.
		assertEquals(200, ImageIO.read(f).getWidth());
		File j = new File(tmp.getRoot(), "vue.jpg");
		TestKit.chooseLater(j);
		frame.jMenuItemSaveImages_actionPerformed(null);
		assertEquals(200, ImageIO.read(j).getWidth());
	}

	@Test
	public void aboutVersionDocumentation() throws Exception {
		TestKit.clickLater(MainFrame_AboutBox.class, "OK");
		help(0).doClick();
		TestKit.clickLater(VersionFrame.class, "OK");
		help(1).doClick();
		assertNotNull("glune's doc page", MainFrame.class.getResource("/telsaro/improcessing/glune/doc/index.html"));
		help(2).doClick();
		boolean doc = false;
		for (Window w : Window.getWindows())
			doc |= w.isShowing() && TestKit.component((Container) w, HTMLBrowser.class) != null;
		assertTrue(doc);
	}

	/** get(index) of an image past the loaded batch must read that image, not a batch slot. */
	@Test
	public void imageVectorGetAfterABatch() throws Exception {
		ImageIO.write(sun(3), "png", new File(tmp.getRoot(), "sol_4.png"));
		// The constructor is given a batch size of 2, and the fourth image added lies past the
		// first batch.
		ImageVector v = new ImageVector(2);
		for (String n : NAMES)
			v.addImage(new File(tmp.getRoot(), n).getPath());
		v.addImage(new File(tmp.getRoot(), "sol_4.png").getPath());
		// After two next calls, get(1) must return the very image next returned. get(3) must read
		// sol_4.png, checked at a pixel inside sun(3)'s disc and outside sun(0)'s.
		v.next();
		BufferedImage second = v.next();
		assertSame(second, v.get(1));
		assertEquals(sun(3).getRGB(165, 100), v.get(3).getRGB(165, 100));
		assertNotEquals(sun(0).getRGB(165, 100), sun(3).getRGB(165, 100));
	}

	/** A file that is no image stops the job with an error; no image is saved under its name. */
	@Test
	public void traiterStopsAtAFileThatIsNoImage() throws Exception {
		// A fresh ImageVector holds a text file between two images. traiter_sauver must throw
		// IOException when it reaches that file.
		frame.im_vect = new ImageVector();
		for (String n : new String[] { NAMES[0], "notes.txt", NAMES[1] })
			frame.im_vect.addImage(new File(tmp.getRoot(), n).getPath());
		try {
			frame.traiter_sauver();
			fail();
		} catch (IOException e) {
		}
		assertFalse(new File(tmp.getRoot(), "notes_t.png").exists());
	}
}
