package telsaro.jastro_calc;

import telsaro.tools.AstroObject;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.io.IOException;
import java.io.PrintWriter;

/** Describe un télescope avec : sa focale en <i>mm</i> et son ouvertue ou <i>diamètre</i> en <i>mm</i> 
 *<p>
 *<p> La lecture d'un objet <i>Telescope</i> se fait par sa méthode {@link #readKeyWord(String, StreamReader, DataFile)}
 * avec les mots-clés <code>focal_length</code> et <code>diameter</code>.
 */
public class Telescope extends AstroObject {
	
	/**
	 * Focal length in mm, kept > 0 by the setter.
	 */
	private double F;
	/**
	 * Aperture (diameter) in mm, kept > 0 by the setter.
	 */
	private double D;
	
	/**
	 * These presets are public, non-final and shared. Mutating one through a setter changes it for
	 * every user, and the field itself can be reassigned.
	 */
	public static Telescope MEADE_ETX70    = new Telescope(350, 70);
	public static Telescope ETX90          = new Telescope(1250, 90);
	public static Telescope ETX105         = new Telescope(1470, 105);
	public static Telescope ETX125         = new Telescope(1900, 125);
	public static Telescope TAKA_FS60C     = new Telescope(355, 60);
	
	private Telescope(){ super(); }
	
	/**
	 * Copying through the setters re-runs the positivity checks on the source values.
	 */
	private Telescope(Telescope telescope){
		super();
		this.setFocalLength(telescope.getFocalLength());
		this.setAperture(telescope.getAperture());
	}
	
	public Telescope(double F, double D){
		super();
		// Focal length is set first, so if it throws, the aperture is never assigned.
		this.setFocalLength(F);    this.setAperture(D);
	}
	
	/**
	 * Détermine (en <i>mm</i>) l'ouverture (ou diamètre) du télescope
	 * @throws java.lang.IllegalArgumentException
	 */
	public void setAperture(double D){
		// The value is stored before the check, so after the exception the object keeps the
		// rejected value.
		this.D = D;
		if ( this.D<=0 ) throw new IllegalArgumentException("Aperture must be >0 !!");
	}
	
	/**
	 * Détermine (en <i>mm</i>) la focale du télescope
	 * @throws java.lang.IllegalArgumentException
	 */
	public void setFocalLength(double F){
		this.F = F;
		if ( this.F<=0 ) throw new IllegalArgumentException("Focal length must be >0 !!");
	}
	
	/**
	 * @return La focale du télescope en <i>mm</i>
	 */
	public double getFocalLength(){	return F;	}
	
	/**
	 * @return L'ouverture (ou diamètre) en <i>mm</i>
	 */
	public double getAperture(){	return D;	}
	
	//---------------------------------------------//
	//          READ Properties
	//---------------------------------------------//
	
	/** Lecture de la propriété <code>keyWord</code> dans la classe
	 * @param keyWord    La propriété à lire
	 */
	@Override
	public int readKeyWord(String keyWord, StreamReader reader, DataFile mainDataFile) throws IOException, InvalidFormatException {
		int prop =0;
		double d;
		if ( keyWord.equalsIgnoreCase("focal_length") ){
			// The value is stored directly, not through setFocalLength. The float cast limits it
			// to float precision.
			d=reader.nextDouble();   F = (float)d;
			if ( F<=0 ) throw new InvalidFormatException("Error reading file \n Focal length must be >0 !!");
			return prop;
		}
		if ( keyWord.equalsIgnoreCase("diameter") ){
			// The file keyword is "diameter", while the Java API calls it aperture. This also
			// narrows to float and stores the value before the check.
			d=reader.nextDouble();   D = (float)d;
			if ( D<=0 ) throw new InvalidFormatException("Error reading file \n Aperture must be >0 !!");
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
