package telsaro.improcessing;

/**
 * The disc of the source image seen as a sphere, which can be turned and moved.
 * <p>
 * The viewer looks along +z (screen x to the right, y downwards), so the visible half has z &lt; 0.
 * The sphere is turned first by ay about the vertical axis, then by ax about the horizontal axis,
 * then by az about the line of sight: the point of longitude ay and latitude -ax comes to the
 * centre, which is what RotationSelector's Goto asks.
 */
public class SphereImage extends MoonMapper {

	public void setCentre(int x, int y) {
		xo = x;
		yo = y;
	}

	public void setRadius(int r) {
		radius = r;
	}

	/** Nearest-pixel rendering, see rotateImageBilinearInterpolation. */
	public void rotateImage(int dx, int dy, double ax, double ay, double az, ARGBImage dst) {
		rotate(dx, dy, ax, ay, az, dst, false);
	}

	/**
	 * Renders into dst the sphere turned by ax, ay, az degrees, its centre moved by dx, dy; what
	 * falls outside the disc or on the far side is black.
	 */
	public void rotateImageBilinearInterpolation(int dx, int dy, double ax, double ay, double az, ARGBImage dst) {
		rotate(dx, dy, ax, ay, az, dst, true);
	}

	private void rotate(int dx, int dy, double ax, double ay, double az, ARGBImage dst, boolean bilinear) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = src.getRGB(0, 0, w, h, null, 0, w);
		int[] out = dst.getARGB();
		double cx = Math.cos(Math.toRadians(ax)), sx = Math.sin(Math.toRadians(ax));
		double cy = Math.cos(Math.toRadians(ay)), sy = Math.sin(Math.toRadians(ay));
		double cz = Math.cos(Math.toRadians(az)), sz = Math.sin(Math.toRadians(az));
		double r2 = (double) radius * radius;
		for (int v = 0; v < dst.getHeight(); v++)
			for (int u = 0; u < dst.getWidth(); u++) {
				double x = u - xo - dx, y = v - yo - dy, d2 = x * x + y * y;
				int pixel = 0xff000000;
				if (d2 < r2) {
					double z = -Math.sqrt(r2 - d2);
					// Back from the turned sphere to the source one: the inverse turns in reverse order.
					double x1 = x * cz + y * sz, y1 = -x * sz + y * cz;
					double y2 = y1 * cx + z * sx, z2 = -y1 * sx + z * cx;
					double x3 = x1 * cy - z2 * sy, z3 = x1 * sy + z2 * cy;
					if (z3 < 0)
						pixel = bilinear ? bilinear(in, w, h, xo + x3, yo + y2) : nearest(in, w, h, xo + x3, yo + y2);
				}
				out[v * dst.getWidth() + u] = pixel;
			}
	}

	private static int nearest(int[] in, int w, int h, double x, double y) {
		int i = (int) Math.round(x), j = (int) Math.round(y);
		return i < 0 || j < 0 || i >= w || j >= h ? 0xff000000 : in[j * w + i];
	}

	private static int bilinear(int[] in, int w, int h, double x, double y) {
		if (x < 0 || y < 0 || x > w - 1 || y > h - 1)
			return 0xff000000;
		int i = Math.min((int) x, w - 2), j = Math.min((int) y, h - 2);
		double fx = x - i, fy = y - j;
		int[] a = new int[4], b = new int[4], c = new int[4], d = new int[4], res = new int[4];
		ARGBImage.int2rgb(in[j * w + i], a);
		ARGBImage.int2rgb(in[j * w + i + 1], b);
		ARGBImage.int2rgb(in[(j + 1) * w + i], c);
		ARGBImage.int2rgb(in[(j + 1) * w + i + 1], d);
		for (int k = 0; k < 4; k++)
			res[k] = (int) Math.round((1 - fy) * ((1 - fx) * a[k] + fx * b[k]) + fy * ((1 - fx) * c[k] + fx * d[k]));
		return ARGBImage.rgb2int(res);
	}
}
