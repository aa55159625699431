/*
 * Shows image file paths as a single-selection list that displays only each file name. Selecting
 * an entry passes its index to MainFrame.setImage, and an IOException or ImageAccessException from
 * that call is printed to standard error and shown in an error dialog. Paths are appended through
 * addImage, and setImage selects an entry from code, which fires the same selection listener when
 * the selection changes.
 */
package telsaro.improcessing.oclean;

import telsaro.improcessing.ImageAccessException;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImageListFrame
    extends JFrame {
  private JList jListImage;
  private JScrollPane jscroll;
  private MainFrame mainF;

  public ImageListFrame(MainFrame m) {
    super();
    this.jListImage = new JList(new DefaultListModel());
    this.mainF = m;
    this.jscroll = new JScrollPane(jListImage);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // A failure here is only printed, so the frame is still built, possibly with an incomplete
      // layout.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    JPanel panelPrincipale = (JPanel) this.getContentPane();
    JPanel jPanel1 = new JPanel();
    panelPrincipale.setLayout(new BorderLayout());
    this.setSize(new Dimension(300, 480));
    this.setTitle("Images");
    jListImage.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jListImage.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == jListImage) {
          try {
            // When the selection is cleared this returns -1, and that value is still passed on to
            // MainFrame.setImage.
            int i = jListImage.getSelectedIndex();
            mainF.setImage(i);
          }
          catch (IOException e2) {
            System.err.println(e2);
            JOptionPane.showMessageDialog(
                mainF, e2, "IOException", JOptionPane.ERROR_MESSAGE);
          }
          catch (ImageAccessException e1) {
            System.err.println(e1);
            JOptionPane.showMessageDialog(
                mainF, e1, "OperationFailedException", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });
    jListImage.setCellRenderer(new My2dCellRenderer());
    panelPrincipale.add(jPanel1, null);
    jPanel1.setLayout(new BorderLayout());
    jPanel1.add(jscroll, BorderLayout.CENTER);
  }

  /**
   * Ajoute un nom de fichier image à la liste des images
   * @param fileName String
   */
  void addImage(String fileName) {
    ( (DefaultListModel) jListImage.getModel()).addElement(fileName);
  }

  /**
   * Sélectionne une nouvelle image de la liste d'images
   * @param index int
   */
  void setImage(int index) {
    // This also reaches the selection listener, so the main frame loads the image without a
    // separate call.
    jListImage.setSelectedIndex(index);
  }

  class My2dCellRenderer
      implements ListCellRenderer {
    public My2dCellRenderer() {}

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      String s = value.toString();
      // With "/" as the separator, "/data/img/a.png" shows as "a.png"; a path with no separator
      // gives -1 + 1 = 0 and is shown whole.
      String nameImage = s.substring(s.lastIndexOf(File.separator) + 1);
      JLabel label = new JLabel("" + nameImage);
      // A JLabel is not opaque by default, so without this the selection background would not be
      // painted.
      label.setOpaque(true);
      label.setBackground(isSelected ? list.getSelectionBackground() :
                          list.getBackground());
      label.setForeground(isSelected ? list.getSelectionForeground() :
                          list.getForeground());
      return label;
    }
  }

}
