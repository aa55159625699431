package telsaro.improcessing.ocmosol;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Opens the OCMoSol window, centred on the screen. The arguments are ignored.
 */
public class Main {

	public static void main(String[] args) {
		MainFrame frame = new MainFrame();
		frame.validate();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		frameSize.height = Math.min(frameSize.height, screenSize.height);
		frameSize.width = Math.min(frameSize.width, screenSize.width);
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}
}
