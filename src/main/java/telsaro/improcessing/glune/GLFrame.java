/*
 * Opens an 800 by 800 LWJGL window and draws, each frame, the near half of a unit sphere as quads
 * textured with a JPEG. start creates the display, runs initGL and setup, then loops, feeding
 * mouse motion to MouseCamera and rendering until the window is closed. setup stores pixel
 * positions, then divides them by the texture size, and render draws nothing until setup succeeds,
 * so this order is required.
 */
package telsaro.improcessing.glune;

import telsaro.improcessing.gui_sphere.MouseCamera;

import java.io.FileInputStream;
import java.io.IOException;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;

public class GLFrame {
	private static final int FRAMERATE = 60;

	/**
	 * Window size in pixels, set by start; width / height is an integer division, which gives
	 * exactly 1 for the 800 by 800 window.
	 */
	int width, height;
	float distance;
	MouseCamera mouseCamera;
	Texture texture;
	private String file_texture;
	float[] sinus_a;
	float[] cosinus_a;
	float[] sinus_b;
	float[] cosinus_b;
	/**
	 * Texture placement: pixel values from setTexturePosition at first, then texture coordinates
	 * once setup divides them by the texture width and height.
	 */
	float xscale_ = 0.5f;
	float yscale_ = 0.5f;
	float xoffset_ = 1f;
	float yoffset_ = 1f;
	int nlatitude_ = 100;
	int nlongitude_ = 100;
	/**
	 * Guards render, which would otherwise use a null texture if loading failed.
	 */
	boolean setup_ok = false;

	public void setTexture(String infolder) {
		this.file_texture = new String(infolder);		
	}

	public void initGL() {
		GL11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_TEXTURE_2D);

		// Initialize the projection matrix (camera)
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GLU.gluPerspective(20.0f, width / height, 1.0f, 100.0f);
		GL11.glViewport(0, 0, width, height);

		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
	}

	public void setup() {
		try (FileInputStream in = new FileInputStream("meilleure_lune.jpg")) {
			// Stored before loading because the divisions below need both the pixel values and the
			// texture size.
			setTexturePosition(64f, 738f, 340f, 340f);
			texture = TextureLoader.getTexture("JPG", in);

			System.out.println("Texture loaded: " + texture);
			System.out.println(">> Image width: " + texture.getImageWidth());
			System.out.println(">> Image height: " + texture.getImageHeight());
			System.out.println(">> Texture width: " + texture.getTextureWidth());
			System.out.println(">> Texture height: " + texture.getTextureHeight());
			System.out.println(">> Texture ID: " + texture.getTextureID());
			// convert pixel positions into texture coordinates
			this.xoffset_ /= (float) texture.getTextureWidth();
			this.yoffset_ /= (float) texture.getTextureHeight();
			this.xscale_ /= (float) texture.getTextureWidth();
			this.yscale_ /= (float) texture.getTextureHeight();
			System.out.println("xo" + this.xoffset_);
			System.out.println("yo" + this.yoffset_);
			System.out.println("x" + this.xscale_);
			System.out.println("x" + this.yscale_);
			
			setup_ok=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		width = 800; 
		height = 800;
		this.mouseCamera = new MouseCamera();

		try {
			Display.setDisplayMode(new DisplayMode(width, height));
			Display.create();
		} catch (LWJGLException e) {
			e.printStackTrace();
			System.exit(0);
		}

		initGL();
		setup();

		while (!Display.isCloseRequested()) {
			handleEvents();

			// While the window is inactive the loop polls ten times a second and redraws only when
			// the window is visible or needs repainting.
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

			GL11.glFlush();
			Display.update();
		}

		Display.destroy();
		Thread.currentThread().interrupt();
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
		}
	}

	

	public void render() {
		if(!setup_ok)
			return;
		
		float rotx = 0f;
		float roty = 0f;
		float tx = 0f;
		float ty = 0f;
		float tz = 1;

		float zoom = mouseCamera.getZoom();
		rotx = mouseCamera.getAngleX();
		roty = mouseCamera.getAngleY();
		tx = mouseCamera.getDX();
		ty = mouseCamera.getDY();

		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();

		// Zoom scales the field of view, so a zoom of 2 widens the 20-degree view to 40 degrees
		// and the moon appears smaller.
		GLU.gluPerspective(20.0f * zoom, width / height, 1.0f,
				100.0f);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);

		// Clear the screen and depth buffer
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glLoadIdentity();

		// the moon rotation
		GL11.glTranslatef(tx, ty, -10.f);
		GL11.glRotatef(rotx, 0f, 1f, 0f);
		GL11.glRotatef(roty, 1f, 0f, 0f);

		// la moitie
		sinus_a = new float[nlatitude_ + 1];
		cosinus_a = new float[nlatitude_ + 1];
		sinus_b = new float[nlongitude_ + 1];
		cosinus_b = new float[nlongitude_ + 1];
		for (int i = 0; i < nlatitude_ + 1; ++i) {
			// Polar angle a runs 0 to pi, from the top pole (y = 1) to the bottom (y = -1).
			float a = (float) i / (float) (nlatitude_ ) * 1f * (float) Math.PI;
			sinus_a[i] = (float) Math.sin(a);
			cosinus_a[i] = (float) Math.cos(a);

		}
		for (int j = 0; j < nlongitude_+1; ++j) {
			// Azimuth b runs pi to 2 pi, so sin b is never positive and COORDZ is never negative:
			// only the camera-facing hemisphere is built.
			float b = (float) j / (float) (nlongitude_ ) * 1f * (float) Math.PI +(float) Math.PI;

			sinus_b[j] = (float) Math.sin(b);
			cosinus_b[j] = (float) Math.cos(b);
		}

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getTextureID());

		// Each quad takes the corners (i,j), (i+1,j), (i+1,j+1), (i,j+1), so the loop bounds stop
		// one short of the table size.
		GL11.glBegin(GL11.GL_QUADS);
		for (int i = 0; i < nlatitude_; ++i)
			for (int j = 0; j < nlongitude_; ++j) {

				GL11.glColor3f(1f, 1f, 1f);
				GL11.glTexCoord2f(TCOORDX(i, j), TCOORDY(i, j));
				GL11.glVertex3f(COORDX(i, j), COORDY(i, j), COORDZ(i, j));

				GL11.glColor3f(1f, 1f, 1f);
				GL11.glTexCoord2f(TCOORDX(i + 1, j), TCOORDY(i + 1, j));
				GL11.glVertex3f(COORDX(i + 1, j), COORDY(i + 1, j),
						COORDZ(i + 1, j));

				GL11.glColor3f(1f, 1f, 1f);
				GL11.glTexCoord2f(TCOORDX(i + 1, j + 1), TCOORDY(i + 1, j + 1));
				GL11.glVertex3f(COORDX(i + 1, j + 1), COORDY(i + 1, j + 1),
						COORDZ(i + 1, j + 1));

				GL11.glColor3f(1f, 1f, 1f);
				GL11.glTexCoord2f(TCOORDX(i, j + 1), TCOORDY(i, j + 1));
				GL11.glVertex3f(COORDX(i, j + 1), COORDY(i, j + 1),
						COORDZ(i, j + 1));

			}
		GL11.glEnd();
	}

	public void setTexturePosition(float offsetx, float offsety, float scalex,
			float scaley) {		

		this.xoffset_ = offsetx;
		this.yoffset_ = offsety;
		this.xscale_ = scalex;
		this.yscale_ = scaley;

		System.out.println("x" + this.xoffset_);
		System.out.println("x" + this.yoffset_);
		System.out.println("x" + this.xscale_);
		System.out.println("x" + this.yscale_);


	}

	float COORDX(int nlat, int nlong) {
		return sinus_a[nlat] * cosinus_b[nlong];
	}

	float COORDY(int nlat, int nlong) {
		return cosinus_a[nlat];
	}

	float COORDZ(int nlat, int nlong) {
		return -sinus_a[nlat] * sinus_b[nlong];
	}

	float TCOORDX(int nlat, int nlong) {
		// Maps x in -1..1 to xoffset_..xoffset_ + 2 xscale_; with the pixel values 64 and 340 that
		// is columns 64 to 744.
		return xoffset_ + (1f + COORDX(nlat, nlong)) * xscale_;
	}

	float TCOORDY(int nlat, int nlong) {
		// Subtracts because image rows grow downward: with 738 and 340, the top pole y = 1 lands
		// on row 58 and the bottom pole on row 738.
		return yoffset_ - (1f + COORDY(nlat, nlong)) * yscale_;
	}

	public void handleEvents() {

		mouseCamera.onMouseMotion();

	}

	public static void main(String[] args) {
		GLFrame app = new GLFrame();
		app.start();
	}

}
