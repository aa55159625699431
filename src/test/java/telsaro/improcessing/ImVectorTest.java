/*
 * Checks the image vector that reads images from disk in blocks of setCapacity images: after
 * restart, next walks the images in order, while get returns an image of the current block as is
 * and reads any other one again from disk. Read failures must come out as ImageAccessException.
 * The test images are BMP scenes written by TestKit.
 */
package telsaro.improcessing;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImVectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getTakesTheImageOfTheCurrentBlock() throws Exception {
		ImVector v = new ImVector();
		// Capacity 2 over three images gives two blocks, images 0 and 1, then image 2 alone.
		v.setCapacity(2);
		for (int i = 0; i < 3; i++)
			v.addImage(TestKit.bmp(tmp.getRoot(), "f" + i + ".bmp", TestKit.scene(8, 6, i, 0)).getPath());
		v.restart();
		BufferedImage a = v.next();
		BufferedImage b = v.next();
		BufferedImage c = v.next(); // second block: image 2 only
		assertFalse(v.hasNext());
		assertSame(c, v.get(2));
		assertNotSame(a, v.get(0)); // read again from the disk
		assertEquals(b.getRGB(3, 3), v.get(1).getRGB(3, 3));
	}

	@Test
	public void anUnreadablePathFailsInItsTurn() throws Exception {
		ImVector v = new ImVector();
		v.setCapacity(3);
		// With capacity 3, the unreadable notes.txt at index 4 falls in the second block, so the
		// first three calls to next succeed and the fourth fails.
		for (int i = 0; i < 6; i++)
			v.addImage(i == 4 ? new File(tmp.getRoot(), "notes.txt").getPath()
					: TestKit.bmp(tmp.getRoot(), "f" + i + ".bmp", TestKit.scene(8, 6, i, 0)).getPath());
		v.restart();
		v.next();
		v.next();
		BufferedImage c = v.next();
		try {
			v.next(); // the block of f3, notes.txt and f5
			fail();
		} catch (ImageAccessException e) {
		}
		// After that failure, get still returns the pixels of image 2.
		assertEquals(c.getRGB(3, 3), v.get(2).getRGB(3, 3));
	}

	@Test
	public void failuresAreImageAccessExceptions() throws Exception {
		ImVector v = new ImVector();
		v.addImage(new File(tmp.getRoot(), "missing.bmp").getPath());
		// Index 1, past the single entry, and index 0, a missing file, must both fail with the
		// same exception type.
		for (int index : new int[] { 1, 0 })
			try {
				v.get(index);
				fail();
			} catch (ImageAccessException e) {
			}
		v.restart();
		try {
			v.next();
			fail();
		} catch (ImageAccessException e) {
		}
	}
}
