/*
 * A Swing window for viewing and changing one FicheObservation. setFiche copies each field of the
 * sheet into its labelled text panel. Ok copies the panel contents back into that same object
 * through the sheet's grouped setters and then closes the window; Cancel closes it without writing
 * anything. setFiche must be called before Ok is pressed, because the write-back goes to the sheet
 * it stored.
 */
package telsaro.croa;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class EditFiche extends JFrame
{
  /**
   * Sheet being edited. It stays null until setFiche runs, and pressing Ok before that would throw
   * a NullPointerException in valider.
   */
  FicheObservation la_fiche;
  MainFrame la_session;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelNord = new JPanel();
  JLabel jLabelTitreFx = new JLabel();
  Border border1;
  JPanel jPanelMain = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  /**
   * Initial texts such as "01/01/2002" and "GRENOBLE" stay visible only until setFiche runs,
   * because setFiche calls setText on every panel.
   */
  MyPanelTF panelDate = new MyPanelTF("DATE", "01/01/2002");
  MyPanelTF panelLieu = new MyPanelTF("LIEU", "GRENOBLE");
  MyPanelTF panelObjets = new MyPanelTF("OBJETS", "");

  MyPanelTA panelComment = new MyPanelTA("COMMENTAIRES - CLIQUEZ ICI", "VOS COMMENTAIRES ICI");
  MyPanelTF panelCiel = new MyPanelTF("TYPE DE CIEL", "");
  MyPanelTF panelPollLum = new MyPanelTF("POLLUTION LUMINEUSE", "");
  MyPanelTF panelNuage = new MyPanelTF("NUAGE", "");
  MyPanelTF panelTurb = new MyPanelTF("TURBULENCE", "");
  MyPanelTF panelVent = new MyPanelTF("VENT", "");
  MyPanelTF panelTemp = new MyPanelTF("TEMPERATURE", "");
  MyPanelTF panelInstr = new MyPanelTF("INSTRUMENT", "");
  MyPanelTF panelStation = new MyPanelTF("MISE EN STATION", "");
  MyPanelTF panelOculaires = new MyPanelTF("OCULAIRES", "");
  MyPanelTF panelFiltres = new MyPanelTF("FILTRES", "");
  MyPanelTF panelAcqui = new MyPanelTF("APPAREIL D'ACQUISITION", "");
  MyPanelTF panelMontage = new MyPanelTF("MONTAGE", "");
  JPanel jPanelSud = new JPanel();
  JButton jButtonOk = new JButton();
  JButton jButtonAnn = new JButton();

  /**
   * Builds the layout immediately. Any exception from jbInit is printed and the constructor still
   * returns, possibly with a partly built window.
   */
  public EditFiche(MainFrame la_session_tmp)
  {
    la_session = la_session_tmp;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    this.setSize(450, 650);
    this.setResizable(true);
    border1 = BorderFactory.createEmptyBorder(4,4,4,4);
    jLabelTitreFx.setText("Fiche d'observation");
    jLabelTitreFx.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 18));
    this.getContentPane().setLayout(borderLayout1);
    jPanelMain.setLayout(gridLayout1);
    // Sixteen rows in one column, one row for each panel added below. Because GridLayout derives
    // the column count when rows is non-zero, a seventeenth panel without raising this count would
    // produce two columns.
    gridLayout1.setRows(16);
    gridLayout1.setColumns(1);
    jButtonOk.setText("Ok");
    jButtonOk.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonOk_actionPerformed(e);
        }
      });
      jButtonAnn.setText("Cancel");
      jButtonAnn.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonAnn_actionPerformed(e);
          }
        });
    jPanelSud.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanelMain.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanelNord.setBorder(BorderFactory.createRaisedBevelBorder());
    this.setTitle("Fiche d'Observation");
    this.getContentPane().add(jPanelNord, BorderLayout.NORTH);
    jPanelNord.add(jLabelTitreFx, null);
    this.getContentPane().add(jPanelMain, BorderLayout.CENTER);
    // The order of these calls is the top-to-bottom order of the rows on screen.
    jPanelMain.add(panelDate, null);
    jPanelMain.add(panelLieu, null);
    jPanelMain.add(panelObjets, null);
    jPanelMain.add(panelComment, null);
    jPanelMain.add(panelCiel, null);
    jPanelMain.add(panelPollLum, null);
    jPanelMain.add(panelNuage, null);
    jPanelMain.add(panelTurb, null);
    jPanelMain.add(panelVent, null);
    jPanelMain.add(panelTemp, null);
    jPanelMain.add(panelInstr, null);
    jPanelMain.add(panelStation, null);
    jPanelMain.add(panelOculaires, null);
    jPanelMain.add(panelFiltres, null);
    jPanelMain.add(panelAcqui, null);
    jPanelMain.add(panelMontage, null);
    this.getContentPane().add(jPanelSud, BorderLayout.SOUTH);
    jPanelSud.add(jButtonOk, null);
    jPanelSud.add(jButtonAnn, null);
  }

  /**
   * Writes the panel texts into the sheet, then disposes of the window; Cancel only disposes of
   * it, leaving the sheet unchanged.
   */
  void jButtonOk_actionPerformed(ActionEvent e)
  {
    valider();
    this.dispose();
  }
  void jButtonAnn_actionPerformed(ActionEvent e)
  {
    this.dispose();
  }

  /**
   * Keeps the sheet reference for valider and fills each panel from the matching getter.
   */
  void setFiche(FicheObservation la_fiche_tmp)
  {
    la_fiche = la_fiche_tmp;
    panelDate.setText(la_fiche.getDate());
    panelLieu.setText(la_fiche.getLieu());
    panelObjets.setText(la_fiche.getObjets());
    panelComment.setText(la_fiche.getComment());
    panelCiel.setText(la_fiche.getCiel());
    panelPollLum.setText(la_fiche.getPollution());
    panelNuage.setText(la_fiche.getNuage());
    panelTurb.setText(la_fiche.getTurbulence());
    panelVent.setText(la_fiche.getVent());
    panelTemp.setText(la_fiche.getTemperature());
    panelInstr.setText(la_fiche.getInstr());
    panelStation.setText(la_fiche.getStation());
    panelOculaires.setText(la_fiche.getOculaires());
    panelFiltres.setText(la_fiche.getFiltres());
    panelAcqui.setText(la_fiche.getAppareil());
    panelMontage.setText(la_fiche.getMontage());
  }

  /**
   * Maps the panels onto the sheet in five groups: general information, the comment, six weather
   * values, instrument settings, and the acquisition setup.
   */
  private void valider()
  {
    la_fiche.setInfos(panelDate.getText(), panelLieu.getText(), panelObjets.getText());
    la_fiche.setCommentaire(panelComment.getText());
    la_fiche.setMeteo(panelCiel.getText(), panelPollLum.getText(), panelNuage.getText(), panelTurb.getText(), panelVent.getText(), panelTemp.getText());
    // The third instrument argument always receives an empty string, because no panel on this form
    // supplies it.
    la_fiche.setInstrument(panelInstr.getText(), panelStation.getText(), "", panelOculaires.getText(), panelFiltres.getText());
    la_fiche.setPhoto(panelAcqui.getText(), panelMontage.getText());
  }
}
