package telsaro.improcessing;

import java.awt.image.BufferedImage;

/**
 * An image held as packed 0xAARRGGBB pixels, row by row, with a box (x0, y0)-(x1, y1), the whole
 * image by default, and an offset (xT, yT), 0 by default, that places it over another image.
 */
public class ARGBImage {

	private int width;
	private int height;
	private int[] argb;
	private int x0, y0, x1, y1;
	private int xT, yT;

	public ARGBImage(int width, int height) {
		this.width = width;
		this.height = height;
		argb = new int[width * height];
		x1 = width;
		y1 = height;
	}

	public ARGBImage(BufferedImage image) {
		this(image.getWidth(), image.getHeight());
		set(image);
	}

	/**
	 * Copies the pixels of the image; an image of another size also resets the box.
	 */
	public void set(BufferedImage image) {
		if (image.getWidth() != width || image.getHeight() != height) {
			width = image.getWidth();
			height = image.getHeight();
			argb = new int[width * height];
			x0 = y0 = 0;
			x1 = width;
			y1 = height;
		}
		image.getRGB(0, 0, width, height, argb, 0, width);
	}

	public int getWidth() { return width; }

	public int getHeight() { return height; }

	/** The pixels themselves, not a copy: pixel (x, y) is at y * width + x. */
	public int[] getARGB() { return argb; }

	public int x0() { return x0; }
	public int y0() { return y0; }
	public int x1() { return x1; }
	public int y1() { return y1; }
	public void x0(int x0) { this.x0 = x0; }
	public void y0(int y0) { this.y0 = y0; }
	public void x1(int x1) { this.x1 = x1; }
	public void y1(int y1) { this.y1 = y1; }

	public int xT() { return xT; }
	public int yT() { return yT; }
	public void xT(int xT) { this.xT = xT; }
	public void yT(int yT) { this.yT = yT; }

	/** Splits a packed pixel into rgb[0] = red, rgb[1] = green, rgb[2] = blue, rgb[3] = alpha. */
	public static void int2rgb(int pixel, int[] rgb) {
		rgb[0] = (pixel >> 16) & 0xff;
		rgb[1] = (pixel >> 8) & 0xff;
		rgb[2] = pixel & 0xff;
		rgb[3] = (pixel >>> 24) & 0xff;
	}

	/** Packs rgb[0..3] (red, green, blue, alpha) into one pixel. */
	public static int rgb2int(int[] rgb) {
		return (rgb[3] & 0xff) << 24 | (rgb[0] & 0xff) << 16 | (rgb[1] & 0xff) << 8 | (rgb[2] & 0xff);
	}
}
