/*
 * Shows HTML content in a read-only pane with a Back button. Before an activated link loads into
 * the pane, the current page URL is pushed on a stack, and Back pops and reloads the most recent
 * one. Frame-target links are handed to the HTMLDocument and leave the history untouched. setPage
 * and setText also bypass it.
 */
package telsaro.croa.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HTMLJPanel extends JPanel implements HyperlinkListener, ActionListener{
    // variables membres
    private JEditorPane jep;
    /**
     * Raw Stack of URLs left by following links; the top is the page to return to.
     */
    private Stack history;
    private JButton back;
 
    public HTMLJPanel(){
	super();
	setLayout(new BorderLayout());
	jep = new JTextPane();
	jep.setEditable(false);
	jep.addHyperlinkListener(this);
	jep.setContentType("text/html");
	JScrollPane jsp = new JScrollPane(jep);
	JPanel bottom_panel = new JPanel(new FlowLayout());
	back = new JButton("Back");
	back.addActionListener(this);
	bottom_panel.add(back);
	add(jsp, BorderLayout.CENTER);
	add(bottom_panel, BorderLayout.SOUTH);
	history = new Stack();
    }

    void setPage(String fn) throws IOException {
	jep.setPage(fn);
    }

    void setText(String text) {
	jep.setText(text);
    }

    public void actionPerformed(ActionEvent ev) {
	try {
	    if (ev.getSource() == back) {
		back();
	    }
	} catch (IOException e) {
	    JOptionPane.showInternalMessageDialog(this, ev, "back" +
						  " error !!!", 
						  JOptionPane.ERROR_MESSAGE);
	}
    }

    public void back() throws IOException {
 	// An empty history makes Back do nothing.
 	if (!history.empty())
 	    jep.setPage((URL)history.pop());
    }

    public void hyperlinkUpdate(HyperlinkEvent hle) {
	// Only clicks count; hover enter and exit events are ignored.
	if( hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
	    JEditorPane pane = (JEditorPane)hle.getSource();
	    if (hle instanceof HTMLFrameHyperlinkEvent) {
		HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)hle;
		HTMLDocument doc = (HTMLDocument)pane.getDocument();
		doc.processHTMLFrameHyperlinkEvent(evt);
	    } else {
		try {
		    // The push comes first so the pop in the catch undoes it when loading fails, leaving
		    // the history as it was.
		    history.push(jep.getPage());
		    pane.setPage(hle.getURL());
		} catch (Throwable t) {
		    t.printStackTrace();
		    history.pop();
		    JOptionPane.showInternalMessageDialog(this, t, "link error !!!", JOptionPane.ERROR_MESSAGE);
		}
	    }
	}
    }
}
