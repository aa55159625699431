/*
 * Drives the stacking MainFrame of the gui package: it loads f1.bmp to f3.bmp through its file
 * chooser, runs menu items through its listener on the event thread and checks the list, the
 * stack, the result windows and saved files. Work started from EcouteurMenu runs on its own
 * threads, so tests wait for them before reading results; dialogs and choosers are answered from
 * other threads.
 */
package telsaro.improcessing.gui;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import telsaro.improcessing.BMPImage;
import telsaro.improcessing.TestKit;
import telsaro.tools.MainFrame_AboutBox;

public class MainFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private MainFrame frame;
	private BufferedImage ref;

	@Before
	public void frames() throws Exception {
		// The reference is f1.bmp's scene at (0, 0); f2 and f3 are moved by (3, -2) and (-4, 5).
		ref = TestKit.frames(tmp.getRoot());
	}

	@After
	public void close() {
		// Disposing every window stops TestKit.window from finding a frame or dialog left by an
		// earlier test.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Loads the frames f* through the menu item, answering its file chooser. */
	private void load() throws Exception {
		frame = new MainFrame();
		frame.setVisible(true);
		// The chooser is answered with the prefix f, which loads all three frames whose names
		// start with it.
		TestKit.chooseLater(new File(tmp.getRoot(), "f"));
		frame.jMenuItemLoadImages_actionPerformed(null);
	}

	private void menu(final JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			// The listener dispatches on the event's source, so passing the item stands for
			// clicking it.
			public void run() { frame.ecouteur.actionPerformed(new ActionEvent(item, 0, "")); }
		});
	}

	/** Waits for the threads started by EcouteurMenu to end. */
	private static void waitWorkers() throws InterruptedException {
		// Polls every 50 ms until no live thread has a class nested in EcouteurMenu; there is no
		// limit here other than the test's 60 s timeout.
		for (boolean busy = true; busy;) {
			Thread.sleep(50);
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				busy |= t.getClass().getName().startsWith(EcouteurMenu.class.getName() + "$");
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void mainOpensTheStackingWindowCentred() throws Exception {
		telsaro.Main.main(new String[0]);
		MainFrame f = TestKit.window(MainFrame.class);
		Point p = f.getLocation();
		java.awt.Dimension s = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centring puts the corner at half the free space on each axis, with integer division.
		assertEquals((s.width - f.getWidth()) / 2, p.x);
		assertEquals((s.height - f.getHeight()) / 2, p.y);
	}

	@Test
	public void loadByPrefixThenClickAnEntry() throws Exception {
		load();
		assertEquals(3, frame.jListImage.getModel().getSize());
		assertEquals(3, frame.stack.getImVector().size());
		frame.jListImage.setSelectedIndex(2);
		BufferedImage shown = (BufferedImage) field(field(frame, "imagePanel"), "bim");
		// The shown image must be the stack's third frame, compared at (50, 50).
		assertEquals(frame.stack.getImVector().get(2).getRGB(50, 50), shown.getRGB(50, 50));
	}

	@Test
	public void defineABoxStartedInTheLastRows() throws Exception {
		load();
		frame.jListImage.setSelectedIndex(0);
		final RuntimeException[] failure = new RuntimeException[1];
		// The dialog is worked from another thread because menu below waits on the event thread
		// until the menu action returns.
		TestKit.later(new TestKit.Task() {
			public void run() throws Exception {
				final BoxSelectorDialog d = TestKit.window(BoxSelectorDialog.class);
				final BoxSelectorDialog.ImagePanel p = TestKit.component(d.getContentPane(), BoxSelectorDialog.ImagePanel.class);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						BufferedImage g = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
						p.paintComponent(g.getGraphics()); // sets xcorner, even before the first paint on screen
						int x = p.xcorner, y = p.ycorner;
						try {
							// The press at image (20, 97) lies in the image's last rows; the drag
							// ends at (110, 130), below the 100-pixel height.
							p.mousePressed(new MouseEvent(p, 0, 0, 0, x + 20, y + 97, 1, false));
							p.mouseDragged(new MouseEvent(p, 0, 0, 0, x + 110, y + 130, 1, false));
							p.mouseReleased(new MouseEvent(p, 0, 0, 0, x + 110, y + 130, 1, false));
							p.paintComponent(g.getGraphics()); // the box corner lies on the image's last rows
						} catch (RuntimeException e) {
							// An exception on the event thread is kept here so the test thread can
							// report it.
							failure[0] = e;
						} finally {
							// Ok is clicked in finally so the dialog closes even when an event
							// throws.
							TestKit.button(d.getContentPane(), "Ok").doClick();
						}
					}
				});
			}
		});
		menu(frame.jMenuCadre);
		assertNull(failure[0]);
		telsaro.improcessing.ARGBImage box = (telsaro.improcessing.ARGBImage) field(frame.stack, "imref");
		// The y end of 130 is clipped to the image height 100, giving the box (20, 97, 110, 100).
		assertArrayEquals(new int[] { 20, 97, 110, 100 }, new int[] { box.x0(), box.y0(), box.x1(), box.y1() });
	}

	@Test
	public void optionsSetTheSearchRange() throws Exception {
		frame = new MainFrame();
		menu(frame.jMenuAjustOptions);
		final StackingEditor ed = TestKit.window(StackingEditor.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ed.dxMinField.setValue(-7);
				ed.dyMaxField.setValue(9);
				ed.progressBox.setSelected(false);
				// Apply keeps -7, 9 and no progress bar; the 3 typed next is dropped by Cancel, so
				// dx_max stays at 50.
				ed.appButton.doClick();
				ed.dxMaxField.setValue(3);
				ed.annulerButton.doClick();
			}
		});
		assertEquals(-7, frame.stack.dx_min());
		assertEquals(9, frame.stack.dy_max());
		assertEquals(50, frame.stack.dx_max());
		assertFalse(frame.stack.getProgressBar());
		assertFalse(ed.isShowing());
	}

	@Test
	public void adjustThenMeanAndMaxInResultWindowsAndSaveTheResult() throws Exception {
		load();
		// These settings match the Stacking script header, so alignment searches -16..16 at zoom
		// 0.25 against f1.
		frame.stack.setProgressBar(false);
		frame.stack.setZoomFactor(0.25f);
		frame.stack.dx_min(-16);
		frame.stack.dx_max(16);
		frame.stack.dy_min(-16);
		frame.stack.dy_max(16);
		frame.stack.setImRef(ref);
		menu(frame.jMenuAjustTransl);
		waitWorkers();
		for (JMenuItem item : new JMenuItem[] { frame.jMenuCompoMoy, frame.jMenuCompoMax }) {
			menu(item);
			waitWorkers();
			final ImageFrame result = TestKit.window(ImageFrame.class);
			// Aligned mean and max both give back the reference at (60, 50).
			assertEquals(ref.getRGB(60, 50), result.getImage().getRGB(60, 50));
			// Save BMP, Load BMP and Close of the result window.
			File saved = new File(tmp.getRoot(), "r.bmp");
			TestKit.chooseLater(saved);
			result.getJMenuBar().getMenu(0).getItem(1).doClick();
			// Menu 0 holds Load BMP as item 0 and Save BMP as item 1.
			assertEquals(ref.getRGB(60, 50), BMPImage.loadBufferedARGBImage(saved.getPath()).getRGB(60, 50));
			TestKit.chooseLater(new File(tmp.getRoot(), "f3.bmp"));
			result.getJMenuBar().getMenu(0).getItem(0).doClick();
			// Loading f3.bmp replaces the shown image with the scene moved by (-4, 5).
			assertEquals(TestKit.scene(120, 100, -4, 5).getRGB(60, 50), result.getImage().getRGB(60, 50));
			// The window must close here: TestKit.window returns the first showing ImageFrame, so
			// an open mean window could be found in the max round.
			result.jMenuFileExit.doClick();
			assertFalse(result.isShowing());
		}
		File out = new File(tmp.getRoot(), "stack.bmp");
		TestKit.chooseLater(out);
		frame.jMenuItemSaveImages_actionPerformed(null);
		assertEquals(ref.getRGB(60, 50), BMPImage.loadBufferedARGBImage(out.getPath()).getRGB(60, 50));
	}

	@Test
	public void runADataScript() throws Exception {
		frame = new MainFrame();
		File script = TestKit.text(tmp.getRoot(), "p.dat", "ImageProcessing {\n Image a For a Load f2.bmp save copy.bmp\n}\n");
		TestKit.chooseLater(script);
		frame.jMenuItemLoadDatafile_actionPerformed(null);
		// The relative names in the script must resolve next to the script, as copy.bmp is looked
		// for in the temporary folder.
		assertTrue(new File(tmp.getRoot(), "copy.bmp").exists());
	}

	@Test
	public void aboutAndCancelledExit() throws Exception {
		load();
		TestKit.clickLater(MainFrame_AboutBox.class, "OK");
		frame.jMenuHelpAbout_actionPerformed(null);
		// With images loaded, Exit asks first; Cancel keeps the window.
		TestKit.clickLater(JDialog.class, "Cancel");
		frame.jMenuFileExit_actionPerformed(null);
		assertTrue(frame.isShowing());
	}
}
