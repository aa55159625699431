package telsaro.improcessing.ocmosol;

import java.util.Vector;

/**
 *
 * Une classe permettant un texte modifiable selon la qualité de la caméra et le nom des fichiers.
 * Certaines chaines sont fixées et d'autres varient. Cette classe permet leurs combinaison.
 * 
 */

public class PersoLabel {
    private StringBuffer texte= new StringBuffer("");
    /**
     * deb and fin are parallel lists. Entry n holds the start and end offsets into var for the
     * marker %n%.
     */
    private Vector<Integer> deb = new Vector<>(6);
    private Vector<Integer> fin = new Vector<>(6);
    /**
     * var stays null until setTextVar is called. getText on a text with a marker then throws
     * NullPointerException, which is not caught there.
     */
    private String var; // chaine variable unique (nom du fichier)

    /**
     * Constructeur d'un label personnalisable
     */
    public PersoLabel(){
    }

    /**
     * Ajout du texte dans notre buffer texte
     * @param s
     */
    public void append(String s){
        texte.append(s);
    }

    /**
     * Ajout d'une sous chaine de var entre les entiers deb et fin
     * @param deb
     * @param fin
     */
    public void append_var(int deb, int fin){
        // The marker number is the count of earlier fields, so markers are %0%, %1% and so on, in
        // order. Text given to append that contains such a marker is treated as a field too.
        texte.append("%"+this.deb.size()+"%"); //ajout d'un label pour signaler un nouveau champ variable
        this.deb.add(Integer.valueOf(deb));
        this.fin.add(Integer.valueOf(fin));
    }

    /**
     * Mise à jour de la chaine variable ( ici le nom du fichier en particulier )
     * @param s
     */
    public void setTextVar(String s){
        var=new String(s);
    }

    /**
     * Retourne la chaine construite à partir des sous chaines fixes et variables
     * @return
     */
    public String getText(){
        //creation d'un text temp
        StringBuffer temp=new StringBuffer(texte);

        //Affectation des sous chaines de var à leurs labels
        int cpt, k; cpt=0;k=temp.indexOf("%0%");
        // Each pass replaces the next numbered marker. The loop stops at the first number with no
        // marker.
        while (k!=-1){
            try{
                // fin is exclusive. Example: deb 2 and fin 5 on "img01" gives "g01".
                temp.replace(k, k+3, var.substring(deb.get(cpt), fin.get(cpt)));
            }
            catch(IndexOutOfBoundsException e){
                // Offsets outside var become as many spaces as the recorded length, so the layout
                // keeps its width. If fin is below deb, nothing is inserted.
                String temp2="";
                for(int i=0; i<(fin.get(cpt)-deb.get(cpt));i++)temp2+=" ";
                temp.replace(k, k+3, temp2);
            }
            cpt++;
            k=temp.indexOf("%"+cpt+"%");
        }
        return temp.toString();
    }

    /**
     * Supprime toute les structures de donnée relatives au label, retour aux valeurs initiales
     */
    public void clear(){
        // var is kept, so a cleared label still uses the last file name.
        texte=new StringBuffer();
        deb.clear();
        fin.clear();
    }
}
