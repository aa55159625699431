package telsaro.improcessing;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import net.sourceforge.jiu.codecs.BMPCodec;
import net.sourceforge.jiu.gui.awt.ImageCreator;
import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

/**
 * Loads and saves BMP files through JIU's BMP codec.
 */
public class BMPImage {

	/**
	 * Reads a BMP file into a new TYPE_INT_ARGB image.
	 */
	public static BufferedImage loadBufferedARGBImage(String path)
		throws FileNotFoundException, MissingParameterException, OperationFailedException {
		BMPCodec codec = new BMPCodec();
		FileInputStream in = new FileInputStream(path);
		codec.setInputStream(in);
		try {
			codec.process();
		} finally {
			codec.close();
		}
		BufferedImage read = ImageCreator.convertToAwtBufferedImage(codec.getImage());
		BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
		argb.getGraphics().drawImage(read, 0, 0, null);
		return argb;
	}

	/**
	 * Writes the image as a 24-bit BMP file; the alpha channel is dropped.
	 */
	public static void save(BufferedImage image, String path)
		throws FileNotFoundException, MissingParameterException, OperationFailedException {
		BMPCodec codec = new BMPCodec();
		codec.setImage(ImageCreator.convertImageToRGB24Image(image));
		codec.setOutputStream(new FileOutputStream(path));
		try {
			codec.process();
		} finally {
			codec.close();
		}
	}
}
