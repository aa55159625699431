/*
 * Models an eyepiece by its focal length in mm and its apparent field in degrees, and offers a
 * catalogue of preset instances. The public constructor stores both values through the setters,
 * which reject zero or negative values with IllegalArgumentException. readKeyWord instead fills
 * the fields from a stream, one number per keyword, and checks them itself. OpticalSystem divides
 * the telescope focal length (times its barlow factor) by getFocalLength to get the magnification,
 * then divides getApparentField by that magnification to get the true field.
 */
package telsaro.jastro_calc;

import telsaro.tools.AstroObject;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.io.IOException;
import java.io.PrintWriter;

/** Describe un ensemble oculaire classe <i>EyePiece</i>, déterminé par la focale et le champ apparent de l'oculaire de l'ensemble
 *<p>
 *<p> La lecture d'un objet <i>EyePiece</i> se fait par sa méthode {@link #readKeyWord(String, StreamReader, DataFile)}
 * avec les mots-clés <code>focal_length</code> et <code>Apparent_Field</code>.
 */
public class EyePiece extends AstroObject {
	
	/**
	 * Focal length in mm, kept above zero by setFocalLength and by readKeyWord.
	 */
	private double F;
	/**
	 * Apparent field in degrees, kept above zero by setApparentField and by readKeyWord.
	 */
	private double alpha;
	
	/**
	 * Each preset is a public static, non-final shared instance built as (focal length in mm,
	 * apparent field in degrees). A caller that calls a setter on a preset changes it for every
	 * other user.
	 */
	public static EyePiece MEADE_SP4000_6_4      = new EyePiece(6.4,  52);
	public static EyePiece MEADE_SP4000_9_7      = new EyePiece(9.7,  52);
	public static EyePiece MEADE_SP4000_12_4     = new EyePiece(12.4,  52);
	public static EyePiece MEADE_SP4000_15       = new EyePiece(15,  52);
	public static EyePiece MEADE_SP4000_20       = new EyePiece(20,  52);
	public static EyePiece MEADE_SP4000_26       = new EyePiece(26,  52);
	public static EyePiece MEADE_SP4000_32       = new EyePiece(32,  52);
	public static EyePiece MEADE_SP4000_40       = new EyePiece(40,  44);
	public static EyePiece MEADE_SP4000_56       = new EyePiece(56,  52);
	public static EyePiece LANTHANUM_VIXEN_2_5   = new EyePiece(2.5,  45);
	public static EyePiece LANTHANUM_VIXEN_4     = new EyePiece(4,  45);
	public static EyePiece LANTHANUM_VIXEN_5     = new EyePiece(5.4,  45);
	public static EyePiece LANTHANUM_VIXEN_6     = new EyePiece(6,  45);
	public static EyePiece LANTHANUM_VIXEN_7     = new EyePiece(7,  45);
	public static EyePiece LANTHANUM_VIXEN_9     = new EyePiece(9,  50);
	public static EyePiece LANTHANUM_VIXEN_10    = new EyePiece(10,  50);
	public static EyePiece LANTHANUM_VIXEN_12    = new EyePiece(12,  50);
	public static EyePiece LANTHANUM_VIXEN_15    = new EyePiece(15,  50);
	public static EyePiece LANTHANUM_VIXEN_20    = new EyePiece(20,  50);
	public static EyePiece LANTHANUM_VIXEN_25    = new EyePiece(25,  50);
	public static EyePiece LANTHANUM_VIXEN_40    = new EyePiece(40,  42);
	public static EyePiece TELEVUE_RADIAN_3      = new EyePiece(3,  60);
	public static EyePiece TELEVUE_RADIAN_4      = new EyePiece(4,  60);
	public static EyePiece TELEVUE_RADIAN_5      = new EyePiece(5,  60);
	public static EyePiece TELEVUE_RADIAN_6      = new EyePiece(6,  60);
	public static EyePiece TELEVUE_RADIAN_8      = new EyePiece(8,  60);
	public static EyePiece TELEVUE_RADIAN_10     = new EyePiece(10,  60);
	public static EyePiece TELEVUE_RADIAN_12     = new EyePiece(12,  60);
	public static EyePiece TELEVUE_RADIAN_14     = new EyePiece(14,  60);
	public static EyePiece TELEVUE_PANOPTIC_15   = new EyePiece(15,  68);
	public static EyePiece TELEVUE_PANOPTIC_19   = new EyePiece(19,  68);
	public static EyePiece TELEVUE_PANOPTIC_22   = new EyePiece(22,  68);
	public static EyePiece TELEVUE_PANOPTIC_24   = new EyePiece(24,  68);
	public static EyePiece TELEVUE_PANOPTIC_27   = new EyePiece(27,  68);
	public static EyePiece TELEVUE_PANOPTIC_35   = new EyePiece(35,  68);
	public static EyePiece TELEVUE_PANOPTIC_41   = new EyePiece(41,  68);
	public static EyePiece TELEVUE_NAGLER_2_5    = new EyePiece(2.5,  82);
	public static EyePiece TELEVUE_NAGLER_3_5    = new EyePiece(3.5,  82);
	public static EyePiece TELEVUE_NAGLER_4_8    = new EyePiece(4.8,  82);
	public static EyePiece TELEVUE_NAGLER_5      = new EyePiece(5,  82);
	public static EyePiece TELEVUE_NAGLER_7      = new EyePiece(7,  82);
	public static EyePiece TELEVUE_NAGLER_9      = new EyePiece(9,  82);
	public static EyePiece TELEVUE_NAGLER_11     = new EyePiece(11,  82);
	public static EyePiece TELEVUE_NAGLER_12     = new EyePiece(12,  82);
	public static EyePiece TELEVUE_NAGLER_13     = new EyePiece(13,  82);
	public static EyePiece TELEVUE_NAGLER_16     = new EyePiece(16,  82);
	public static EyePiece TELEVUE_NAGLER_17     = new EyePiece(17,  82);
	public static EyePiece TELEVUE_NAGLER_20     = new EyePiece(20,  82);
	public static EyePiece TELEVUE_NAGLER_22     = new EyePiece(22,  82);
	public static EyePiece TELEVUE_NAGLER_26     = new EyePiece(26,  82);
	public static EyePiece TELEVUE_NAGLER_31     = new EyePiece(31,  82);
	
	/**
	 * Leaves both fields at 0, so the object holds no valid values until readKeyWord or the
	 * setters fill them.
	 */
	private EyePiece(){ super(); }

	/**
	 * Copies through the getters and setters, so the copy passes the same positivity checks.
	 */
	private EyePiece(EyePiece ep){
		super();
		this.setFocalLength(ep.getFocalLength());
		this.setApparentField(ep.getApparentField());
	}
	
	/**
	 * Setting the focal length first means a bad focal length throws before the field is ever
	 * checked.
	 */
	public EyePiece(double F, double alpha){
		super();
		this.setFocalLength(F);    this.setApparentField(alpha);
	}
	
	/**
	 * Détermine le champ apparent de l'oculaire
	 * @throws java.lang.IllegalArgumentException
	 */
	public void setApparentField(double alpha){
		// The value is stored before the check, so after the exception the field holds the
		// rejected value.
		this.alpha = alpha;
		if ( this.alpha<=0 ) throw new IllegalArgumentException("Eyepiece field must be >0 !!");
	}
	
	/**
	 * Détermine (en <i>mm</i>) la focale de l'oculaire
	 * @throws java.lang.IllegalArgumentException
	 */
	public void setFocalLength(double F){
		// Same store-then-check order as setApparentField: a rejected value stays in F after the
		// throw.
		this.F = F;
		if ( this.F<=0 ) throw new IllegalArgumentException("Focal length must be >0 !!");
	}
	
	/**
	 * @return La focale de l'oculaire en <i>mm</i>
	 */
	public double getFocalLength(){	return F;	}
	
	/**
	 * @return Le champ apparent de l'oculaire en <i>degrés</i>
	 */
	public double getApparentField(){	return alpha;	}
	
	//---------------------------------------------//
	//          READ Properties
	//---------------------------------------------//
	
	/** Lecture de la propriété <code>keyWord</code> dans la classe
	 * @param keyWord    La propriété à lire
	 */
	@Override
	public int readKeyWord(String keyWord, StreamReader reader, DataFile mainDataFile) throws IOException, InvalidFormatException {
		// prop stays 0 and is returned on both handled keywords.
		int prop =0;
		double d;
		if ( keyWord.equalsIgnoreCase("focal_length") ){
			// The keyword match ignores case. The number read is narrowed to float before being
			// stored as double, so 6.4 comes back as about 6.4000001.
			d=reader.nextDouble();   F     = (float)d;
			// Validation is done here rather than through setFocalLength, so a bad file value
			// raises InvalidFormatException instead of IllegalArgumentException. The rejected
			// value is still stored in F.
			if ( F<=0 ) throw new InvalidFormatException("Error reading file \n Focal length must be >0 !!");
			return prop;
		}
		// Same pattern as focal_length: read one number, narrow it to float, then reject values of
		// zero or below.
		if ( keyWord.equalsIgnoreCase("Apparent_Field") ){
			d=reader.nextDouble();   alpha = (float)d;
			if ( alpha<=0 ) throw new InvalidFormatException("Error reading file \n Eyepiece Apparent Field must be >0 !!");
			return prop;
		}
		// Any other keyword is handed to the superclass reader, along with the same stream and
		// data file.
		return super.readKeyWord(keyWord, reader, mainDataFile);
	}
	
	//---------------------------------------------//
	//          WRITE Properties
	//---------------------------------------------//
	/** Ecriture de l'objet en format <i>"String Property format"</i> */
	@Override
	public void write(PrintWriter writer){
		// Nothing is written to the given writer; only a notice goes to standard error.
		System.err.println("Telescope.write Non codé encore !!!");
	}
	
}
