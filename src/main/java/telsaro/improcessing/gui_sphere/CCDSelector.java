/*
 * Window for editing a camera sensor's pixel count and pixel size, holding its own CCD object that
 * starts from the CCD.TOUCAM_PRO preset. The constructor builds the layout in jbInit, filling the
 * four numeric fields from that CCD's getters and taking the title and button labels from the main
 * frame's resource strings. OK and apply copy the field values back into the CCD, and OK also
 * disposes the window; cancel disposes it without writing anything. The menu listener calls start
 * and then setVisible on the stored instance each time it is shown.
 */
package telsaro.improcessing.gui_sphere;

import telsaro.jastro_calc.CCD;
import telsaro.tools.DoubleTextField;
import telsaro.tools.IntTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CCDSelector extends JFrame implements ActionListener
{
    /**
     * Supplies the localized strings through getResourceString; the constructor assigns it before
     * jbInit, which needs it for every label.
     */
    MainFrame     mainFrame;

    JPanel        jPanel1        = new JPanel();

    BorderLayout  borderLayout1  = new BorderLayout();

    JPanel        jPanelBut      = new JPanel();

    FlowLayout    flowLayout1    = new FlowLayout();

    JButton       okButton       = new JButton();

    JButton       annulerButton  = new JButton();

    JButton       appButton      = new JButton();

    JPanel        jPanel3        = new JPanel();

    JPanel        jPanel4        = new JPanel();

    GridLayout    gridLayout1    = new GridLayout();

    FlowLayout    flowLayout2    = new FlowLayout();

    JPanel        jPanelNxLAB    = new JPanel();

    JPanel        jPanelNyLAB    = new JPanel();

    JPanel        jPanelSxLAB    = new JPanel();

    JPanel        jPanelSyLAB    = new JPanel();

    FlowLayout    flowLayout4    = new FlowLayout();

    JLabel        title          = new JLabel();

    JPanel        jPanelTitle    = new JPanel();

    JLabel        Nxlabel        = new JLabel();
    IntTextField  NxField;

    JLabel        Nylabel        = new JLabel();
    IntTextField  NyField;

    JLabel        Sxlabel        = new JLabel();
    DoubleTextField  SxField;

    JLabel        Sylabel        = new JLabel();
    DoubleTextField  SyField;

    FlowLayout    flowLayout3    = new FlowLayout();

    FlowLayout    flowLayout5    = new FlowLayout();

    FlowLayout    flowLayout6    = new FlowLayout();
    /**
     * Sensor model edited here; it starts as the TOUCAM_PRO preset and changes only when OK or
     * apply is pressed.
     */
    CCD           ccd            = new CCD(CCD.TOUCAM_PRO);

    public CCDSelector(MainFrame _mainFrame)
    {
        mainFrame=_mainFrame;
        // Any exception while building the UI is printed and swallowed, so the frame still exists
        // but may be only partly built.
        try
        {
            jbInit();
        }
         catch(Exception e)
         {
             e.printStackTrace();
         }
    }

//Component initialization
    private void jbInit() throws Exception
    {

        this.setSize(new Dimension(500, 200));
        this.setResizable(true);
        this.setTitle(mainFrame.getResourceString
                ("txtTitleCCD"));
        jPanel1.setLayout(borderLayout1);
        jPanelBut.setLayout(flowLayout1);
        // actionPerformed dispatches on the event source rather than the command string, so these
        // commands, and apply having none, do not affect handling.
        okButton.setActionCommand("Ok");
        okButton.setText(mainFrame.getResourceString("okLabel"));
        okButton.addActionListener(this);
        annulerButton.setActionCommand("Cancel");
        annulerButton.setText(mainFrame.getResourceString
                ("cancelLabel"));
        annulerButton.addActionListener(this);
        appButton.setText(mainFrame.getResourceString("applyLabel"));
        appButton.addActionListener(this);
        // jPanel4 stacks two rows in one column: the pixel count row and the pixel size row.
        jPanel4.setLayout(gridLayout1);
        jPanel3.setLayout(flowLayout2);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(2);
        jPanelNxLAB.setLayout(flowLayout3);
        jPanelNyLAB.setLayout(flowLayout4);
        jPanelSxLAB.setLayout(flowLayout5);
        jPanelSyLAB.setLayout(flowLayout6);
        title.setFont(new java.awt.Font("SansSerif", Font.BOLD | Font.ITALIC, 18));
        title.setText(mainFrame.getResourceString
                ("txtTitleCCD"));
        // The fields are filled from ccd at build time, so on first opening they show the preset's
        // values.
        NxField=new IntTextField(ccd.getNumberOfPixel_X(),4);
        NyField=new IntTextField(ccd.getNumberOfPixel_Y(),4);
        Nxlabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
        Nxlabel.setText(mainFrame.getResourceString
                ("txtnbpixelCCD")+" = ");
        Nylabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
        Nylabel.setText("NY = ");
        SxField=new DoubleTextField(ccd.getSizeOfPixel_X(),4);
        SyField=new DoubleTextField(ccd.getSizeOfPixel_Y(),4);
        Sxlabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
        Sxlabel.setText(mainFrame.getResourceString
                ("txtsizepixelCCD")+" = ");
        Sylabel.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
        Sylabel.setText("SY = ");
        // The title goes north, the buttons south, and the two value rows in the centre.
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanelTitle,  BorderLayout.NORTH);
        jPanelTitle.add(title, null);
        jPanel1.add(jPanelBut, BorderLayout.SOUTH);
        jPanelBut.add(okButton, null);
        jPanelBut.add(appButton, null);
        jPanelBut.add(annulerButton, null);
        jPanel1.add(jPanel4, BorderLayout.CENTER);
        // Each row reads "label = X x Y", with the X and Y fields of one quantity side by side.
        jPanel4.add(jPanelNxLAB, null);
        jPanelNxLAB.add(Nxlabel, null);
        jPanelNxLAB.add(NxField, null);
        jPanelNxLAB.add(new JLabel(" x "), null);
        jPanelNxLAB.add(NyField, null);
        jPanel4.add(jPanelSxLAB, null);
        jPanelSxLAB.add(Sxlabel, null);
        jPanelSxLAB.add(SxField, null);
        jPanelSxLAB.add(new JLabel(" x "), null);
        jPanelSxLAB.add(SyField, null);
    }
    /**
     * Called by the menu listener before each showing; since it does nothing, the fields keep
     * whatever was last typed.
     */
    void start()
    {
    }
    /**
     * Puts the fields back to 640 x 480 pixels of size 5.6 each; ccd itself is untouched until OK
     * or apply.
     */
    void reset()
    {
        NxField.setValue(640);
        NyField.setValue(480);
        SxField.setValue(5.6);
        SyField.setValue(5.6);
    }
    /**
     * OK and apply both write the X and Y counts, then the X and Y sizes, into ccd, and OK also
     * disposes the window. Cancel only disposes it, so values typed since the last apply stay out
     * of ccd but remain in the fields when the window is shown again.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource()==okButton)
        {
            ccd.setNumberOfPixel(NxField.getValue(),NyField.getValue());
            ccd.setSizeOfPixel(SxField.getValue(),SyField.getValue());
            this.dispose();
        }
        else if (e.getSource()==appButton)
        {
            ccd.setNumberOfPixel(NxField.getValue(),NyField.getValue());
            ccd.setSizeOfPixel(SxField.getValue(),SyField.getValue());
        }
        else if (e.getSource()==annulerButton)
        {
            this.dispose();
        }
    }
}
