package telsaro.improcessing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Test images, data scripts and ways round the blocking dialogs. */
public class TestKit {

	/** A textured scene moved by (sx, sy): pixel (x, y) shows the scene at (x - sx, y - sy). */
	public static BufferedImage scene(int w, int h, int sx, int sy) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				double u = x - sx, v = y - sy;
				double g = 110 + 60 * Math.sin(u / 9.0) * Math.cos(v / 11.0) + 40 * Math.sin((u + 2 * v) / 17.0)
						+ 60 * Math.exp(-((u - 40) * (u - 40) + (v - 30) * (v - 30)) / 50.0);
				int c = (int) Math.max(0, Math.min(255, g));
				im.setRGB(x, y, 0xff000000 | c << 16 | (255 - c) << 8 | (c / 2));
			}
		return im;
	}

	public static File bmp(File dir, String name, BufferedImage im) throws Exception {
		File f = new File(dir, name);
		BMPImage.save(im, f.getPath());
		return f;
	}

	/** Writes f1.bmp, f2.bmp and f3.bmp, the scene shifted by (0, 0), (3, -2) and (-4, 5); returns f1's image. */
	public static BufferedImage frames(File dir) throws Exception {
		BufferedImage ref = scene(120, 100, 0, 0);
		bmp(dir, "f1.bmp", ref);
		bmp(dir, "f2.bmp", scene(120, 100, 3, -2));
		bmp(dir, "f3.bmp", scene(120, 100, -4, 5));
		return ref;
	}

	public static File text(File dir, String name, String content) throws IOException {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(content);
		w.close();
		return f;
	}

	/** Waits (at most 20 s) for a showing window of the class and returns it. */
	public static <T extends Window> T window(Class<T> c) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					return c.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + c.getSimpleName());
	}

	public static <T extends Component> T component(Container root, Class<T> c) {
		for (Component k : root.getComponents()) {
			if (c.isInstance(k))
				return c.cast(k);
			if (k instanceof Container) {
				T t = component((Container) k, c);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	public static AbstractButton button(Container root, String text) {
		for (Component k : root.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** In another thread, clicks the button of that text in the next window of the class shown that has it. */
	public static void clickLater(final Class<? extends Window> c, final String text) {
		later(new Task() {
			public void run() throws Exception {
				AbstractButton found = button(window(c), text);
				for (int i = 0; found == null && i < 400; i++, Thread.sleep(50))
					found = button(window(c), text);
				final AbstractButton b = found;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { b.doClick(); }
				});
			}
		});
	}

	/** In another thread, answers the next file chooser shown with the file f. */
	public static void chooseLater(final File f) {
		later(new Task() {
			public void run() throws Exception {
				JFileChooser found = null;
				for (int i = 0; found == null && i < 400; i++) {
					for (Window w : Window.getWindows())
						if (w.isShowing() && w instanceof Container && component((Container) w, JFileChooser.class) != null)
							found = component((Container) w, JFileChooser.class);
					Thread.sleep(50);
				}
				final JFileChooser fc = found;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { fc.setSelectedFile(f); fc.approveSelection(); }
				});
			}
		});
	}

	public interface Task { void run() throws Exception; }

	public static void later(final Task t) {
		Thread th = new Thread() {
			public void run() {
				try { t.run(); } catch (Exception e) { e.printStackTrace(); }
			}
		};
		th.setDaemon(true);
		th.start();
	}
}
