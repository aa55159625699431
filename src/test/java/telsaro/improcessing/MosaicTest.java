package telsaro.improcessing;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsaro.tools.DataFile;

public class MosaicTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Two 120x100 views of one scene; the second starts 88 pixels to the right (32 in common).
	private final BufferedImage all = TestKit.scene(208, 100, 0, 0);

	/**
	 * Saves the right view as RIGHT, then the left one as LEFT, runs a 1x2 Mosaic script that reads
	 * them with IMAGES, checks that the mosaic shows the scene and returns it.
	 */
	private BufferedImage mosaic(String left, String right, String images) throws Exception {
		TestKit.bmp(tmp.getRoot(), right, all.getSubimage(88, 0, 120, 100));
		TestKit.bmp(tmp.getRoot(), left, all.getSubimage(0, 0, 120, 100));
		File script = TestKit.text(tmp.getRoot(), "m.dat", "Mosaic {\n Zoom 0.25 rows 1 columns 2\n"
				+ images + "\n Adjustment Translation\n Mosaic\n Save m.bmp\n}\n");
		new DataFile().read(script.getPath());

		BufferedImage m = BMPImage.loadBufferedARGBImage(new File(tmp.getRoot(), "m.bmp").getPath());
		for (int x = 0; x < 208; x += 7)
			assertEquals("column " + x, all.getRGB(x, 50), m.getRGB(x, 50));
		return m;
	}

	@Test
	public void scriptJoinsTwoOverlappingImagesSideBySide() throws Exception {
		BufferedImage m = mosaic("t1.bmp", "t2.bmp", " Image t1.bmp Image t2.bmp");
		assertEquals(240, m.getWidth());
		assertEquals(100, m.getHeight());
	}

	@Test
	public void imagesPrefixPlacesTilesInNameOrderWhateverTheListing() throws Exception {
		mosaic("tile1.bmp", "tile2.bmp", " Images word tile");
	}
}
