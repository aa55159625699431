package telsaro.improcessing;

import telsaro.tools.AstroObject;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Vector;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

/**
 * Stitches images laid on an N-row by M-column grid in row-major order: each image is shifted
 * against a neighbour, then pasted into its own cell.
 */
public class Mosaic extends AstroObject {

	/** Facteur Zoom (images reduites) **/
	private float facteurZoom = 0.125f;

	/** Decalage sur dx  **/
	private int xdecalMin = -200;
	private int xdecalMax = 200;

	/** Decalage sur dy  **/
	private int ydecalMin = -200;
	private int ydecalMax = 200;

	/** Nombre de lignes et colonnes **/
	private int N = 0;
	private int M = 0;

	/** Liste d'images **/
	private Vector images;

	/** Decalages optimaux **/
	private int translation_opt[][];

	/** Image composee **/
	ARGBImage im_compo;

	public Mosaic() {
		super();
		images = new Vector();
	}

	/**
	 * N is the row count and M the column count; both must be at least 1 before adjustment.
	 */
	public void setDimensions(int N, int M) {
		this.N = N;
		this.M = M;
	}

	// Ajoute une image compartimentee
	public void addImage(BufferedImage image) {
		images.add(image);
	}

	// Ajoute une image a partir d'un fichier
	public void addImage(String filename)
		throws FileNotFoundException, MissingParameterException, OperationFailedException {
		BufferedImage image = BMPImage.loadBufferedARGBImage(filename);
		images.add(image);
		System.out.println("->> Load " + filename);
	}

	// Ajoute plusieurs images
	// Les noms de fichier commencent par "prefixe"
	public void addImages(String directory, String prefixe)
		throws FileNotFoundException, MissingParameterException, OperationFailedException {

		// Grid position follows the file names, sorted
		String list[] = new File(directory).list();
		java.util.Arrays.sort(list);
		for (int i = 0; i < list.length; i++) {
			if (list[i].startsWith(prefixe)) {
				System.out.println("->> Load " + list[i]);
				BufferedImage image = BMPImage.loadBufferedARGBImage(new File(directory, list[i]).getPath());
				images.add(image);
			}
		}
	}

	public void removeImage(BufferedImage image) {
		if (images != null)
			images.remove(image);
	}

	public void clean() {
		if (images != null)
			images.removeAllElements();
	}

	//////////////////////////////////////
	//                                  //
	// Ajustement des images            //
	//   - par translation rigide       //
	//                                  //
	//////////////////////////////////////

	public void adjustmentByTranslation() {

		if (((N < 1) || (M < 1)))
			throw new IllegalArgumentException("Number of rows and columns not defined !!!");

		int nb = images.size();                  // nombre d'images
		translation_opt = new int[nb][2];

		for (int i = 1; i < N + 1; i++) {
			for (int j = 1; j < M + 1; j++) {
				// This is the row-major index from a 1-based row and column; with M=3, row 2
				// column 1 gives 3. Cells beyond the image count keep a zero shift.
				int pos = (i - 1) * M + j - 1;
				if (pos < nb) {
					System.out.println("->> Adjustment image " + i + " " + j);
					adjustmentByTranslation(i, j, translation_opt[pos]);
				}
			}
		}
	}

	/**
	 * Ajustement d'une image par rapport aux premieres images
	 * ajustement par translation
	 */
	private void adjustmentByTranslation(int i, int j, int dxdy[]) {

		// Etude de l'image
		BufferedImage image =
			(BufferedImage) images.get((i - 1) * M + (j - 1));

		// Determination de l'image de reference  (utilisee pour le recalage)
		BufferedImage image_ref;
		int ref_i;                    // rang   (ordonnee)
		int ref_j;                    // colonne (abcisse)
		// The reference is the left neighbour when there is one, else the image above. The stored
		// shift is relative to that neighbour only and is not accumulated along the row or column.
		if (j > 1) {
			ref_i = i;
			ref_j = j - 1;
		} else if (i > 1) {
			ref_i = i - 1;
			ref_j = j;
		} else {                          // cas de la premiere image
			dxdy[0] = dxdy[1] = 0;          // pas de decalage
			return;
		}

		image_ref = (BufferedImage) images.get((ref_i - 1) * M + (ref_j - 1));
		// Verification
		if ((image_ref.getWidth() != image.getWidth()) ||
			(image_ref.getHeight() != image.getHeight()))
			throw new IllegalArgumentException("Images must have the same dimensions !!!");

		// Images reduites  (pour accelerer le processus)
		int W = (int) (image_ref.getWidth() * facteurZoom);
		// The search runs first on reduced copies; an 800x600 image at zoom 0.125 becomes 100x75,
		// with truncation.
		int H = (int) (image_ref.getHeight() * facteurZoom);

		//
		// Determination du decalage aux recouvrements  (utilisation de la distance L2)
		//

		// Taille de la zone de recouvrement  et limite du processus
		int xmin = 0;
		int ymin = 0;
		int xmax = 0;
		int ymax = 0;

		ARGBImage im_ref = new ARGBImage(image_ref);
		ARGBImage im = new ARGBImage(image);
		ARGBImage im_ref_zoom = new ARGBImage(W, H);
		ARGBImage im_zoom = new ARGBImage(W, H);

		// Recollement vertical : ima1  en haut de ima2
		if (ref_j == j) {

			im_ref.xT(0);
			im_ref.yT(0);
			im_ref_zoom.xT(0);
			im_ref_zoom.yT(0);

			// Position relative de l'image par rapport a la precedente
			im.xT(0);
			// The image starts one full height below its reference, touching it without overlap,
			// so only upward shifts (ymax 0) can create overlap. With the defaults, x spans
			// -25..25 and y spans -25..0 reduced pixels.
			im.yT(im.getHeight());
			im_zoom.xT(0);
			im_zoom.yT((int) (im.yT() * facteurZoom));

			// Parametres de la methode MIN_Norme
			xmin = (int) (xdecalMin * facteurZoom);
			xmax = (int) (xdecalMax * facteurZoom);
			ymin = (int) (ydecalMin * facteurZoom);
			ymax = 0;

		}
		// Recollement horizontal : ima1  a gauche de ima2
		else if (ref_i == i) {

			im_ref.xT(0);
			im_ref.yT(0);
			im_ref_zoom.xT(0);
			im_ref_zoom.yT(0);

			// Position relative de l'image par rapport a la precedente
			im.xT(im.getWidth());
			im.yT(0);
			im_zoom.xT((int) (im.xT() * facteurZoom));
			im_zoom.yT(0);

			// Parametres de la methode MIN_Norme
			xmin = (int) (xdecalMin * facteurZoom);
			// This mirrors the vertical case: the image starts one width to the right, so only
			// leftward shifts up to 0 bring the two images together.
			xmax = 0;
			ymin = (int) (ydecalMin * facteurZoom);
			ymax = (int) (ydecalMax * facteurZoom);

		}

		// Images reduites
		AffineTransform.zoom(facteurZoom, im_ref, im_ref_zoom);
		AffineTransform.zoom(facteurZoom, im, im_zoom);

		//  ALGORITHME RAPIDE
		//  recherche du decalage optimal sur les images reduites
		float normmin = Float.MAX_VALUE;
		int dx = 0;
		int dy = 0;
		// Each trial shift is added to the origin and removed again, so the origin is back at its
		// start after the loop.
		for (int x = xmin; x <= xmax; x++) {
			// Translation
			im_zoom.xT(im_zoom.xT() + x);
			for (int y = ymin; y <= ymax; y++) {
				// Translation
				im_zoom.yT(im_zoom.yT() + y);

				float norme_zoom = normL2(im_ref_zoom, im_zoom);

				// The strict comparison keeps the first minimum in scan order. It never picks a
				// shift with an empty overlap, because that shift scores Float.MAX_VALUE.
				if (norme_zoom < normmin) {
					normmin = norme_zoom;
					dx = x;
					dy = y;
				}
				// Translation
				im_zoom.yT(im_zoom.yT() - y);
			}
			// Translation
			im_zoom.xT(im_zoom.xT() - x);
		}
		System.out.println("Estimation  dx, dy on reduced images : " + dx + " " + dy);
		System.out.println("L2-norm : " + normmin);

		//  ALGORITHME PLUS LENT
		//  recherche du decalage optimal par voisinage (images completes)
		float L2min = Float.MAX_VALUE;

		// This is the coarse result scaled to full size, kept if no full-size trial beats
		// Float.MAX_VALUE.
		float deplx = dx / facteurZoom;
		float deply = dy / facteurZoom;

		// The fine search covers one reduced pixel either side plus a 2 pixel margin. For example,
		// dx=3 at zoom 0.125 gives 14..34, which is 21 values per axis and 441 full-size
		// comparisons.
		xmin = (int) ((dx - 1) / facteurZoom - 2);
		xmax = (int) ((dx + 1) / facteurZoom + 2);
		ymin = (int) ((dy - 1) / facteurZoom - 2);
		ymax = (int) ((dy + 1) / facteurZoom + 2);

		for (int x = xmin; x <= xmax; x++) {
			// Translation
			im.xT(im.xT() + x);
			for (int y = ymin; y <= ymax; y++) {
				// Translation
				im.yT(im.yT() + y);

				float norme = normL2(im_ref, im);

				if (norme < L2min) {
					L2min = norme;
					deplx = x;
					deply = y;
				}

				//  Translation
				im.yT(im.yT() - y);
			}
			//  Translation
			im.xT(im.xT() - x);
		}
		// The shift is measured from the abutting placement, which matches how mosaic pastes each
		// image into its own cell.
		int xdecal = (int) deplx;
		int ydecal = (int) deply;
		System.out.println("Optimal estimation  dx, dy : " + xdecal + " " + ydecal);


		// Enregistrement des dx et dy
		dxdy[0] = xdecal;
		dxdy[1] = ydecal;
	}


	//
	// Construction de l'image composee
	//
	public ARGBImage mosaic() {

		System.out.println("->> Mosaic ");

		int nb = images.size();                  // nombre d'images
		if (nb == 0)
			throw new IllegalArgumentException("No images !!!");
		// translation_opt is sized from the image count at adjustment time, so adjustment must
		// follow the last added image.
		if (translation_opt == null)
			throw new IllegalArgumentException("Adjustment must be realised !!!");

		// taille des images reelles
		BufferedImage image = (BufferedImage) images.get(0);
		int nx = image.getWidth();
		int ny = image.getHeight();
		int np = nx * ny;

		// taille de l'image composee
		int nx_composee = nx * M;
		// The composite is M widths by N heights; 3 columns by 2 rows of 640x480 images give
		// 1920x960. Every image is assumed to have the first image's size.
		int ny_composee = ny * N;
		System.out.println("Size of the mosaic : " + nx_composee + "x" + ny_composee);

		// Image composee
		im_compo = new ARGBImage(nx_composee, ny_composee);
		int argb_compo[] = im_compo.getARGB();

		ARGBImage im_ima = new ARGBImage(nx, ny);
		ARGBImage im_ima_rec = new ARGBImage(nx, ny);
		int argb_ima_rec[] = new int[4];

		int abcisse;              // decalage en abcisse
		int ordonnee;             // decalage en ordonnee
		int position;             // position de l'image dans la liste

		for (int i = 0; i < N; i++) {
			for (int j = 0; j < M; j++) {

				position = i * M + j;
				if (position < nb) {
					// decalages
					abcisse = nx * j;
					ordonnee = ny * i;

					im_ima.set((BufferedImage) images.get(position));
					// TRANSLATION RIGIDE
					AffineTransform.translate(translation_opt[position][0],
						translation_opt[position][1], im_ima, im_ima_rec);
					int im_data[] = im_ima_rec.getARGB();

					// Collage
					for (int ii = abcisse; ii < abcisse + nx; ii++) {
						for (int jj = ordonnee; jj < ordonnee + ny; jj++) {
							// Each cell is written only by its own image, so shifted content never
							// spills into neighbouring cells.
							argb_compo[ii + jj * nx_composee] = im_data[ii - abcisse + (jj - ordonnee) * nx];
						}
					}
				}
			}

		}

		System.out.println("->> Mosaic finished");

		return im_compo;
	}


	/**
	 * norme L2 de la   difference entre les images
	 */
	private float normL2(ARGBImage im1, ARGBImage im2) {

		float normL2 = 0;
		int boxHeight1 = im1.y1() - im1.y0();
		int boxHeight2 = im2.y1() - im2.y0();
		int boxWidth1 = im1.x1() - im1.x0();
		int boxWidth2 = im2.x1() - im2.x0();
		int width1 = im1.getWidth();
		int width2 = im2.getWidth();
		int argb1[] = im1.getARGB();
		int argb2[] = im2.getARGB();
		int coul1[] = new int[4];
		int coul2[] = new int[4];
		int nlig = 0;

		int xmin;
		int ymin;
		int xmax;
		int ymax;

		// Position des origines dans l'image
		if (im1.x0() + im1.xT() >= (im2.x0() + im2.xT()))
			xmin = im1.x0() + im1.xT();
		else
			xmin = im2.x0() + im2.xT();
		// The overlap starts at the larger of the two translated origins and ends at the smaller
		// of the two translated ends.
		if (im1.y0() + im1.yT() >= (im2.y0() + im2.yT()))
			ymin = im1.y0() + im1.yT();
		else
			ymin = im2.y0() + im2.yT();

		// Position des extremites
		xmax = Math.min(im1.x0() + im1.xT() + boxWidth1, im2.x0() + im2.xT() + boxWidth2);
		ymax = Math.min(im2.y0() + im2.yT() + boxHeight2, im1.y0() + im1.yT() + boxHeight1);

		// Decalage des images
		for (int y = ymin; y < ymax; y++) {
			for (int x = xmin; x < xmax; x++) {

				// Subtracting the translation maps the shared coordinates back into each image's
				// own pixel array.
				ARGBImage.int2rgb(argb1[x - im1.xT() + (y - im1.yT()) * width1], coul1);
				ARGBImage.int2rgb(argb2[x - im2.xT() + (y - im2.yT()) * width2], coul2);

				// distance L2 entre deux pixels
				int r = coul1[0] - coul2[0];
				int g = coul1[1] - coul2[1];
				int b = coul1[2] - coul2[2];
				// Only the first three colour components are compared.
				normL2 += r * r + g * g + b * b;
				nlig++;
			}
		}

		// Taking the mean makes scores comparable between shifts whose overlaps differ in size. An
		// empty overlap scores Float.MAX_VALUE.
		if (nlig > 0)
			normL2 /= nlig;		// moyenne
		else
			normL2 = Float.MAX_VALUE;

		return normL2;
	}

	//////////////////////////////////////////////////////
	//                                                  //
	//   Methodes implementant l'interface AstroObject  //
	//                                                  //
	//////////////////////////////////////////////////////

	public int readKeyWord(String keyword, StreamReader f, DataFile df)
		throws java.io.IOException, InvalidFormatException {

		// Returns 0 when the keyword is consumed and -1 when it is not recognised.
		if (keyword.equalsIgnoreCase("Zoom"))
			facteurZoom = (float) f.nextDouble();

			// Decalage en x et y entre les images
		else if (keyword.equalsIgnoreCase("dx_min"))
			xdecalMin = f.nextInteger();
		else if (keyword.equalsIgnoreCase("dx_max"))
			xdecalMax = f.nextInteger();

		else if (keyword.equalsIgnoreCase("dy_min"))
			ydecalMin = f.nextInteger();
		else if (keyword.equalsIgnoreCase("dy_max"))
			ydecalMax = f.nextInteger();

			// Nombres de lignes et colonnes  (pour la mosaique)
		else if (keyword.equalsIgnoreCase("rows"))
			N = f.nextInteger();
		else if (keyword.equalsIgnoreCase("columns"))
			M = f.nextInteger();

			// Lecture d'une image
		else if (keyword.equalsIgnoreCase("Image")) {
			String filename = f.next();
			try {
				addImage(df.getDirectory() + File.separator + filename);
			} catch (FileNotFoundException e) {
				throw new InvalidFormatException("Error reading file " + filename);
			} catch (MissingParameterException e) {
				throw new InvalidFormatException("Error reading file " + filename);
			} catch (OperationFailedException e) {
				throw new InvalidFormatException("Error reading file " + filename);
			}
		} else if (keyword.equalsIgnoreCase("Images")) {

			// Lecture d'un groupe d'images  (debut des noms  "prefixe")
			// le mot qui precede le prefixe est ignore
			f.next();
			// The token before the prefix is read and discarded.
			String prefixe = f.next();
			String directory = df.getDirectory() + File.separator;
			try {
				addImages(directory, prefixe);
			} catch (FileNotFoundException e) {
				throw new InvalidFormatException("Error reading files " + prefixe + "*");
			} catch (MissingParameterException e) {
				throw new InvalidFormatException("Error reading files " + prefixe + "*");
			} catch (OperationFailedException e) {
				throw new InvalidFormatException("Error reading files " + prefixe + "*");
			}

		} else if (keyword.equalsIgnoreCase("Adjustment")) {
			String methode = f.next();
			if (methode.equalsIgnoreCase("Translation"))
				adjustmentByTranslation();
			else
				throw new InvalidFormatException("Incorrect datas. Possible adjustement  : translation");
		} else if (keyword.equalsIgnoreCase("Mosaic"))
			mosaic();

			// Enregistrement de la mosaique
		else if (keyword.equalsIgnoreCase("Save")) {
			String filename = f.next();
			// This relies on im_compo having been built by an earlier Mosaic keyword.
			BufferedImage im = new BufferedImage(im_compo.getWidth(), im_compo.getHeight(), BufferedImage.TYPE_INT_ARGB);
			im.setRGB(0, 0, im_compo.getWidth(), im_compo.getHeight(), im_compo.getARGB(), 0, im_compo.getWidth());
			try {
				BMPImage.save(im, df.getDirectory() + File.separator + filename);
				System.out.println("->> Image saved in the file " + filename);
			} catch (MissingParameterException e) {
				throw new InvalidFormatException("Error writing file " + filename);
			} catch (OperationFailedException e) {
				throw new InvalidFormatException("Error writing file " + filename);
			}

		} else
			return -1;

		return 0;
	}

	public void write(PrintWriter pw) {
		System.err.println("Mosaic.write Non cod\u00e9 encore !!!");
	}
}
