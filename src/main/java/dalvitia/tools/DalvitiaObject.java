package dalvitia.tools;

import java.io.IOException;
import java.io.PrintWriter;

import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

/** This class is the abstract class of all the objects which can be given to Dalvitia as input data. 
*
*/
public abstract class DalvitiaObject implements Cloneable
{
  /** set of all the objects */
private static DalvitiaSet global_set = new DalvitiaSet();

/** The identificator. */
private String id = null;

/** Constructor.
*/
protected DalvitiaObject(){}

/** Get the identifier of the object. 
*@return null if the object has not been created by a stream of data and did not 
* receive any identifier, an identificator otherwise.
*/
public final String getId()
	{
	return id;
	}

/** Set the identifier of the object. It is not possible to set twice the identifier.  
*@param A not null String.
*<br>pre[id!=null]
*<br>post[getId().equals(id)]
*@return 1 if the identificator has been set, -1 otherwise (it is not possible to set twice the identifier).
*/
public final int setId(String id)
	{
	// The first id wins; later calls change neither the id nor set membership.
	if(this.id==null)
		{
		this.id = id;				
		// global_set is built when this class loads, and its constructor exits the JVM if
		// name_object.rsc is missing, so any use of DalvitiaObject needs that resource.
		global_set.add(this);
		return 1;
		}
	// On -1 the object keeps its first id and stays registered under it.
	return -1;
	}
	
/** Read an object from a stream of data. 
* <br>Store the object in the set of objects {@link dalvitia.tools.DalvitiaSet}.
* <br>Example : we need to read such data :<pre>
* {
* Length 20
* }</pre>
*@param a stream reader from where is read the data.
*@param a set where are stored the objects to build.
*@throws IOException, InvalidFormatException
*/
public void read(StreamReader filetokens,DalvitiaSet experience)
	throws IOException, InvalidFormatException
	{
	String key;

	// The block must open with "{". The base readKeyWord rejects every keyword, so a bare
	// DalvitiaObject accepts only an empty block.
	if(!filetokens.next().equals("{")) throw new InvalidFormatException("Stream of data  non valid !!");
	
	// Each keyword handler must consume its own value tokens, because this loop reads the next
	// token as the next keyword or the closing brace.
	while (!( (key=filetokens.next()).  equals("}") ))
		{
		if (readKeyWord(key,filetokens,experience) == -1)
			throw new InvalidFormatException("Stream of data non valid : error reading the keyword "+key+" !!");
		}
	}
	
/** Read a keyword from a stream of data. 
* <br>Store the object in the set of objects {@link dalvitia.tools.DalvitiaSet}.
* <br>Example : we need to read such data :<pre>
* {
* Length 20
* }</pre>In which the keywordc normally read is <b>Length</b>.
* Thus, it is possible to add new keyword by redefining this method and calling <b>super.redKeyword</b>.
* By exemple, the class <i>Mammal</i> could be :
* <pre>
* public class Mammal extends Animal
* {
* private int length, oxygen;
* .....
* public int readKeyWord(String key, StreamReader filetokens, DalvitiaSet experience) 
* throws IOException, InvalidFormatException
*	{
*	if (key.equalsIgnoreCase("Length")) 	length =  (int) filetokens.nval;
*	else if (key.equalsIgnoreCase("Oxygen"))	oxygen =   (int) filetokens.nval;
* 	else return super.readKeyWord(key,filetokens,experience);
*	//this keyword has been processed !!
* 	return 1;
*	}
* ....
* <pre>
* In this exemple the <b>super.readKeyWord</b> method manage for instance the <i>Animal</i> attributes.
*@param a String, the keyword.
*@param a stream reader from where is read the data.
*@param a set where are stored the objects to build.
*@return 1 if the keyword is ok, -1 if the key word is bad.
*@throws IOException, InvalidFormatException
*/
public int readKeyWord(String key, StreamReader filetokens, DalvitiaSet experience) 
	throws IOException, InvalidFormatException
	{
	// default, no keyword !!!
	return -1;
	}

	
/** Write this object to a character-output stream of data. 
* <br>
* Example : we need to write such data :<pre>
* {
* Length 20
* }</pre>
*@param A character-output stream. 
*@param a set where are stored the objects to build.
*@throws InvalidFormatException
*/
public abstract void write(PrintWriter sortie, DalvitiaSet experience)
		throws InvalidFormatException;

/**
* Create a new DalvitiaObject that is a copy of the current instance. 
*@return A clone of this instance.
*/
public Object clone()
	{
	DalvitiaObject o;
	try
		{
		o = (DalvitiaObject) super.clone();
		// The copy is shallow and has no id, so it belongs to no set until setId is called on it.
		o.id = null;
		}
	catch(CloneNotSupportedException e)
		{
		// The class implements Cloneable, so super.clone cannot throw here.
		throw new InternalError();
		}
	return o;
	}
}// fin DalvitiaObject
