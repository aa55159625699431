package telsaro.improcessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Finds the disc of the Sun or the Moon in an image, and fits circles and ellipses through points.
 * <p>
 * The detection splits the pixels into disc and sky at Otsu's threshold of their brightness, takes
 * the first and last disc pixel of each row and each column as edge points (those on the image's
 * border are left out, so a disc cut by the frame is still found) and fits a circle through them.
 */
public class MoonMapper {

	protected BufferedImage src;
	protected int xo, yo, radius;
	private final Vector<Integer> edgeX = new Vector<Integer>();
	private final Vector<Integer> edgeY = new Vector<Integer>();

	public void setSrcImage(BufferedImage image) {
		src = image;
	}

	public int getXO() { return xo; }

	public int getYO() { return yo; }

	public int getRadius() { return radius; }

	/** Finds the disc in the source image. */
	public void computeCircle() {
		int w = src.getWidth(), h = src.getHeight();
		int[] lum = new int[w * h];
		int[] histogram = new int[256];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int p = src.getRGB(x, y);
				int l = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
				lum[y * w + x] = l;
				histogram[l]++;
			}
		int threshold = otsu(histogram, w * h);
		edgeX.clear();
		edgeY.clear();
		for (int y = 0; y < h; y++)
			scan(lum, y * w, 1, w, threshold, -1, y);
		for (int x = 0; x < w; x++)
			scan(lum, x, w, h, threshold, x, -1);
		int[] res = { radius, xo, yo };
		computeCircle(res, edgeX, edgeY);
		radius = res[0];
		xo = res[1];
		yo = res[2];
	}

	/**
	 * Finds the disc, then refills xs and ys with eight of its edge points, spread around it.
	 */
	public void computeCircle(Vector<Integer> xs, Vector<Integer> ys) {
		computeCircle();
		xs.clear();
		ys.clear();
		double[] best = new double[8];
		int[] chosen = new int[8];
		java.util.Arrays.fill(chosen, -1);
		for (int i = 0; i < edgeX.size(); i++) {
			double angle = Math.atan2(edgeY.get(i) - yo, edgeX.get(i) - xo) + Math.PI;
			int sector = Math.min(7, (int) (angle / (Math.PI / 4)));
			// The point nearest the middle of its sector stands for it.
			double off = Math.abs(angle - (sector + 0.5) * Math.PI / 4);
			if (chosen[sector] < 0 || off < best[sector]) {
				chosen[sector] = i;
				best[sector] = off;
			}
		}
		for (int k = 0; k < 8; k++)
			if (chosen[k] >= 0) {
				xs.add(edgeX.get(chosen[k]));
				ys.add(edgeY.get(chosen[k]));
			}
	}

	/**
	 * The circle through the points, exact for three, least squares for more, as res[0] radius,
	 * res[1] centre x, res[2] centre y. Points on one line, or fewer than three, leave res as it is.
	 */
	public static void computeCircle(int[] res, Vector<Integer> xs, Vector<Integer> ys) {
		// x² + y² + D·x + E·y + F = 0
		int n = Math.min(xs.size(), ys.size());
		double[][] rows = new double[n][];
		double[] rhs = new double[n];
		for (int i = 0; i < n; i++) {
			double x = xs.get(i), y = ys.get(i);
			rows[i] = new double[] { x, y, 1 };
			rhs[i] = -(x * x + y * y);
		}
		double[] s = leastSquares(rows, rhs, 3);
		if (s == null)
			return;
		double xc = -s[0] / 2, yc = -s[1] / 2;
		double r2 = xc * xc + yc * yc - s[2];
		if (r2 < 0)
			return;
		res[0] = (int) Math.round(Math.sqrt(r2));
		res[1] = (int) Math.round(xc);
		res[2] = (int) Math.round(yc);
	}

	/**
	 * The conic A·x² + B·xy + C·y² + D·x + E·y + 1 = 0 through the points, as coeff[0..4] = A..E:
	 * with four points the upright ellipse (B = 0), with five or more least squares. Too few
	 * points, or points that fix no conic, leave coeff as it is.
	 */
	public static void computeEllipse(double[] coeff, Vector<Integer> xs, Vector<Integer> ys) {
		int n = Math.min(xs.size(), ys.size());
		boolean upright = n == 4;
		double[][] rows = new double[n][];
		double[] rhs = new double[n];
		for (int i = 0; i < n; i++) {
			double x = xs.get(i), y = ys.get(i);
			rows[i] = upright ? new double[] { x * x, y * y, x, y } : new double[] { x * x, x * y, y * y, x, y };
			rhs[i] = -1;
		}
		double[] s = leastSquares(rows, rhs, upright ? 4 : 5);
		if (s == null)
			return;
		if (upright) {
			coeff[0] = s[0];
			coeff[1] = 0;
			coeff[2] = s[1];
			coeff[3] = s[2];
			coeff[4] = s[3];
		} else
			System.arraycopy(s, 0, coeff, 0, 5);
	}

	/** Adds the first and last pixel at or above the threshold along one row or column. */
	private void scan(int[] lum, int start, int step, int count, int threshold, int x, int y) {
		int first = -1, last = -1;
		for (int k = 0; k < count; k++)
			if (lum[start + k * step] >= threshold) {
				if (first < 0)
					first = k;
				last = k;
			}
		if (first > 0 && first < count - 1)
			addEdge(x < 0 ? first : x, y < 0 ? first : y);
		if (last != first && last > 0 && last < count - 1)
			addEdge(x < 0 ? last : x, y < 0 ? last : y);
	}

	private void addEdge(int x, int y) {
		edgeX.add(x);
		edgeY.add(y);
	}

	/** Otsu's threshold: the level that best splits the histogram into two classes. */
	private static int otsu(int[] histogram, int total) {
		double sum = 0;
		for (int i = 0; i < 256; i++)
			sum += i * (double) histogram[i];
		double sumBelow = 0, best = -1;
		int below = 0, threshold = 128;
		for (int t = 0; t < 256; t++) {
			below += histogram[t];
			if (below == 0)
				continue;
			int above = total - below;
			if (above == 0)
				break;
			sumBelow += t * (double) histogram[t];
			double meanBelow = sumBelow / below, meanAbove = (sum - sumBelow) / above;
			double between = (double) below * above * (meanBelow - meanAbove) * (meanBelow - meanAbove);
			if (between > best) {
				best = between;
				threshold = t + 1;
			}
		}
		return threshold;
	}

	/**
	 * Solves rows·s = rhs for s in the least-squares sense, through the normal equations; null when
	 * there are fewer rows than unknowns or the system is singular.
	 */
	private static double[] leastSquares(double[][] rows, double[] rhs, int m) {
		if (rows.length < m)
			return null;
		double[][] a = new double[m][m + 1];
		for (int r = 0; r < rows.length; r++)
			for (int i = 0; i < m; i++) {
				for (int j = 0; j < m; j++)
					a[i][j] += rows[r][i] * rows[r][j];
				a[i][m] += rows[r][i] * rhs[r];
			}
		double scale = 0;
		for (int i = 0; i < m; i++)
			scale = Math.max(scale, Math.abs(a[i][i]));
		for (int c = 0; c < m; c++) {
			int p = c;
			for (int r = c + 1; r < m; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[p][c]))
					p = r;
			if (Math.abs(a[p][c]) <= 1e-12 * scale)
				return null;
			double[] t = a[p]; a[p] = a[c]; a[c] = t;
			for (int r = 0; r < m; r++)
				if (r != c) {
					double f = a[r][c] / a[c][c];
					for (int k = c; k <= m; k++)
						a[r][k] -= f * a[c][k];
				}
		}
		double[] s = new double[m];
		for (int i = 0; i < m; i++)
			s[i] = a[i][m] / a[i][i];
		return s;
	}
}
