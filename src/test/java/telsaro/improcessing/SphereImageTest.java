package telsaro.improcessing;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SphereImageTest {

	public static final int RED = 0xffff0000, BLUE = 0xff0000ff, BLACK = 0xff000000;

	/**
	 * A 320x240 image: a shaded disc of centre (150, 125) and radius 90 on a dark sky, a red mark
	 * half a radius right of the centre and a blue one half a radius below it.
	 */
	public static BufferedImage disc() {
		BufferedImage im = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++) {
				double d2 = (x - 150) * (x - 150) + (y - 125) * (y - 125);
				int v = 120 + x / 3 - y / 4;
				im.setRGB(x, y, d2 < 90 * 90 ? new Color(v, v, v).getRGB() : 0x0a0a14);
			}
		Graphics2D g = im.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(195 - 6, 125 - 6, 13, 13);
		g.setColor(Color.BLUE);
		g.fillRect(150 - 6, 170 - 6, 13, 13);
		return im;
	}

	static SphereImage sphere() {
		SphereImage s = new SphereImage();
		s.setSrcImage(disc());
		s.setCentre(150, 125);
		s.setRadius(90);
		return s;
	}

	static int at(ARGBImage im, int x, int y) {
		return im.getARGB()[y * im.getWidth() + x];
	}

	@Test
	public void findsTheDisc() {
		SphereImage s = new SphereImage();
		s.setSrcImage(disc());
		s.computeCircle();
		assertEquals(150, s.getXO(), 2);
		assertEquals(125, s.getYO(), 2);
		assertEquals(90, s.getRadius(), 2);
	}

	/** The point of longitude Y and latitude -X comes to the centre (Goto's convention). */
	@Test
	public void anglesBringTheirPointToTheCentre() {
		SphereImage s = sphere();
		ARGBImage dst = new ARGBImage(320, 240);
		s.rotateImage(0, 0, 0, 30, 0, dst);
		assertEquals(RED, at(dst, 150, 125));
		s.rotateImageBilinearInterpolation(0, 0, -30, 0, 0, dst);
		assertEquals(BLUE, at(dst, 150, 125));
	}

	@Test
	public void farSideAndSkyAreBlackAndTheCentreMoves() {
		SphereImage s = sphere();
		ARGBImage dst = new ARGBImage(320, 240);
		// Turned by 80° the right limb shows the far side; the disc is moved by (20, -10).
		s.rotateImageBilinearInterpolation(20, -10, 0, 80, 0, dst);
		assertEquals(BLACK, at(dst, 170 + 85, 115));
		assertNotEquals(BLACK, at(dst, 170 - 85, 115));
		assertEquals(BLACK, at(dst, 170 - 95, 115));
		assertEquals(BLACK, at(dst, 5, 5));
		// Each rendering starts again from the source image.
		s.rotateImage(0, 0, 0, 30, 0, dst);
		assertEquals(RED, at(dst, 150, 125));
	}
}
