package telsaro.jastro_calc;

import telsaro.tools.AstroObject;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.io.IOException;
import java.io.PrintWriter;

/** Describe un capteur CCD avec : le nombre de pixels en X et Y, et la taille des pixels en X et Y
 */
public class CCD extends AstroObject {
	
	/**
	 * Pixel counts along X and Y. The setters keep both strictly positive.
	 */
	private int    NX, NY;
	/**
	 * Pixel pitch along X and Y, in micrometres. The setters keep both strictly positive.
	 */
	private double SX, SY;
	
	/** CMOS TOUCAM PRO Nombre de pixel : 640x480, taille des pixels : 5.6microns */
	public static CCD TOUCAM_PRO  = new CCD(640, 480, 5.6, 5.6);
	/** CMOS ATK-1C     Nombre de pixel : 640x480, taille des pixels : 5.6microns */
	public static CCD ATK1C       = new CCD(640, 480, 5.6, 5.6);
	
	private CCD(){ super(); }
	
	/** Sur le modèle du CCD <i>fourni</i> */
	public CCD(CCD ccd){
		super();
		// Copying through the setters re-runs the positivity checks on the source values.
		this.setNumberOfPixel(ccd.NX, ccd.NY);
		this.setSizeOfPixel(ccd.SX, ccd.SY);
	}
	
	/** Défini l'objet CCD générique à partir de son nombre de pixels et leurs dimensions
	 *@param NX       <i>Number of Pixel in X</i>
	 *@param NY       <i>Number of Pixel in Y</i>
	 *@param sizeX    <i>Size of the pixel in X (en microns)</i>
	 *@param sizeY    <i>Size of the pixel in Y (en microns)</i>
	 *@throws java.lang.IllegalArgumentException
	 */
	public CCD(int NX, int NY, double sizeX, double sizeY){
		super();
		// Counts are set before sizes, so a bad count throws before the sizes are stored.
		this.setNumberOfPixel(NX, NY);
		this.setSizeOfPixel(sizeX, sizeY);
	}
	
	/** Nombre de Pixel en X et Y
	 *@throws java.lang.IllegalArgumentException
	 */
	public void setNumberOfPixel(int NX, int NY){
		// Both values are stored before the check, so after a rejected call the object still holds
		// them.
		this.NX = NX;          this.NY = NY;
		if ( this.NX<=0 || this.NY<=0 ) throw new IllegalArgumentException("Number of pixel must be >0 !!");
	}
	
	/** Taille des pixels en X et Y : <i>en µm</i>
	 *@throws java.lang.IllegalArgumentException
	 */
	public void setSizeOfPixel(double SX, double SY){
		this.SX = SX;          this.SY = SY;
		// Zero or negative in either axis is rejected. The values stay stored, as with the pixel
		// counts.
		if ( this.SX<=0 || this.SY<=0 ) throw new IllegalArgumentException("Size of pixel must be >0 !!");
	}
	
	/** Taille des pixels en X : <i>en µm</i> */
	public double getSizeOfPixel_X(){  return SX;  }
	/** Taille des pixels en Y : <i>en µm</i> */
	public double getSizeOfPixel_Y(){  return SY;  }
	
	/** Nombre de pixels en X */
	public int getNumberOfPixel_X(){  return NX;  }
	/** Nombre de pixels en Y */
	public int getNumberOfPixel_Y(){  return NY;  }
	
	//---------------------------------------------//
	//          READ Properties
	//---------------------------------------------//
	
	/** Lecture de la propriété <code>keyWord</code> dans la classe
	 * @param keyWord    La propriété à lire
	 */
	@Override
	public int readKeyWord(String keyWord, StreamReader reader, DataFile mainDataFile) throws IOException, InvalidFormatException {
		int prop =0;
		if ( keyWord.equalsIgnoreCase("focal_length") ){
			reader.nextDouble();
			return prop;
		}
		if ( keyWord.equalsIgnoreCase("Apparent_Field") ){
			reader.nextDouble();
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
		System.err.println("Telescope.write Non codé encore !!!");
	}
	
}
