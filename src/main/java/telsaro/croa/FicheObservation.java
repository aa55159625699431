/*
 * Holds one observation record as plain strings: identifier, date, place, objects, comment, sky
 * and weather conditions, and instrument and acquisition settings. Grouped setters fill the
 * fields, and ListeFiches assigns the identifier through setNum. The record is output in three
 * forms: a " # "-separated text line that ListeFiches.saveASCII and loadASCII use, an HTML page,
 * and a plain text summary. The HTML page is either written to a file with links to the images
 * found in a folder, or returned as a buffer. Because the class is Serializable, ListeFiches.save
 * also stores records whole.
 */
package telsaro.croa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FicheObservation implements Serializable {

  /**
   * Six labels numbered 0 to 5, while the PL_ labels below run from 1 to 9 with no 0.
   */
  public static String SEEING_0 = "NUL";
  public static String SEEING_1 = "MEDIOCRE";
  public static String SEEING_2 = "MOYEN";
  public static String SEEING_3 = "BON";
  public static String SEEING_4 = "TRES BON";
  public static String SEEING_5 = "EXCELLENT";

  public static String PL_1 = "EXCELLENT";
  public static String PL_2 = "CIEL VRAIMENT NOIR";
  public static String PL_3 = "CIEL RURAL";
  public static String PL_4 = "TRANSITION RURAL/URBAIN";
  public static String PL_5 = "CIEL PERIURBAIN";
  public static String PL_6 = "CIEL DE BANLIEUE";
  public static String PL_7 = "TRANSITION BANLIEUE/VILLE";
  public static String PL_8 = "CIEL DE VILLE";
  public static String PL_9 = "CIEL DE CENTRE-VILLE";

  /**
   * Kept fixed so that files written by ListeFiches.save still deserialize after changes to this
   * class that keep the serialized form compatible; changing it makes those files unreadable.
   */
  static final long serialVersionUID = -2586878893954401908L;

  /**
   * Every string field starts empty rather than null, so the text, HTML and toString output print
   * nothing, not "null", for unset values.
   */
  private String nom_observation = "";
  private String date = "";
  private String lieu = "";
  private String nom_objet = "";
  private String commentaires = "";
  private String type_ciel = "";
  private String pollution_lum = "";
  private String nuage = "";
  private String turbulence = "";
  private String vent = "";
  private String temperature = "";
  private String type_instrument = "";
  private String mstation = "";
  private String oculaires = "";
  private String filtres = "";
  /**
   * Only addPhoto fills this Vector, and it stays null until then. It is serialized with the
   * record but appears in neither the text line nor the HTML, which lists image files from a
   * folder instead.
   */
  private Vector images;
  private String type_appareil = "";
  private String type_montage = "";

  /**
   * Returns the identifier given by setNum: "OCOBS_n" once the record belongs to a ListeFiches, or
   * an empty string before that.
   */
  public String
  getNum() {
    return nom_observation;
  }

  public String
  getDate() {
    return date;
  }

  public String
  getLieu() {
    return lieu;
  }

  public String getObjets() {
    return (nom_objet);
  }

  public String getComment() {
    return (commentaires);
  }

  public String getCiel() {
    return (type_ciel);
  }

  public String getPollution() {
    return (pollution_lum);
  }

  public String getNuage() {
    return (nuage);
  }

  public String getTurbulence() {
    return (turbulence);
  }

  public String getVent() {
    return (vent);
  }

  public String getTemperature() {
    return (temperature);
  }

  public String getInstr() {
    return (type_instrument);
  }

  public String getStation() {
    return (mstation);
  }

  public String getOculaires() {
    return (oculaires);
  }

  public String getFiltres() {
    return (filtres);
  }

  public String getAppareil() {
    return (type_appareil);
  }

  public String getMontage() {
    return (type_montage);
  }

  // Ecrit une fiche (une ligne) dans un flux de texte
  public void
  saveASCII(PrintWriter pw) {
    // Every field, the last included, is followed by " # ", so a line splits on " # " into 17
    // fields plus a final empty token. ListeFiches.loadASCII expects exactly these 18 tokens.
    pw.print(nom_observation + " # ");
    pw.print(date + " # ");
    pw.print(lieu + " # ");
    pw.print(nom_objet + " # ");

    // supprime les sauts de ligne du commentaire pour garder une fiche par ligne
    StringBuffer sb = new StringBuffer();
    char c = ' ';
    // '\n' and '\r' are dropped and the pieces joined with nothing between them, so "a\nb" is
    // saved as "ab".
    for (int i = 0; i < commentaires.length(); i++) {
      c = commentaires.charAt(i);
      System.out.print(c);
      if (c == '\n' || c == '\r') {
        sb.append("");
      } else {
        sb.append(c);
      }
    }
    pw.print(sb + " # ");

    // Meteo
    pw.print(type_ciel + " # ");
    pw.print(pollution_lum + " # ");
    pw.print(nuage + " # ");
    pw.print(turbulence + " # ");
    pw.print(vent + " # ");
    pw.print(temperature + " # ");

    // Instruments
    pw.print(type_instrument + " # ");
    pw.print(mstation + " # ");
    pw.print(oculaires + " # ");
    pw.print(filtres + " # ");
    pw.print(type_appareil + " # ");
    pw.print(type_montage + " # ");
    // println ends the record so that each fiche takes exactly one line. The writer is neither
    // flushed nor closed here; ListeFiches.saveASCII closes it after writing all fiches.
    pw.println("");

  }

  // affiche les champs lus depuis un fichier ASCII --> utiliser plutot ListeFiches.loadASCII()
  public void
  loadASCII(BufferedReader br) {
    String str;
    String stk = null;
    System.out.println("coucou");
    try {
      // Reads to the end of the stream; a read error is printed and swallowed, and br is not
      // closed here.
      while ((str = br.readLine()) != null) {
        // Splitting on the single character '#' keeps the spaces of " # " around each token, so
        // the last token of a saved line is a lone space. Nothing is stored, so this object's
        // fields stay as they were.
        StringTokenizer strtok = new StringTokenizer(str, "#", false);

        while (strtok.hasMoreTokens()) {
          stk = strtok.nextToken();
          System.out.println(stk);
        }
      }
    } catch (IOException e) {
      System.err.println(e);
    }

  }

  /**
   * Drops the first six characters, the "OCOBS_" prefix that ListeFiches sets, so "OCOBS_12" shows
   * as "12". An identifier shorter than six characters, such as the initial empty string, throws
   * StringIndexOutOfBoundsException.
   */
  public String toString() {
    //  cf : nom_observation date lieu objets
    return nom_observation.substring(6)
        + "            "
        + date
        + "            "
        + lieu
        + "            "
        + nom_objet;
  }

  public void
  setNum(String num) {
    // new String(num) throws NullPointerException for null, as do the copies in the setters below.
    nom_observation = new String(num);

  }

  public void setInfos(String dateObs, String lieuObs, String objets) {
    date = new String(dateObs);
    lieu = new String(lieuObs);
    nom_objet = new String(objets);

  }

  /**
   * Line breaks, '\r' included, are kept. saveASCII drops them when writing, while generate_txt
   * and both HTML forms output them unchanged.
   */
  public void setCommentaire(String texte) {
    int i = 0;
    StringBuffer sb = new StringBuffer();
    char c = ' ';
    for (i = 0; i < texte.length(); i++) {
      c = texte.charAt(i);
      if (c == '\n') {
        sb.append("\n");
      } else {
        sb.append(c);
      }
    }
    commentaires = new String(sb.toString());
  }

  public void setMeteo(String ciel, String pollution, String nuages, String turb, String ventObs, String temp) {
    type_ciel = new String(ciel);
    pollution_lum = new String(pollution);
    nuage = new String(nuages);
    turbulence = new String(turb);
    vent = new String(ventObs);
    temperature = new String(temp);
  }

  public void setInstrument(String instrument, String station, String inutilise, String ocul, String filt) {
    type_instrument = new String(instrument);
    mstation = new String(station);
    oculaires = new String(ocul);
    filtres = new String(filt);
  }

  public void setPhoto(String appareil, String montage) {
    type_appareil = new String(appareil);
    type_montage = new String(montage);
  }

  /**
   * Duplicates are appended too; the Vector is created on the first call.
   */
  public void addPhoto(String image) {
    if (images == null) {
      images = new Vector();
    }
    images.addElement(image);
  }

  /**
   * Writes the page to the path filename, which is opened on its own and not resolved against rep;
   * rep is only scanned for images to list.
   */
  public void generate_html(File rep, String filename) throws IOException {
    PrintWriter pw = new PrintWriter(new FileWriter(filename));

    pw.println("<html>\n<HEAD>\n<TITLE>Fiche Observation</TITLE>\n</HEAD>\n<body bgcolor=white>\n\n<P>\n<P>\n<P>");
    pw.println("<DIV align=\"center\">\n<table  border=\"1\" width=\"80%\" height=\"100%\">\n<tr>\n<th  colspan=2  align=\"center\" bgcolor=YELLOW><b>INFORMATIONS GENERALES</b></th>\n</tr>\n<tr>\n<td width=\"25%\" align=\"left\">OBSERVATION </td><td align=\"left\">");
    pw.println(nom_observation + "</td>");
    pw.println("</tr>\n<tr>\n<td    align=\"left\">DATE </td>\n<td align=\"left\"> " + date + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">LIEU </td>\n<td align=\"left\">" + lieu + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">OBJET(S) OBSERVE(S) </td>\n<td align=\"left\">" + nom_objet + "</td>\n</tr>");
    pw.println("<tr>\n<th colspan=2   align=\"center\" bgcolor=YELLOW><b>COMMENTAIRES SUR L'OBSERVATION</b></th>\n</tr>\n<tr>\n<td align=\"left\"  colspan=2  > <P>" + commentaires + "</P>\n</td>\n</tr>");
    pw.println("<tr>\n<th  colspan=2  align=\"center\" bgcolor=YELLOW><b>METEO</b></th>\n</tr>\n<tr>\n<td    align=\"left\">TYPE DE CIEL </td>\n<td align=\"left\">" + type_ciel + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">POLLUTION LUMINEUSE </td>\n<td align=\"left\">" + pollution_lum + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">NUAGE </td>\n<td align=\"left\">" + nuage + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">TURBULENCE </td>\n<td align=\"left\">" + turbulence + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">VENT </td>\n<td align=\"left\">" + vent + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">TEMPERATURE </td>\n<td align=\"left\">" + temperature + "</td>\n</tr>");
    pw.println("<tr>\n<th  colspan=2   align=\"center\" bgcolor=YELLOW><b>INSTRUMENT</b></th>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">TYPE </td>\n<td align=\"left\">" + type_instrument + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">MISE EN STATION </td>\n<td align=\"left\">" + mstation + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">OCULAIRES </td>\n<td align=\"left\">" + oculaires + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">FILTRES </td>\n<td align=\"left\">" + filtres + "</td>\n</tr>");
    pw.println("<tr>\n<th  colspan=2   align=\"center\" bgcolor=YELLOW><b>ACQUISITIONS</b></th>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">TYPE APPAREIL</td>\n<td align=\"left\">" + type_appareil + "</td>\n</tr>");
    pw.println("<tr>\n<td    align=\"left\">MONTAGE</td>\n<td align=\"left\">" + type_montage + "</td>\n</tr>");

    // lister le contenu du rep. et renvoyer un element de liste par image
    String[] listecontenu = rep.list();
    pw.print("<tr>\n<td    align=\"left\">PHOTOS</td>\n<td align=\"left\"><ul>");
    for (int j = 0; j < listecontenu.length; j++) {
      // Only all-lowercase or all-uppercase extensions match, so "m42.Jpg" or "m42.jpeg" is left
      // out.
      if (listecontenu[j].endsWith(".gif") ||
          listecontenu[j].endsWith(".jpg") ||
          listecontenu[j].endsWith(".bmp") ||
          listecontenu[j].endsWith(".png") ||
          listecontenu[j].endsWith(".GIF") ||
          listecontenu[j].endsWith(".JPG") ||
          listecontenu[j].endsWith(".BMP") ||
          listecontenu[j].endsWith(".PNG")) {
        // Links are relative to the page, for example "./m42.jpg" where File.separator is '/'.
        // They resolve when the page sits inside rep, as ListeFiches.generate_html places it.
        pw.print("<li><a href=\"." + File.separator + listecontenu[j] +
                 "\">" + listecontenu[j] + "</a>");
            }
    }
    pw.println("</ul></td>\n</tr>");

    pw.println("</table>\n</div></body>\n</html>");
    // Closing flushes the page. Only opening the file can raise IOException, because PrintWriter
    // records write errors instead of throwing.
    pw.close();

  }

  /**
   * Builds the same table as the file version, with a single <P> before it and no PHOTOS row, and
   * returns it without touching the disk.
   */
  public StringBuffer generate_html() {
    StringBuffer sb = new StringBuffer();

    sb.append("<html>\n<HEAD>\n<TITLE>Fiche Observation</TITLE>\n</HEAD>\n<body bgcolor=white>\n\n<P>");
    sb.append("<DIV align=\"center\">\n<table  border=\"1\" width=\"80%\" height=\"100%\">\n<tr>\n<th  colspan=2  align=\"center\" bgcolor=YELLOW><b>INFORMATIONS GENERALES</b></th>\n</tr>\n<tr>\n<td width=\"25%\" align=\"left\">OBSERVATION </td><td align=\"left\">");
    sb.append(nom_observation + "</td>");
    sb.append("</tr>\n<tr>\n<td    align=\"left\">DATE </td>\n<td align=\"left\"> " + date + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">LIEU </td>\n<td align=\"left\">" + lieu + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">OBJET(S) OBSERVE(S) </td>\n<td align=\"left\">" + nom_objet + "</td>\n</tr>");
    sb.append("<tr>\n<th colspan=2   align=\"center\" bgcolor=YELLOW><b>COMMENTAIRES SUR L'OBSERVATION</b></th>\n</tr>\n<tr>\n<td align=\"left\"  colspan=2  > <P>" + commentaires + "</P>\n</td>\n</tr>");
    sb.append("<tr>\n<th  colspan=2  align=\"center\" bgcolor=YELLOW><b>METEO</b></th>\n</tr>\n<tr>\n<td    align=\"left\">TYPE DE CIEL </td>\n<td align=\"left\">" + type_ciel + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">POLLUTION LUMINEUSE </td>\n<td align=\"left\">" + pollution_lum + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">NUAGE </td>\n<td align=\"left\">" + nuage + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">TURBULENCE </td>\n<td align=\"left\">" + turbulence + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">VENT </td>\n<td align=\"left\">" + vent + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">TEMPERATURE </td>\n<td align=\"left\">" + temperature + "</td>\n</tr>");
    sb.append("<tr>\n<th  colspan=2   align=\"center\" bgcolor=YELLOW><b>INSTRUMENT</b></th>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">TYPE </td>\n<td align=\"left\">" + type_instrument + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">MISE EN STATION </td>\n<td align=\"left\">" + mstation + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">OCULAIRES </td>\n<td align=\"left\">" + oculaires + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">FILTRES </td>\n<td align=\"left\">" + filtres + "</td>\n</tr>");
    sb.append("<tr>\n<th  colspan=2   align=\"center\" bgcolor=YELLOW><b>ACQUISITIONS</b></th>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">TYPE APPAREIL</td>\n<td align=\"left\">" + type_appareil + "</td>\n</tr>");
    sb.append("<tr>\n<td    align=\"left\">MONTAGE</td>\n<td align=\"left\">" + type_montage + "</td>\n</tr>");
    sb.append("</table>\n</div></body>\n</html>");
    return (sb);

  }

  /**
   * Unlike the HTML forms, this leaves out the identifier and puts the comment last. Each value
   * ends with a newline, and a multi-line comment is printed as it is.
   */
  public StringBuffer generate_txt() {
    StringBuffer sb = new StringBuffer();
    sb.append("->> INFORMATIONS GENERALES\n");
    sb.append("DATE : " + date + "\n");
    sb.append("LIEU : " + lieu + "\n");
    sb.append("OBJET(S) OBSERVE(S) : " + nom_objet + "\n");
    sb.append("\n->> CONDITIONS D'OBSERVATION\n");
    sb.append("TYPE DE CIEL : " + type_ciel + "\n");
    sb.append("POLLUTION LUMINEUSE : " + pollution_lum + "\n");
    sb.append("NUAGE : " + nuage + "\n");
    sb.append("TURBULENCE : " + turbulence + "\n");
    sb.append("VENT : " + vent + "\n");
    sb.append("TEMPERATURE : " + temperature + "\n");
    sb.append("\n->> MATERIELS\n");
    sb.append("INSTRUMENT(S) : " + type_instrument + "\n");
    sb.append("MISE EN STATION : " + mstation + "\n");
    sb.append("OCULAIRES : " + oculaires + "\n");
    sb.append("FILTRES : " + filtres + "\n");
    sb.append("\n->> ACQUISITIONS\n");
    sb.append("TYPE APPAREIL : " + type_appareil + "\n");
    sb.append("MONTAGE : " + type_montage + "\n");
    sb.append("\n->> COMMENTAIRES SUR L'OBSERVATION\n");
    sb.append(commentaires + "\n");
    return (sb);
  }

}
