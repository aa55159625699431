package telsaro.improcessing.gui_sphere;

import java.awt.Dimension;
import java.awt.Toolkit;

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
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    if (frameSize.height > screenSize.height)
      frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width)
      frameSize.width = screenSize.width;
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }

  //Main method
  public static void main(String[] args)
  {
    new Main();
  }
}
