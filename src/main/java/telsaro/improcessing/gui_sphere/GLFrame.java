/*
 * Opens an LWJGL window and draws a textured unit hemisphere made of a latitude-by-longitude grid
 * of quads, with a mouse-driven camera for zoom, rotation and panning. main reads the image,
 * locates the disc in it with SphereImage and passes the disc's bounds as the texture position.
 * start then creates an 800 by 800 display and runs initGL and setup; setup loads the JPEG texture
 * and divides the position values by the texture size. The loop then renders until the window is
 * closed, or stops at once if no texture loaded. Each render refills the sine and cosine tables
 * that the COORDX/Y/Z and TCOORDX/Y methods read.
 */
package telsaro.improcessing.gui_sphere;

import static org.lwjgl.opengl.GL11.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.util.glu.GLU;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;

import telsaro.improcessing.SphereImage;

public class GLFrame
{

  private static final int FRAMERATE = 60;

  int width;
  int height;
  float distance;
  MouseCamera mouseCamera;

  Texture texture;
  private String file_texture;


  /**
   * Sine and cosine tables for latitude (0 to pi) and longitude (pi to 2pi). Each has one entry
   * more than the number of divisions, so index n closes the grid.
   */
  float[] sinus_a;
  float[] cosinus_a;
  float[] sinus_b;
  float[] cosinus_b;

  /**
   * The mapping is u = xoffset + xscale*(1+x) and v = yoffset - yscale*(1+y). With main's disc
   * centre 200,150 and radius 100, u spans 100..300 pixels before setup divides it by the texture
   * width.
   */
  float xscale_ = 0.5f;
  float yscale_ = 0.5f;
  float xoffset_ = 1.0f;
  float yoffset_ = 1.0f;

/**
 * Each render emits nlatitude_ x nlongitude_ quads, which is 10000 with these values.
 */
int nlatitude_  = 100;
  int nlongitude_ = 100;

  /**
   * Only stores the path; the file is read in setup, so the path must be set before start.
   */
  public void setTexture(String path){
    file_texture = new String(path);


  }
  /**
   * The projection set here is replaced on every render; depth testing and 2D texturing stay
   * enabled for the whole run.
   */
  public void initGL() {

    glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

    glEnable(GL_DEPTH_TEST);

    glEnable(GL_TEXTURE_2D);

    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    GLU.gluPerspective(20.0f, width / height, 1.0f, 100.0f);

    glViewport(0, 0, width, height);
    glMatrixMode(GL_MODELVIEW);
    glLoadIdentity();

  }
  /**
   * If reading fails, the error is printed and texture stays null, so start's loop exits at once
   * and the display is destroyed.
   */
  public void setup() {
    // Initialize texture
    try (FileInputStream in = new FileInputStream(file_texture)) {
      texture = TextureLoader.getTexture("JPG" , in);
      System.out.println("Texture loaded: "+texture);
      System.out.println(">> Image width: "+texture.getImageWidth());
      System.out.println(">> Image height: "+texture.getImageHeight());
      System.out.println(">> Texture width: "+texture.getTextureWidth());
      System.out.println(">> Texture height: "+texture.getTextureHeight());
      System.out.println(">> Texture ID: "+texture.getTextureID());

      // Converts pixel positions into texture coordinates using the texture's size, not the
      // image's. This runs once per start, so setTexturePosition calls made after setup bypass the
      // conversion.
      xoffset_ /= texture.getTextureWidth();
      yoffset_ /= texture.getTextureHeight();
      xscale_ /= texture.getTextureWidth();
      yscale_ /= texture.getTextureHeight();
      System.out.println("xo" + xoffset_);
      System.out.println("yo" + yoffset_);
      System.out.println("x" + xscale_);
      System.out.println("x" + yscale_);
   } catch (IOException e) {
      e.printStackTrace();
      }
  }

  /**
   * Blocks until the window closes; if display creation fails, the process exits.
   */
  public void start() {

    width = 800;
    height = 800;
    mouseCamera = new MouseCamera();

    try {
      Display.setDisplayMode(new DisplayMode(width, height));
      Display.create();
    } catch (LWJGLException e) {
      e.printStackTrace();
      System.exit(0);
    }

    initGL();
    setup();

    while (texture != null && !Display.isCloseRequested()) {
      handleEvents();

      // While the window is inactive, each pass sleeps 100 ms and redraws only if the window is
      // visible or dirty, instead of syncing to 60 frames per second.
      if (Display.isActive()) {
        render();
        Display.sync(FRAMERATE);
      } else {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        if (Display.isVisible() || Display.isDirty()) {
          render();
        }
      }
      Display.update();
    }

    Display.destroy();
  }



  public void render() {
    float v0 = 0.0f;
    float v1 = 0.0f;
    float v2 = 0.0f;
    float v3 = 0.0f;
    float sx = 1.0f;
    float distance = mouseCamera.getZoom();
    float rotx=mouseCamera.getAngleX();
    float roty=mouseCamera.getAngleY();
    float mx=mouseCamera.getDX();
    float my=mouseCamera.getDY();
float auto_zoom = width / height;
    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();

    // Zoom widens the field of view: a zoom of 1 gives 20 degrees, and 2 gives 40.
    GLU.gluPerspective(20.0f * distance, auto_zoom, 1.0f, 100.0f);
    glMatrixMode(GL_MODELVIEW);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    glLoadIdentity();

    // Places the sphere 10 units in front of the eye, shifted by the pan offsets, and rotates it
    // about y by getAngleX and about x by getAngleY.
    glTranslatef(mx, my, -10.0f);
    glRotatef(rotx, 0.0f, 1.0f, 0.0f);
    glRotatef(roty, 1.0f, 0.0f, 0.0f);

    float pi = 3.14159265358979323846f;

    sinus_a = new float[nlatitude_ + 1];
    cosinus_a = new float[nlatitude_ + 1];
    sinus_b = new float[nlongitude_ + 1];
    cosinus_b = new float[nlongitude_ + 1];

    for (int r = 0; r < nlatitude_ + 1; r++) {
    float angle_a = ((float)r / nlatitude_) * 1.0f * pi ;
    sinus_a[r] = (float) Math.sin(angle_a);
    cosinus_a[r] = (float) Math.cos(angle_a);
    }

    for (int c = 0; c < nlongitude_ + 1; c++) {
      // Longitude spans pi to 2pi, so sinus_b is never positive and COORDZ is never negative. Only
      // the hemisphere facing the camera is built.
      float angle_b = ((float)c / nlongitude_) * 1.0f * pi + pi;
      sinus_b[c] = (float) Math.sin(angle_b);
      cosinus_b[c] = (float) Math.cos(angle_b);
    }

    glBindTexture(GL_TEXTURE_2D, texture.getTextureID());
    // Each quad visits (r,c), (r+1,c), (r+1,c+1) and (r,c+1), so the indices reach nlatitude_ and
    // nlongitude_, the extra table entries.
    glBegin(GL_QUADS);

   for(int r = 0; r < nlatitude_; r++)  {

    for(int c = 0; c < nlongitude_; c++) {

      glColor3f(1,1,1);
      glTexCoord2f(TCOORDX(r,c), TCOORDY(r,c)  );
              glVertex3f(COORDX(r,c),COORDY(r,c),COORDZ(r,c));

              glColor3f(1,1,1);
              glTexCoord2f(TCOORDX(r+1,c), TCOORDY(r+1,c) );
              glVertex3f(COORDX(r+1,c), COORDY(r+1,c), COORDZ(r+1,c) );

              glColor3f(1,1,1);
              glTexCoord2f(TCOORDX(r+1,c+1), TCOORDY(r+1,c+1) );
              glVertex3f(COORDX(r+1,c+1), COORDY(r+1,c+1), COORDZ(r+1,c+1));

              glColor3f(1,1,1);
              glTexCoord2f(TCOORDX(r,c+1), TCOORDY(r,c+1) ) ;
        glVertex3f(COORDX(r,c+1), COORDY(r,c+1), COORDZ(r,c+1) );

      }
      }

    glEnd();

  }



/**
 * Values are in image pixels when set before start, because setup divides them by the texture size
 * afterwards.
 */
public void setTexturePosition(float _x, float _y, float _xs, float _ys) {
  xoffset_=_x; yoffset_=_y; xscale_=_xs; yscale_=_ys;
  System.out.println("x"+xoffset_);
  System.out.println("x"+yoffset_);
  System.out.println("x"+xscale_);
  System.out.println("x"+yscale_);
}

// Point of the unit sphere for latitude index i and longitude index j
float COORDX(int i,int j){
  return sinus_a[i] * cosinus_b[j];
}
/**
 * y depends only on latitude: index 0 gives 1, the top pole, and index nlatitude_ gives -1.
 */
float COORDY(int i,int j){
 return cosinus_a[i];
}
float COORDZ(int i,int j){
  return -sinus_a[i] * sinus_b[j];
}
/**
 * Maps x from [-1,1] onto [xoffset, xoffset + 2*xscale]; with main's values, that is the disc's
 * left edge to its right edge.
 */
float TCOORDX(int i,int j){
  return xoffset_ + xscale_*(1.0f + COORDX(i,j));
}
/**
 * v falls as y rises, so with main's values the top pole (y = 1) lands on yO - radius, the disc's
 * top row, and y = -1 lands on yO + radius.
 */
float TCOORDY(int i,int j){
 return yoffset_ - yscale_*(1.0f + COORDY(i,j));
}

  public void handleEvents() {
    mouseCamera.onMouseMotion();
  }

  /**
   * The argument is the path of the texture image; the disc found in it covers the sphere, as
   * from the Centre dialog's AUTO.
   */
  public static void main(String[] args) throws IOException {
    GLFrame frame = new GLFrame();
    frame.setTexture(args[0]);
    // args[0] is required. The image is read here for the disc search and again by setup as the
    // texture; the box starts at xO - radius and yO + radius, with the radius as both scales.
    SphereImage spim = new SphereImage();
    spim.setSrcImage(ImageIO.read(new File(args[0])));
    spim.computeCircle();
    double radius = spim.getRadius();
    frame.setTexturePosition((float)(spim.getXO() - radius), (float)(spim.getYO() + radius),
                             (float)radius, (float)radius);
    frame.start();
  }
}
