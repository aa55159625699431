/*
 * Handles the menu commands of a MainFrame by reading and replacing the frame's package-visible
 * fields directly. One listener serves several menu items and tells them apart by comparing the
 * event source with each item by identity. The commands reset the session's sheet list, create or
 * edit an observation sheet in an EditFiche window, or write the list as HTML into a chosen
 * directory.
 */
package telsaro.croa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EcouteurMenu implements ActionListener
{

  private MainFrame la_session;

  public EcouteurMenu(MainFrame la_session_tmp)
  {
    la_session = la_session_tmp;
  }
  public void actionPerformed(ActionEvent e)
  {
    Object mi = e.getSource();

    if(mi == la_session.jMenuItemNewSession)
    {
      // When the data is unsaved, an OK/Cancel warning is shown first, and only OK discards it.
      // Each reset replaces the list and also empties the displayed list model, so the view and
      // the data stay in step.
      if( la_session.sauve == false)
      {
        int result = JOptionPane.showConfirmDialog(la_session,"Les données courantes seront perdues !!!! On continue ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if(result == JOptionPane.OK_OPTION)
        {
          la_session.liste = new ListeFiches();
          ((DefaultListModel)la_session.jListFunc.getModel()).removeAllElements();
        }
      }
      else
      {
        la_session.liste = new ListeFiches();
        ((DefaultListModel)la_session.jListFunc.getModel()).removeAllElements();
      }
    }
      else if(mi == la_session.jMenuItemNew)
      {
        // The same new sheet object goes to the visible list, the session list and the editor, so
        // edits made in the editor reach that object.
        FicheObservation un_fiche = new FicheObservation();
        la_session.addObject(un_fiche);
        la_session.liste.addFiche(un_fiche);
        EditFiche un_edit = new EditFiche(la_session);
        un_edit.setFiche(un_fiche);
        un_edit.setVisible(true);
      }
      else if(mi == la_session.jMenuItemEdit)
      {
        // The session is flagged unsaved as soon as the editor opens, even if the edit is later
        // cancelled.
        la_session.sauve = false;
        FicheObservation un_fiche = la_session.getSelection();
        EditFiche un_edit = new EditFiche(la_session);
        un_edit.setFiche(un_fiche);
        un_edit.setVisible(true);
      }
      else if(mi == la_session.jMenuItemGenHTML)
      {
        JFileChooser jfc = new JFileChooser(".");
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jfc.setMultiSelectionEnabled(false);
        if(jfc.showDialog(la_session, "Choose a directory") == JFileChooser.APPROVE_OPTION)
        {
          // The chosen directory path is ended with the platform separator before it is handed to
          // generate_html. A write failure is shown in an error dialog rather than propagated.
          String dir = jfc.getSelectedFile().getAbsolutePath() + File.separator;
          try{
            la_session.liste.generate_html(dir);
          } catch(IOException ioe){
            JOptionPane.showMessageDialog(la_session,ioe,"Erreur durant l'écriture du fichier!!!",JOptionPane.ERROR_MESSAGE);
          }
        }
      }
  }
}
