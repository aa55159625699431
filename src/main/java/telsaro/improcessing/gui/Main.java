package telsaro.improcessing.gui;

/**
 * Opens the stacking window, centred on the screen. The arguments are ignored.
 */
public class Main {

	public static void main(String[] args) {
		MainFrame frame = new MainFrame();
		frame.validate();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
