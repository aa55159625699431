package telsaro.improcessing.glune;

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
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.util.glu.GLU.gluPerspective;

public class GL_Frame extends Frame {

  Canvas display_parent;
  Thread glThread;
  boolean running = false;
  private static final int FRAMERATE = 60;

  int width, height;           /* longueur et largeur fenêtre d'affichage*/
  float distance;
  MouseCamera mouseCamera;
  Texture texture;

  private String file_texture;
  
// Pre calculs 
  float sinus_a[];     
  float cosinus_a[];  
  float sinus_b[];    
  float cosinus_b[];  
  
  // reglage position image      
  float xscale_=0.5f;
  float yscale_=0.5f;   
  float xoffset_=1.f;   
  float yoffset_=1.f;    
  
  //Nombre d'echantillons
  int nlatitude_ =400;
  int nlongitude_=400;
  
  float facteurZ=0.9f;
  boolean setup_ok=false; // test reussite initialisation des données OpenGl
  
  int mode;   //   0:normal   1:anaglyphe    2:l'oeil louche    3:animation    4:yeux paralleles
  int angle_anaglyphe=6;     
  
  // Menu
  MenuBar menuBar = new MenuBar();
  Menu menuFile = new Menu("File");
  MenuItem menuItemSaveImages = new MenuItem("Save image");

  // Parametres animation
  private Vector anim_zoom=new Vector(10,10);
  private Vector anim_alphax=new Vector(10,10);
  private Vector anim_alphay=new Vector(10,10);
  private float anim_zoom_old=1;
  private float anim_alphax_old=0;
  private float anim_alphay_old=0;
  private String anim_texture; // nom de la texture
  private int anim_fluidite=150;
  private int anim_cpt=0;
  private int anim_pos=0;
  
  
  /** 
    TCOORDX, TCOORDY, COORDX, COORDY, COORDZ
    Calcul les coordonnees sur la sphere, ainsi que celles relatives à la texture
  */
  
// mode : 0 normal    1:anaglyphe    2:l'oeil louche    3:animation
  public GL_Frame(String texture,float xp,float yp,float xsize,float ysize,int mode) {
    this.width=1000; 
    this.height=1000;
    
    this.mode=mode;
    // Modes 2 and 4 draw two views side by side, hence the wide window.
    if((this.mode==2) || (this.mode==4)) {
      this.width=1200; 
      this.height=600;
    }
    if(this.mode > 4) { System.err.println("Mauvais mode"); System.exit(-1);}
    
 
    // Fenetre
    setTitle("");
    setSize(width,height);
    setLayout(new BorderLayout());
    addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent evt) { remove(display_parent); stopLWJGL(); dispose();}});
    setResizable(true);

  // Menu
  menuItemSaveImages.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {menuItemSaveImages_actionPerformed(e);}});
  menuFile.add(menuItemSaveImages);
  menuBar.add(menuFile);
  
    setTexture(texture);
    setTexturePosition(xp,yp,xsize,ysize);

    try {      
      display_parent = new Canvas() 
        { 
          // The GL thread starts only once the canvas has a native peer, which Display.setParent
          // needs.
          public final void addNotify() { super.addNotify(); startLWJGL(); } 
          // Stops and joins the GL thread before the peer goes away, so Display.destroy runs while
          // the parent still exists.
          public final void removeNotify() { stopLWJGL(); super.removeNotify(); }
        };
      display_parent.setSize(getWidth(),getHeight());
      add(display_parent);
      display_parent.setFocusable(true);
      display_parent.requestFocus();
      display_parent.setIgnoreRepaint(true);
      setVisible(true);
    } catch (Exception e) { System.err.println(e); throw new RuntimeException("Unable to create display"); } 
  }

// mode : 3    lecture parametres animation
  public GL_Frame(float xp,float yp,float xsize,float ysize,String parametres) {
    this.width=1200; 
    this.height=1200;
    this.mode=3;
    
    // lecture des parametres
    try {this.read(parametres);}
    catch(IOException e) {System.err.println("Error reading data file  "); System.err.println(e); System.exit(-1);}
    catch(InvalidFormatException e) {System.err.println("Error reading data file  "); System.err.println(e); System.exit(-1);}    
    
    // Fenetre
    setTitle("");
    setSize(width,height);
    setLayout(new BorderLayout());
    addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent evt) { remove(display_parent); stopLWJGL(); dispose();}});
    setResizable(true);
  
    setTexture(anim_texture);
    setTexturePosition(xp,yp,xsize,ysize);

    try {      
      display_parent = new Canvas() 
        { 
          public final void addNotify() { super.addNotify(); startLWJGL(); } 
          public final void removeNotify() { stopLWJGL(); super.removeNotify(); }
        };
      display_parent.setSize(getWidth(),getHeight());
      add(display_parent);
      display_parent.setFocusable(true);
      display_parent.requestFocus();
      display_parent.setIgnoreRepaint(true);
      setVisible(true);
    } catch (Exception e) { System.err.println(e); throw new RuntimeException("Unable to create display"); } 
  }  
  
  public void close_all() {remove(display_parent); stopLWJGL(); dispose();}
  
  /** Chargement des données OpenGL */
  public void initGL()
  {
  // Couleur d'effacement de l'ecran
    glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
  // Activation du tampon de profondeur et de la texture 2D      
    glEnable(GL_DEPTH_TEST);
    glEnable(GL_TEXTURE_2D);
 
  // Perspective
    glMatrixMode(GL_PROJECTION);                
    glLoadIdentity();
    gluPerspective(20.0f, width/height, 1f, 100.0f);
    glViewport(0, 0,width,height); 
    
    glMatrixMode(GL_MODELVIEW);                 // Prochaines operations sur modele vue (set up)
    glLoadIdentity();                           // Reinitialiser matrice modele vue


// pre-calculs degrés
   int i;
   // Arrays hold n+1 entries because draw reads index a+1 and b+1 up to nlatitude_ and
   // nlongitude_.
   sinus_a=new float[nlatitude_+1]; 
   cosinus_a=new float[nlatitude_+1];   
   sinus_b=new float[nlongitude_+1];    
   cosinus_b=new float[nlongitude_+1];
   for(i=0;i<nlatitude_+1;i++) { 
               // Alpha spans 0 to π, pole to pole. COORDY = cos(alpha) therefore runs from 1 down
               // to -1.
               float alpha = ((float)i/nlatitude_)*1*(float)Math.PI; 
               sinus_a[i]=(float) Math.sin(alpha); 
               cosinus_a[i]=(float) Math.cos(alpha);
   }
   for(i=0;i<nlongitude_+1;i++) { 
               // Beta spans π to 2π, where sin(beta) ≤ 0. COORDZ negates it, so z stays ≥ 0 and
               // only the half sphere facing the viewer is built.
               float beta = ((float)i/nlongitude_)*1*(float)Math.PI+ (float)Math.PI; 
               sinus_b[i]=(float) Math.sin(beta); 
               cosinus_b[i]=(float) Math.cos(beta);
   }
   
   // Reset on every GL start, so the stereo angle does not survive a canvas re-creation.
   angle_anaglyphe=6;
  }  
    
  /** Chargement de la texture */
  public void setupTexture()
  {
    try {
      // Text after the last '.'. If there is no dot, lastIndexOf gives -1 and the whole name is
      // used.
      String ext = file_texture.substring(file_texture.lastIndexOf(".")+1); // extension du fichier de texture
// Chargement de la texture 0
      glBindTexture(GL_TEXTURE_2D, 0);
      texture = TextureLoader.getTexture(ext ,new FileInputStream(file_texture));  
      
      // Converts the pixel offsets and sizes from setTexturePosition into texture units in place,
      // so they must still hold pixel values when this runs. Example: xp=200 with a texture 1024
      // wide gives 200/1024 ≈ 0.195.
      xoffset_=xoffset_/((float)texture.getTextureWidth());
      yoffset_=yoffset_/((float)texture.getTextureHeight());   
      
      xscale_=xscale_/((float)texture.getTextureWidth()); 
      yscale_=yscale_/((float)texture.getTextureHeight());    
    }
    catch(IOException ioe) {JOptionPane.showMessageDialog(this,"Problem with this texture !","Problem with texture !",JOptionPane.ERROR_MESSAGE);}     
  }

    /**
     * Ends the render loop and waits for it. Display.destroy then runs on the GL thread that
     * created the context. A second call finds running already false and the thread finished, so
     * join returns at once.
     */
    private void stopLWJGL() { running = false; try { glThread.join(); } catch (InterruptedException e) { e.printStackTrace(); } }

    public void startLWJGL() {
        // Created before the thread starts because every render mode except animation reads it.
        mouseCamera = new MouseCamera();
        glThread = new Thread() {
            public void run() {
                running = true;
                try {
                    Display.setDisplayMode(new DisplayMode(width,height));
                    Display.setParent(display_parent);
                    Display.create();
                } catch (LWJGLException e) { e.printStackTrace(); System.exit(0); }
                initGL();              
                setupTexture();
                int frameCount = 0;
                while (running) {
                  handleEvents();
                  // When the display is inactive, it polls every 100 ms and redraws only if the
                  // window is visible or dirty, instead of syncing at FRAMERATE.
                  if (Display.isActive()) { render(); Display.sync(FRAMERATE); frameCount++; }              
                  else {
                    try { Thread.sleep(100); } catch (InterruptedException e) { }
                    if (Display.isVisible() || Display.isDirty()) { render(); }
                  }
                  glFlush();
                  Display.update();
                }
                Display.destroy();
            }
        };
        glThread.start();
    }

// choix mode normal, anaglyphe ou louche 
  public void render() {   
    if(mode==0) render_normal();
    else if(mode==1) render_anaglyphe_R_BV();    
    else if(mode==2) render_louche(); 
    else if(mode==3) render_animation();    
    else if(mode==4) render_parallele();
  }

//*****************************************************************************
  public void render_animation() {
    float zoom=0,alphax=0,alphay=0,dx=0,dy=0,z=1;
    int taille=anim_zoom.size();    
    Object o_zoom[] = anim_zoom.toArray();
    Object o_ax[] = anim_alphax.toArray();
    Object o_ay[] = anim_alphay.toArray();    
    
    // After the last pose the view holds on it. With no positions read, taille is 0 and the
    // initial zoom 1 and angles 0 are held.
    if(anim_pos==taille) {
      zoom=anim_zoom_old;
      alphax=anim_alphax_old;
      alphay=anim_alphay_old;
    }
    else {
      // Moves linearly from the previous pose to pose anim_pos over anim_fluidite frames. Example:
      // old zoom 1, target 2, fluidite 150, cpt 75 gives 1.5. With fluidite ≤ 0 this branch never
      // runs and every frame jumps straight to the next pose.
      if(anim_cpt < anim_fluidite) {
        float zoom_fin=((Float)o_zoom[anim_pos]).floatValue();
        float alphax_fin=((Float)o_ax[anim_pos]).floatValue();
        float alphay_fin=((Float)o_ay[anim_pos]).floatValue();
        zoom=anim_zoom_old+ ((zoom_fin-anim_zoom_old)/anim_fluidite)*anim_cpt;
        alphax=anim_alphax_old+ ((alphax_fin-anim_alphax_old)/anim_fluidite)*anim_cpt;
        alphay=anim_alphay_old+ ((alphay_fin-anim_alphay_old)/anim_fluidite)*anim_cpt;
        anim_cpt++;
      }
      else {
        // The frame that reaches anim_fluidite snaps exactly to the target. That pose becomes the
        // start of the next segment.
        anim_cpt=0;
        anim_zoom_old=((Float)o_zoom[anim_pos]).floatValue();
        anim_alphax_old=((Float)o_ax[anim_pos]).floatValue();
        anim_alphay_old=((Float)o_ay[anim_pos]).floatValue();
        zoom=anim_zoom_old;
        alphax=anim_alphax_old;
        alphay=anim_alphay_old;
        anim_pos++;
      }
    }
    
    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    gluPerspective(20.0f*zoom, width/height, 1f, 100.0f);    
    glMatrixMode(GL_MODELVIEW);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    glLoadIdentity();   
    
    glTranslatef(dx,dy,-10);              
    glRotatef(alphax, 0, 1, 0);                // Rotation autour de l'axe y
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x

    glColorMask(true,true,true,true);
    draw();   
  }
//*****************************************************************************  

// dessin
  public void render_normal() {
    float zoom=0,alphax=0,alphay=0,dx=0,dy=0,z=1;
    zoom=mouseCamera.getZoom();                  
    alphax=mouseCamera.getAngleX();
    alphay=mouseCamera.getAngleY();    
    dx=mouseCamera.getDX();
    dy=mouseCamera.getDY();
    
    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    gluPerspective(20.0f*zoom, width/height, 1f, 100.0f);    
    glMatrixMode(GL_MODELVIEW);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    glLoadIdentity();   
    
    glTranslatef(dx,dy,-10);              
    glRotatef(alphax, 0, 1, 0);                // Rotation autour de l'axe y
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x

    glColorMask(true,true,true,true);
    draw();
  }

//-----------------------------------------------------------------------------  
  public void render_louche() {
    float zoom=0,alphax=0,alphay=0,dx=0,dy=0,z=1;
    zoom=mouseCamera.getZoom();                  
    alphax=mouseCamera.getAngleX();
    alphay=mouseCamera.getAngleY();    
    dx=mouseCamera.getDX();
    dy=mouseCamera.getDY();
    
    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    gluPerspective(20.0f*zoom, width/height, 1f, 100.0f);    
    glMatrixMode(GL_MODELVIEW);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    glLoadIdentity();   
    
// oeil gauche
    glTranslatef(1.2f,dy,-10);              
    // For cross-eyed viewing the angle offset goes on the view placed at +1.2. The parallel mode
    // puts it on the -1.2 view instead.
    glRotatef(alphax-angle_anaglyphe, 0, 1, 0);                // Rotation autour de l'axe y
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x
    glColorMask(true,true,true,true);
    draw();

    
// oeil droit
    glLoadIdentity(); 
    glTranslatef(-1.2f+dx,dy,-10);  
    glRotatef(alphax, 0, 1, 0);                // Rotation autour de l'axe y
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x
    draw();    
  }  

//-----------------------------------------------------------------------------    
  public void render_parallele() {
    float zoom=0,alphax=0,alphay=0,dx=0,dy=0,z=1;
    zoom=mouseCamera.getZoom();                  
    alphax=mouseCamera.getAngleX();
    alphay=mouseCamera.getAngleY();    
    dx=mouseCamera.getDX();
    dy=mouseCamera.getDY();
    
    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    gluPerspective(20.0f*zoom, width/height, 1f, 100.0f);    
    glMatrixMode(GL_MODELVIEW);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    glLoadIdentity();   
    
// oeil gauche
    glTranslatef(1.2f,dy,-10);              // rapprocher l'objet
    glRotatef(alphax, 0, 1, 0);                // Rotation autour de l'axe y
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x
    glColorMask(true,true,true,true);
    draw();

    
// oeil droit
    glLoadIdentity();
    glTranslatef(-1.2f+dx,dy,-10);              // rapprocher l'objet    
    glRotatef(alphax-angle_anaglyphe, 0, 1, 0);                // Rotation autour de l'axe y  
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x   
    draw();
  }  

//-----------------------------------------------------------------------------    
  public void render_anaglyphe_R_BV() {  
    float zoom=0,alphax=0,alphay=0,dx=0,dy=0,z=1;
    zoom=mouseCamera.getZoom();                  
    alphax=mouseCamera.getAngleX();
    alphay=mouseCamera.getAngleY();    
    dx=mouseCamera.getDX();
    dy=mouseCamera.getDY();
    
    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    gluPerspective(20.0f*zoom, width/height, 1f, 100.0f);    
    glMatrixMode(GL_MODELVIEW);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    glLoadIdentity();   
    
    glTranslatef(dx,dy,-10);              // rapprocher l'objet
    glRotatef(alphax, 0, 1, 0);                // Rotation autour de l'axe y
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x

    // First eye is drawn into red only. The second eye, turned by angle_anaglyphe, goes into green
    // and blue.
    glColorMask(true,false,false,true);
    draw();


    glColorMask(true,true,true,true);
    glDrawBuffer(GL_BACK);
    // Only depth is cleared, so the red pass stays in the colour buffer. The green/blue pass is
    // then not hidden by the first pass's depth values.
    glClear(GL_DEPTH_BUFFER_BIT);    
  
    
    glMatrixMode(GL_MODELVIEW);
    glLoadIdentity();
    glTranslatef(dx,dy,-10);              // rapprocher l'objet
    glRotatef(alphax-angle_anaglyphe, 0, 1, 0);                // Rotation autour de l'axe y
    glRotatef(alphay, 1, 0, 0);                // Rotation autour de l'axe x  
    glColorMask(false,true,true,true);  
    draw();
    
    // Restores the full mask so the next frame's glClear reaches every channel.
    glColorMask(true,true,true,true);  
  }  
   
// dessin
  private void draw() {
    glBindTexture(GL_TEXTURE_2D, texture.getTextureID());   
    glBegin(GL_QUADS);
      for(int a=0;a<(nlatitude_);a++) 
         for(int b=0; b<nlongitude_; b++) 
         { 
           // Vertices go (a,b), (a+1,b), (a+1,b+1), (a,b+1) around each cell. With 400x400 samples
           // that is 160000 quads per draw. White colour leaves the texture colours unchanged.
           glColor3f(1,1,1); glTexCoord2f(TCOORDX(a,b), TCOORDY(a,b)); glVertex3f(COORDX(a,b), COORDY(a,b), COORDZ(a,b));  
           glColor3f(1,1,1); glTexCoord2f(TCOORDX(a+1,b), TCOORDY(a+1,b));glVertex3f(COORDX(a+1,b), COORDY(a+1,b), COORDZ(a+1,b));  
           glColor3f(1,1,1); glTexCoord2f(TCOORDX(a+1,b+1), TCOORDY(a+1,b+1));glVertex3f(COORDX(a+1,b+1), COORDY(a+1,b+1), COORDZ(a+1,b+1));    
           glColor3f(1,1,1); glTexCoord2f(TCOORDX(a,b+1), TCOORDY(a,b+1));glVertex3f(COORDX(a,b+1), COORDY(a,b+1), COORDZ(a,b+1));            
         }         
    glEnd();
  }
 
// Setter texture 
  private void setTexture(String texture) {  
    this.file_texture=new String(texture);
  }  

// Setter position texture  
  private void setTexturePosition(float xp,float yp,float xsize,float ysize) {
    this.xoffset_=xp;   
    this.yoffset_=yp;
    this.xscale_=xsize;
    this.yscale_=ysize;
  }
  
  // Coordonnees d'un point de la sphere et coordonnees de texture associees (0 hors de l'image)
  float COORDX(int a, int b) { return (float) (sinus_a[a]*cosinus_b[b]); }
  float COORDY(int a, int b) { return (float) (cosinus_a[a]); }
  float COORDZ(int a, int b) { return (float)(-facteurZ*sinus_a[a]*sinus_b[b]); }
  /**
   * Maps a sphere point into texture units: x runs from xoffset_ over 2*xscale_ as COORDX goes
   * -1..1, and y runs downward from yoffset_ as COORDY rises. Example: xoffset_=0.1, xscale_=0.2,
   * COORDX=0 gives 0.3. Outside the open square (0,1)x(0,1) both TCOORDX and TCOORDY return 0, so
   * those vertices all sample the corner texel.
   */
  float TCOORDX(int a, int b) {float x=xoffset_+((1+COORDX(a,b))*xscale_);float y=yoffset_-(((1+COORDY(a,b))*yscale_));if(x>0 && x<1 && y>0 && y<1) return x; else return 0;}
  float TCOORDY(int a, int b) {float x=xoffset_+((1+COORDX(a,b))*xscale_);float y=yoffset_-((1+COORDY(a,b))*yscale_);if(x>0 && x<1 && y>0 && y<1) return y; else return 0;} 
  
  private void handleEvents() {
    mouseCamera.onMouseMotion();
    while (Keyboard.next()) {
      // Keeps the stereo angle in 0..20 degrees.
      if ((Keyboard.getEventKey() == Keyboard.KEY_ADD || Keyboard.getEventKey() == Keyboard.KEY_LEFT) && Keyboard.getEventKeyState()) { angle_anaglyphe=Math.min(angle_anaglyphe+1,20); }
      if ((Keyboard.getEventKey() == Keyboard.KEY_SUBTRACT || Keyboard.getEventKey() == Keyboard.KEY_RIGHT) && Keyboard.getEventKeyState()) { angle_anaglyphe=Math.max(angle_anaglyphe-1,0); }      
      // Keeps the depth factor in 0..1 in 0.05 steps. At 0 the half sphere is flat.
      if (Keyboard.getEventKey() == Keyboard.KEY_UP && Keyboard.getEventKeyState()) { facteurZ=Math.min(1.f,facteurZ+0.05f);}
      if (Keyboard.getEventKey() == Keyboard.KEY_DOWN && Keyboard.getEventKeyState()) { facteurZ=Math.max(0.f,facteurZ-0.05f);} 
      if (Keyboard.getEventKey() == Keyboard.KEY_S && Keyboard.getEventKeyState()) { screenShot("vue3D.png");}
    }
  }   


  public void read(String fic_param) throws IOException, InvalidFormatException {
    StreamReader str=new StreamReader(fic_param);
    // Each token is read as a keyword. An unknown keyword returns -1, that return is ignored, and
    // the next token is then taken as a keyword.
    while(str.hasMoreTokens())  {
      String key=str.next();
      readKeyWord(key,str);
    }// end while
    System.out.println("End of reading data file");
  }
  
  public int readKeyWord(String key,StreamReader str) throws IOException, InvalidFormatException {
    
// texture
  if(key.equalsIgnoreCase("texture")) {
      this.anim_texture=str.next();;
      return 0;
  }// end "texture" keyword

// fluidite
  if(key.equalsIgnoreCase("fluidite")) {
      this.anim_fluidite=str.nextInteger();
      return 0;
  }// end "fluidite" keyword
  
// positions
  if(key.equalsIgnoreCase("positions")) {
      int nposition=str.nextInteger();
      for(int i=0;i<nposition;i++) {
        float zoom=(float)str.nextDouble();
        float alphax=(float)str.nextDouble();
        float alphay=(float)str.nextDouble();        
        anim_zoom.addElement(new Float(zoom));
        anim_alphax.addElement(new Float(alphax));
        anim_alphay.addElement(new Float(alphay));        
      }
      return 0;
  }// end "positions" keyword
   return -1;
  } // end readKeyword    
  
  
  
  
    public static void screenShot(String filename) {
      // Reads the front buffer as RGBA bytes. Alpha is dropped since the image is TYPE_INT_RGB.
      glReadBuffer(GL_FRONT);
      int screenwidth = Display.getDisplayMode().getWidth();
      int screenheight = Display.getDisplayMode().getHeight();     
      // Creation d'un buffer ou seront sauvegardes les pixels 
      int BPP = 4; // Composantes = RGBA  
      ByteBuffer buffer = BufferUtils.createByteBuffer(screenwidth * screenheight * BPP);
      // Lecture des pixels
      glReadPixels(0, 0, screenwidth, screenheight, GL_RGBA, GL_UNSIGNED_BYTE, buffer);    
      // Ecriture dans un fichier image
      File file=new File(filename);
      String ext = filename.substring(filename.lastIndexOf(".")+1); // extension du fichier 
      BufferedImage image = new BufferedImage(screenwidth, screenheight, BufferedImage.TYPE_INT_RGB);
      for(int x = 0; x < screenwidth; x++){
                for(int y = 0; y < screenheight; y++){
                        // Byte index of pixel (x,y) in the GL buffer. Example: x=2, y=1, width
                        // 1000 gives (2+1000)*4 = 4008.
                        int i = (x + (screenwidth * y)) * BPP;
                        // GL row 0 is the bottom, so rows are flipped for the image.
                        image.setRGB(x, screenheight - (y + 1), (0xFF << 24) | ((buffer.get(i) & 0xFF) << 16) |
                                        ((buffer.get(i + 1) & 0xFF) << 8) | ((buffer.get(i + 2) & 0xFF)));
                }
      }
      // Nothing is written when FormatImage does not accept the extension.
      try { if(FormatImage.canWrite(ext)) ImageIO.write(image,ext,file);}
      catch(IOException e) {e.printStackTrace();}
    }

  void menuItemSaveImages_actionPerformed(ActionEvent e) {
    screenShot("vue3D.png");
  }

}// end class
