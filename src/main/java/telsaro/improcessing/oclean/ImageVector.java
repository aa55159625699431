package telsaro.improcessing.oclean;

import telsaro.improcessing.ImageAccessException;
import telsaro.tools.FormatImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ImageVector {
  private ArrayList name;
  private ArrayList images;
  private int max;
  private int cpt;
  private int pos;
  private int size_im;

  public ImageVector() {
	  name=new ArrayList();
	  max = 20;
	  images=new ArrayList(max);
	  cpt=max;
	  pos = 0;
	  size_im = 0;
  }

  public ImageVector(int ordreAccess) {
      name=new ArrayList();
      max=ordreAccess;
      images=new ArrayList(max);
      cpt=max;
      pos = 0;
      size_im = 0;
    }

  
  public void setCapacity(int size){
	  // Kept at least 1. The new value applies only when the next block is read.
	  max = Math.max(1,size);
  }

  public int getCapacity(){
	  return max;
  }
  
  public void addImage(String path){
	  name.add(path);
  }
  
  /** 
   * Permet d'obtenir une image à partir de son index dans la liste des images.
   * S'il s'agit d'une image lue par un accès séquentiel, l'image est renvoyé 
   * directement, sinon il faut charger l'image pour la récupérer.
   * @param index int
   * @return BufferedImage
   * @throws ImageAccessException
   * @throws IOException
   * @throws FileNotFoundException
   */
  public BufferedImage get(int index) throws ImageAccessException, IOException, FileNotFoundException {
	  // Maps an absolute index to a slot in the current block, which covers pos-size_im to pos-1.
	  // With pos=20 and size_im=20, index 5 maps to slot 5. Any other index is read from disk.
	  int i = index-pos+size_im;
	  if((i>=0)&&(i<size_im)&&(i<images.size())){
		  return (BufferedImage)images.get(i);
	  }else{
		  if((index>=0)&&(index<name.size())){
			  String p = (String)name.get(index);
			  // Takes the text after the last dot, or the whole path if there is no dot.
			  String ext=p.substring(p.lastIndexOf(".")+1);
			  byte [] r = null;
			  if(FormatImage.canRead(ext)){
				  return ImageIO.read(new File(p));
			  }else{
				  throw new IOException("Bad image format !!");
			  }
		  }else{
			  throw new IndexOutOfBoundsException("Index is out of range !!");
		  }
	  }
  }
  
  public boolean hasNext(){
	  int size = name.size();
	  if(pos<size){
		  return true;
	  }else{
		  if(cpt<size_im){
			  return true;
		  }else{
			  return false;
		  }
	  }
  }
  
  public String getName(int index){
	return (String)name.get(index); 
  }
  
  public BufferedImage next() throws ImageAccessException, IOException, FileNotFoundException{
	  if(cpt<size_im){
		  return (BufferedImage)images.get(cpt++);
	  }else{
		  int size = name.size();
		  if(pos==size){
			  // Returns null once every path has been read.
			  return null;
		  }
		  cpt = 0;
		  images.clear();
		  size_im = 0;
		  int i = 0;
		  // Reads the next block of up to max paths. A path with an unreadable extension throws,
		  // as in get(), and leaves no block.
		  while((i<max)&&(pos<size)){
			  String p = (String)name.get(pos++);
			  String ext = p.substring(p.lastIndexOf(".")+1);
			  if(FormatImage.canRead(ext)){
				  images.add(ImageIO.read(new File(p)));
			  }else throw new IOException("Bad image format !!");
			  i++;
		  }
		  size_im=i;
		  return (BufferedImage)images.get(cpt++);
	  }
  }
  
  public void restart(){
	  // With size_im at 0, the next call to next() reloads from the first path.
	  cpt = max;
	  pos = 0;
	  size_im = 0;
  }
  
  public void removeAllElements(){
	  if(images!=null) images.clear();
	  if(name!=null) name.clear();
  }
  
  public int size(){
	  return name.size();
  }

}
