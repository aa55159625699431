/*
 * Read-only HTML viewer panel with a back button. Following a link pushes the page currently shown
 * onto a history stack before loading the target. The back button pops and reloads the newest
 * entry. Links inside frames are passed to the HTMLDocument and are not recorded. setPage loads a
 * page directly without touching history.
 */
package telsaro.tools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HTMLBrowser extends JPanel implements HyperlinkListener, ActionListener
{
  private JEditorPane jep;
  private JButton back;
  /**
   * URLs of earlier pages, newest on top; it grows with every followed link.
   */
  private Stack history;

  public HTMLBrowser()
  {
    setLayout(new BorderLayout());
    jep = new JTextPane();
    jep.setEditable(false);
    jep.addHyperlinkListener(this);
    JScrollPane jep_scrollpane = new JScrollPane(jep);
    JPanel p = new JPanel(new FlowLayout());
    back = new JButton("<-");
    back.addActionListener(this);
    p.add(back);
    add(jep_scrollpane,BorderLayout.CENTER);
    add(p,BorderLayout.SOUTH);
    history = new Stack();
  }

  public void setPage(String url) throws IOException
  {
    jep.setPage(url);
  }

  public void setPage(URL url) throws  IOException
  {
    jep.setPage(url);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == back)
      {
        try
          {
            // An empty history makes the button do nothing; going back pushes nothing, so there is
            // no forward step.
            if (!history.empty())
              jep.setPage((URL)history.pop());
          }
        catch (IOException ioe)
          {
            System.err.println(ioe);
          }
      }
  }

  public void hyperlinkUpdate(HyperlinkEvent event)
  {
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      {
        JEditorPane pane = (JEditorPane) event.getSource();
        if (event instanceof HTMLFrameHyperlinkEvent)
          {
            HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent) event;
            HTMLDocument doc = (HTMLDocument)pane.getDocument();
            doc.processHTMLFrameHyperlinkEvent(evt);
          }
        else
          {
            try
              {
                // The current page is pushed before loading, so a failed load still leaves it on
                // the stack, and the error is only printed below.
                history.push(jep.getPage());
                pane.setPage(event.getURL());
              }
            catch (Throwable t)
              {
                t.printStackTrace();
              }
          }
      }
  }
}
