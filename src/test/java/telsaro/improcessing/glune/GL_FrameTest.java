package telsaro.improcessing.glune;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsaro.improcessing.MoonMapper;
import telsaro.improcessing.TestKit;

/**
 * Opens the 3D views under X (Xvfb in CI) on a disc image and reads the screen back. The keys are
 * not driven here: the LWJGL display only gets them with the X focus, which is unreliable headless.
 */
public class GL_FrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An orange disc, centre (380, 260), radius 150, on a black 640x480 image. */
	private File discImage() throws Exception {
		BufferedImage im = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(230, 150, 40));
		g.fillOval(230, 110, 300, 300);
		g.dispose();
		File f = tmp.newFile("disc.png");
		ImageIO.write(im, "png", f);
		return f;
	}

	/** Waits up to 15 s until the canvas pixel (x, y) shows the disc (or the black sky). */
	private static boolean shows(GL_Frame frame, double x, double y, boolean disc) throws Exception {
		Robot robot = new Robot();
		Point p = frame.display_parent.getLocationOnScreen();
		for (int i = 0; i < 150; i++) {
			Color c = robot.getPixelColor(p.x + (int) x, p.y + (int) y);
			if (disc ? c.getRed() > 180 && c.getBlue() < 100 : c.getRed() + c.getGreen() + c.getBlue() < 60)
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** The sphere's radius in pixels: 1 unit at 10 units' distance with a 20° field of view. */
	private static double radius(GL_Frame frame, float zoom) {
		return frame.height / 2 / (10 * Math.tan(Math.toRadians(10 * zoom)));
	}

	@Test
	public void viewsShowTheDiscWhereItIs() throws Exception {
		String image = discImage().getPath();
		for (int mode : new int[] { 0, 1, 2, 4 }) {
			// mode 2 through the disc box's corner form, the others through the centre form
			GL_Frame frame = mode == 2 ? new GL_Frame(image, 230, 410, 150, 150, mode)
					: new GL_Frame(image, 380, 260, 150, 150, 0f, mode);
			try {
				double cx = frame.width / 2.0, cy = frame.height / 2.0, r = radius(frame, 1);
				if (mode < 2) {
					assertTrue("mode " + mode, shows(frame, cx, cy, true));
					assertTrue("mode " + mode, shows(frame, cx + 1.2 * r, cy, false));
				} else {
					assertTrue("mode " + mode, shows(frame, cx - 1.2 * r, cy, true));
					assertTrue("mode " + mode, shows(frame, cx + 1.2 * r, cy, true));
					assertTrue("mode " + mode, shows(frame, cx, cy, false));
				}
			} finally {
				frame.close_all();
			}
		}
	}

	/** A missing texture is told in a dialog; the view then keeps running, empty. */
	@Test
	public void missingTextureLeavesTheViewRunning() throws Exception {
		TestKit.clickLater(JDialog.class, "OK");
		GL_Frame frame = new GL_Frame(new File(tmp.getRoot(), "absent.png").getPath(), 380, 260, 150, 150, 0f, 0);
		try {
			JDialog d = TestKit.window(JDialog.class);
			for (int i = 0; d.isShowing() && i < 200; i++)
				Thread.sleep(50);
			Thread.sleep(1000);
			assertTrue(frame.glThread.isAlive());
		} finally {
			frame.close_all();
		}
	}

	@Test
	public void animationPlaysTheScriptWithTheCornerFromMain() throws Exception {
		File image = discImage();
		File script = tmp.newFile("anim.txt");
		try (FileWriter w = new FileWriter(script)) {
			w.write("texture " + image.getPath() + "\nfluidite 5\npositions 1\n0.5 0 0\n");
		}
		MoonMapper mapper = new MoonMapper();
		mapper.setSrcImage(ImageIO.read(image));
		mapper.computeCircle();
		float r = mapper.getRadius();
		GL_Frame frame = new GL_Frame(mapper.getXO() - r, mapper.getYO() + r, r, r, script.getPath());
		try {
			double cx = frame.width / 2.0, cy = frame.height / 2.0;
			// zoomed in by 2, the disc reaches past where it ended at zoom 1
			assertTrue(shows(frame, cx + 1.4 * radius(frame, 1), cy, true));
			assertTrue(shows(frame, cx, cy, true));
		} finally {
			frame.close_all();
		}
	}
}
