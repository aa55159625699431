package telsaro.improcessing;

import telsaro.tools.FormatImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Liste d'images de l'empilement : on garde les noms des fichiers, et les images sont lues par
 * blocs d'au plus max images lors du parcours sequentiel (restart, hasNext, next). Any image that
 * cannot be had gives an ImageAccessException.
 */
public class ImVector {
	private ArrayList name;
	private ArrayList images;
	private int max;
	private int cpt;
	private int pos;
	private int size_im;

	public ImVector() {
		name = new ArrayList();
		max = 20;
		images = new ArrayList(max);
		cpt = max;
		pos = 0;
		size_im = 0;
	}

	public void setCapacity(int size) {
		// Kept at least 1. The new value applies only when the next block is read.
		max = Math.max(1, size);
	}

	public int getCapacity() {
		return max;
	}

	public void addImage(String path) {
		name.add(path);
	}

	/**
	 * L'image d'index donne : prise dans le bloc courant si elle y est, sinon lue sur le disque.
	 */
	public BufferedImage get(int index) throws ImageAccessException {
		// The current block covers pos-size_im to pos-1. With pos=20 and size_im=20, index 5 maps
		// to slot 5.
		int i = index - pos + size_im;
		if ((i >= 0) && (i < size_im) && (i < images.size())) {
			return (BufferedImage) images.get(i);
		}
		if ((index < 0) || (index >= name.size())) {
			throw new ImageAccessException("Index is out of range !!");
		}
		return read((String) name.get(index));
	}

	public boolean hasNext() {
		return (pos < name.size()) || (cpt < size_im);
	}

	/**
	 * L'image suivante, en lisant un nouveau bloc si besoin ; null une fois toutes les images lues.
	 */
	public BufferedImage next() throws ImageAccessException {
		if (cpt < size_im) {
			return (BufferedImage) images.get(cpt++);
		}
		int size = name.size();
		if (pos == size) {
			return null;
		}
		cpt = 0;
		images.clear();
		int i = 0;
		while ((i < max) && (pos < size)) {
			images.add(read((String) name.get(pos++)));
			i++;
		}
		size_im = i;
		return (BufferedImage) images.get(cpt++);
	}

	public void restart() {
		// With size_im at 0, the next call to next() reads again from the first path.
		cpt = max;
		pos = 0;
		size_im = 0;
	}

	public void removeAllElements() {
		// The counters are left unchanged here. restart() resets them.
		images.clear();
		name.clear();
	}

	public int size() {
		return name.size();
	}

	private BufferedImage read(String path) throws ImageAccessException {
		// Takes the text after the last dot, or the whole path if there is no dot.
		String ext = path.substring(path.lastIndexOf(".") + 1);
		if (!FormatImage.canRead(ext)) {
			throw new ImageAccessException("Bad image format !! " + path);
		}
		try {
			BufferedImage b = ImageIO.read(new File(path));
			if (b == null) {
				throw new ImageAccessException("Bad image format !! " + path);
			}
			return b;
		} catch (IOException e) {
			throw new ImageAccessException("Error reading file " + path + " : " + e.getMessage());
		}
	}
}
