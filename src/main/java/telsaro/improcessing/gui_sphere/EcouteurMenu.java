/*
 * Routes the main frame's menu actions by comparing the event source with each menu item. The
 * dialog items call the matching selector's start and then make it visible. The two-point distance
 * item instead attaches a fresh DistListener, starting at zero points, as both mouse and motion
 * listener on the image panel; that listener removes itself after its second click.
 */
package telsaro.improcessing.gui_sphere;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EcouteurMenu implements ActionListener
{
    private MainFrame la_session;
//Constructeur
    EcouteurMenu (MainFrame la_session)
    {
        this.la_session=la_session;
    }
    public void actionPerformed(ActionEvent e)
    {
        Object source=e.getSource();
        if (source==la_session.jMenuCentre)
        {
            la_session.centreSelector.start();
            la_session.centreSelector.setVisible(true);
        }
        else if (source==la_session.jMenuTourner)
        {
            la_session.rotSelector.start();
            la_session.rotSelector.setVisible(true);
        }
        else if (source==la_session.jMenuDist2pts)
        {
            DistListener dl=new DistListener(la_session);
            la_session.imagePanel.addMouseListener(dl);
            la_session.imagePanel.addMouseMotionListener(dl);
        }
//Télescope
        else if (source==la_session.jMenuTelescope)
        {
            la_session.telescopeSelector.start();
            la_session.telescopeSelector.setVisible(true);
        }
//CCD
        else if (source==la_session.jMenuCCD)
        {
            la_session.ccdSelector.start();
            la_session.ccdSelector.setVisible(true);
        }
    }

}
