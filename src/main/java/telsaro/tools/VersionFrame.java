package telsaro.tools;

import java.awt.Frame;

/**
 * The modal Version box: the window's title and the version number.
 */
public class VersionFrame extends MainFrame_AboutBox
{
  public VersionFrame(Frame parent)
  {
    super(parent, "Version", "Version 1.0");
  }
}
