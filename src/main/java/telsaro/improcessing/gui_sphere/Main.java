package telsaro.improcessing.gui_sphere;

/**
 * Opens the sphere-rotation window, centred on the screen.
 */
public class Main
{
  //Construct the application
  public Main()
  {
    MainFrame frame = new MainFrame();
    frame.validate();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  //Main method
  public static void main(String[] args)
  {
    new Main();
  }
}
