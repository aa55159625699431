package telsaro.improcessing;

/**
 * An image that is asked for and cannot be had: no reference image, an index past the list, or a
 * file that cannot be read.
 */
public class ImageAccessException extends Exception {

	public ImageAccessException(String message) {
		super(message);
	}
}
