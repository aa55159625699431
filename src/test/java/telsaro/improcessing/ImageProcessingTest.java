/*
 * Checks the image operations both directly and through the script language read by DataFile. A
 * script declares images, loads a BMP, copies it, applies blur or edge_detect, adds one image to
 * another and saves the results, which the test then reloads and compares pixel by pixel. A
 * missing input file must come out of the script reader as InvalidFormatException.
 */
package telsaro.improcessing;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;

public class ImageProcessingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BufferedImage load(String name) throws Exception {
		return BMPImage.loadBufferedARGBImage(new File(tmp.getRoot(), name).getPath());
	}

	@Test
	public void scriptBlursDetectsEdgesAddsAndSaves() throws Exception {
		BufferedImage rect = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		// The rectangle covers columns 10 to 29 and rows 8 to 21.
		rect.getGraphics().fillRect(10, 8, 20, 14); // white on black
		TestKit.bmp(tmp.getRoot(), "rect.bmp", rect);
		File script = TestKit.text(tmp.getRoot(), "p.dat", "ImageProcessing {\n Image a Image b Image e\n"
				+ " For a Load rect.bmp\n For b Copy a blur save blurred.bmp\n"
				+ " For e Copy a edge_detect save edges.bmp\n For b add e save sum.bmp\n}\nend\n");
		new DataFile().read(script.getPath());

		BufferedImage blurred = load("blurred.bmp"), edges = load("edges.bmp"), sum = load("sum.bmp");
		assertEquals(170, blurred.getRGB(10, 15) & 0xff); // 6 white pixels of 9
		assertEquals(0, edges.getRGB(20, 15) & 0xffffff); // inside the rectangle
		assertEquals(255, edges.getRGB(10, 15) & 0xff); // on its edge
		// Along row 15, each pixel of sum must equal blurred plus edges capped at 255, so the
		// addition saturates instead of wrapping.
		for (int x = 5; x < 35; x++) {
			int s = Math.min(255, (blurred.getRGB(x, 15) & 0xff) + (edges.getRGB(x, 15) & 0xff));
			assertEquals(s, sum.getRGB(x, 15) & 0xff);
		}
	}

	@Test
	public void edgeDetectKeepsTheAlpha() {
		// Edge detection must keep the top byte at 0xff at the centre pixel.
		BufferedImage im = TestKit.scene(40, 30, 0, 0);
		ImageProcessing.edgeDetect(im);
		assertEquals(0xff, im.getRGB(20, 15) >>> 24);
	}

	@Test
	public void linearCombinationWithANegativeCoefficientStopsAtBlack() {
		BufferedImage a = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		a.setRGB(0, 0, 0xff647896);
		b.setRGB(0, 0, 0xff787878);
		// Channel by channel: red 100 - 120 is clamped to 0, green 120 - 120 is 0 and blue 150 -
		// 120 is 30, which is 0x1e, while alpha stays 0xff.
		ImageProcessing.linear_combination(1, a, -1, b); // a difference: red 100 - 120
		assertEquals(0xff00001e, a.getRGB(0, 0));
	}

	@Test
	public void scriptNamingAMissingFileFails() throws Exception {
		// The script reader must wrap the load failure in a message that names the missing file.
		File script = TestKit.text(tmp.getRoot(), "p.dat", "ImageProcessing {\n Image a For a Load none.bmp\n}\n");
		try {
			new DataFile().read(script.getPath());
			fail();
		} catch (InvalidFormatException e) {
			assertEquals("Error reading file none.bmp", e.getMessage());
		}
	}
}
