package telsaro.improcessing;

import telsaro.improcessing.oclean.ImageVector;

import java.awt.image.BufferedImage;

/**
 * Liste d'images de l'empilement : la liste d'OClean (noms des fichiers, images lues par blocs lors
 * du parcours sequentiel), dont toute image qui ne peut etre lue donne une ImageAccessException.
 */
public class ImVector extends ImageVector {

	public BufferedImage get(int index) throws ImageAccessException {
		try {
			return super.get(index);
		} catch (Exception e) {
			throw access(e);
		}
	}

	public BufferedImage next() throws ImageAccessException {
		try {
			return super.next();
		} catch (Exception e) {
			throw access(e);
		}
	}

	private static ImageAccessException access(Exception e) {
		return e instanceof ImageAccessException ? (ImageAccessException) e
				: new ImageAccessException("Error reading file : " + e.getMessage());
	}
}
