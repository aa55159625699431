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

	@Test
	public void scriptJoinsTwoOverlappingImagesSideBySide() throws Exception {
		// Two 120x100 views of one scene; the second starts 88 pixels to the right (32 in common).
		BufferedImage all = TestKit.scene(208, 100, 0, 0);
		TestKit.bmp(tmp.getRoot(), "t1.bmp", all.getSubimage(0, 0, 120, 100));
		TestKit.bmp(tmp.getRoot(), "t2.bmp", all.getSubimage(88, 0, 120, 100));
		File script = TestKit.text(tmp.getRoot(), "m.dat", "Mosaic {\n Zoom 0.25 rows 1 columns 2\n"
				+ " Image t1.bmp Image t2.bmp\n Adjustment Translation\n Mosaic\n Save m.bmp\n}\n");
		new DataFile().read(script.getPath());

		BufferedImage m = BMPImage.loadBufferedARGBImage(new File(tmp.getRoot(), "m.bmp").getPath());
		assertEquals(240, m.getWidth());
		assertEquals(100, m.getHeight());
		for (int x = 0; x < 208; x += 7)
			assertEquals("column " + x, all.getRGB(x, 50), m.getRGB(x, 50));
	}

	@Test
	public void imagesPrefixPlacesTilesInNameOrderWhateverTheListing() throws Exception {
		BufferedImage all = TestKit.scene(208, 100, 0, 0);
		TestKit.bmp(tmp.getRoot(), "tile2.bmp", all.getSubimage(88, 0, 120, 100));
		TestKit.bmp(tmp.getRoot(), "tile1.bmp", all.getSubimage(0, 0, 120, 100));
		File script = TestKit.text(tmp.getRoot(), "m.dat", "Mosaic {\n Zoom 0.25 rows 1 columns 2\n"
				+ " Images word tile\n Adjustment Translation\n Mosaic\n Save m.bmp\n}\n");
		new DataFile().read(script.getPath());

		BufferedImage m = BMPImage.loadBufferedARGBImage(new File(tmp.getRoot(), "m.bmp").getPath());
		for (int x = 0; x < 208; x += 7)
			assertEquals("column " + x, all.getRGB(x, 50), m.getRGB(x, 50));
	}
}
