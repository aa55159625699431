/*
 * Starts the program in a mode chosen by argument count. With one argument it opens the Swing
 * editor window centred on screen and loads that image file into it; with none, or more than two,
 * the window opens empty. With exactly two arguments it reads the image, lets MoonMapper fit a
 * circle to it, and opens a GL_Frame built from that circle, titled by the second argument.
 */
package telsaro.improcessing.glune;

import telsaro.improcessing.ARGBImage;
import telsaro.improcessing.BMPImage;
import telsaro.improcessing.MoonMapper;
import telsaro.tools.FormatImage;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

public class Main {
	
	/**
	 * Left false, so the constructor validates the frame at its preset size instead of packing it.
	 */
	boolean packFrame = false;

	//Construct the application
	public Main(String filename) {
		MainFrame frame = new MainFrame();
		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		if (packFrame) {
			frame.pack();
		}
		else {
			frame.validate();
		}
		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// Clamping keeps the centring offsets non-negative: a 1200-high frame on a 1000-high
		// screen is placed at y 0.
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
		
		if (filename != null) {
			File file = new File(filename);
			String path = file.getParent();
			// A bare file name has no parent, so it is resolved against the current directory.
			if (path == null)
				path = "./";
			frame.loadImage(path, file.getName());
		}
	}

	//Main method
	public static void main(String[] args) {
		if(args.length == 1)
		{
			//Set the system look and feel
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			new Main(args[0]);
		}
		else if (args.length == 2) {
			System.out.println("Mode animation");
			String filename = args[0];
			String title = args[1];
			BufferedImage bimage;
			MoonMapper mapper = new MoonMapper();
			File file = new File(filename);
			
			// Text after the last dot; a name with no dot yields the whole name, which then fails
			// both format checks.
			String format = filename.substring(filename.lastIndexOf(".") + 1);
			try
			{
				if (FormatImage.canRead(format))
				{
					bimage = ImageIO.read(file);
					mapper.setSrcImage(bimage);
					mapper.computeCircle();
				}
				else if (format.toUpperCase().equals("BMP"))
				{
					ARGBImage image = new ARGBImage(BMPImage.loadBufferedARGBImage(filename));
					
					bimage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
					// Copies the whole ARGB array in one call, using the image width as the row
					// stride.
					bimage.setRGB(0, 0, image.getWidth(), image.getHeight(), image.getARGB(), 0, image.getWidth());
					mapper.setSrcImage(bimage);
					mapper.computeCircle();
				}
				else
				{
					System.err.println("Format error");
					System.exit(-1);
				}
			}
			catch (IOException e)
			{
				System.err.println(e);
				System.exit(-1);
			}
			catch (MissingParameterException e)
			{
				System.err.println(e);
				System.exit(-1);
			}
			catch (OperationFailedException e)
			{
				System.err.println(e); 
				System.exit(-1);
			}
			double radius = mapper.getRadius();
			
			// Centre (100, 80) with radius 50 gives GL_Frame(50, 130, 50, 50, title).
			new GL_Frame((float)(mapper.getXO()-radius), (float)(mapper.getYO()+radius), (float)radius, (float)radius, title);
		} else {
			//Set the system look and feel
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			new Main(null);
		}
	}

}
