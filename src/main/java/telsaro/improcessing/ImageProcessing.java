/*
 * Runs a small image script: each keyword passed to readKeyWord either edits a table of named
 * images or changes the selected image, and all edits overwrite pixels in place. "Image" declares
 * a name with no picture and "For" makes it the selection. "Load" or "Copy" then fills the
 * selection, and every filter, arithmetic or output keyword acts on it and fails while it is still
 * empty. Per-pixel arithmetic splits each ARGB int with ARGBImage, clamps channels 0 to 2 into
 * 0..255, and packs the int again. The filters are built on ConvolveOp kernels.
 */
package telsaro.improcessing;

import telsaro.improcessing.gui.ImageFrame;
import telsaro.tools.AstroObject;
import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;

import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;

public class ImageProcessing extends AstroObject {

  /**
   * Name of the image that later keywords read and write; it is changed only by "For".
   */
  private String image_select = null;
  /**
   * Maps declared names to images; a null value means the name is declared but nothing has been
   * loaded or copied into it yet.
   */
  private HashMap variable = null;

  public ImageProcessing() {
    image_select = null;
    variable = null;
  }

  /**
   * Creates the map on first use; declaring a name again resets its image to null.
   */
  private void addImage(String variable_name) {
    if (variable == null)
            variable = new java.util.HashMap();
    variable.put(variable_name, null);
  }

  /**
   * Returns null both for a name never declared and for one declared but still empty, so callers
   * cannot tell the two apart.
   */
  private BufferedImage getImage(String variable_name) {
    return (BufferedImage)(variable.get(variable_name));
  }

  private BufferedImage getSelectedImage() {
    return (BufferedImage)(variable.get(image_select));
  }

  private void selectImage(String variable_name) {
    image_select = variable_name;
  }

  /**
   * Stores a fresh copy of the same size and type rather than the given image, so later edits to
   * the selection leave the source of a "Copy" unchanged.
   */
  private void setSelectedImage(BufferedImage image) {
    BufferedImage img = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
    Graphics2D g = img.createGraphics();
    g.drawImage(image,0,0,null);
    variable.put(image_select,img);
  }

  /**
   * Ajoute une image à une autre
   */
  public static void add(BufferedImage base,BufferedImage new_image) {
    // Both images must have the same width and height; channels 0 to 2 are summed and element 3
    // keeps the base's value, so 200 plus 100 becomes 300 and is clamped to 255.
    if (base.getWidth()!=new_image.getWidth() || base.getHeight()!=new_image.getHeight())
      throw new IllegalArgumentException("On ne sait pas encore traiter deux images de tailles différentes !!!");

    int width = base.getWidth();
    int height = base.getHeight();
    int surface = width*height;
    int[] pixels = new int[surface];
    int[] pixelsnew = new int[surface];
    int rgb[] = new int[4];
    int rgbnew[] = new int[4];

    // Both images are read into packed ARGB arrays in row order, so index i is the same pixel in
    // each.
    base.getRGB(0,0,width,height,pixels,0,width);
    new_image.getRGB(0,0,width,height,pixelsnew,0,width);
    for (int i=0; i < surface; i++) {
      ARGBImage.int2rgb(pixels[i],rgb);
      ARGBImage.int2rgb(pixelsnew[i],rgbnew);
      rgb[0]+=rgbnew[0];
      rgb[1]+=rgbnew[1];
      rgb[2]+=rgbnew[2];
      if (rgb[0]>255)
        rgb[0] = 255;
      if (rgb[1]>255)
        rgb[1] = 255;
      if (rgb[2]>255)
        rgb[2] = 255;
      pixels[i] = ARGBImage.rgb2int(rgb);
    }

    // The result is written back only into base; new_image is never modified.
    base.setRGB(0,0,width,height,pixels,0,width);
  }

  /**
   * Remplace base par la combinaison linéaire a*base + b*new_image
   */
  public static void linear_combination(float a,BufferedImage base,float b,BufferedImage new_image) {
    if (base.getWidth()!=new_image.getWidth() || base.getHeight()!=new_image.getHeight())
      throw new IllegalArgumentException("On ne sait pas encore traiter deux images de tailles différentes !!!");

    int width = base.getWidth();
    int height = base.getHeight();
    int surface = width*height;
    int[] pixels = new int[surface];
    int[] pixelsnew = new int[surface];
    int rgb[] = new int[4];
    int rgbnew[] = new int[4];

    base.getRGB(0,0,width,height,pixels,0,width);
    new_image.getRGB(0,0,width,height,pixelsnew,0,width);
    // With a = b = 0.5 this averages the two images: 100 and 201 give 150.5, which is stored as
    // 150.
    for (int i=0; i < surface; i++) {
      ARGBImage.int2rgb(pixels[i],rgb);
      ARGBImage.int2rgb(pixelsnew[i],rgbnew);
      // The cast truncates, so 0.5·201 gives 100. Each channel is kept within 0..255, so a
      // negative a or b gives black rather than a wrapped value.
      rgb[0] = Math.max(0, (int) (a * rgb[0] + b * rgbnew[0]));
      rgb[1] = Math.max(0, (int) (a * rgb[1] + b * rgbnew[1]));
      rgb[2] = Math.max(0, (int) (a * rgb[2] + b * rgbnew[2]));
      if (rgb[0]>255)
        rgb[0] = 255;
      if (rgb[1]>255)
        rgb[1] = 255;
      if (rgb[2]>255)
        rgb[2] = 255;
      pixels[i] = ARGBImage.rgb2int(rgb);
    }

    base.setRGB(0,0,width,height,pixels,0,width);
  }

  /**
   * Soustrait l'image new_image à base
   */
  public static void sub(BufferedImage base,BufferedImage new_image)  {
    // Subtraction is clamped at zero, so a channel of 50 minus 80 gives 0, not -30.
    if (base.getWidth()!=new_image.getWidth() || base.getHeight()!=new_image.getHeight())
      throw new IllegalArgumentException("On ne sait pas encore traiter deux images de tailles différentes !!!");

    int width = base.getWidth();
    int height = base.getHeight();
    int surface = width*height;
    int[] pixels = new int[surface];
    int[] pixelsnew = new int[surface];
    int rgb[] = new int[4];
    int rgbnew[] = new int[4];

    base.getRGB(0,0,width,height,pixels,0,width);
    new_image.getRGB(0,0,width,height,pixelsnew,0,width);

    for (int i=0; i < surface; i++) {
      ARGBImage.int2rgb(pixels[i],rgb);
      ARGBImage.int2rgb(pixelsnew[i],rgbnew);
      rgb[0]-=rgbnew[0];
      rgb[1]-=rgbnew[1];
      rgb[2]-=rgbnew[2];
      if (rgb[0]<0)
        rgb[0] = 0;
      if (rgb[1]<0)
        rgb[1] = 0;
      if (rgb[2]<0)
        rgb[2] = 0;
      pixels[i] = ARGBImage.rgb2int(rgb);
    }

    base.setRGB(0,0,width,height,pixels,0,width);
  }

  /**
   * Soustrait l'image new_image aux autres images
   */
  public static void sub(BufferedImage[] base,BufferedImage new_image)  {
    // Every image is checked before any is changed, so a size mismatch leaves the whole array
    // untouched.
    for (int i=0; i<base.length; i++)
      if (base[i].getWidth()!=new_image.getWidth() || base[i].getHeight()!=new_image.getHeight())
        throw new IllegalArgumentException("On ne sait pas encore traiter deux images de tailles différentes !!!");

    int width = new_image.getWidth();
    int height = new_image.getHeight();
    int surface = width*height;
    int[] pixels = new int[surface];
    int[] pixelsnew = new int[surface];
    int rgb[] = new int[4];
    int rgbnew[] = new int[4];

    // The subtracted image is read once, and the pixels buffer is reused for each base image
    // because they all share its size.
    new_image.getRGB(0,0,width,height,pixelsnew,0,width);

    for (int i=0; i<base.length; i++) {
      base[i].getRGB(0,0,width,height,pixels,0,width);
      for (int j=0; j < surface; j++) {
        ARGBImage.int2rgb(pixels[j],rgb);
        ARGBImage.int2rgb(pixelsnew[j],rgbnew);
        rgb[0]-=rgbnew[0];
        rgb[1]-=rgbnew[1];
        rgb[2]-=rgbnew[2];
        if (rgb[0]<0)
          rgb[0] = 0;
        if (rgb[1]<0)
          rgb[1] = 0;
        if (rgb[2]<0)
          rgb[2] = 0;
        pixels[j] = ARGBImage.rgb2int(rgb);
      }
      base[i].setRGB(0,0,width,height,pixels,0,width);
    }
  }


  /**
   * Applies any BufferedImageOp in place on image, keeping image's own alpha.
   */
  private static void filter(BufferedImage image,BufferedImageOp filter) {
    // ConvolveOp cannot write into its own source, so the result goes to a scratch image and is
    // then copied back over the original, colours only (a zero-sum kernel would clear the alpha).
    BufferedImage img = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
    filter.filter(image,img);
    // The scratch image has the same type as the source, so it has an alpha raster only when the
    // source has one too.
    if (img.getAlphaRaster()!=null)
      img.getAlphaRaster().setRect(image.getAlphaRaster());
    image.setData(img.getRaster());
  }

  /**
   * Kernel takes the first width*height values of data in row order, so data must hold at least
   * that many. This ConvolveOp uses its default edge handling, which fills destination pixels
   * whose kernel would reach past the border with zero.
   */
  public static void convolve(BufferedImage image,int KernelWidth,int KernelHeight,float[] data) {
    Kernel kernel = new Kernel(KernelWidth,KernelHeight,data);
    ConvolveOp op = new ConvolveOp(kernel);
    filter(image,op);
  }

  /**
   * Applique un smooth à l'image
   */
  public static void blur(BufferedImage image) {
    // The nine weights of 1/9 sum to 1, so a flat area keeps its brightness while each pixel
    // becomes its 3x3 mean.
    float[] data = new float[9];
    for (int i=0; i<9; i++)
      data[i] = 1.0f/9.0f;
    convolve(image,3,3,data);
  }


  /**
   * Génére un kernel gaussien avec la taille ksize et sigma et l'applique à l'image
   */
  public static void gaussian_blur(BufferedImage image,int ksize,float sigma) {
    float[] data;

    data = new float[ksize*ksize];
    // f is 1/(2·sigma²), so each weight is exp(-d²/(2·sigma²)) for the squared distance d² from
    // the centre cell.
    float f = 0.5f/(sigma*sigma);
    // The centre index is ksize/2 rounded down: 2 for ksize 5, the middle cell. For an even ksize
    // such as 4 it is also 2, one cell right of and below the geometric middle.
    int k = (int) (ksize/2.0f);
    float s = 0.0f;
    for (int i=0; i<ksize; i++)
      for (int j=0; j<ksize; j++) {
        data[i*ksize+j] = (float) Math.exp(-((i-k)*(i-k)+(j-k)*(j-k))*f);
        s+= data[i*ksize+j];
      }

    // Dividing by the sum makes the weights add up to 1. For ksize 3 and sigma 1 the raw sum is 1
    // + 4·0.607 + 4·0.368 ≈ 4.90, so the centre weight is about 0.204.
    for (int i=0; i<ksize; i++)
      for (int j=0; j<ksize; j++) {
        data[i*ksize+j]/=s;
      }


    convolve(image,ksize,ksize,data);
  }


  /**
   * applique un unsharpness mask
   */
  public static void unsharp_mask(BufferedImage image) {
    // Two copies are needed because blur and sub both overwrite their first argument.
    BufferedImage img1 = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
    BufferedImage img2 = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
    img1.createGraphics().drawImage(image,0,0,null);
    img2.createGraphics().drawImage(image,0,0,null);

    blur(img1);
    // img2 becomes original minus blurred, clamped at zero, so it keeps only the places where a
    // pixel is brighter than its 3x3 mean.
    sub(img2,img1);
    // Adding that detail back brightens local peaks; pixels that are darker than their
    // surroundings are left as they were.
    add(image,img2);
  }

  /**
   * applique un sharpening
   */
  public static void sharpen(BufferedImage image) {
    // The weights sum to 1 (5 - 4), so flat areas are unchanged and each pixel is pushed away from
    // its four neighbours.
    float[] data = new float[9];
    data[0] = 0.0f;  data[1] = -1.0f;  data[2] = 0.0f;
    data[3] = -1.0f; data[4] = 5.0f;  data[5] = -1.0f;
    data[6] = 0.0f;  data[7] = -1.0f;  data[8] = 0.0f;
    convolve(image,3,3,data);
  }


  /**
   * applique un edge-detect mask
   */
  public static void edgeDetect(BufferedImage image) {
    // The weights sum to 0, so any flat area becomes 0 and only places where a pixel differs from
    // its four neighbours stay non-zero.
    float[] data = new float[9];
    data[0] = 0.0f; data[1] = -1.0f; data[2] = 0.0f;
    data[3] = -1.0f; data[4] = 4.0f; data[5] = -1.0f;
    data[6] = 0.0f; data[7] = -1.0f; data[8] = 0.0f;
    convolve(image,3,3,data);
  }

  /**
   * Returns 0 when the keyword is handled and -1 when it is not one of the keywords below;
   * arguments are read from in in the order each keyword expects.
   */
  @Override
  public int readKeyWord(String str,StreamReader in,DataFile header)
    throws java.io.IOException,InvalidFormatException {

    // Chemin du fichier
    if (str.equalsIgnoreCase("Load")) {
      String file = in.next();
      try {
        // The file name is taken relative to the script's directory from header, and the loaded
        // image replaces the selection's contents.
        setSelectedImage(BMPImage.loadBufferedARGBImage(header.getDirectory()+File.separator+file));
      }
      catch (java.io.FileNotFoundException e) {
        // The three library exceptions for loading are all reported the same way, as an
        // InvalidFormatException naming the file.
        throw new InvalidFormatException("Error reading file "+file);
      }
      catch (MissingParameterException f) {
        throw new InvalidFormatException("Error reading file "+file);
      }
      catch (OperationFailedException g) {
        throw new InvalidFormatException("Error reading file "+file);
      }
    }

    else if (str.equalsIgnoreCase("For")) {
      String variable_name = in.next();
      // Only a name already declared with "Image" can be selected; its image may still be null at
      // this point.
      if (!variable.containsKey(variable_name))
        throw new InvalidFormatException("Unknown Image "+variable_name+" !!!");
      selectImage(variable_name);
    }

    else if (str.equalsIgnoreCase("Image")) {
      addImage(in.next());
    }

    else if (str.equalsIgnoreCase("Copy")) {
      String file = in.next();
      // A name that is declared but still empty is rejected here just like an undeclared one.
      BufferedImage img = getImage(file);
      if (img==null)
        throw new InvalidFormatException("Image "+file+" not declared : copy failed !!!");
      setSelectedImage(img);
    }

    else if (str.equalsIgnoreCase("blur")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      blur(img);
    }

    else if (str.equalsIgnoreCase("gaussian_blur")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      // Reads the kernel size and then sigma, e.g. "gaussian_blur 5 1.5".
      gaussian_blur(img,in.nextInteger(),(float) in.nextDouble());
    }

    else if (str.equalsIgnoreCase("sharpen")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      sharpen(img);
    }

    else if (str.equalsIgnoreCase("unsharp_mask")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      unsharp_mask(img);
    }

    else if (str.equalsIgnoreCase("edge_detect")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      edgeDetect(img);
    }

    else if (str.equalsIgnoreCase("convolve")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      // sx is the kernel width and sy its height, and the sx*sy values that follow are read row by
      // row, e.g. "convolve 3 1 0.25 0.5 0.25".
      int sx = in.nextInteger();
      int sy = in.nextInteger();
      float[] data = new float[sx*sy];
      for (int i=0; i<sx*sy; i++){
        data[i] = (float) in.nextDouble();
      }
      convolve(img,sx,sy,data);
    }

    else if (str.equalsIgnoreCase("add")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      // The named image is the one added to the selection, and only the selection changes.
      String variable_name = in.next();
      if (getImage(variable_name)==null)
        throw new InvalidFormatException("Unknown Image "+variable_name+" !!!");
      add(img,getImage(variable_name));
    }

    else if (str.equalsIgnoreCase("linear_combination")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      // Arguments come in the order a, b, name, giving selection = a·selection + b·named image.
      float a = (float) in.nextDouble();
      float b = (float) in.nextDouble();
      String variable_name = in.next();
      if (getImage(variable_name)==null)
        throw new InvalidFormatException("Unknown Image "+variable_name+" !!!");
      linear_combination(a,img,b,getImage(variable_name));
    }

    else if (str.equalsIgnoreCase("sub")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      String variable_name = in.next();
      if (getImage(variable_name)==null)
        throw new InvalidFormatException("Image "+variable_name+" inconnue !!!");
      // Subtracts the named image from the selection, not the other way round.
      sub(img,getImage(variable_name));
    }

    else if (str.equalsIgnoreCase("draw")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selected image  !!!");
      // A new window is opened on the selected image each time "draw" is run.
      ImageFrame f = new ImageFrame();
      f.setImage(img);
      f.setVisible(true);
    }

    else if (str.equalsIgnoreCase("save")) {
      BufferedImage img = getSelectedImage();
      if (img==null)
        throw new InvalidFormatException("No selectionned image  !!!");
      String file = in.next();
      try {
        // Saves to a path relative to the script's directory, through the same BMPImage class used
        // by "Load".
        BMPImage.save(img,header.getDirectory()+File.separator+file);
      }
      catch (java.io.FileNotFoundException e) {
        throw new InvalidFormatException("Error writing file "+file);
      }
      catch (MissingParameterException f) {
        throw new InvalidFormatException("Error writing file "+file);
      }
      catch (OperationFailedException g) {
        throw new InvalidFormatException("Error writing file "+file);
      }
    }

    else return -1;

    return 0;
  }


  /**
   * Writes nothing to output and only prints a notice on standard error.
   */
  @Override
  public void write(PrintWriter output) {
    System.err.println("ImageProcessing.write Non codé encore !!!");
  }
}
