/*
 * Aligns a series of images on a reference image and merges them into one composite image. Images
 * are queued in an ImVector, and a reference frame (im_ref and its ARGBImage wrapper imref) is
 * set. One of the two adjustment passes then fills the per-image shifts translation_opt and the
 * success flags adjusted. A stacking method (mean, mean_box, maximize or minimize) shifts each
 * successfully adjusted image and combines it into im_compo, which Save writes out. readKeyWord
 * runs this sequence from a data file, so keyword order matters: ImRef comes before Box or
 * adjustment, adjustment before Stack, and Stack before Save.
 */
package telsaro.improcessing;

import telsaro.improcessing.gui.BoxSelectorDialog;
import telsaro.tools.AstroObject;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.ProgressBarFrame;
import telsaro.tools.StreamReader;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

/*
 * Allign l'image puis additionne les images
 * entre elles.
 */
public class Stacking extends AstroObject {

	/**
	 * Scale used for the coarse alignment search; 0.125 shrinks each side by 8, so a
	 * 1024-pixel-wide frame is searched at 128 pixels.
	 */
	private float facteurZoom = 0.125f;

	/**
	 * Search range bounds are in full-resolution pixels and are scaled by facteurZoom for the
	 * coarse pass: -50 * 0.125 = -6.25, truncated to -6.
	 */
	private int xdecalMin = -50;

	private int xdecalMax = 50;

	private int ydecalMin = -50;

	private int ydecalMax = 50;

	/**
	 * Raw reference frame, used for its dimensions, as the starting content of maximize/minimize
	 * and in the box selector dialog.
	 */
	private BufferedImage im_ref;

	/**
	 * Wrapper of the reference frame that carries the box (x0..x1, y0..y1) and the offsets (xT,
	 * yT) read by normL2; setImRef always sets it together with im_ref.
	 */
	private ARGBImage imref;

	// List of images
	private ImVector images;

	/**
	 * One {dx, dy} row per image, indexed in ImVector iteration order; a row stays {0, 0} when
	 * alignment fails for that image.
	 */
	private int[][] translation_opt;

	/**
	 * Result of the last stacking call; each stacking call replaces it.
	 */
	private ARGBImage im_compo;

	/**
	 * Dark frame passed to ImageProcessing.sub with each loaded image when use_dark is set; only
	 * mean and maximize do this.
	 */
	private BufferedImage im_dark;

	/**
	 * Selects the code path that shows a ProgressBarFrame and stops early when the user cancels
	 * it.
	 */
	private boolean progressbar = true;

	/**
	 * Per image, 1 if alignment succeeded and 0 otherwise; stacking methods only combine images
	 * flagged 1, and they index this array without creating it, so an adjustment pass must run
	 * first.
	 */
	private int[] adjusted;

	private boolean use_dark = false;

	/**
	 * Starts with no reference image, so setImRef must be called before any adjustment or
	 * stacking.
	 */
	public Stacking() {
		images = new ImVector();
		use_dark = false;

	}

	/**
	 * The getters and setters of the search bounds share one name: the form with no argument reads
	 * a bound and the form with one int argument writes it.
	 */
	public int dx_min() {
		return xdecalMin;
	}

	public int dx_max() {
		return xdecalMax;
	}

	public int dy_min() {
		return ydecalMin;
	}

	public int dy_max() {
		return ydecalMax;
	}

	public float getZoomFactor() {
		return facteurZoom;
	}

	public void setZoomFactor(float facteurZoom) {
		this.facteurZoom = facteurZoom;
	}

	public void dx_min(int xdecalMin) {
		this.xdecalMin = xdecalMin;
	}

	public void dx_max(int xdecalMax) {
		this.xdecalMax = xdecalMax;
	}

	public void dy_min(int ydecalMin) {
		this.ydecalMin = ydecalMin;
	}

	public void dy_max(int ydecalMax) {
		this.ydecalMax = ydecalMax;
	}

	public void setProgressBar(boolean b) {
		progressbar = b;
	}

	public boolean getProgressBar() {
		return progressbar;
	}

	/**
	 * Both reference fields are replaced together so the raw frame and its boxed wrapper describe
	 * the same image.
	 */
	public void setImRef(BufferedImage im) {
		im_ref = im;
		this.imref = new ARGBImage(im);
	}

	public void setImRef(String path) throws FileNotFoundException,
			MissingParameterException, OperationFailedException {
		im_ref = BMPImage.loadBufferedARGBImage(path);
		this.imref = new ARGBImage(im_ref);

	}

	public void setDark(String path) throws FileNotFoundException,
			MissingParameterException, OperationFailedException {
		im_dark = BMPImage.loadBufferedARGBImage(path);
		use_dark = true;
	}

	/**
	 * Each coordinate is clamped to [0, width] or [0, height]; with width 1024, x0 = -5 becomes 0
	 * and x1 = 5000 becomes 1024. The corners are not reordered, and the call does nothing when no
	 * reference is set.
	 */
	public void setBox(int x0, int y0, int x1, int y1) {
		if (imref != null) {

			int a = (x0 > 0) ? ((imref.getWidth() < x0) ? imref.getWidth() : x0)
					: 0;
			int b = (x1 > 0) ? ((imref.getWidth() < x1) ? imref.getWidth() : x1)
					: 0;
			int c = (y0 > 0) ? ((imref.getHeight() < y0) ? imref.getHeight()
					: y0) : 0;
			int d = (y1 > 0) ? ((imref.getHeight() < y1) ? imref.getHeight()
					: y1) : 0;

			imref.x0(a);
			imref.y0(c);
			imref.x1(b);
			imref.y1(d);
			System.out.println("Box : (" + a + " ; " + c + ") - (" + b + " ; "
					+ d + ")");

		}

	}

	public void setCapacity(int size) {
		images.setCapacity(size);
	}

	public void addImage(String path) {
		images.addImage(path);
		System.out.println("->> Load " + path);
	}

	public ImVector getImVector() {
		return images;
	}

	/**
	 * Adds every entry of the directory whose name begins with motif. The directory string is
	 * concatenated directly with each name, so it must end with a separator. File.list gives no
	 * guaranteed order and returns null for a path it cannot list, in which case the loop throws
	 * NullPointerException.
	 */
	public void addImages(String directory, String motif) {
		File file = new File(directory);
		String[] liste = file.list();
		for (int i = 0; i < liste.length; i++) {
			if (liste[i].startsWith(motif)) {
				System.out.println("->> Load " + liste[i]);
				images.addImage(directory + liste[i]);
			}
		}
	}

	/**
	 * Only the image list is emptied; translation_opt and adjusted keep their old sizes and
	 * values.
	 */
	public void clean() {
		if (images != null) {
			images.removeAllElements();
		}
	}

	/*
	 * Il n'y a pas de décalage
	 */

	public synchronized void noAdjustment() throws ImageAccessException {

		// Every image is marked as adjusted with a zero shift, so stacking then combines the
		// frames exactly as loaded.
		int number = images.size();

		translation_opt = new int[number][2];

		adjusted = new int[number];

		images.restart();
		int c = 0;
		while (c < number) {
			System.out.println("->> Adjustment Image " + (c + 1));
			adjusted[c] = 1;

			translation_opt[c][0] = translation_opt[c][1] = 0;
			c++;
		}

	}

	public synchronized void adjustmentByTranslation()
			throws ImageAccessException {

		// Both arrays are reallocated to the current image count, so any earlier shifts are
		// discarded and every flag starts at 0.
		int number = images.size();

		translation_opt = new int[number][2];

		adjusted = new int[number];

		images.restart();
		if (progressbar == false) {
			int c = 0;
			while (images.hasNext()) {
				System.out.println("->> Adjustment Image " + (c + 1));
				BufferedImage autre = images.next();
				// The private overload writes dx and dy into this row only on success and returns
				// the flag stored here.
				adjusted[c] = adjustmentByTranslation(autre, translation_opt[c]);
				if (adjusted[c] == 0)
					System.err
							.println("  > WARNING : Adjustement failed for image "
									+ (c + 1)
									+ " : maybe increase the min/max values of dx,dy");
				c++;
			}
		} else {
			try {

				final ProgressBarFrame barre = new ProgressBarFrame();
				barre.setMaximum(images.size());
				barre.setVisible(true);
				barre.setValue(0);
				int c = 0;
				while (images.hasNext()) {

					System.out.println("->> Adjustment Image " + (c + 1));
					BufferedImage autre = images.next();
					adjusted[c] = adjustmentByTranslation(autre,
							translation_opt[c]);
					if (adjusted[c] == 0)
						System.err
								.println("  > WARNING : Adjustement failed for image "
										+ (c + 1)
										+ " : maybe increase the min/max values of dx,dy");
					c++;
					// The anonymous Runnable needs a final copy of the counter; the update is
					// posted to the AWT event thread instead of touching the frame from this loop.
					final int cp = c;
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							barre.setValue(cp);
						}

					});

					// On cancel, the remaining images keep adjusted = 0 and are skipped by later
					// stacking.
					if (barre.isCanceled()) {
						System.out.println("Stop the process");
						break;
					}
					// An interrupt during this pause prints the exception and returns, which
					// leaves the remaining images unadjusted.
					Thread.sleep(5);
				}
				barre.setLabelButton("Close");

			} catch (ImageAccessException e) {
				throw e;

			} catch (InterruptedException e) {
				System.err.println(e);
				return;
			}

		}

	}

	/*
	 * 
	 * Composite en prenant la moyenne entre les images.
	 */
	public synchronized void mean() throws ImageAccessException {

		System.out.println("->> Stacking by mean");

		if (progressbar == false) {

			int number = images.size();
			// Without a prior adjustment pass, every shift defaults to zero, but adjusted must
			// still exist.
			if (translation_opt == null) {
				translation_opt = new int[number][2];

				for (int c = 0; c < number; c++)
					translation_opt[c][0] = translation_opt[c][1] = 0;
			}

			// Size of the final image
			if (imref == null) {
				throw new ImageAccessException("No reference image");
			}
			// The composite has the full reference size; pixels of each shifted image are summed
			// channel by channel into r8g8b8.
			int sizeX = imref.getWidth();
			int sizeY = imref.getHeight();
			int resolution = sizeX * sizeY;
			im_compo = new ARGBImage(sizeX, sizeY);
			int[] argb = im_compo.getARGB();

			ARGBImage im0 = new ARGBImage(sizeX, sizeY);
			ARGBImage im1 = new ARGBImage(sizeX, sizeY);

			// Initialization :
			int[][] r8g8b8 = new int[resolution][4];
			int[] rgb = new int[4];
			// number of images adjusted
			int number_adj = 0;
			// Only images flagged 1 count, so facteur averages over the images actually summed.
			// With 3 adjusted images, facteur is 1/3.
			for (int c = 0; c < number; c++) {
				if (adjusted[c] == 1) {
					++number_adj;
				}
			}

			// If no image is adjusted, facteur is infinite, each 0 * Infinity product is NaN, and
			// the implicit int cast of the compound assignment turns it into 0.
			final float facteur = 1 / (float) number_adj;

			for (int j = 0; j < resolution; j++) {
				r8g8b8[j][0] = 0;
				r8g8b8[j][1] = 0;
				r8g8b8[j][2] = 0;
				r8g8b8[j][3] = 0;
			}

			int c = 0;
			images.restart();
			while (images.hasNext()) {
				System.out.println("  > Image " + (c + 1) + "/" + number);
				BufferedImage autre = images.next();
				// The dark frame is applied to the freshly loaded image before the adjustment
				// check.
				if (use_dark) {
					ImageProcessing.sub(autre, im_dark);
				}
				if (adjusted[c] == 1) {
					im0.set(autre);
					// The image is copied into im0 and shifted into im1 by its stored offsets, so
					// im1 is compared pixel for pixel with the reference grid.
					AffineTransform.translate(translation_opt[c][0],
							translation_opt[c][1], im0, im1);

					int[] argb_shift = im1.getARGB();
					for (int j = 0; j < resolution; j++) {

						ARGBImage.int2rgb(argb_shift[j], rgb);
						r8g8b8[j][0] += rgb[0];
						r8g8b8[j][1] += rgb[1];
						r8g8b8[j][2] += rgb[2];

					}

				} else {
					System.err.println("    Not adjusted");
				}

				c++;

			}

			// The compound *= casts back to int and truncates: a red sum of 500 over 3 images
			// gives 500 * 0.3333 = 166.66, stored as 166.
			for (int j = 0; j < resolution; j++) {

				r8g8b8[j][0] *= facteur;
				r8g8b8[j][1] *= facteur;
				r8g8b8[j][2] *= facteur;
				argb[j] = ARGBImage.rgb2int(r8g8b8[j]);
			}

			System.out.println("->> End of stacking");

		} else {
			try {

				int number = images.size();
				if (translation_opt == null) {
					translation_opt = new int[number][2];

					for (int i = 0; i < number; i++)
						translation_opt[i][0] = translation_opt[i][1] = 0;
				}

				// Size of the final image
				if (imref == null) {
					throw new ImageAccessException("No reference image");
				}
				int sizeX = imref.getWidth();
				int sizeY = imref.getHeight();
				int resolution = sizeX * sizeY;
				im_compo = new ARGBImage(sizeX, sizeY);
				int[] argb = im_compo.getARGB();

				ARGBImage im0 = new ARGBImage(sizeX, sizeY);
				ARGBImage im1 = new ARGBImage(sizeX, sizeY);

				int[][] r8g8b8 = new int[resolution][4];
				int[] rgb = new int[4];
				// number of images adjusted
				int number_adj = 0;
				for (int i = 0; i < number; i++) {
					if (adjusted[i] == 1) {
						++number_adj;
					}
				}
				final float facteur = 1 / (float) number_adj;

				for (int j = 0; j < resolution; j++) {
					r8g8b8[j][0] = 0;
					r8g8b8[j][1] = 0;
					r8g8b8[j][2] = 0;
					r8g8b8[j][3] = 0;
				}

				int i = 0;
				images.restart();

				// Same computation as the branch above, with the progress frame updated after each
				// image and a cancel button that ends the loop.
				final ProgressBarFrame barre = new ProgressBarFrame();
				barre.setMaximum(images.size());

				barre.setValue(0);
				barre.setVisible(true);
				while (images.hasNext()) {

					System.out.println("  > Image " + (i + 1) + "/" + number);
					BufferedImage autre = images.next();
					if (use_dark) {
						ImageProcessing.sub(autre, im_dark);
					}
					if (adjusted[i] == 1) {
						im0.set(autre);

						AffineTransform.translate(translation_opt[i][0],
								translation_opt[i][1], im0, im1);

						int[] argb_shift = im1.getARGB();
						for (int j = 0; j < resolution; j++) {

							ARGBImage.int2rgb(argb_shift[j], rgb);
							r8g8b8[j][0] += rgb[0];
							r8g8b8[j][1] += rgb[1];
							r8g8b8[j][2] += rgb[2];

						}

					} else {
						System.err.println("    Not adjusted");
					}

					++i;
					barre.setValue(i);
					if (barre.isCanceled()) {
						System.out.println("Stop the process");
						break;
					}
					// The 5 ms pause is where an interrupt can arrive; it is caught below,
					// printed, and the method returns.
					Thread.sleep(5);
				}

				for (int j = 0; j < resolution; j++) {

					r8g8b8[j][0] *= facteur;
					r8g8b8[j][1] *= facteur;
					r8g8b8[j][2] *= facteur;
					argb[j] = ARGBImage.rgb2int(r8g8b8[j]);
				}

				barre.setLabelButton("Close");

				System.out.println("->> End of stacking");
			} catch (ImageAccessException e) {
				throw e;

			} catch (InterruptedException e) {
				System.err.println(e);
				return;
			}
		}
	}

	public synchronized ARGBImage getResultImage() {
		return im_compo;

	}

	/*
	 * 
	 * Composite en prenant la moyenne sur une boite fixé !!
	 */
	public synchronized ARGBImage mean_box() throws ImageAccessException {

		System.out.println("->> Stacking by mean on the defined box");

		// Unlike mean, this method reads imref and im_ref without a null check and applies no dark
		// frame, so a reference must be set first.
		int number = images.size();
		if (translation_opt == null) {
			translation_opt = new int[number][2];

			for (int i = 0; i < number; i++)
				translation_opt[i][0] = translation_opt[i][1] = 0;
		}

		// Size of the final image
		int sizeX = imref.x1() - imref.x0();
		int sizeY = imref.y1() - imref.y0();
		// The result covers only the box; with x0 = 10 and x1 = 110, sizeX is 100.
		int resolution = sizeX * sizeY;
		im_compo = new ARGBImage(sizeX, sizeY);
		int[] argb = im_compo.getARGB();

		// The working images keep the full reference size because the translation moves whole
		// frames, and only box pixels are read back from them.
		int width = im_ref.getWidth();
		int height = im_ref.getHeight();
		ARGBImage im0 = new ARGBImage(width, height);
		ARGBImage im1 = new ARGBImage(width, height);

		int[][] r8g8b8 = new int[resolution][4];
		int[] rgb = new int[4];
		// number of images adjusted
		int number_adj = 0;
		for (int i = 0; i < number; i++) {
			if (adjusted[i] == 1) {
				++number_adj;
			}
		}
		final float facteur = 1 / (float) number_adj;

		for (int x = imref.x0(); x < imref.x1(); x++)
			for (int y = imref.y0(); y < imref.y1(); y++) {

				// Maps a frame position to its index in the box-sized array: with x0 = 10, y0 = 20
				// and sizeX = 100, pixel (15, 22) maps to 5 + 2 * 100 = 205.
				int j = (x - imref.x0()) + (y - imref.y0()) * sizeX;
				r8g8b8[j][0] = 0;
				r8g8b8[j][1] = 0;
				r8g8b8[j][2] = 0;
				r8g8b8[j][3] = 0;

			}

		int i = 0;
		images.restart();
		while (images.hasNext()) {
			System.out.println("  > Image " + (i + 1) + "/" + number);
			BufferedImage autre = images.next();
			if (adjusted[i] == 1) {
				im0.set(autre);
				AffineTransform.translate(translation_opt[i][0],
						translation_opt[i][1], im0, im1);

				int[] argb_shift = im1.getARGB();
				for (int x = imref.x0(); x < imref.x1(); x++)
					for (int y = imref.y0(); y < imref.y1(); y++) {

						int j = (x - imref.x0()) + (y - imref.y0()) * sizeX;
						// The shifted image is read with the full frame width, while the
						// accumulator uses the box index j.
						ARGBImage.int2rgb(argb_shift[x + y * width], rgb);
						r8g8b8[j][0] += rgb[0];
						r8g8b8[j][1] += rgb[1];
						r8g8b8[j][2] += rgb[2];

					}

			} else {
				System.out.println("    Not adjusted");
			}
			i++;

		}

		for (int x = imref.x0(); x < imref.x1(); x++)
			for (int y = imref.y0(); y < imref.y1(); y++) {
				int j = (x - imref.x0()) + (y - imref.y0()) * sizeX;
				r8g8b8[j][0] *= facteur;
				r8g8b8[j][1] *= facteur;
				r8g8b8[j][2] *= facteur;
				argb[j] = ARGBImage.rgb2int(r8g8b8[j]);

			}
		System.out.println("->> End of stacking");

		return im_compo;
	}

	/**
	 * Composite de toute les images en prenant prenant les pixels de plus
	 * grande luminance en R,G,B, c'est juste une selections des couleurs qui
	 * ont les plus grande intensité de RGB !!
	 */
	public synchronized ARGBImage maximize() throws ImageAccessException {

		System.out.println("->> Stacking by max");

		if (progressbar == false) {

			int number = images.size();
			// The composite starts as a copy of the reference, so the reference also takes part in
			// the maximum even when it is not in the list.
			im_compo = new ARGBImage(im_ref);
			int[] argb = im_compo.getARGB();
			int w = im_compo.getWidth();
			int h = im_compo.getHeight();
			int resolution = w * h;

			if (translation_opt == null) {
				translation_opt = new int[number][2];

				for (int i = 0; i < number; i++)
					translation_opt[i][0] = translation_opt[i][1] = 0;
			}

			ARGBImage im0 = new ARGBImage(w, h);
			ARGBImage im1 = new ARGBImage(w, h);

			int[] rgb_tp = new int[4];
			int[] rgb = new int[4];

			int i = 0;
			images.restart();
			while (images.hasNext()) {
				System.out.println("  > Image " + (i + 1) + "/" + number);
				BufferedImage autre = images.next();
				if (use_dark) {
					ImageProcessing.sub(autre, im_dark);
				}
				if (adjusted[i] == 1) {
					im0.set(autre);
					AffineTransform.translate(translation_opt[i][0],
							translation_opt[i][1], im0, im1);

					int[] argb_shift = im1.getARGB();

					int j = 0;
					for (j = 0; j < resolution; j++) {
						ARGBImage.int2rgb(argb[j], rgb_tp);
						ARGBImage.int2rgb(argb_shift[j], rgb);

						// Each channel keeps its own maximum, so one output pixel can combine red,
						// green and blue taken from different images.
						if (rgb[0] > rgb_tp[0])
							rgb_tp[0] = rgb[0];
						if (rgb[1] > rgb_tp[1])
							rgb_tp[1] = rgb[1];
						if (rgb[2] > rgb_tp[2])
							rgb_tp[2] = rgb[2];
						argb[j] = ARGBImage.rgb2int(rgb_tp);
					}

				} else {

					System.err.println("  > Image " + (i + 1)
							+ "Not adjusted");
				}
				i++;

			}
		} else {
			try {
				int number = images.size();
				im_compo = new ARGBImage(im_ref);
				int[] argb = im_compo.getARGB();
				int w = im_compo.getWidth();
				int h = im_compo.getHeight();
				int resolution = w * h;

				if (translation_opt == null) {
					translation_opt = new int[number][2];

					for (int i = 0; i < number; i++)
						translation_opt[i][0] = translation_opt[i][1] = 0;
				}

				ARGBImage im0 = new ARGBImage(w, h);
				ARGBImage im1 = new ARGBImage(w, h);

				int[] rgb_tp = new int[4];
				int[] rgb = new int[4];

				int i = 0;
				images.restart();
				// Progress variant of the same per-channel maximum; a cancel keeps whatever
				// maximum has been built so far.
				final ProgressBarFrame barre = new ProgressBarFrame();
				barre.setMaximum(images.size());

				barre.setValue(0);
				barre.setVisible(true);
				while (images.hasNext()) {
					System.out.println("  > Image " + (i + 1) + "/" + number);
					BufferedImage autre = images.next();
					if (use_dark) {
						ImageProcessing.sub(autre, im_dark);
					}
					if (adjusted[i] == 1) {
						im0.set(autre);
						AffineTransform.translate(translation_opt[i][0],
								translation_opt[i][1], im0, im1);

						int[] argb_shift = im1.getARGB();

						for (int j = 0; j < resolution; j++) {
							ARGBImage.int2rgb(argb[j], rgb_tp);
							ARGBImage.int2rgb(argb_shift[j], rgb);

							if (rgb[0] > rgb_tp[0])
								rgb_tp[0] = rgb[0];
							if (rgb[1] > rgb_tp[1])
								rgb_tp[1] = rgb[1];
							if (rgb[2] > rgb_tp[2])
								rgb_tp[2] = rgb[2];
							argb[j] = ARGBImage.rgb2int(rgb_tp);
						}

					} else {
						System.err.println("  > Image " + (i + 1)
								+ "Not adjusted");
					}
					i++;
					barre.setValue(i);
					if (barre.isCanceled()) {
						System.out.println("Stop the process");
						break;
					}
					Thread.sleep(5);
				}
				barre.setLabelButton("Close");
			} catch (ImageAccessException e) {
				throw e;

			} catch (InterruptedException e) {
				// After an interrupt, control falls through to the return, and the partially
				// combined composite is returned.
				System.err.println(e);
			}

		}

		return im_compo;
	}

	/**
	 * Composite de toute les images en prenant prenant les pixels de plus petit
	 * luminance en RGB
	 */
	public synchronized ARGBImage minimize() throws ImageAccessException {

		System.out.println("->> Stacking by min");

		int number = images.size();
		// The reference seeds the minimum, so no output channel can exceed its reference value; no
		// dark frame and no progress bar are used here.
		im_compo = new ARGBImage(im_ref);
		int[] argb = im_compo.getARGB();
		int w = im_compo.getWidth();
		int h = im_compo.getHeight();
		int resolution = w * h;

		if (translation_opt == null) {
			translation_opt = new int[number][2];

			for (int i = 0; i < number; i++)
				translation_opt[i][0] = translation_opt[i][1] = 0;
		}

		ARGBImage im0 = new ARGBImage(w, h);
		ARGBImage im1 = new ARGBImage(w, h);

		int[] rgb_tp = new int[4];
		int[] rgb = new int[4];

		int i = 0;
		images.restart();
		while (images.hasNext()) {
			System.out.println("  > Image " + (i + 1) + "/" + number);
			BufferedImage autre = images.next();
			if (adjusted[i] == 1) {
				im0.set(autre);
				AffineTransform.translate(translation_opt[i][0],
						translation_opt[i][1], im0, im1);

				int[] argb_shift = im1.getARGB();

				for (int j = 0; j < resolution; j++) {
					ARGBImage.int2rgb(argb[j], rgb_tp);
					ARGBImage.int2rgb(argb_shift[j], rgb);

					// Minima are taken channel by channel, independently, like the maxima in
					// maximize.
					if (rgb[0] < rgb_tp[0])
						rgb_tp[0] = rgb[0];
					if (rgb[1] < rgb_tp[1])
						rgb_tp[1] = rgb[1];
					if (rgb[2] < rgb_tp[2])
						rgb_tp[2] = rgb[2];
					argb[j] = ARGBImage.rgb2int(rgb_tp);
				}

			} else {
				System.out.println("    Not adjusted");
			}
			i++;

		}

		return im_compo;
	}

	private synchronized int adjustmentByTranslation(BufferedImage im,
			int[] translation_opt) throws ImageAccessException {

		int dx_opt = 0;
		int dy_opt = 0;

		if (imref == null) {
			throw new ImageAccessException("No reference image");
		}
		// A size mismatch with the reference ends the whole JVM instead of throwing.
		if ((this.im_ref.getWidth() != im.getWidth())
				|| (this.im_ref.getHeight() != im.getHeight())) {
			System.out.println("Images must have the same dimensions !!!");
			System.exit(-1);
		}

		// First pass: both frames are zoomed down and every scaled shift in the range is tried.
		// Second pass: a small full-resolution window around the scaled-up winner is searched.
		int resX = (int) (this.im_ref.getWidth() * facteurZoom);
		int resY = (int) (this.im_ref.getHeight() * facteurZoom);

		ARGBImage im0 = new ARGBImage(im);

		ARGBImage im0_reduite = new ARGBImage(resX, resY);
		ARGBImage im_reduite = new ARGBImage(resX, resY);

		AffineTransform.zoom(facteurZoom, imref, im0_reduite);
		AffineTransform.zoom(facteurZoom, im0, im_reduite);

		// The best estimator is found by searching in a certain range
		// Computation of the temporary offset:

		float opt = Float.MAX_VALUE; // L2 norm
		float dx_tmp, normL2;

		// The bounds are scaled and truncated toward zero; dx_max = 50 at zoom 0.125 gives 6, so
		// about 13 coarse columns are tried.
		int xdecal_Min = (int) (this.xdecalMin * this.facteurZoom);
		int ydecal_Min = (int) (this.ydecalMin * this.facteurZoom);
		int xdecal_Max = (int) (this.xdecalMax * this.facteurZoom);
		int ydecal_Max = (int) (this.ydecalMax * this.facteurZoom);

		int dx = 0;
		int dy = 0;

		for (dx = xdecal_Min; dx <= xdecal_Max; dx++) {
			// The shift is applied through the reduced image's xT/yT offsets and undone after each
			// step, so those offsets return to their starting values.
			im_reduite.xT(im_reduite.xT() + dx);
			for (dy = ydecal_Min; dy <= ydecal_Max; dy++) {

				im_reduite.yT(im_reduite.yT() + dy);
				// le meilleur estimateur pour la translation c'est celui
				// qui minimise la
				// norm l2.
				normL2 = normL2(im0_reduite, im_reduite);

				if (normL2 < opt) {
					opt = normL2;
					dx_opt = dx;
					dy_opt = dy;
				}
				im_reduite.yT(im_reduite.yT() - dy);
			}
			im_reduite.xT(im_reduite.xT() - dx);
		}

		// Reduced scale offset
		System.out.println("  > Estimation on reduced images ");
		System.out.println("     > dx, dy  = " + dx_opt + " " + dy_opt);
		System.out.println("     > L2-norm(im_ref-im)  = " + opt);

		float num_dx = 0;
		float num_dy = 0;

		// These scaled values are kept as the result if no fine candidate scores below
		// Float.MAX_VALUE, which happens when no shift leaves any overlap.
		num_dx = (dx_opt) / this.facteurZoom;
		num_dy = (dy_opt) / this.facteurZoom;

		// The fine window spans one coarse step on each side plus 2 pixels. With zoom 0.125 and a
		// coarse dx_opt of 3, the window is (2 / 0.125) - 2 = 14 to (4 / 0.125) + 2 = 34.
		int dx_opt_min = (int) ((dx_opt - 1) / this.facteurZoom - 2);
		int dx_opt_max = (int) ((dx_opt + 1) / this.facteurZoom + 2);
		int dy_opt_min = (int) ((dy_opt - 1) / this.facteurZoom - 2);
		int dy_opt_max = (int) ((dy_opt + 1) / this.facteurZoom + 2);

		opt = Float.MAX_VALUE;
		for (dx = dx_opt_min; dx <= dx_opt_max; dx++) {
			im0.xT(im0.xT() + dx);
			dx_tmp = dx;

			for (dy = dy_opt_min; dy <= dy_opt_max; dy++) {
				im0.yT(im0.yT() + dy);
				// The fine pass compares the full-size reference with the shifted full-size image,
				// using the same offset-and-undo pattern as the coarse pass.
				normL2 = normL2(this.imref, im0);
				if (normL2 < opt) {
					opt = normL2;
					num_dx = dx_tmp;
					num_dy = dy;
				}
				im0.yT(im0.yT() - dy);
			}
			im0.xT(im0.xT() - dx);
		}
		// Find the optimal offset which is therefore one pixel...
		dx_opt = (int) num_dx;
		dy_opt = (int) num_dy;
		System.out.println("  > Final estimation :");
		System.out.println("     > dx, dy = " + dx_opt + " " + dy_opt);
		System.out.println("     > L2-norm(im_ref-im)  = " + opt);

		// An optimum on the border of the search range means the search failed
		int ad_success;
		// A winner on any edge of the fine window may lie outside it, so it counts as a failure.
		// The result row is then left unchanged, and the image is skipped by stacking.
		if ((dx_opt == dx_opt_min) || (dx_opt == dx_opt_max)
				|| (dy_opt == dy_opt_min) || (dy_opt == dy_opt_max)) {
			ad_success = 0;
		} else {
			ad_success = 1;
			translation_opt[0] = dx_opt;
			translation_opt[1] = dy_opt;
		}

		return ad_success;
	}

	/*
	 * Effectue Le calcul de la Norm L_2 après translation les images sont
	 * compatibles i.e ce sont image de mêmes dimensions Il calcul la somme des
	 * l'image par exemple im0(x,y)-im1(x,y) et le normalise par le nombre de
	 * pixels de l'intersection !!
	 */
	public synchronized float normL2(ARGBImage im0, ARGBImage im1) {

		// Returns the mean squared RGB distance per overlapping pixel; alpha is ignored. Lower is
		// better, and Float.MAX_VALUE means the two images do not overlap.
		float norm = 0.f;

		// intersection entre ces images a determiner puis on substitue et on
		// calcul !!

		int h0 = im0.y1() - im0.y0();
		int h1 = im1.y1() - im1.y0();
		int w0 = im0.x1() - im0.x0();
		int w1 = im1.x1() - im1.x0();
		int w00 = im0.getWidth();
		int w11 = im1.getWidth();

		int[] im0_int = im0.getARGB();
		int[] im1_int = im1.getARGB();

		int[] rgb_im0 = new int[4];
		int[] rgb_im1 = new int[4];

		int global = 0;

		int minox_dec, maxox_dec;
		// Each image occupies its box moved by (xT, yT) in a shared frame; the overlap runs from
		// the larger start to the smaller end on each axis. With two boxes 0..100 wide, where
		// im0.xT = 0 and im1.xT = 5, x runs from 5 to 100.
		minox_dec = (im0.x0() + im0.xT()) >= (im1.x0() + im1.xT()) ? (im0
				.x0()
				+ im0.xT()) : (im1.x0() + im1.xT());

		int minoy_dec, maxoy_dec;
		minoy_dec = (im0.y0() + im0.yT()) >= (im1.y0() + im1.yT()) ? (im0
				.y0()
				+ im0.yT()) : (im1.y0() + im1.yT());

		maxox_dec = (im0.x0() + im0.xT() + w0) < (im1.x0() + im1.xT() + w1) ? (im0
				.x0()
				+ im0.xT() + w0)
				: (im1.x0() + im1.xT() + w1);
		maxoy_dec = (im0.y0() + im0.yT() + h0) < (im1.y0() + im1.yT() + h1) ? (im0
				.y0()
				+ im0.yT() + h0)
				: (im1.y0() + im1.yT() + h1);

		// Compute Distance in the intersection between the two images
		for (int y = minoy_dec; y < maxoy_dec; y++)
			for (int x = minox_dec; x < maxox_dec; x++) {

				// Removing each image's own offset turns the shared coordinate back into an index
				// in that image's pixel array; for im1 above, x = 5 reads column 0.
				ARGBImage.int2rgb(im0_int[x - im0.xT() + (y - im0.yT()) * w00],
						rgb_im0);
				ARGBImage.int2rgb(im1_int[x - im1.xT() + (y - im1.yT()) * w11],
						rgb_im1);

				int r1 = rgb_im0[0], r2 = rgb_im1[0];

				int delta1 = r1 - r2;
				float D1 = (float) (delta1 * delta1);

				int g1 = rgb_im0[1];
				int b1 = rgb_im0[2];
				int g2 = rgb_im1[1];
				delta1 = g1 - g2;
				float D2 = (float) (delta1 * delta1);

				int b2 = rgb_im1[2];
				delta1 = b1 - b2;
				D2 += (float) (delta1 * delta1);

				// Squared distance over the three color components
				norm += D1 + D2;

				global++;

			}

		// An empty overlap scores Float.MAX_VALUE, so a shift with no overlap never beats one that
		// has an overlap.
		if (global > 0) {
			// Average
			norm = norm / global;
		} else {
			norm = Float.MAX_VALUE;
		}

		return norm;
	}

	/*
	 * Lecteur de motif.
	 */
	@Override
	public int readKeyWord(String motif, StreamReader sr, DataFile file)
			throws IOException, InvalidFormatException {
		// Handles one keyword of the data file and reads its arguments from sr; keywords not
		// handled here go to the parent reader. File arguments are resolved against the data
		// file's directory.
		if (motif.equalsIgnoreCase("Zoom")) {
			this.facteurZoom = (float) sr.nextDouble();

		} else if (motif.equalsIgnoreCase("no_progress_bar")) {
			progressbar = false;

		} else if (motif.equalsIgnoreCase("progress_bar")) {
			progressbar = true;

		} else if (motif.equalsIgnoreCase("capacity")) {
			int cap = sr.nextInteger();
			this.setCapacity(cap);

		} else if (motif.equalsIgnoreCase("dx_min")) {
			this.xdecalMin = sr.nextInteger();

		} else if (motif.equalsIgnoreCase("dx_max")) {
			this.xdecalMax = sr.nextInteger();

		} else if (motif.equalsIgnoreCase("dy_min")) {
			this.ydecalMin = sr.nextInteger();

		} else if (motif.equalsIgnoreCase("dy_max")) {
			this.ydecalMax = sr.nextInteger();

		} else if (motif.equalsIgnoreCase("ImRef")) {
			String path = sr.next();
			try {

				// Each loading failure is reported as InvalidFormatException, naming the file.
				this.setImRef(file.getDirectory() + File.separator + path);
			} catch (FileNotFoundException e) {
				throw new InvalidFormatException("Error reading file " + path);
			} catch (MissingParameterException e) {
				throw new InvalidFormatException("Error reading file " + path);
			} catch (OperationFailedException e) {
				throw new InvalidFormatException("Error reading file " + path);
			}

		} else if (motif.equalsIgnoreCase("Image")) {
			String im_name = sr.next();
			this.addImage(file.getDirectory() + File.separator + im_name);

		} else if (motif.equalsIgnoreCase("Images")) {
			String root = sr.next();
			// A separator is appended here because addImages joins the directory and file names
			// without adding one.
			addImages(file.getDirectory() + File.separator, root);

		} else if (motif.equalsIgnoreCase("Box")) {
			// Clamping in setBox needs the reference dimensions, so Box is refused before ImRef.
			if (im_ref == null) {
				throw new InvalidFormatException(
						"A reference image must be defined !!");
			}

			this.setBox((int) sr.nextDouble(), (int) sr.nextDouble(),
					(int) sr.nextDouble(), (int) sr.nextDouble());

		} else if (motif.equalsIgnoreCase("box_gsel")) {

			if (im_ref == null) {
				throw new InvalidFormatException(
						"A reference image must be defined !!");
			}

			// The dialog starts from the current box and shows the reference frame; the box is
			// then set from the dialog's coordinates.
			BoxSelectorDialog bs = new BoxSelectorDialog();
			bs.setImage(im_ref);
			bs.setInitialBox(imref.x0(), imref.y0(), imref.x1(), imref.y1());
			bs.setVisible(true);
			this.setBox(bs.x0(), bs.y0(), bs.x1(), bs.y1());

		} else if (motif.equalsIgnoreCase("Adjustment")) {
			try {
				// Only "translation" and "no" are accepted; alignment errors are rethrown as
				// InvalidFormatException.
				String type = sr.next();
				if (type.equalsIgnoreCase("Translation")) {
					this.adjustmentByTranslation();
				} else if (type.equalsIgnoreCase("no")) {
					this.noAdjustment();
				} else {
					throw new InvalidFormatException(
							"Incorrect datas. Possible adjustement  : translation , no");
				}
			} catch (ImageAccessException e) {
				throw new InvalidFormatException(e.toString());
			}

		} else if (motif.equalsIgnoreCase("dark")) {
			String darkimage = sr.next();
			try {

				this.setDark(file.getDirectory() + File.separator + darkimage);
			} catch (FileNotFoundException e) {
				throw new InvalidFormatException("Error reading file "
						+ darkimage);
			} catch (MissingParameterException e) {
				throw new InvalidFormatException("Error reading file "
						+ darkimage);
			} catch (OperationFailedException e) {
				throw new InvalidFormatException("Error reading file "
						+ darkimage);
			}

		} else if (motif.equalsIgnoreCase("Stack")) {
			// The method name is matched case-insensitively; an earlier Adjustment keyword is
			// needed, since each method reads the adjusted flags.
			String method = sr.next();
			try {
				if (method.equalsIgnoreCase("mean")) {
					this.mean();
				} else if (method.equalsIgnoreCase("mean_box")) {
					this.mean_box();
				} else if (method.equalsIgnoreCase("max")) {
					this.maximize();
				} else if (method.equalsIgnoreCase("min")) {
					this.minimize();

				} else {
					throw new InvalidFormatException(
							"Authorized stacking methods  : mean, max, min, mean_box");
				}
			} catch (ImageAccessException e) {
				throw new InvalidFormatException(e.toString());
			}

		} else if (motif.equalsIgnoreCase("Save")) {
			String save = sr.next();
			// The composite's packed ARGB array is copied row by row, using its width as scan
			// size, into a TYPE_INT_ARGB image for saving. This requires an earlier Stack keyword.
			BufferedImage im0 = new BufferedImage(im_compo.getWidth(),
					im_compo.getHeight(), BufferedImage.TYPE_INT_ARGB);
			im0.setRGB(0, 0, im_compo.getWidth(), im_compo.getHeight(),
					im_compo.getARGB(), 0, im_compo.getWidth());
			try {
				BMPImage.save(im0, file.getDirectory() + File.separator + save);
				System.out.println("Image saved in the file " + save);
			} catch (MissingParameterException e) {
				throw new InvalidFormatException("Error writing file " + save);
			} catch (OperationFailedException e) {
				throw new InvalidFormatException("Error writing file " + save);
			}

		} else {

			// Keywords not matched above are handled by the parent reader, whose return value is
			// passed on; handled keywords return 0.
			return super.readKeyWord(motif, sr, file);
		}

		return 0;
	}

	@Override
	public void write(PrintWriter pr) {

		System.err.println("Compositage.write Non codé encore !!!");

	}

}
