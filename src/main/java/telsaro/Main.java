/*
 * Chooses which program to start from the command-line arguments. With no arguments, or with
 * "-stack" alone, control passes to the image-processing GUI entry point. "-stack" followed by a
 * path loads that data file through DataFile, and "-fiches" starts the observation-sheet program
 * in telsaro.croa. Any other first argument starts nothing.
 */
package telsaro;

import telsaro.tools.DataFile;
import telsaro.tools.InvalidFormatException;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

public class Main {

    private static void run_menu() {

    }

    /**
     * Parses the given data file with a new DataFile; read or format errors are printed to
     * standard error and the method returns normally.
     */
    private static void run_compo(String data_path) {
        try {
            System.out.println("Data file : " + data_path);
            DataFile df = new DataFile();
            df.read(data_path);
        } catch (IOException ioe) {
            System.err.println(ioe);
        } catch (InvalidFormatException ife) {
            System.err.println(ife);
        }
    }

    /**
     * Loads a file the same way as the path variant, but the path comes from a single-selection
     * chooser opened in the working directory; cancelling the dialog reads nothing.
     */
    private static void run_compo() {
        try {
            String data_path;
            JFileChooser jfc = new JFileChooser();
            jfc.setCurrentDirectory(new File("."));
            jfc.setMultiSelectionEnabled(false);
            if (jfc.showDialog(null, "Choose a data file") == JFileChooser.APPROVE_OPTION) {
                data_path = jfc.getSelectedFile().getAbsolutePath();
                System.out.println("Data file : " + data_path);
                DataFile df = new DataFile();
                df.read(data_path);
            }
        } catch (IOException ioe) {
            System.err.println(ioe);
        } catch (InvalidFormatException ife) {
            System.err.println(ife);
        }
    }

    public static void main(String[] args) {
        if(args.length > 0) {
            String tmp = args[0];
            if(tmp.equals("-stack")) {
                if(args.length == 1 ) telsaro.improcessing.gui.Main.main(args);
                else {
                    run_compo(args[1]);
                }
            } else if(tmp.equals("-fiches")) {
                telsaro.croa.Main.main(args);
            }
        } else {
            telsaro.improcessing.gui.Main.main(args);
        }
    }
}
