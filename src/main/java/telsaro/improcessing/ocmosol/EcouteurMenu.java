package telsaro.improcessing.ocmosol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Cette classe correspond aux actions faites sur les menus et la toolbar
 *
 * @see MainFrame
 */

class EcouteurMenu implements ActionListener, ChangeListener{
    /**
     * Set once by the constructor and never reassigned in this class. Neither handler reads it.
     */
    private MainFrame la_session;

    /**
     *  Construit un écouteur des menus dans le MainFrame la_session
     * @param la_session fenêtre principale associée
     *
     */


    EcouteurMenu(MainFrame la_session)
        {
        this.la_session=la_session;
    }

    /* Methodes */
    /**
     * Appelée lors d'une action sur un menu ; ne fait que récupérer la source de l'évènement
     * @param action évènement reçu
     */
    public void actionPerformed( ActionEvent action )
        {
    	Object objet = action.getSource();
    	
        return;
        }


    /**
     * Appelée lors d'un changement d'état ; ne fait que récupérer la source de l'évènement
     * @param e évènement reçu
     */

	public void stateChanged( ChangeEvent e )
		{
		Object objet = e.getSource();

		return;
		}
}
