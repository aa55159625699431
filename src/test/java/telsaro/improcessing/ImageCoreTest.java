/*
 * Checks the low-level image pieces: packing ARGB components into an int and back, the translate
 * and zoom transforms on ARGBImage pixel arrays, and a BMP round trip through TestKit and
 * BMPImage. The pixel arrays are row-major, with index x + y * width.
 */
package telsaro.improcessing;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageCoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pixelPacking() {
		int[] rgb = new int[4];
		ARGBImage.int2rgb(0x80102030, rgb);
		// int2rgb fills red, green, blue and then alpha, so 0x80102030 yields 0x10, 0x20, 0x30 and
		// alpha 0x80, and rgb2int packs them back to the same int.
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30, 0x80 }, rgb);
		assertEquals(0x80102030, ARGBImage.rgb2int(rgb));
	}

	@Test
	public void translateMovesBy_dx_dy_andClearsTheUncoveredPart() {
		ARGBImage src = new ARGBImage(4, 3);
		ARGBImage dst = new ARGBImage(4, 3);
		src.getARGB()[1 + 0 * 4] = 7; // src(1, 0)
		java.util.Arrays.fill(dst.getARGB(), 9);
		AffineTransform.translate(2, 1, src, dst);
		assertEquals(7, dst.getARGB()[3 + 1 * 4]); // dst(1 + 2, 0 + 1)
		assertEquals(0, dst.getARGB()[0]); // nothing of src reaches (0, 0)
		// dst(1, 2) maps back to src(-1, 1), outside the source, so it is cleared from 9 to 0.
		assertEquals(0, dst.getARGB()[1 + 2 * 4]);
	}

	@Test
	public void zoomHalvesAnImage() {
		ARGBImage src = new ARGBImage(4, 4);
		for (int i = 0; i < 16; i++)
			src.getARGB()[i] = i;
		ARGBImage dst = new ARGBImage(2, 2);
		AffineTransform.zoom(0.5f, src, dst);
		// Halving keeps every other pixel of every other row, dst(x, y) = src(2x, 2y), and since
		// each source pixel holds its own index the result is 0, 2, 8 and 10.
		assertArrayEquals(new int[] { 0, 2, 8, 10 }, dst.getARGB());
	}

	@Test
	public void bmpSaveAndLoad() throws Exception {
		BufferedImage im = TestKit.scene(21, 13, 0, 0);
		File f = TestKit.bmp(tmp.getRoot(), "a.bmp", im);
		BufferedImage back = BMPImage.loadBufferedARGBImage(f.getPath());
		assertEquals(21, back.getWidth());
		assertEquals(13, back.getHeight());
		for (int y = 0; y < 13; y++)
			for (int x = 0; x < 21; x++)
				assertEquals(im.getRGB(x, y), back.getRGB(x, y));
	}
}
