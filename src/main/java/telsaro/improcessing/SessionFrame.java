package telsaro.improcessing;

import telsaro.improcessing.ocmosol.PersoLabel;

import java.io.IOException;

import javax.swing.JFrame;

/**
 * Fenêtre principale d'une session d'images (OCMoSol, LuSol-3D) : la liste des images
 * (ImageListFrame) y choisit l'image affichée et l'éditeur de label (LabelEditor) y compose le
 * label dessiné sur les images.
 */
@SuppressWarnings("serial")
public abstract class SessionFrame extends JFrame {

	// Label dessiné sur les images
	public PersoLabel mon_label = new PersoLabel();

	// Affiche l'image d'index i de la liste
	public abstract void setImage(int i) throws ImageAccessException, IOException;
}
