/*
 * Runs Stacking data scripts through DataFile on BMP frames in a temporary folder, then reads the
 * saved results back and compares them with the unshifted reference frame. Each script made by run
 * sets zoom 0.25, a -16..16 search and f1.bmp as reference before the test's keywords.
 */
package telsaro.improcessing;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import telsaro.improcessing.gui.BoxSelectorDialog;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;

public class StackingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private BufferedImage ref;

	@Before
	public void frames() throws Exception {
		// The frames f1 to f3 are the scene moved by (0, 0), (3, -2) and (-4, 5); wide.bmp is the
		// same scene moved 12 pixels to the right.
		ref = TestKit.frames(tmp.getRoot());
		TestKit.bmp(tmp.getRoot(), "wide.bmp", TestKit.scene(120, 100, 12, 0));
	}

	private void run(String keywords) throws Exception {
		File script = TestKit.text(tmp.getRoot(), "s.dat", "Stacking {\n no_progress_bar Zoom 0.25\n"
				+ " dx_min -16 dx_max 16 dy_min -16 dy_max 16\n ImRef f1.bmp\n" + keywords + "\n}\n");
		new DataFile().read(script.getPath());
	}

	/** The interior of the saved image equals the reference frame (within the rounding of the mean). */
	private void assertAligned(String name) throws Exception {
		BufferedImage im = BMPImage.loadBufferedARGBImage(new File(tmp.getRoot(), name).getPath());
		// The 10-pixel margin keeps clear of the edges where a frame moved by up to 5 pixels has
		// no data; shifts 0, 8 and 16 pick blue, green and red.
		for (int y = 10; y < 90; y += 3)
			for (int x = 10; x < 110; x += 3)
				for (int shift = 0; shift < 24; shift += 8)
					assertEquals(name + " at " + x + "," + y, ref.getRGB(x, y) >> shift & 0xff, im.getRGB(x, y) >> shift & 0xff, 1);
	}

	@Test
	public void scriptAlignsThreeShiftedFramesThenStacksMeanAndMax() throws Exception {
		run(" Images f\n Adjustment Translation\n Stack mean Save mean.bmp\n Stack max Save max.bmp");
		assertAligned("mean.bmp");
		assertAligned("max.bmp");
	}

	@Test
	public void aFrameShiftedBeyondTheSearchRangeIsLeftOut() throws Exception {
		// The wide frame needs dx = -12, outside -4..4: its best shift lies on the border of the search.
		run(" dx_min -4 dx_max 4\n Image f1.bmp Image wide.bmp\n Adjustment Translation\n Stack mean Save mean.bmp");
		assertAligned("mean.bmp");
	}

	@Test
	public void scriptNamingAMissingReferenceFails() throws Exception {
		File script = TestKit.text(tmp.getRoot(), "s.dat", "Stacking {\n ImRef nothere.bmp\n}\n");
		try {
			new DataFile().read(script.getPath());
			fail();
		} catch (InvalidFormatException e) {
			// The exact message is checked, so the reader must name the missing file as written in
			// the script.
			assertEquals("Error reading file nothere.bmp", e.getMessage());
		}
	}

	@Test
	public void boxSelectorCancelledKeepsTheBox() throws Exception {
		// The Cancel click is scheduled on another thread before the script runs, since the script
		// is read on this thread.
		TestKit.clickLater(BoxSelectorDialog.class, "Cancel");
		run(" Box 10 20 100 80 box_gsel\n Image f1.bmp Adjustment no\n Stack mean_box Save box.bmp");
		BufferedImage im = BMPImage.loadBufferedARGBImage(new File(tmp.getRoot(), "box.bmp").getPath());
		// Box 10 20 100 80 gives 100 - 10 = 90 by 80 - 20 = 60, so the result's pixel (0, 0) is
		// the reference's (10, 20).
		assertEquals(90, im.getWidth());
		assertEquals(60, im.getHeight());
		assertEquals(ref.getRGB(10, 20), im.getRGB(0, 0));
	}
}
