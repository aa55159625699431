package telsaro.improcessing.gui_sphere;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Robot;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsaro.improcessing.SphereImageTest;

/**
 * Runs "GLFrame IMAGE" as the run script does and reads the screen: the 800x800 view is centred on
 * the 1280x1024 screen, the sphere is about 227 pixels in radius.
 */
public class GLFrameTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 60000)
  public void showsTheTexturedSphere() throws Exception {
    File f = tmp.newFile("disc.png");
    ImageIO.write(SphereImageTest.disc(), "png", f);
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Djava.library.path=/usr/lib/jni", "-cp", System.getProperty("java.class.path"),
        GLFrame.class.getName(), f.getPath()).inheritIO().start();
    try {
      Robot robot = new Robot();
      // The red mark, half a radius right of the disc's centre, about 124 pixels right of the view's.
      Color red = Color.BLACK;
      for (int i = 0; i < 40 && red.getRed() < 200; i++) {
        Thread.sleep(500);
        red = robot.getPixelColor(640 + 124, 512);
      }
      assertTrue(red.toString(), red.getRed() > 200 && red.getGreen() < 60);
      Color centre = robot.getPixelColor(640, 512);
      assertTrue(centre.toString(), centre.getGreen() > 100 && centre.getRed() == centre.getBlue());
      assertEquals(Color.BLACK, robot.getPixelColor(640 + 300, 512));
    } finally {
      p.destroy();
    }
  }

  @Test(timeout = 60000)
  public void aMissingTextureClosesTheView() {
    System.setProperty("org.lwjgl.librarypath", "/usr/lib/jni");
    GLFrame frame = new GLFrame();
    frame.setTexture(new File(tmp.getRoot(), "gone.png").getPath());
    frame.start();
  }
}
