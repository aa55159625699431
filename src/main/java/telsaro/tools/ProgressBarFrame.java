/*
 * Progress window that also captures the process's standard output and error. The constructor
 * saves System.out and System.err, points both at pipes, and starts a daemon thread that polls the
 * pipes. That thread appends their text to two read-only areas. Callers drive the bar with
 * setMaximum and setValue and poll isCanceled, which turns true when Stop or the window close is
 * used. Closing restores the saved streams, tells the reader to quit and closes the pipes.
 */
package telsaro.tools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProgressBarFrame extends JFrame implements Runnable, WindowListener
{
  private Thread reader;
  /**
   * Set in windowClosed; the run loop returns when it sees it, and readLine stops waiting for a
   * line end.
   */
  private boolean quit;
  /**
   * Volatile so a cancel set on the event thread is seen by a worker calling isCanceled without
   * locking.
   */
  private volatile boolean stop=false;
  private JButton cancelButton;
  private JProgressBar progressBar;
  private JTextArea textArea;
  private JTextArea textArea_err;
  /**
   * Read ends for stdout and stderr; each gets its writer when the matching PipedOutputStream is
   * created in the constructor.
   */
  private final PipedInputStream pin=new PipedInputStream(); 
  private final PipedInputStream pin2=new PipedInputStream(); 
  /**
   * Streams in effect before redirection, put back in windowClosed.
   */
  private PrintStream out_old;
  private PrintStream err_old;
  
  public ProgressBarFrame()
  {
    setTitle("Working...");
    setSize(300,400);
    addWindowListener(this);
    Container cp = getContentPane();
    textArea = new JTextArea();
    textArea.setEditable(false);
    out_old = System.out;
    textArea_err = new JTextArea();
    textArea_err.setEditable(false);
    err_old = System.err;
    try 
      {
        PipedOutputStream pout=new PipedOutputStream(this.pin); 
        // Autoflush pushes each println into the pipe at once, where the reader thread can see it.
        System.setOut(new PrintStream(pout,true)); 
      }
    catch (java.io.IOException io)
      {
        // If redirection fails, output stays on the previous stream and the reason is shown in the
        // area instead.
        textArea.append("Couldn't redirect STDOUT to this console\n"+io.getMessage());
      }
    catch (SecurityException se)
      {
        textArea.append("Couldn't redirect STDOUT to this console\n"+se.getMessage());
      }
    try 
      {
        PipedOutputStream pout2=new PipedOutputStream(this.pin2); 
        System.setErr(new PrintStream(pout2,true)); 
      }
    catch (java.io.IOException io)
      {
        textArea_err.append("Couldn't redirect STDERR to this console\n"+io.getMessage());
      }
    catch (SecurityException se)
      {
        textArea_err.append("Couldn't redirect STDERR to this console\n"+se.getMessage());
      }
    quit=false; // signals the Threads that they should exit 
    reader=new Thread(this);
    // As a daemon the polling thread never keeps the JVM alive by itself.
    reader.setDaemon(true);
    reader.start(); // starts the Thread that reads the input stream 
    JPanel p = new JPanel();
    cancelButton = new JButton("Stop");
    progressBar = new JProgressBar();
    progressBar.setStringPainted(true);
    p.add(cancelButton);
    p.add(progressBar);
    JPanel pp = new JPanel(new GridLayout(2,1));
    JPanel scrollPanel = new JPanel(new BorderLayout());
    scrollPanel.add(new JLabel("OUT "),BorderLayout.NORTH);
    scrollPanel.add(new JScrollPane(textArea));
    pp.add(scrollPanel);
    JPanel scrollPanel2 = new JPanel(new BorderLayout());
    scrollPanel2.add(new JLabel("ERR "),BorderLayout.NORTH);
    scrollPanel2.add(new JScrollPane(textArea_err));
    pp.add(scrollPanel2);
    cp.add(pp, BorderLayout.CENTER);
    cp.add(p, BorderLayout.SOUTH);
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // Disposing also fires windowClosed, which restores the original streams.
        stop = true;
        dispose();
      }
    });
  }
  
  public void setLabelButton(String label)
  {
    cancelButton.setText(label);
  }
  
  public void setMaximum(int maximum)
  {
    progressBar.setMaximum(maximum);
  }
  
  public void setValue(int value)
  {
    progressBar.setValue(value);
  }
  
  /**
   * Work is never interrupted here; a long task must poll this and stop itself when it returns
   * true.
   */
  public boolean isCanceled()
  {
    return(stop);
  }
  
  public synchronized void windowOpened(WindowEvent evt)
  {
  }
  
  public synchronized void windowIconified(WindowEvent evt)
  {
  }
  
  public synchronized void windowDeiconified(WindowEvent evt)
  {
  }
  
  public synchronized void windowActivated(WindowEvent evt)
  {
  }
  public synchronized void windowDeactivated(WindowEvent evt)
  {
  }
  
  public void windowClosed(WindowEvent evt)
  {
    // Streams are restored before the pipes are closed, so later prints do not go into a closed
    // pipe.
    System.setOut(this.out_old); 
    System.setErr(this.err_old); 
    stop = true;
    quit = true;
    synchronized (this) { this.notifyAll(); } // wakes the reader thread so it can exit
    try 
      {
        // Waits at most one second for the reader to finish; errors from joining or closing are
        // ignored.
        reader.join(1000);
        pin.close();
        pin2.close();
      }
    catch (Exception e)
      {
      }
  }
  
  /**
   * Hides and disposes the frame; restoring the streams happens afterwards in windowClosed, which
   * dispose triggers.
   */
  public synchronized void windowClosing(WindowEvent evt)
  {
    setVisible(false); 
    stop = true;
    dispose(); 
  }
  
  /**
   * Runs holding this frame's monitor except during wait. Every 100 ms it drains whatever each
   * pipe holds into the matching area, stopping once quit is seen.
   */
  public synchronized void run()
  {
    try 
      {
        // Compares against the reader field, so any other thread calling run skips the loop
        // entirely.
        while (Thread.currentThread()==reader)
          {
            try 
              { 
                // Releases the monitor and wakes after 100 ms or when windowClosed calls
                // notifyAll.
                this.wait(100);
              }
            catch (java.lang.InterruptedException ie)
              {
              }
            // Checking available first keeps the loop from blocking on an empty pipe, so one
            // stream never holds up the other.
            if (pin.available()!=0)
              {
                String line=this.readLine(pin);
                textArea.append(line);
              }
            if (pin2.available()!=0)
              {
                String line=this.readLine(pin2);
                textArea_err.append(line);
              }
            if (quit)
              return;
          }
      }
    catch (Exception e)
      {
        textArea_err.append("\nConsole reports an Internal error.");
        textArea_err.append("The error is: "+e); 
      }
  }
  
  /**
   * Joins chunks of available bytes, decoded with the platform charset, until the text ends with a
   * line break, the pipe is empty or quit is set. So it may return a partial line or several
   * lines.
   */
  public synchronized String readLine(PipedInputStream in) throws IOException
  {
    String input="";
    do
      {
        int available=in.available();
        // Stopping on an empty pipe avoids spinning while a writer is mid-line; the rest is picked
        // up on a later poll.
        if (available==0) break;
        byte b[]=new byte[available];
        in.read(b);
        input=input+new String(b,0,b.length);
      }
    while(!input.endsWith("\n") && !input.endsWith("\r\n") && !quit);
    return input;
  }
}
