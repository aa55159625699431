/*
 * Shows a region of an image as a textured half-sphere in an AWT window, drawn with LWJGL on a
 * thread of its own. The constructors size the frame, store the texture file and its disc box in
 * pixels, and add a canvas whose addNotify starts the GL thread. That thread creates the Display
 * inside the canvas, runs initGL and then setupTexture, which turns the pixel box into texture
 * units, and loops handleEvents and render until running is cleared. render picks one of five
 * views by mode, and each view calls draw, which meshes the half-sphere from the sine and cosine
 * tables and maps each vertex back into the image. Closing removes the canvas, whose removeNotify
 * stops the thread and waits for it.
 */
package telsaro.improcessing.glune;

import telsaro.improcessing.gui_sphere.MouseCamera;
import telsaro.tools.FormatImage;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;

/**
 * Work is split over two threads: AWT callbacks only set running and saveImage, while the GL
 * thread alone touches the Display and OpenGL.
 */
public class GL_Frame extends Frame {
    Canvas display_parent;
    Thread glThread;
    /**
     * stopLWJGL writes this on the AWT thread and the GL loop reads it, so it is volatile; the GL
     * thread itself sets it true when it starts.
     */
    volatile boolean running = false;
    private final static int FRAMERATE = 60;
    /**
     * Window and Display size in pixels. The perspective aspect is width / height in integer
     * arithmetic, so 1200 by 600 gives 2 and 1000 by 1000 gives 1.
     */
    int width;
    int height;

    float distance;
    /**
     * Replaced on each startLWJGL; the views other than the animation read zoom, both angles and
     * both shifts from it every frame.
     */
    MouseCamera mouseCamera;
    Texture texture;
    private String file_texture;

    /**
     * Filled by initGL, latitude over 0..π and longitude over π..2π, with one entry more than the
     * step count so that index n stays valid for the u+1 and v+1 corners in draw.
     */
    float[] sinus_a;
    float[] cosinus_a;
    float[] sinus_b;
    float[] cosinus_b;
    /**
     * Disc box in image pixels after setTexturePosition, then in texture units once setupTexture
     * divides them by the texture size; xoffset_ and yoffset_ hold the corner (x0 - r, y0 + r).
     */
    float xscale_ = 0.5f;
    float yscale_ = 0.5f;
    float xoffset_ = 1.f;
    float yoffset_ = 1.f;
    /**
     * In radians, as Math.cos and Math.sin take it in x_abs and y_abs.
     */
    float angleEllipse = 0.f;
    /**
     * yscale_ / xscale_, which scales the sphere's vertical axis: xscale 100 and yscale 50 give
     * 0.5, a shape half as tall as it is wide.
     */
    float ratioxy = 1.f;

    /**
     * Mesh steps: draw emits nlatitude_ * nlongitude_ quads, 160000 with these values, and initGL
     * sizes the tables from them.
     */
    int nlatitude_ = 400;
    int nlongitude_ = 400;
    /**
     * Depth of the bulge toward the viewer; the Up and Down keys keep it within 0..1.
     */
    float facteurZ = 0.9f;

    /**
     * Set only when the texture loads; until then draw returns at once, so a failed load leaves
     * cleared frames.
     */
    boolean setup_ok = false;

    int mode;
    /**
     * Extra rotation in degrees about Y between the two eye views of modes 1, 2 and 4; the keys
     * keep it within 0..20 and initGL resets it to 6.
     */
    int angle_anaglyphe = 6;
    MenuBar menuBar = new MenuBar();
    Menu menuFile = new Menu("File");
    MenuItem menuItemSaveImages = new MenuItem("Save image");
    /**
     * Set by the menu on the AWT thread, then cleared and acted on by handleEvents on the GL
     * thread.
     */
    volatile boolean saveImage = false;


    /**
     * Animation keyframes stored as Float. readKeyWord appends one entry to each of the three
     * lists per position, so the lists stay the same length and share an index.
     */
    private Vector anim_zoom = new Vector(10, 10);
    private Vector anim_alphax = new Vector(10, 10);
    private Vector anim_alphay = new Vector(10, 10);
    /**
     * Start of the current segment; it begins at zoom 1 with no rotation, the same as the default
     * view.
     */
    private float anim_zoom_old = 1.0f;
    private float anim_alphax_old = 0.0f;
    private float anim_alphay_old = 0.0f;
    private String anim_texture;
    /**
     * Frames per segment; anim_cpt counts frames within the segment and anim_pos indexes the
     * keyframe being reached.
     */
    private int anim_fluidite = 150;
    private int anim_cpt = 0;
    private int anim_pos = 0;

    /**
     * mode selects the view in render: 0 plain, 1 red and cyan anaglyph, 2 and 4 two views side by
     * side, 3 animation. The side-by-side modes get a window twice as wide as it is tall. Mode 3
     * through this constructor has no keyframes, so render_animation holds the default view.
     */
    public GL_Frame(String texture, float xoffset, float yoffset, float xscale, float yscale, float angle, int mode) {
        width = 1000;
        height = 1000;
        angleEllipse = angle;

        this.mode = mode;
        if (mode == 2 || mode == 4) {
            width = 1200;
            height = 600;
        }
        // Modes above 4 end the process. A negative mode passes this check and matches no branch
        // in render, so nothing is drawn.
        if (this.mode > 4) {
            System.err.println("Mauvais mode");
            System.exit(-1);
        }

        setTitle("");
        setSize(width, height);
        setLayout(new BorderLayout());
        // Removing the canvas first runs its removeNotify, which stops the GL thread while the
        // canvas peer still exists; the later stopLWJGL then finds the thread ended, and join
        // returns at once.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                remove(display_parent);
                stopLWJGL();
                dispose();
            }
        });
        setResizable(true);
        menuItemSaveImages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuItemSaveImages_actionPerformed(e);
            }
        });
        menuFile.add(menuItemSaveImages);
        menuBar.add(menuFile);
        setMenuBar(menuBar);
        // Only the file name and the pixel box are stored here; the texture itself loads on the GL
        // thread in setupTexture.
        setTexture(texture);
        setTexturePosition(xoffset, yoffset, xscale, yscale);
        try {
            display_parent = new Canvas() {
                // addNotify runs once the frame becomes displayable, here at setVisible, so the GL
                // thread starts only when the canvas has the native peer that Display.setParent
                // needs.
                public final void addNotify() {
                    super.addNotify();
                    startLWJGL();
                }
                // Stopping before super.removeNotify lets the GL thread detach and destroy the
                // Display while the peer it is parented to is still alive.
                public final void removeNotify() {
                    stopLWJGL();
                    super.removeNotify();
                }
            };
            // The canvas takes the frame's full size, and BorderLayout places it in the centre.
            display_parent.setSize(getWidth(), getHeight());
            add(display_parent);
            display_parent.setFocusable(true);
            display_parent.requestFocus();
            display_parent.setIgnoreRepaint(true);
            setVisible(true);
        } catch (Exception e) {
            System.err.println(e);
            throw new RuntimeException("Unable to create display");
        }

    }

    // The same views from the disc box's corner (x0 - r, y0 + r) and its half sizes, with no tilt.
    public GL_Frame(String texture, float xp, float yp, float xsize, float ysize, int mode) {
        this(texture, xp + xsize, yp - ysize, xsize, ysize, 0.f, mode);
    }

    // mode 3: the animation read from a data file. xoffset and yoffset are the disc box's corner
    // (x0 - r, y0 + r), as glune.Main passes them.
    public GL_Frame(float xoffset, float yoffset, float xscale, float yscale, String fullfilename) {
        width = 1200;
        height = 1200;

        this.mode = 3;
        try {
            // Keyframes and the texture name are read first; any read error ends the process, so
            // the window is built only for a complete file.
            read(fullfilename);
        } catch (IOException io) {
            System.err.println("Error reading data file  ");
            System.err.println(io);
            System.exit(-1);
        } catch (InvalidFormatException ife) {
            System.err.println("Error reading data file  ");
            System.err.println(ife);
            System.exit(-1);
        }


        setTitle("");
        setSize(width, height);
        setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                remove(display_parent);
                stopLWJGL();
                dispose();
            }
        });
        setResizable(true);

        setTexture(anim_texture);
        // The corner becomes the disc centre for setTexturePosition, as in the six-argument
        // constructor. angleEllipse is never set here and keeps 0, and no menu is added, so only
        // the S key saves images in this mode.
        setTexturePosition(xoffset + xscale, yoffset - yscale, xscale, yscale);
        try {
            display_parent = new Canvas() {
                public final void addNotify() {
                    super.addNotify();
                    startLWJGL();
                }
                public final void removeNotify() {
                    stopLWJGL();
                    super.removeNotify();
                }
            };
            display_parent.setSize(getWidth(), getHeight());
            add(display_parent);
            display_parent.setFocusable(true);
            display_parent.requestFocus();
            display_parent.setIgnoreRepaint(true);
            setVisible(true);
        } catch (Exception e) {
            System.err.println(e);
            throw new RuntimeException("Unable to create display");
        }

    }

    /**
     * The same steps as closing the window, for callers that close it from code.
     */
    public void close_all() {
        remove(display_parent);
        stopLWJGL();
        dispose();
    }

    /**
     * Runs on the GL thread right after Display.create, so the context is current. Every render
     * replaces the projection set here.
     */
    public void initGL() {

        GL11.glClearColor(0f, 0f, 0f, 0f);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GLU.gluPerspective(20.0f, width / height, 1.0f, 100.0f);
        GL11.glViewport(0, 0, width, height);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        sinus_a = new float[nlatitude_+1];
        cosinus_a = new float[nlatitude_+1];
        sinus_b = new float[nlongitude_+1];
        cosinus_b = new float[nlongitude_+1];
        // la / nlatitude_ maps 0..n onto 0..π: with n 400, la 200 gives π/2, sin 1 and cos 0, the
        // sphere's equator.
        for (int la=0;la<nlatitude_+1;++la){
        double degr=((float)la/(float)nlatitude_) * 1.f * (float)Math.PI;
        sinus_a[la]=(float)Math.sin(degr);
        cosinus_a[la]=(float)Math.cos(degr);
        }
        for (int lo=0;lo<nlongitude_+1;++lo){
        // Longitude covers π..2π, where sin is never positive, so COORDZ is never negative while
        // facteurZ is at least 0, and the half-sphere faces the viewer at +z.
        double degr_=((float)lo/(float)nlongitude_) * 1.f * (float)Math.PI + (float)Math.PI;
        sinus_b[lo]=(float)Math.sin(degr_);
        cosinus_b[lo]=(float)Math.cos(degr_);
        }
        angle_anaglyphe = 6;
    }

    /**
     * Needs the current GL context, so it runs on the GL thread after initGL. The format passed to
     * TextureLoader is the text after the last dot of the file name, or the whole name when there
     * is no dot.
     */
    public void setupTexture() {
        try (FileInputStream in = new FileInputStream(file_texture)) {
            String format = file_texture.substring(file_texture.lastIndexOf(".") + 1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
            texture = TextureLoader.getTexture(format, in);
            // Divides in place by the loaded texture's size, so the fields must still hold pixel
            // values from setTexturePosition here. For example, a corner x of 400 in a texture
            // 1024 wide becomes 0.390625.
            xoffset_ = xoffset_ / texture.getTextureWidth();
            yoffset_ = yoffset_ / texture.getTextureHeight();
            xscale_ = xscale_ / texture.getTextureWidth();
            yscale_ = yscale_ / texture.getTextureHeight();
            setup_ok = true;
        } catch (IOException e) {
            // On failure setup_ok stays false, and the loop keeps running with nothing drawn.
            JOptionPane.showMessageDialog(this, "Problem with this texture !", "Problem with texture !", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Clears the loop flag, then waits while the GL thread finishes its turn, detaches the Display
     * and destroys it.
     */
    private void stopLWJGL() {
        running = false;
        try {
            glThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void startLWJGL() {
        mouseCamera = new MouseCamera();
        glThread = new Thread() {
            public void run() {
                running = true;
                try {
                    Display.setDisplayMode(new DisplayMode(width, height));
                    Display.setParent(display_parent);
                    Display.create();
                } catch (LWJGLException e) {
                    e.printStackTrace();
                    // Without a Display the thread cannot go on, so the whole process exits with
                    // status 0.
                    System.exit(0);
                }
                // initGL enables texturing and fills the tables that draw reads, and only then
                // does setupTexture load the texture.
                initGL();
                setupTexture();
                int cptFrame = 0;
                while (running) {
                    // Events are read on every turn, active or not, so keys and menu saves are
                    // still handled while the window is inactive.
                    handleEvents();
                    if (Display.isActive()) {
                        render();
                        // Caps the loop at FRAMERATE turns per second while the window is active.
                        Display.sync(FRAMERATE);
                        cptFrame++;
                    } else {
                        try {
                            // While the window is not active the loop polls every 100 ms and
                            // redraws only if the Display is visible or dirty.
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                        }
                        if (Display.isVisible() || Display.isDirty()) {
                            render();
                        }
                    }
                    GL11.glFlush();
                    // Display.update swaps the buffers and polls the input that Keyboard.next and
                    // the camera read.
                    Display.update();

                }
                // LWJGL sends its X requests only with its next call, so a window destroyed in the
                // canvas would reach X after the canvas and make the next GL_Frame fail to open.
                // Taking it out of the canvas first sends them while the canvas still exists.
                try {
                    Display.setParent(null);
                } catch (LWJGLException e) {
                    e.printStackTrace();
                }
                Display.destroy();
            }
        };
        glThread.start();
    }

    /**
     * Called on the GL thread every turn; each branch sets its own projection and clears the
     * buffers.
     */
    public void render() {
        if (mode == 0) {
            render_normal();
        } else if (mode == 1) {
            render_anaglyphe_R_BV();
        } else if (mode == 2) {
            render_louche();
        } else if (mode == 3) {
            render_animation();
        } else if (mode == 4) {
            render_parallele();
        }
    }

    /**
     * Linear steps between keyframes: with fluidite 150, a segment from zoom 1 toward 2 gives 1.5
     * at anim_cpt 75. When anim_cpt reaches anim_fluidite the frame snaps to the keyframe, stores
     * it as the new start and moves anim_pos on. A fluidite of 0 or less skips the steps, so each
     * frame jumps to the next keyframe.
     */
    public void render_animation() {
        // Position initiale de la vue
        float abscisse_ = 0.0f;
        float ordonne_ = 0.0f;
        float alphax = 0.0f;
        float alphay = 0.0f;
        float zoom = 1.0f;
        int size = anim_zoom.size();
        Object ozoom[] = anim_zoom.toArray();
        Object oalphax[] = anim_alphax.toArray();
        Object oalphay[] = anim_alphay.toArray();
        // Trajet dans l'espace = point à atteindre
        float ta, tb, tz;

        // Fin de la boucle.
        if (anim_pos == size) {
            // Past the last keyframe the view stays there; with no keyframes, size is 0 and the
            // default view is shown.
            zoom = anim_zoom_old;
            alphax = anim_alphax_old;
            alphay = anim_alphay_old;
        } else {
            // Tant que l'objectif est atteint et que l'on peut op cpter une image
            if (anim_cpt < anim_fluidite) {
                // on cherche à atteindre le point suivant
                // on va donc créer une échelle linéaire entre la position courant et le "prochain" point.
                tz = ((Float) ozoom[anim_pos]).floatValue();
                ta = ((Float) oalphax[anim_pos]).floatValue();
                tb = ((Float) oalphay[anim_pos]).floatValue();
                zoom = anim_zoom_old +
                        anim_cpt * ((tz - anim_zoom_old) / anim_fluidite);
                alphax = anim_alphax_old +
                        anim_cpt * ((ta - anim_alphax_old) / anim_fluidite);
                alphay = anim_alphay_old +
                        anim_cpt * ((tb - anim_alphay_old) / anim_fluidite);
                // Each frame adds (target - start) / anim_fluidite to the start, computed in
                // float.
                anim_cpt++;
            }
            else { // on a atteint le point, donc pour l'instant on initialise les valeurs
                anim_cpt = 0;
                anim_zoom_old = ((Float) ozoom[anim_pos]).floatValue();
                anim_alphax_old = ((Float) oalphax[anim_pos]).floatValue();
                anim_alphay_old = ((Float) oalphay[anim_pos]).floatValue();
                zoom = anim_zoom_old;
                alphax = anim_alphax_old;
                alphay = anim_alphay_old;
                anim_pos++;
            }
        }

        // Adding zero keeps the animation centred; this mode does not use the mouse camera's
        // shifts.
        abscisse_ += 0.f;
        ordonne_ += 0.f;
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        // zoom multiplies the 20 degree field of view, so zoom 2 widens it to 40 degrees and the
        // half-sphere looks smaller.
        GLU.gluPerspective(20.0f * zoom, width / height, 1.0f, 100.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glLoadIdentity();
        GL11.glTranslatef(abscisse_, ordonne_, -10.0f);
        // alphax turns the model about the Y axis and alphay about X, both in degrees, after it is
        // moved 10 units away.
        GL11.glRotatef(alphax, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        GL11.glColorMask(true, true, true, true);
        draw();
    }

    public void render_normal() {
        float abscisse_ = 0.0f;
        float ordonne_ = 0.0f;
        float alphax = 0.0f;
        float alphay = 0.0f;
        float zoom = 1.0f;
        // The same projection as the animation, but all five camera values come from the mouse and
        // are read fresh each frame.
        zoom = mouseCamera.getZoom();
        alphax = mouseCamera.getAngleX();
        alphay = mouseCamera.getAngleY();
        abscisse_ = mouseCamera.getDX();
        ordonne_ = mouseCamera.getDY();
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GLU.gluPerspective(20.0f * zoom, width / height, 1.0f, 100.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glLoadIdentity();
        GL11.glTranslatef(abscisse_, ordonne_, -10.0f);
        GL11.glRotatef(alphax, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        GL11.glColorMask(true, true, true, true);
        draw();
    }

    /**
     * Two copies side by side at x = ±1.2: the right one is turned by an extra -angle_anaglyphe
     * degrees about Y and the left one is not. Only the left copy follows the mouse's horizontal
     * shift.
     */
    public void render_louche() {
        float abscisse_ = 0.0f;
        float ordonne_ = 0.0f;
        float alphax = 0.0f;
        float alphay = 0.0f;
        float zoom = 1.0f;
        zoom = mouseCamera.getZoom();
        alphax = mouseCamera.getAngleX();
        alphay = mouseCamera.getAngleY();
        abscisse_ = mouseCamera.getDX();
        ordonne_ = mouseCamera.getDY();
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GLU.gluPerspective(20.0f * zoom, width / height, 1.0f, 100.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glLoadIdentity();
        GL11.glTranslatef(1.2f, ordonne_, -10.0f);
        GL11.glRotatef(alphax + -angle_anaglyphe, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        GL11.glColorMask(true, true, true, true);
        draw();
        GL11.glLoadIdentity();
        GL11.glTranslatef(-1.2f + abscisse_, ordonne_, -10.0f);
        GL11.glRotatef(alphax, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        draw();
    }

    /**
     * Mirror of render_louche: here the left copy gets the extra rotation and the right one is
     * plain, which swaps the view each eye sees.
     */
    public void render_parallele() {
        float abscisse_ = 0.0f;
        float ordonne_ = 0.0f;
        float alphax = 0.0f;
        float alphay = 0.0f;
        float zoom = 1.0f;
        zoom = mouseCamera.getZoom();
        alphax = mouseCamera.getAngleX();
        alphay = mouseCamera.getAngleY();
        abscisse_ = mouseCamera.getDX();
        ordonne_ = mouseCamera.getDY();
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GLU.gluPerspective(20.0f * zoom, width / height, 1.0f, 100.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glLoadIdentity();
        GL11.glTranslatef(1.2f, ordonne_, -10.0f);
        GL11.glRotatef(alphax, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        GL11.glColorMask(true, true, true, true);
        draw();
        GL11.glLoadIdentity();
        GL11.glTranslatef(-1.2f + abscisse_, ordonne_, -10.0f);
        GL11.glRotatef(alphax + -angle_anaglyphe, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        draw();
    }


    /**
     * Draws the model twice into one image, angle_anaglyphe degrees apart about Y; the first pass
     * writes only red, the second only green and blue.
     */
    public void render_anaglyphe_R_BV() {
        float abscisse_ = 0.0f;
        float ordonne_ = 0.0f;
        float alphax = 0.0f;
        float alphay = 0.0f;
        float zoom = 1.0f;
        zoom = mouseCamera.getZoom();
        alphax = mouseCamera.getAngleX();
        alphay = mouseCamera.getAngleY();
        abscisse_ = mouseCamera.getDX();
        ordonne_ = mouseCamera.getDY();
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GLU.gluPerspective(20.0f * zoom, width / height, 1.0f, 100.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glLoadIdentity();
        GL11.glTranslatef(abscisse_, ordonne_, -10.0f);
        GL11.glRotatef(alphax, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        // Red Only
        GL11.glColorMask(true, false, false, true);
        draw();
        // Back buffer tracking
        GL11.glColorMask(true, true, true, true);
        GL11.glDrawBuffer(GL11.GL_BACK);
        // Clearing depth but not colour keeps the red image, while letting the second pass draw
        // over the surface the first pass left in the depth buffer.
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        // Green & Blue Only
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(abscisse_, ordonne_, -10.0f);
        GL11.glRotatef(alphax - angle_anaglyphe, 0.0f, 1.0f, 0.0f);
        GL11.glRotatef(alphay, 1.0f, 0.0f, 0.0f);
        GL11.glColorMask(false, true, true, true);
        draw();
        // glClear obeys the colour mask, so restoring the mask lets the next frame's clear reach
        // all channels.
        GL11.glColorMask(true, true, true, true);
    }

    /**
     * Emits one quad per latitude and longitude cell in immediate mode, with corners in the order
     * (u,v), (u+1,v), (u+1,v+1), (u,v+1), each given its texture coordinate by TCOORDXY. The white
     * vertex colour leaves the texture colours unchanged under the default modulate mode.
     */
    private void draw() {
        if (!setup_ok) return;
        // texture is set whenever setup_ok is true, so the guard above keeps this line from
        // reaching a null texture.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getTextureID());
        GL11.glBegin(GL11.GL_QUADS);
        float []txy = new float[2];
        int n2 = nlatitude_;
        int n = nlongitude_;
        for (int u = 0; u < n2; u++)
            for (int v = 0; v < n; v++) {
                TCOORDXY(u, v, txy);
                GL11.glColor3f(1,1,1); GL11.glTexCoord2f(txy[0], txy[1]);
                GL11.glVertex3f(COORDX(u, v), COORDY(u, v),
                       COORDZ(u, v));
                TCOORDXY(u+1, v, txy);
                GL11.glColor3f(1,1,1); GL11.glTexCoord2f(txy[0], txy[1]);
                GL11.glVertex3f(COORDX(u+1, v), COORDY(u+1, v),
                       COORDZ(u+1, v));
                TCOORDXY(u+1, v+1, txy);
                GL11.glColor3f(1,1,1); GL11.glTexCoord2f(txy[0], txy[1]);
                GL11.glVertex3f(COORDX(u+1, v+1), COORDY(u+1, v+1),
                       COORDZ(u+1, v+1));
                TCOORDXY(u, v+1, txy);
                GL11.glColor3f(1,1,1); GL11.glTexCoord2f(txy[0], txy[1]);
                GL11.glVertex3f(COORDX(u, v+1), COORDY(u, v+1),
                       COORDZ(u, v+1));
            }
       GL11.glEnd();
    }

    private void setTexture(String text) {
        file_texture = new String(text);
    }

    /**
     * Takes the disc centre and half sizes in pixels and stores the corner: centre (500, 400) with
     * half size 100 gives xoffset_ 400 and yoffset_ 500.
     */
    private void setTexturePosition(float xoffset, float yoffset, float xscale, float yscale)

   {
      xoffset_ = xoffset - xscale;
      yoffset_ = yoffset + yscale;
      xscale_ = xscale;
      yscale_ = yscale;
      ratioxy = yscale_ / xscale_;
   }

    /**
     * A point on the sphere from table indices: x = sin(lat)·cos(lon), y = ratioxy·cos(lat), z =
     * -facteurZ·sin(lat)·sin(lon). Each index must lie in 0..n, the bounds of the tables.
     */
    float COORDX(int lat, int lon)
    {
      return sinus_a[lat] * cosinus_b[lon];
    }


  float COORDY(int lat, int lon)
    {
	return ratioxy *  cosinus_a[lat];

    }

   float COORDZ(int lat, int lon)
    {
	return  -facteurZ * sinus_a[lat] * sinus_b[lon];
    }

   /**
    * Maps the vertex into the image without the ellipse rotation, and points outside the open
    * square (0,1) get 0. With a corner x of 0.4 and a half size of 0.1, x = -1 maps to 0.4 and x =
    * 1 maps to 0.6.
    */
   float TCOORDX(int lat, int lon) {
      float x = xoffset_ +(1.f + COORDX(lat, lon)) * xscale_;
      float y = yoffset_ -(1.f + COORDY(lat, lon)) * yscale_;
      if (x > 0 && x < 1 && y > 0 && y < 1) {
          return x;
      } else {
          return 0.f;
      }
   }

   /**
    * The same mapping, returning the y part. y falls as the sphere's y rises, so the pole where
    * cos is 1 lands at yoffset_ - 2·yscale_ when ratioxy is 1.
    */
   float TCOORDY(int lat, int lon) {
       float x = xoffset_ + (1.f + COORDX(lat, lon)) * xscale_;
       float y = yoffset_ - (1.f + COORDY(lat, lon)) * yscale_;
       if (x > 0 && x < 1 && y > 0 && y < 1) {
           return y;
       } else {
           return 0.f;
       }
   }

    /**
     * Does the mapping of TCOORDX and TCOORDY once for both axes, then turns the result by
     * angleEllipse about the texture origin (0,0), not about the disc centre. A result outside
     * (0,1) on either axis sets both parts to 0, so that vertex takes the texel at the corner.
     */
    void TCOORDXY(int lat, int lon, float []tab) {
        float x = xoffset_ + (1.f + COORDX(lat, lon)) * xscale_;
        float y = yoffset_ - (1.f + COORDY(lat, lon)) * yscale_;
        // rotation par l'angle de l'ellipse
        float x_abs = x_abs(x, y);
        float y_abs = y_abs(x, y);

        if (x_abs > 0 && x_abs < 1 && y_abs > 0 && y_abs < 1) {
            tab[0] = x_abs;
            tab[1] = y_abs;
        } else {
            tab[0] = 0.f;
            tab[1] = 0.f;
        }
    }

    /**
     * A plain 2-D rotation by angleEllipse; at 0 it returns x and y unchanged.
     */
    float x_abs(float x, float y) {
        return (float) (x * Math.cos(angleEllipse) - y * Math.sin(angleEllipse));
    }

    float y_abs(float x, float y) {
        return (float) (x * Math.sin(angleEllipse) + y * Math.cos(angleEllipse));
    }

    /**
     * Runs on the GL thread every turn: the camera update, then any pending menu save, then every
     * queued key event. Only key presses act, and releases are ignored.
     */
    private void handleEvents() {
        mouseCamera.onMouseMotion();
        if (saveImage) {
            saveImage = false;
            screenShot("vue3D.png");
        }
        while (Keyboard.next()) {
            if (Keyboard.getEventKey() == Keyboard.KEY_ADD ||
                    Keyboard.getEventKey() == Keyboard.KEY_LEFT) {
                if (Keyboard.getEventKeyState()) {
                    // Plus or Left widen the eye angle by 1 degree up to 20; Minus or Right narrow
                    // it down to 0.
                    angle_anaglyphe = Math.min(angle_anaglyphe + 1,  20);
                }
            }

            if (Keyboard.getEventKey() == Keyboard.KEY_SUBTRACT ||
                    Keyboard.getEventKey() == Keyboard.KEY_RIGHT) {
                if (Keyboard.getEventKeyState()) {
                    angle_anaglyphe = Math.max(angle_anaglyphe - 1,  0);
                }
            }

            if (Keyboard.getEventKey() == Keyboard.KEY_UP) {
                if (Keyboard.getEventKeyState()) {
                    // Up and Down change the depth factor by 0.05 within 0..1: from 0.9, two
                    // presses of Up give 1.
                    facteurZ = Math.min(1.f, facteurZ + 0.05f);
                }
            }
            if (Keyboard.getEventKey() == Keyboard.KEY_DOWN) {
                if (Keyboard.getEventKeyState()) {
                    facteurZ =  Math.max(0.f, facteurZ - 0.05f);
                }
            }
            if (Keyboard.getEventKey() == Keyboard.KEY_S) {
                if (Keyboard.getEventKeyState()) {                   
                    // The screenshot reads the front buffer, which holds the frame last shown.
                    screenShot("vue3D.png");
                }
            }
        }
    }

    /**
     * Reads keyword after keyword until the stream ends, and a file without a texture is refused.
     * The return value of readKeyWord is not checked, so an unknown keyword is skipped by itself
     * and any values after it are then read as keywords in turn.
     */
    public void read(String file_name)
            throws IOException, InvalidFormatException {

        StreamReader stream_in = new StreamReader(file_name);

        while (stream_in.hasMoreTokens()) {
            readKeyWord(stream_in.next(), stream_in);
        }
        if (anim_texture == null) throw new InvalidFormatException("No texture in " + file_name);
        System.out.println("End of reading data file");
    }

    /**
     * A later texture replaces an earlier one, and each positions block appends its count of zoom,
     * alphax, alphay triples to the keyframes already read.
     */
    public int readKeyWord(String keyword, StreamReader stream_in)
            throws IOException, InvalidFormatException {
        // return -1 if the keyword is unknown
        // return 0 if it is ok
        if (keyword.equalsIgnoreCase("texture")) {
            anim_texture = stream_in.next();
        } else if (keyword.equalsIgnoreCase("fluidite")) {
            anim_fluidite = stream_in.nextInteger();
        } else if (keyword.equalsIgnoreCase("positions")) {
            int nombre = stream_in.nextInteger();
            float pz;
            float pxa;
            float pxb;
            for (int i = 0; i < nombre; i++) {
                pz = (float) stream_in.nextDouble();
                pxa = (float) stream_in.nextDouble();
                pxb = (float) stream_in.nextDouble();
                anim_zoom.addElement(new Float(pz));
                anim_alphax.addElement(new Float(pxa));
                anim_alphay.addElement(new Float(pxb));
            }

        }  else {
            return -1;
        }
        return 0;
    }
    
    /**
     * Static, but it needs the GL context, so it must run on the GL thread. It reads the full
     * Display mode size from the front buffer as RGBA bytes and copies red, green and blue into an
     * RGB image, dropping alpha.
     */
    public static void screenShot(String filename) {
        GL11.glReadBuffer(GL11.GL_FRONT);
        int width = Display.getDisplayMode().getWidth();
        int height= Display.getDisplayMode().getHeight();
        int bpp = 4; // Assuming a 32-bit display with a byte each for red, green, blue, and alpha.
        
        ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * bpp);
        GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer );
        File file = new File(filename); // The file to save to.
        // créer l'image en nouveau format de fichier
        String format = filename.substring(filename.lastIndexOf(".")+1);
        // Create a BufferedImage with the appropriate dimensions and band layout.
        BufferedImage image = new java.awt.image.BufferedImage( width, height, java.awt.image.BufferedImage.TYPE_INT_RGB );
        // Set the RGB values for each pixel of the BufferedImage using the RGB values from the buffer
        for(int x = 0; x < width; x++)               
            for(int y = 0; y < height; y++) {
                        int i = (x + (width * y)) * bpp;
                        int r = buffer.get(i) & 0xFF;
                        int g = buffer.get(i + 1) & 0xFF;
                        int b = buffer.get(i + 2) & 0xFF;
                        // GL rows count from the bottom and image rows from the top: with height
                        // 1000, GL row 0 becomes image row 999.
                        image.setRGB(x, height - (y + 1), (0xFF << 24) | (r << 16) | (g << 8) | b);
                    }    
                    
        try {
        	// Nothing is written when FormatImage.canWrite refuses the extension, and write errors
        	// are only printed.
        	if (FormatImage.canWrite(format))
        		ImageIO.write(image, format, file ); // Write the image to a file with the requested format.
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
    }

    void menuItemSaveImages_actionPerformed(ActionEvent e) {
        // The GL thread owns the context: handleEvents saves at its next turn, as S does
        saveImage = true;
    }
}
