package telsaro.improcessing.ocmosol;

import telsaro.improcessing.ImageAccessException;
import telsaro.tools.FormatImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 *
 * Classe gérant le chrono des images et leur position dans la vidéo.
 * Lors de l'ouverture d'un fichier, on conserve les informations nécessaires à son affichage
 * dans cette classe. Les méthodes d'ouverture récupèrent l'image avec la méthode get().
 *
 */
public class ImageVector {

    /**
     * Paths are kept in insertion order, and the position in this list is the image number used by
     * get and getName.
     */
    private ArrayList name; //contient le nom des fichiers
    /**
     * Holds the batch loaded by the last next() call.
     */
    private ArrayList images; //contient les images préchargées (au plus max images)
    private int max; //nombre max d'images préchargées
    /**
     * Read position inside images. cpt >= size_im means the current batch is exhausted.
     */
    private int cpt; //compteur (par max) pour le next en particulier
    /**
     * Index in name of the next file to load into a batch.
     */
    private int pos; //la position permet de pointer le numéro d'image dans la vidéo
    /**
     * Number of files covered by the current batch.
     */
    private int size_im;


    /**
     * Construit un vector d'images
     */
    public ImageVector() {
        max = 20;
        name = new ArrayList();
        images = new ArrayList(max);
        cpt = max; // to reload images on first call of next()
        pos = 0;
        size_im = 0;
    }

    /**
     * Construit un vector d'images ainsi que le nombre max d'images préchargées
     * @param ima nb d'image à charger (ima_max)
     */
    public ImageVector(int ima){
        // ima is taken as given and, unlike in setCapacity, is not raised to 1. With 0 or less,
        // next() loads nothing and images.get(cpt++) throws IndexOutOfBoundsException.
        max = ima;
        name = new ArrayList();
        images = new ArrayList(max);
        cpt = max; // to reload images on first call of next()
        pos = 0;
        size_im = 0;
    }

    /**
     * Défini le nombre max d'images préchargées (au moins 1)
     * @param capacity nombre max d'images préchargées
     */
    public void setCapacity(int capacity){
        // Clamped so that a batch always loads at least one file. The new value takes effect at
        // the next batch reload.
        max = Math.max(1, capacity);
    }

    /**
     * Ajoute l'image correspondant au nom pointé par fileName à name
     * @param fileName chemin vers l'image
     */
    public void addImage(String fileName) {
        // No duplicate or format check is made here. The extension is checked only when the file
        // is read.
        name.add(fileName);
    }

    /**
     * Retourne l'image d'index donné
     * @param index numéro de l'image dans la liste des fichiers
     * @return l'image correspondante
     * @throws ImageAccessException
     * @throws IOException
     * @throws FileNotFoundException
     */

    public BufferedImage get(int index) throws ImageAccessException, IOException, FileNotFoundException{
        //On regarde si l'image est en memoire dans images (selon le position)
        // The batch covers indexes pos-size_im to pos-1, so index pos-size_im is slot 0.
        int i=index-pos+size_im;

        // Outside the cached window, the file is read from disk on every call and nothing is kept.
        if((i<0)||(i>=size_im)||(i>=images.size())){ //si l'image n'est pas en memoire
            String name_im;
            if((index>=0)&&(index<name.size())){ //si index valide
                name_im = (String)name.get(index);
            }
            else{
                throw new IndexOutOfBoundsException("Index is out of range !!");
            }
        
            //verification de l'extension pour voir si on peut la lire
            String ext = name_im.substring(name_im.lastIndexOf(".")+1);
            FormatImage reader = null;
            // ext is the text after the last dot, or the whole name when it has no dot.
            if(!FormatImage.canRead(ext))
                throw new IOException("Bad image format !!");

            //Chargement et retour de l'image correspondante
            BufferedImage theImage=ImageIO.read(new File(name_im));
        
            // ImageIO.read returns null when no registered reader accepts the file, so null can
            // still be returned after the extension check.
            return theImage;

        }
        return (BufferedImage)images.get(i);
    }
    //on rappel que cpt correspond à notre position dans les images chargées en memoire
    //pos correspond au position dans le video


    /**
     * Indique s'il existe une image suivante
     * @return true s'il reste une image à lire
     */
    public boolean hasNext() {
        //Cette méthode indique s'il existe une image suivante
        int i = name.size();
        // Files remain to be batched while pos is below the number of names.
        if(pos < i) {
            return true;
        }

        if(cpt < size_im)
            return true;
        else return false;
    }

    /**
     * Retourne le nom du fichier pointé par index
     * @param index
     * @return
     */
    public String getName(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return (String)name.get(index);
    }

    /**
     * Retourne l'image suivante, en préchargeant un nouveau lot d'images si nécessaire
     * @return l'image suivante, ou null s'il n'y en a plus
     * @throws ImageAccessException
     * @throws IOException
     * @throws FileNotFoundException
     */
    public BufferedImage next() throws ImageAccessException, IOException,
        FileNotFoundException {
        // Retourne l'image suivante
        if(cpt < size_im)
            return (BufferedImage)images.get(cpt++);

        int i = name.size();
        // All files have been batched and the batch is drained, so null marks the end of the
        // sequence.
        if(pos == i)
            return null;
        // A new batch starts: the read position is reset and the previous images are dropped
        // before loading.
        cpt = 0;
        images.clear();
        size_im = 0;
        int count = 0;
        // Loads at most max files starting at pos. Example: with 45 files and max 20, the batches
        // cover files 0-19, 20-39, then 40-44.
        while(count < max && pos < i) {

             String name_im = (String)name.get(pos++);
             //verification de l'extension
             String ext = name_im.substring(name_im.lastIndexOf(".")+1);
             // A file whose extension is unreadable throws, as in get(), and leaves no batch.
             if(FormatImage.canRead(ext)){
                //Chargement de l'image
                images.add(ImageIO.read(new File(name_im)));
             }
             else throw new IOException("Bad image format !!");
             count++;
         }
        size_im = count;
        return (BufferedImage)images.get(cpt++);
    }

    /**
     * Réinitialise les compteurs
     */
    public void restart() {
        // cette methode permet de reinitialiser le chrono avant une nouvelle analyse
        cpt = max;
        // name and images are kept. Only the positions are reset, so next() reloads from the first
        // file.
        pos = 0;
        size_im = 0;
    }

    /**
     * supprime toute les images
     */
    public void removeAllElements() {
        // The counters are left unchanged here. restart() resets them.
        if(images != null)
            images.clear();
        if(name != null)
            name.clear();
    }


    /**
     * Donne le nombre d'image de la vidéo si aucun chronos n'est lancé.
     * @return
     */
    public int size() {
        // donne le nombre d'image de la sequence si le chrono n'est pas lance
        return name.size();
    }
}
