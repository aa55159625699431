/*
 * Drives the observation sheets window as a user would, clicking its menu items and the buttons of
 * the internal frames it opens, then checks the list view, the sheet list behind it, the files
 * written and the stored Preferences. Every Swing step runs on the event thread through onEdt, and
 * any dialog a job opens is answered by the timer set up in answering, which picks a file or
 * presses OK, so no person is needed. Internal frames are looked up by type or title among the
 * desktop pane's frames, and their widgets by a recursive component search. The user's preference
 * values are copied before each test and put back after it.
 */
package telsaro.croa.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsaro.croa.FicheObservation;
import telsaro.croa.Main;

/** Each job of the observation sheets window, through its menu items and its listener. */
public class MainFrameTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private MainFrame frame;
  /**
   * Copy of the package preference values taken in setUp and written back in tearDown.
   */
  private Map<String, String> savedPrefs = new HashMap<String, String>();
  /**
   * The Preferences path this run creates, telsaro or telsaro/croa, or null when both already
   * existed; tearDown removes it so the run leaves no new node behind.
   */
  private String createdNode;

  /**
   * A task that may throw a checked exception, so lambdas doing file or reflective work can run on
   * the event thread.
   */
  interface Job { void run() throws Exception; }

  @Before public void setUp() throws Exception {
    // The places and instruments are the user's: keep them and put them back afterwards.
    Preferences root = Preferences.userRoot();
    // The shallowest missing node is recorded, because removing it also removes telsaro/croa
    // beneath it.
    createdNode = !root.nodeExists("telsaro") ? "telsaro" : !root.nodeExists("telsaro/croa") ? "telsaro/croa" : null;
    Preferences p = Preferences.userNodeForPackage(Main.class);
    for (String k : p.keys()) savedPrefs.put(k, p.get(k, null));
    // The frame is built and shown on the event thread, as Swing requires.
    onEdt(() -> { frame = new MainFrame(); frame.setVisible(true); });
  }

  @After public void tearDown() throws Exception {
    onEdt(() -> frame.dispose());
    Preferences p = Preferences.userNodeForPackage(Main.class);
    // Clearing first drops keys the test added, such as new place entries, before the saved values
    // return.
    p.clear();
    for (Map.Entry<String, String> e : savedPrefs.entrySet()) p.put(e.getKey(), e.getValue());
    if (createdNode != null) Preferences.userRoot().node(createdNode).removeNode();
    // Flush pushes the restored values and any node removal to the backing store.
    Preferences.userRoot().flush();
  }

  @Test(timeout = 20000) public void everyMenuItemIsLabelledAndInAMenu() throws Exception {
    for (int m = 0; m < frame.jMenuBar1.getMenuCount(); m++) {
      JMenu menu = frame.jMenuBar1.getMenu(m);
      assertTrue(menu.getText() != null && !menu.getText().isEmpty());
      for (int i = 0; i < menu.getItemCount(); i++) {
        JMenuItem it = menu.getItem(i);
        // A null entry is a separator, which has neither text nor listener.
        if (it == null) continue;
        assertTrue(it.getText() != null && !it.getText().isEmpty());
        assertTrue(it.getActionListeners().length > 0);
      }
    }
    // The ASCII load item must be attached to a menu, not merely created.
    assertNotNull(frame.jMenuItemLoadASCIISession.getParent());
  }

  @Test(timeout = 20000) public void newSheetTwice() throws Exception {
    newSheet("12/03/2004", "Degage");
    FicheObservation b = newSheet("13/03/2004", "Voile");
    assertEquals(2, model().size());
    // The list view and the sheet list hold the very same objects, and numbering follows position:
    // the second sheet is OCOBS_2.
    assertSame(b, frame.getList().getFiche(1));
    assertEquals("OCOBS_2", b.getNum());
    assertEquals("Voile", b.getCiel());
    assertFalse(frame.isSaved());
  }

  @Test(timeout = 20000) public void editNeedsASelectionAndDoubleClickEdits() throws Exception {
    newSheet("12/03/2004", "");
    onEdt(() -> frame.jMenuItemEdit.doClick(0));
    // With nothing selected, Edit must open no editor.
    assertNull(editor());
    onEdt(() -> {
      frame.jListFunc.setSelectedIndex(0);
      // A click count of 2 makes this a double click on the selected row, which must open the
      // editor for that sheet.
      frame.jListFunc.dispatchEvent(new MouseEvent(frame.jListFunc, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    });
    EditFiche ed = editor();
    assertSame(frame.getList().getFiche(0), ed.la_fiche);
    // Ok writes into the existing sheet, so reopening Edit shows the value stored in it.
    onEdt(() -> { ed.panelObjets.setText("M42"); ed.jButtonOk.doClick(0); });
    onEdt(() -> frame.jMenuItemEdit.doClick(0));
    assertEquals("M42", editor().panelObjets.getText());
    assertEquals("M42", frame.getList().getFiche(0).getObjets());
  }

  @Test(timeout = 20000) public void commentWindowOpensAgainAfterClose() throws Exception {
    onEdt(() -> frame.jMenuItemNew.doClick(0));
    MyPanelTA comment = editor().panelComment;
    onEdt(() -> {
      // The first button of the comment panel shows its window jf; after Close, pressing that
      // button again must show the window once more.
      find(comment, AbstractButton.class).get(0).doClick(0);
      for (AbstractButton b : find(comment.jf, AbstractButton.class)) if ("Close".equals(b.getText())) b.doClick(0);
      find(comment, AbstractButton.class).get(0).doClick(0);
    });
    assertTrue(comment.jf.isShowing());
  }

  @Test(timeout = 20000) public void deleteKeepsViewAndListInStep() throws Exception {
    newSheet("12/03/2004", "");
    FicheObservation b = newSheet("13/03/2004", "");
    onEdt(() -> frame.jListFunc.setSelectedIndex(0));
    // The delete confirmation is answered with OK; the remaining sheet is renumbered from OCOBS_2
    // to OCOBS_1.
    answering(null, () -> frame.jMenuItemClearOne.doClick(0));
    assertEquals(1, model().size());
    assertSame(b, model().get(0));
    assertSame(b, frame.getList().getFiche(0));
    assertEquals("OCOBS_1", b.getNum());
  }

  @Test(timeout = 20000) public void deleteAfterASaveMarksTheSessionUnsaved() throws Exception {
    newSheet("12/03/2004", "");
    // The save chooser receives session.obs, leaving the session saved, so the delete that follows
    // must clear the saved flag again.
    answering(new File(tmp.getRoot(), "session.obs"), () -> frame.jMenuItemSaveSession.doClick(0));
    onEdt(() -> frame.jListFunc.setSelectedIndex(0));
    answering(null, () -> frame.jMenuItemClearOne.doClick(0));
    assertFalse(frame.isSaved());
  }

  @Test(timeout = 20000) public void newSessionAsksThenEmpties() throws Exception {
    newSheet("12/03/2004", "");
    // A confirmation must be shown before the session is emptied, so the captured message is not
    // null.
    assertNotNull(answering(null, () -> frame.jMenuItemNewSession.doClick(0)));
    assertEquals(0, model().size());
    assertEquals(0, frame.getList().nbFiches());
  }

  @Test(timeout = 20000) public void binarySessionSavedAndReloaded() throws Exception {
    newSheet("12/03/2004", "Degage");
    newSheet("13/03/2004", "Voile");
    File f = new File(tmp.getRoot(), "session.obs");
    answering(f, () -> frame.jMenuItemSaveSession.doClick(0));
    assertTrue(frame.isSaved());
    newSheet("14/03/2004", "");
    // Loading a binary session replaces the current sheets: the unsaved third sheet is gone, and
    // the session counts as saved.
    answering(f, () -> frame.jMenuItemLoadSession.doClick(0));
    assertEquals(2, model().size());
    assertSame(frame.getList().getFiche(1), model().get(1));
    assertEquals("Voile", frame.getList().getFiche(1).getCiel());
    assertTrue(frame.isSaved());
  }

  @Test(timeout = 20000) public void asciiSessionLoadedIntoANonEmptySession() throws Exception {
    newSheet("12/03/2004", "Degage");
    newSheet("13/03/2004", "Voile");
    File f = new File(tmp.getRoot(), "session.txt");
    answering(f, () -> frame.jMenuItemSaveASCIISession.doClick(0));
    // Loading ASCII appends to the two sheets already present, and the appended ones are
    // renumbered after them, so the copy of the second sheet becomes OCOBS_4 while its date and
    // sky keep their values.
    answering(f, () -> frame.jMenuItemLoadASCIISession.doClick(0));
    assertEquals(4, model().size());
    for (int i = 0; i < 4; i++) assertSame(frame.getList().getFiche(i), model().get(i));
    assertEquals("OCOBS_4", frame.getList().getFiche(3).getNum());
    assertEquals("Voile", frame.getList().getFiche(3).getCiel());
    assertEquals("13/03/2004", frame.getList().getFiche(3).getDate());
  }

  @Test(timeout = 20000) public void textViewOfASheet() throws Exception {
    newSheet("12/03/2004", "Degage");
    onEdt(() -> { frame.jListFunc.setSelectedIndex(0); frame.jMenuItemGenTXT.doClick(0); });
    String txt = find(internalFrame("OCOBS_1"), JTextArea.class).get(0).getText();
    assertTrue(txt.contains("TYPE DE CIEL : Degage"));
    // The DATE heading appears only once in the text view.
    assertEquals(txt.indexOf("DATE :"), txt.lastIndexOf("DATE :"));
  }

  @Test(timeout = 20000) public void htmlViewOfASheet() throws Exception {
    newSheet("12/03/2004", "Degage");
    onEdt(() -> { frame.jListFunc.setSelectedIndex(0); frame.jMenuItemGenFicheHTML.doClick(0); });
    assertTrue(find(internalFrame("OCOBS_1"), JEditorPane.class).get(0).getText().contains("Degage"));
  }

  @Test(timeout = 20000) public void htmlSiteExport() throws Exception {
    newSheet("12/03/2004", "Degage");
    newSheet("13/03/2004", "Voile");
    File dir = tmp.newFolder("site");
    // The chooser receives a directory; the export writes index_aoc.html there and, for each
    // sheet, a note.html in a directory named OCOBS followed by the date.
    answering(dir, () -> frame.jMenuItemGenHTML.doClick(0));
    String index = new String(Files.readAllBytes(new File(dir, "index_aoc.html").toPath()));
    assertTrue(index.contains("OCOBS_12_03_2004/note.html") && index.contains("OCOBS_13_03_2004/note.html"));
    String note = new String(Files.readAllBytes(new File(dir, "OCOBS_13_03_2004/note.html").toPath()));
    assertTrue(note.contains("Voile"));
  }

  @Test(timeout = 20000) public void viewAnHtmlFile() throws Exception {
    File f = tmp.newFile("page.html");
    Files.write(f.toPath(), "<html><body>Bonjour M42</body></html>".getBytes());
    answering(f, () -> frame.jMenuItemVisuHTML.doClick(0));
    // The viewer's internal frame is titled with the absolute path of the file.
    JEditorPane pane = find(internalFrame(f.getAbsolutePath()), JEditorPane.class).get(0);
    while (!pane.getText().contains("Bonjour M42")) Thread.sleep(50); // the page loads on its own thread
  }

  @Test(timeout = 20000) public void places() throws Exception {
    preferences(frame.jMenuItemLieux, EditLieux.class, "lieux");
  }

  @Test(timeout = 20000) public void instruments() throws Exception {
    preferences(frame.jMenuItemInstr, EditInstrument.class, "materiels");
  }

  @Test(timeout = 20000) public void placeAddedThenCancelledLeavesNoBlankEntry() throws Exception {
    onEdt(() -> frame.jMenuItemLieux.doClick(0));
    JListePrefs lp = shown(JListePrefs.class);
    JList list = find(lp, JList.class).get(0);
    int n = list.getModel().getSize();
    onEdt(() -> {
      // Adding opens an empty place editor; cancelling it must leave neither a blank list entry
      // nor a larger stored nb_lieux count.
      button(lp, "addLabel").doClick(0);
      for (AbstractButton b : find(shown(EditLieux.class), AbstractButton.class)) if ("Cancel".equals(b.getText())) b.doClick(0);
    });
    assertEquals(n, list.getModel().getSize());
    assertEquals(n, Preferences.userNodeForPackage(Main.class).getInt("nb_lieux", 0));
  }

  @Test(timeout = 20000) public void about() throws Exception {
    Object msg = answering(null, () -> frame.jMenuHelpAbout.doClick(0));
    // The About message starts with the window title taken from the resources and holds no null
    // text.
    assertTrue(msg.toString().startsWith(frame.getResourceString("Title")));
    assertFalse(msg.toString().contains("null"));
  }

  /** Adds A and B, renames B to B2, deletes A: B2 moves into A's slot, in the list, the prefs and the sheet editor. */
  private void preferences(JMenuItem item, Class<? extends JInternalFrame> editor, String key) throws Exception {
    // n is the entry count before the test, so A lands at index n and B at n + 1.
    onEdt(() -> item.doClick(0));
    JListePrefs lp = shown(JListePrefs.class);
    JList list = find(lp, JList.class).get(0);
    int n = list.getModel().getSize();
    onEdt(() -> { button(lp, "addLabel").doClick(0); fill(shown(editor), "A", "1", "2"); });
    onEdt(() -> { button(lp, "addLabel").doClick(0); fill(shown(editor), "B", "3", "4"); });
    // B, at index n + 1, is selected and edited into B2 with new values.
    onEdt(() -> { list.setSelectedIndex(n + 1); button(lp, "editerLabel").doClick(0); fill(shown(editor), "B2", "5", "6"); });
    onEdt(() -> list.setSelectedIndex(n));
    // Removing A asks for confirmation; once A is gone, B2 moves down to index n.
    answering(null, () -> button(lp, "removeLabel").doClick(0));
    assertEquals(n + 1, list.getModel().getSize());
    assertEquals("B2", list.getModel().getElementAt(n));
    Preferences p = Preferences.userNodeForPackage(Main.class);
    // The stored count follows the list, and nothing is left under index n + 2 once the list holds
    // n + 1 entries.
    assertEquals(n + 1, p.getInt("nb_" + key, 0));
    assertNull(p.get(key + "_" + (n + 2), null));
    // A restarted window lists it, and so does the sheet editor.
    JListePrefs again = new JListePrefs(frame, "", key);
    assertEquals("B2", find(again, JList.class).get(0).getModel().getElementAt(n));
    // In the sheet editor's combo box B2 sits at n + 1, one place further than in the list, and
    // the item is trimmed before the comparison.
    EditFiche ed = new EditFiche(frame);
    JComboBox combo = key.equals("lieux") ? ed.panelLieu.tf : ed.panelInstr.tf;
    assertEquals("B2", ((String) combo.getItemAt(n + 1)).trim());
  }

  /**
   * Opens a new sheet editor, types the date and the sky type, presses Ok and returns the sheet
   * that the editor filled.
   */
  private FicheObservation newSheet(String date, String ciel) throws Exception {
    onEdt(() -> frame.jMenuItemNew.doClick(0));
    EditFiche ed = editor();
    onEdt(() -> { ed.panelDate.setText(date); ed.panelCiel.setText(ciel); ed.jButtonOk.doClick(0); });
    return ed.la_fiche;
  }

  private DefaultListModel model() {
    return (DefaultListModel) frame.jListFunc.getModel();
  }

  private EditFiche editor() {
    // Returns the first visible internal frame of the given type, or null; hidden frames still on
    // the desktop are skipped.
    return shown(EditFiche.class);
  }

  private <T> T shown(Class<T> c) {
    for (JInternalFrame f : ((JDesktopPane) frame.getContentPane()).getAllFrames())
      if (c.isInstance(f) && f.isVisible()) return c.cast(f);
    return null;
  }

  /**
   * Matches the title exactly and returns null when no frame has it.
   */
  private JInternalFrame internalFrame(String title) {
    for (JInternalFrame f : ((JDesktopPane) frame.getContentPane()).getAllFrames())
      if (title.equals(f.getTitle())) return f;
    return null;
  }

  /**
   * Buttons are matched against the text that getResourceString gives for the key, so the lookup
   * follows the window's own labels.
   */
  private AbstractButton button(Container c, String key) {
    for (AbstractButton b : find(c, AbstractButton.class))
      if (frame.getResourceString(key).equals(b.getText())) return b;
    return null;
  }

  /** Types the texts into the editor's fields in order, then presses Ok. */
  private void fill(Container editor, String... texts) {
    // Fields are taken in component order, so the texts must come in the order in which the editor
    // lays out its fields.
    List<JTextField> fields = find(editor, JTextField.class);
    for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
    for (AbstractButton b : find(editor, AbstractButton.class))
      if ("Ok".equals(b.getText())) b.doClick(0);
  }

  /**
   * Depth-first search that includes c itself, listing a parent before its children.
   */
  private static <T> List<T> find(Component c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    if (type.isInstance(c)) found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) found.addAll(find(child, type));
    return found;
  }

  /** Runs the job on the event thread while every dialog it opens is answered: a file chooser
   * gets the file f, a confirmation gets OK. Returns the message of the last confirmation. */
  private Object answering(File f, Job job) throws Exception {
    // One-slot array so the timer's lambda can hand the message back.
    Object[] message = new Object[1];
    // Every 50 ms on the event thread the timer scans all windows; a modal dialog opened by the
    // job runs its own event loop, so the timer still fires while the job waits on that dialog.
    Timer t = new Timer(50, e -> {
      for (Window w : Window.getWindows()) {
        for (JFileChooser fc : find(w, JFileChooser.class))
          if (fc.isShowing()) { fc.setSelectedFile(f); fc.approveSelection(); }
        for (JOptionPane op : find(w, JOptionPane.class))
          if (op.isShowing()) { message[0] = op.getMessage(); op.setValue(JOptionPane.OK_OPTION); }
      }
    });
    t.start();
    // The timer is stopped even when the job fails, so it cannot answer dialogs of later tests.
    try { onEdt(job); } finally { t.stop(); }
    return message[0];
  }

  /**
   * invokeAndWait blocks until the job ends; any exception the job throws is caught on the event
   * thread and rethrown here on the test thread, so the test fails with it.
   */
  private static void onEdt(Job job) throws Exception {
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { job.run(); } catch (Exception e) { failure[0] = e; }
    });
    if (failure[0] != null) throw failure[0];
  }
}
