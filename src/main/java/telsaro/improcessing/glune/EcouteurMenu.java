/*
 * Forwards Swing menu actions to the MainFrame given at construction. Only the auto item does
 * anything: it starts the circle computation.
 */
package telsaro.improcessing.glune;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EcouteurMenu implements ActionListener, ChangeListener {
        private MainFrame la_session;

        EcouteurMenu(MainFrame session) {
            this.la_session = session;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            Object source = e.getSource();

            // Sources are compared by identity, so these must be the same item instances that
            // registered this listener.
            if (source == la_session.jMenuAuto) {
                la_session.computeCircle();
            } else if (source == la_session.jMenuPoints) {
            }

        }

        @Override
        public void stateChanged(ChangeEvent e) {
            e.getSource();
        }
    }
