package telsaro.improcessing.glune;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Filtre du sélecteur de fichiers : les dossiers et les images que le programme sait lire.
 */
public class FiltreFileImage extends FileFilter {

	private FileNameExtensionFilter filtre = new FileNameExtensionFilter("Images",
			ImageIO.getReaderFileSuffixes());

	public boolean accept(File f) {
		return filtre.accept(f);
	}

	public String getDescription() {
		return filtre.getDescription();
	}
}
