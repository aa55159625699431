/*
 * Checks the file handling of the observation sheet list: the ASCII session format written one
 * sheet at a time by saveASCII and read back by loadASCII, the binary loader's refusal of a
 * foreign class, and the HTML note written for each observation directory. Each test works in a
 * fresh temporary folder from the JUnit rule.
 */
package telsaro.croa;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file rules the session and site jobs rest on. */
public class ListeFichesTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds sheet OCOBS_1 with the given date and comment, every other text field empty and a null
   * third instrument argument, so the checks depend only on the date and the comment.
   */
  private static FicheObservation fiche(String date, String comment) {
    FicheObservation f = new FicheObservation();
    f.setNum("OCOBS_1");
    f.setInfos(date, "", "M42");
    f.setCommentaire(comment);
    f.setMeteo("", "", "", "", "", "");
    f.setInstrument("", "", null, "", "");
    f.setPhoto("", "");
    return f;
  }

  @Test public void asciiSheetsWithAHashOrALineBreakInAFieldReadBack() throws Exception {
    File f = tmp.newFile("s.txt");
    PrintWriter pw = new PrintWriter(f);
    // The CR LF inside the comment is dropped on reading, giving ligne 1ligne 2, and the # in the
    // second comment is not taken as a field separator; the date read back for the second sheet
    // shows the fields stay in line.
    fiche("12/03/2004", "ligne 1\r\nligne 2").saveASCII(pw);
    fiche("13/03/2004", "filtre #21").saveASCII(pw);
    pw.close();
    ListeFiches l = new ListeFiches();
    l.loadASCII(f.getPath());
    assertEquals(2, l.nbFiches());
    assertEquals("ligne 1ligne 2", l.getFiche(0).getComment());
    assertEquals("filtre #21", l.getFiche(1).getComment());
    assertEquals("13/03/2004", l.getFiche(1).getDate());
  }

  @Test public void asciiLineWithAMissingFieldStopsTheReadingKeepingEarlierSheetsAndFails() throws Exception {
    File f = tmp.newFile("s.txt");
    PrintWriter pw = new PrintWriter(f);
    fiche("12/03/2004", "").saveASCII(pw);
    // A hand-written line that stops after the date, with the fields that should follow missing.
    pw.println("OCOBS_2 # 13/03/2004 # ");
    fiche("14/03/2004", "").saveASCII(pw);
    pw.close();
    ListeFiches l = new ListeFiches();
    try {
      l.loadASCII(f.getPath());
      fail("a bad line must be reported");
    } catch (IOException e) {
    }
    // The sheet read before the bad line is kept, and the sheet written after it is not read.
    assertEquals(1, l.nbFiches());
    assertEquals("12/03/2004", l.getFiche(0).getDate());
  }

  @Test(expected = InvalidClassException.class)
  public void binarySessionWithAForeignClassIsRefused() throws Exception {
    File f = tmp.newFile("s.obs");
    // A Vector holding a Date stands where a session file would hold sheets, and load must refuse
    // it with InvalidClassException.
    Vector<Object> v = new Vector<Object>();
    v.add(new Date());
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
    out.writeObject(v);
    out.close();
    new ListeFiches().load(f.getPath());
  }

  @Test public void siteNoteLinksThePhotosOfItsDirectory() throws Exception {
    File dir = tmp.newFolder("site");
    // The directory name is OCOBS followed by the sheet's date with its slashes turned into
    // underscores, the place where generate_html writes note.html.
    File obs = new File(dir, "OCOBS_12_03_2004");
    obs.mkdirs();
    new File(obs, "m42.jpg").createNewFile();
    new File(obs, "notes.txt").createNewFile();
    ListeFiches l = new ListeFiches();
    l.addFiche(fiche("12/03/2004", ""));
    l.generate_html(dir.getPath() + File.separator);
    String note = new String(Files.readAllBytes(new File(obs, "note.html").toPath()));
    // Only the image file is linked in the note; the text file in the same directory is left out.
    assertTrue(note.contains("m42.jpg"));
    assertFalse(note.contains("notes.txt"));
  }
}
