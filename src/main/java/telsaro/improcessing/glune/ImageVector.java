package telsaro.improcessing.glune;

import java.util.ArrayList;

/**
 * Le vecteur d'images d'OCMoSol, avec le décalage de chaque image trouvé par l'alignement
 * (RegistrationFrame).
 */
public class ImageVector extends telsaro.improcessing.ocmosol.ImageVector {

	// Décalage (dx, dy) de chaque image, dans l'ordre des images
	private ArrayList<int[]> decalage = new ArrayList<int[]>();

	public void addImage(String fileName) {
		super.addImage(fileName);
		decalage.add(new int[2]);
	}

	public void setDecalage(int index, int dx, int dy) {
		decalage.set(index, new int[] { dx, dy });
	}

	public int get_dx(int index) {
		return decalage.get(index)[0];
	}

	public int get_dy(int index) {
		return decalage.get(index)[1];
	}
}
