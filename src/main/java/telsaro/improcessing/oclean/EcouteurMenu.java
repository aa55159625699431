/*
 * Receives Swing action and change events as one listener object, keeping the MainFrame supplied
 * at construction for use by its handlers.
 */
package telsaro.improcessing.oclean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EcouteurMenu implements ActionListener,ChangeListener{

  private MainFrame la_session;

  EcouteurMenu(MainFrame s){
    la_session=s;
  }

  public void actionPerformed(ActionEvent e){
    Object s=e.getSource();
  }

  public void stateChanged(ChangeEvent e){
    Object s=e.getSource();
  }
}
