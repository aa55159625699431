/*
 * Keeps an ordered list of FicheObservation records and numbers each one "OCOBS_n" by its
 * position, counting from 1. The list is saved whole through Java serialization, or as text with
 * one fiche per line in FicheObservation's " # " form. generate_html writes an index page that
 * links to one folder per fiche. addFiche and remove keep the numbers consecutive, while load
 * keeps the numbers stored in the file.
 */
package telsaro.croa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class ListeFiches {

  private Vector les_fiches = new Vector();

  // methode binaire pour sauvegarder/charger la liste des fiches
  public void save(String nom) throws IOException {
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(nom));
    out.writeObject(les_fiches);
    out.close();
  }

  // idem
  public void load(String nom) throws IOException, ClassNotFoundException {
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(nom));
    // "!*" rejects every class not listed, so a stream holding other types makes readObject throw
    // InvalidClassException. les_fiches is replaced only when reading succeeds, and the stream is
    // closed either way.
    in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
        "java.util.Vector;java.lang.Object;java.lang.String;telsaro.croa.FicheObservation;!*"));
    try {
      les_fiches = (Vector) in.readObject();
    } finally {
      in.close();
    }
  }

  /**
   * Appends the file's fiches after those already held and stops at the first malformed line.
   */
  public void
  loadASCII(String nom) throws IOException {
    BufferedReader br =
        new BufferedReader(
        new FileReader(nom));
    String str;
    String stk = null;
    // 17 champs suivis d'un dernier jeton apres le " # " final
    String[] champs = new String[18];
    int nbChamps = champs.length;
    try {
      while ( (str = br.readLine()) != null) {

		    /*
		     Chaque ligne :
		     ID_OBSERVATION/DATE/LIEU/OBJETS/COMMENTAIRES/METEO (6)/TYPE INSTR./MISE EN STATION/OCULAIRES/FILTRES/APPAREIL/MONTAGE
		     */

        String[] jetons = str.split(" # ", -1);
        int i = 0;

        while (i < jetons.length) {
          stk = jetons[i];
          System.out.println(stk);
          if (i < nbChamps - 1) {
            // The final empty token is skipped, as it holds no field. champs[0] is
            // never read, because addFiche assigns the number.
            champs[i] = stk;
          }
          i++;
        }
        // A missing field, or " # " inside one, changes the count. Reading stops, fiches already
        // added are kept, and the exception reaches the caller.
        if (i != nbChamps) {
          System.err.println("Erreur à la lecture d'un fichier ASCII");
          throw new IOException("Erreur à la lecture d'un fichier ASCII");
        }
        FicheObservation lastFiche = new FicheObservation();
        lastFiche.setInfos(champs[1], champs[2], champs[3]);
        lastFiche.setCommentaire(champs[4]);
        lastFiche.setMeteo(champs[5], champs[6], champs[7], champs[8], champs[9], champs[10]);
        lastFiche.setInstrument(champs[11], champs[12], null, champs[13], champs[14]);
        lastFiche.setPhoto(champs[15], champs[16]);
        addFiche(lastFiche);

      }
    } catch (IOException e) {
      System.err.println(e);
      br.close();
      throw e;
    }
    br.close();
  }

  /**
   * FileWriter replaces any existing file, and only opening it can raise IOException. Line breaks
   * in comments are lost in the round trip.
   */
  public void saveASCII(String nom) throws java.io.IOException {
    PrintWriter pw = new PrintWriter(new FileWriter(nom));

    for (int i = 0; i < les_fiches.size(); i++) {
      ( (FicheObservation) les_fiches.get(i)).saveASCII(pw);
    }
    pw.close();
  }

  public void
      generate_html(String dirname) throws IOException {
    FileWriter fr = new FileWriter(dirname + File.separator + "index_aoc.html");
    PrintWriter pw = new PrintWriter(fr);

    pw.println("<html>\n<head>\n<title>Index des fiches d'observations</title>\n</head>\n<body bgcolor=white>\n");
    pw.print("\n<p></p>\n<p></p>\n");
    pw.print("<p>\n");
    pw.print("<table border=\"1\">\n<tr>\n<th align=\"center\" bgcolor=yellow><b>DATE</b></th>\n");
    pw.print("<th align=\"center\" bgcolor=yellow><b>OBJETS</b></th>\n");
    pw.print("<th align=\"center\" bgcolor=yellow><b>APPAREIL D'ACQUISITION</b></th>\n");
    pw.print("</tr>\n");
// On passe en revue les fiches
    for (int i = 0; i < les_fiches.size(); i++) {
      FicheObservation fo = (FicheObservation) les_fiches.get(i);
      String date = fo.getDate();
      // The folder name comes from the date with '/' and ' ' turned into '_', so "x/y z" gives
      // "OCOBS_x_y_z". Fiches with the same date share a folder, and the later note.html replaces
      // the earlier one, while the index gets a row for each.
      String nom = date.replace('/', '_');
      nom = nom.replace(' ', '_');
      String subdirname = dirname + File.separator + "OCOBS_" + nom;
      File rep = new File(subdirname);
// On s'assure qu'il y a un rep. OCOBS_nom
      if (! (rep.exists())) {
        rep.mkdirs();
      } else if (rep.isFile()) {
        throw new IOException(subdirname +
                              " is a file, not a directory !!!");
      }
      fo.generate_html(rep, subdirname + File.separator +
                       "note.html");
// ajouter dans l'index_aoc une ligne pour cette fiche
      pw.print("<tr>\n<td><a href=\"OCOBS_" + nom + File.separator +
               "note.html\">" + date +
               "</a></td>\n<td>" + fo.getObjets() + "</td>\n<td>" +
               fo.getAppareil() + "</td>\n</tr>\n");
    }
    pw.println("</table></p>\n\n</body>\n</html>");
    pw.close();
  }

  public void
      generate_index_html(String dirname) throws
      IOException {
  }

  public void addFiche(FicheObservation fo) {
    // With three fiches held, the added one becomes "OCOBS_4"; any number fo had before is
    // overwritten.
    fo.setNum("OCOBS_" + (les_fiches.size() + 1));
    les_fiches.add(fo);
  }

  public FicheObservation getFiche(int i) {
    return (FicheObservation) les_fiches.get(i);
  }

  public void remove(int i) {
    // Removing index 1 of three leaves "OCOBS_1" and "OCOBS_2". An index outside 0 to size-1
    // throws ArrayIndexOutOfBoundsException.
    les_fiches.remove(i);
    for (int j = 0; j < les_fiches.size(); j++) {
      ( (FicheObservation) les_fiches.get(j)).setNum(
          "OCOBS_" + (j + 1)); // re-label dans la foulee
    }
  }

  public int nbFiches() {
    return les_fiches.size();
  }
}
