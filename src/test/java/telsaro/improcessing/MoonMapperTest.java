/*
 * Checks the fitting of the Moon's disc: computeCircle fits a circle to edge points, exactly for
 * three and by least squares for more, computeEllipse fits a conic with five coefficients, and a
 * MoonMapper given an image must find the disc by itself. Degenerate point sets must leave the
 * output arrays unchanged. Detection is tried on a light disc that carries a darker patch, both
 * whole and cut by the image frame.
 */
package telsaro.improcessing;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class MoonMapperTest {

	/**
	 * Boxes the ints into a Vector, the point list type that the fitting methods take.
	 */
	private static Vector<Integer> v(int... values) {
		Vector<Integer> res = new Vector<Integer>();
		for (int value : values)
			res.add(value);
		return res;
	}

	/**
	 * Draws a filled disc of radius r centred at (xc, yc) on a dark background, plus a darker oval
	 * inside it.
	 */
	private static BufferedImage disc(int w, int h, int xc, int yc, int r) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(20, 20, 25));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(210, 205, 190));
		g.fillOval(xc - r, yc - r, 2 * r, 2 * r);
		g.setColor(new Color(120, 115, 100)); // a dark sea on the disc
		g.fillOval(xc - r / 2, yc - r / 3, r / 2, r / 2);
		g.dispose();
		return im;
	}

	@Test
	public void circleFitExactForThreeAndLeastSquaresForMore() {
		int[] res = new int[3];
		// The points (150, 80), (100, 130) and (50, 80) all lie 50 from (100, 80), and the result
		// array holds the radius, then the centre's x and y.
		MoonMapper.computeCircle(res, v(150, 100, 50), v(80, 130, 80));
		assertArrayEquals(new int[] { 50, 100, 80 }, res);

		Vector<Integer> xs = new Vector<Integer>(), ys = new Vector<Integer>();
		for (int k = 0; k < 36; k++) {
			// 36 points, one every 10 degrees, on a circle of radius 75 about (120, 95); after
			// rounding the fit must still land on those exact integers.
			xs.add((int) Math.round(120 + 75 * Math.cos(k * Math.PI / 18)));
			ys.add((int) Math.round(95 + 75 * Math.sin(k * Math.PI / 18)));
		}
		MoonMapper.computeCircle(res, xs, ys);
		assertArrayEquals(new int[] { 75, 120, 95 }, res);
	}

	@Test
	public void collinearPointsLeaveTheResultsAndThrowNothing() {
		int[] res = { 7, 8, 9 };
		// Points on a line fit no circle: the result array must keep its values and no exception
		// may escape.
		MoonMapper.computeCircle(res, v(10, 20, 30), v(10, 20, 30));
		assertArrayEquals(new int[] { 7, 8, 9 }, res);
		double[] coeff = { 1, 2, 3, 4, 5 };
		// Five points on y = 5 fit no ellipse either, so the coefficients must stay as they were.
		MoonMapper.computeEllipse(coeff, v(0, 10, 20, 30, 40), v(5, 5, 5, 5, 5));
		assertArrayEquals(new double[] { 1, 2, 3, 4, 5 }, coeff, 0);
	}

	@Test
	public void ellipseFitRecoversATiltedEllipse() {
		Vector<Integer> xs = new Vector<Integer>(), ys = new Vector<Integer>();
		double t = Math.toRadians(30);
		for (int k = 0; k < 24; k++) {
			// 24 points on an ellipse with half-axes 120 and 70, turned by 30 degrees about (200,
			// 150).
			double u = 120 * Math.cos(k * Math.PI / 12), w = 70 * Math.sin(k * Math.PI / 12);
			xs.add((int) Math.round(200 + u * Math.cos(t) - w * Math.sin(t)));
			ys.add((int) Math.round(150 + u * Math.sin(t) + w * Math.cos(t)));
		}
		double[] c = new double[5];
		MoonMapper.computeEllipse(c, xs, ys);
		// centre: 2A·x + B·y + D = 0 and B·x + 2C·y + E = 0
		double det = 4 * c[0] * c[2] - c[1] * c[1];
		assertEquals(200, (-2 * c[2] * c[3] + c[1] * c[4]) / det, 1);
		assertEquals(150, (c[1] * c[3] - 2 * c[0] * c[4]) / det, 1);
		// The tilt follows from tan 2θ = B / (A - C), so half the arctangent must come within a
		// degree of 30.
		assertEquals(30, Math.toDegrees(0.5 * Math.atan(c[1] / (c[0] - c[2]))), 1);
	}

	@Test
	public void fourPointsGiveTheUprightEllipse() {
		double[] c = new double[5];
		// The four points end the axes of an upright ellipse about (200, 150) with half-axes 100
		// along x and 50 along y; with B at 0, the centre is -D / 2A and -E / 2C.
		MoonMapper.computeEllipse(c, v(300, 100, 200, 200), v(150, 150, 100, 200));
		assertEquals(0, c[1], 0);
		assertEquals(200, -c[3] / (2 * c[0]), 1e-6);
		assertEquals(150, -c[4] / (2 * c[2]), 1e-6);
		assertEquals(50.0 * 50 / (100 * 100), c[0] / c[2], 1e-9); // A/C = b²/a²
	}

	@Test
	public void detectionFindsAFullDiscAndRefillsEightEdgePoints() {
		MoonMapper mapper = new MoonMapper();
		mapper.setSrcImage(disc(400, 300, 210, 145, 100));
		// The three points passed in are replaced: after detection, both vectors hold eight edge
		// points, each about r from the centre.
		Vector<Integer> xs = v(1, 2, 3), ys = v(1, 2, 3);
		mapper.computeCircle(xs, ys);
		assertEquals(210, mapper.getXO(), 2);
		assertEquals(145, mapper.getYO(), 2);
		assertEquals(100, mapper.getRadius(), 2);
		assertEquals(8, xs.size());
		assertEquals(8, ys.size());
		for (int i = 0; i < 8; i++)
			assertEquals(100, Math.hypot(xs.get(i) - 210, ys.get(i) - 145), 2);
	}

	@Test
	public void detectionFindsADiscCutByTheFrame() {
		MoonMapper mapper = new MoonMapper();
		// Centre (330, 90) with radius 120 reaches past x = 400 and above y = 0, so only part of
		// the rim lies inside the image.
		mapper.setSrcImage(disc(400, 300, 330, 90, 120));
		mapper.computeCircle();
		assertEquals(330, mapper.getXO(), 3);
		assertEquals(90, mapper.getYO(), 3);
		assertEquals(120, mapper.getRadius(), 3);
	}
}
