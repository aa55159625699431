package telsaro.jastro_calc;

import telsaro.tools.AstroObject;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.io.IOException;
import java.io.PrintWriter;

/** Ensemble optique montage opto-électronique
 */
public class OpticalSystem extends AstroObject {

	private Telescope   telescope;
	private EyePiece    eyep;
	private CCD         ccd;
	/**
	 * Combined magnification of all Barlow lenses added. It starts at 1, meaning no Barlow.
	 */
	private double      barlow;

	public OpticalSystem(){
		super();
		// ccd is not assigned here and stays null until setCCD. Every compute method needs
		// telescope and eyepiece set; the CCD methods also need ccd, or a NullPointerException
		// follows.
		telescope = null;        eyep = null;
		barlow = 1.;
	}
	
	public void addBarlowLens(double power){
		// Lenses multiply: adding 2 then 1.5 gives 3. Nothing resets the product back to 1.
		barlow *= power;
	}

	public void setTelescope(Telescope telescope){
		this.telescope = telescope;
	}
	
	public void setEyePiece(EyePiece eyep){
		this.eyep = eyep;
	}
	
	public void setCCD(CCD ccd){
		this.ccd = ccd;
	}
	
	public Telescope getTelescope(){
		return telescope;
	}
	
	public EyePiece getEyePiece(){
		return eyep;
	}
	
	/** <p>Grossisement du télescope (avec eventuellement un <i>barlow</i>).
	 *@return Grossissement sans unité
	 */
	public double computeEyepiecePower(){
		// Example: ETX90 (1250 mm) with a 9.7 mm eyepiece and no Barlow gives 1250/9.7 ≈ 128.9x.
		return  (barlow*telescope.getFocalLength()) / (eyep.getFocalLength());
	}
	
	/** <p>Diamètre de la pupille de sortie avec l'oculaire choisi
	 *@return Diamètre en <i>mm</i>
	 */
	public double computeExitPupil(){
		// With the ETX90 example: 90 mm / 128.9 ≈ 0.70 mm.
		return telescope.getAperture() / computeEyepiecePower();
	}
	
	/** <p>Champ vrai réel de l'oculaire utilisé
	 *@return Champ vrai réel en <i>degrés</i>
	 */
	public double computeEyepieceTrueField(){
		// With the 52° eyepiece in the ETX90 example: 52/128.9 ≈ 0.40°.
		return eyep.getApparentField() / computeEyepiecePower();
	}
	
	/** Champ réel selon l'axe X du CCD utilisé dans ce système
	 *@return Degrés 
	 */
	public double computeCCDField_X(){
		// demi-taille du capteur (µm -> mm) sur la focale, angle doublé et converti en degrés (360/pi)
		return 114.591559 * Math.atan(0.0005*ccd.getNumberOfPixel_X() * ccd.getSizeOfPixel_X() / (barlow*telescope.getFocalLength()) );
	}
	public double computeCCDField_Y(){
		// Same formula on the Y axis. For a 640x480, 5.6 µm sensor at 1250 mm: X is 1.792 mm/1250
		// → about 0.164°, and Y about 0.123°.
		return 114.591559 * Math.atan(0.0005*ccd.getNumberOfPixel_Y() * ccd.getSizeOfPixel_Y() / (barlow*telescope.getFocalLength()) );
	}
	
	/** Echantillonage réel selon l'axe X du CCD utilisé dans ce système
	 *@return Arcsec 
	 */
	public double computeCCDSampling_X(){
		// Field in arcseconds divided by pixel count gives arcsec per pixel. In the example,
		// 3600·0.164/640 ≈ 0.92.
		return 3600.*computeCCDField_X() / ccd.getNumberOfPixel_X();
	}
	public double computeCCDSampling_Y(){
		return 3600.*computeCCDField_Y() / ccd.getNumberOfPixel_Y();
	}
	
	/** Lecture du système optique sous format caractère tabulé
	 */
	@Override
	public int readKeyWord(String keyWord, StreamReader reader, DataFile mainDataFile) throws IOException, InvalidFormatException {
		int prop =0;
		if ( keyWord.equalsIgnoreCase("Telescope") ){
			return prop;
		}
		if ( keyWord.equalsIgnoreCase("EyePiece") ){
			return prop;
		}
		// Any other keyword is handled by AstroObject.
		return super.readKeyWord(keyWord, reader, mainDataFile);
	}
	
	//---------------------------------------------//
	//          WRITE Properties
	//---------------------------------------------//
	/** Ecriture de l'objet en format <i>"String Property format"</i> */
	@Override
	public void write(PrintWriter writer){
		System.err.println("OpticalSystem.write Non codé encore !!!");
	}
	
}
