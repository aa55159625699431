package telsaro.improcessing;

/**
 * Transformations d'images ARGB : translation entiere et changement d'echelle.
 */
public class AffineTransform {

	/**
	 * dst(x + dx, y + dy) = src(x, y). Pixels of dst that no pixel of src reaches are set to 0.
	 * Both images have the same size.
	 */
	public static void translate(int dx, int dy, ARGBImage src, ARGBImage dst) {
		int w = dst.getWidth();
		int h = dst.getHeight();
		int ws = src.getWidth();
		int hs = src.getHeight();
		int[] s = src.getARGB();
		int[] d = dst.getARGB();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int xs = x - dx;
				int ys = y - dy;
				d[x + y * w] = (xs >= 0 && xs < ws && ys >= 0 && ys < hs) ? s[xs + ys * ws] : 0;
			}
	}

	/**
	 * Resamples src by the factor f into dst (nearest pixel): dst(x, y) = src(x / f, y / f). dst
	 * has the size the caller wants, usually the size of src times f.
	 */
	public static void zoom(float f, ARGBImage src, ARGBImage dst) {
		int w = dst.getWidth();
		int h = dst.getHeight();
		int ws = src.getWidth();
		int hs = src.getHeight();
		int[] s = src.getARGB();
		int[] d = dst.getARGB();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int xs = Math.min((int) (x / f), ws - 1);
				int ys = Math.min((int) (y / f), hs - 1);
				d[x + y * w] = s[xs + ys * ws];
			}
	}
}
