package dalvitia.tools;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Stack;

import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

/** This class permits to manage Dalvitia objects, to read them from a stream of data and to write them to a character-output stream of data. The objects (<b>extends</b> {@link dalvitia.tools.DalvitiaObject}) represents
*the data for instance. It is possible to send to this set instances of Dalvitia which are treated generically.
*<p>Here are the action which are possible with a DalvitiaSet :
*<br><code> add(DalvitiaObject o, String id)</code> add an new Dalvitia object.
*<br><code> contains(String id)</code> tests whether the Dalvitia set contains a PopalueObject with the specified key.
*<br><code> remove(String id)</code> remove an object.
*<br> and most of the Collections mehods ...
*
*@see DalvitiaObject
*/
public class DalvitiaSet
{
/** The set of objects. */
private HashMap objectsById;

/** The priority of the objects. */
private HashMap priorities;
private HashMap classByUserName;
private HashMap userNameByClass;

/** Constructor */
public DalvitiaSet()
	{
	objectsById = new HashMap();
	priorities = new HashMap();
	classByUserName = new HashMap();
	userNameByClass = new HashMap();

	// lecture fichier configuration
	String className = "", userName="";
	try {
	// The resource holds repeated triples: class name, user name, then a numeric priority.
	InputStream is = getClass().getResourceAsStream("/dalvitia/tools/name_object.rsc");
	StreamTokenizer fin = null;

	if (is !=null)
		{
		BufferedReader bin = new BufferedReader(new InputStreamReader(is));
		fin = new StreamTokenizer(bin);
		}
	else {
	    // Because DalvitiaObject holds a static DalvitiaSet, this exit can happen while that class is
	    // being loaded.
	    System.err.println("File name_object.rsc not found.");
	    System.err.println("Stop.");
	    System.exit(-1);
	}

// Every character from 33 to 255 becomes a word character, so names like a.b.C come back as one
// token. Tokens starting with a digit, '.' or '-' still parse as numbers.
fin.wordChars(33,255);
	   	int c = fin.nextToken();

while(c!=fin.TT_EOF) {
	// A numeric name is turned into text through Double.toString, so 12 becomes "12.0".
	if (c==fin.TT_NUMBER) className = Double.toString(fin.nval);
	else if (c==fin.TT_WORD) className = fin.sval;
	c = fin.nextToken();

	if (c==fin.TT_NUMBER) userName = Double.toString(fin.nval);
	else if (c==fin.TT_WORD) userName = fin.sval;
	else {
	    if (c==fin.TT_EOF)
	    {System.err.println("Error reading file of configuration.\n Stop."); System.exit(-1);}
	}

	// The priority is keyed by class name, the same key write uses through getClass().getName().
	if (fin.nextToken() != fin.TT_NUMBER)
	   {System.err.println("Error reading file of configuration.\n Stop."); System.exit(-1);
	   }
	else priorities.put(className,new Double(fin.nval));

// definition de name -> class

	classByUserName.put(userName,className);
	// The two maps are kept as mirrors; a repeated class or user name overwrites the earlier pair.
	userNameByClass.put(className,userName);


	c = fin.nextToken();
     	   }
	is.close();

    	} //fin try
	catch(IOException e)
        	{
	System.err.println("Error reading file of configuration.\n Stop.");
        System.err.println(e); System.exit(-1);
        	}//fin catch
}


/** Adds an Dalvitia object to the set.
* @param An Dalvitia object.
*/
public void add(DalvitiaObject o)
	{
		// An object with the same id already in the set is replaced.
		if (o.getId() == null)	
		throw new InvalidIdException("An Dalvitia object must have an identificator before to be added in an Dalvitia set !!!");
		objectsById.put(o.getId(),o);
	}

/** Adds an Dalvitia object associated with the id as key to the set. The object must not have an identificator.
* @param An Dalvitia object.
* @param An identificator.
*/
public void add(DalvitiaObject o, String id)
	{
	if (id == null)
		throw new InvalidIdException("An Dalvitia object must have a non null identificator !!!");
	// setId is ignored if the object already has an id, and the object is then filed under its old
	// id, not this one.
	o.setId(id);
	objectsById.put(o.getId(),o);
	}

/**
* Removes all mappings from this map. 
*/
public void clear()
	{
	objectsById.clear();
	}

/** Returns the number of Dalvitia objects of the set. 
*@return The number of objects
*/
public int size()
	{
	return objectsById.size();
	}

/**
* Removes the mapping for this key from this map. 
*/
public void remove(String id)
	{
	objectsById.remove(id);
	}

/** Returns a collection view of the Dalvitia objects. */
public Collection objects()
	{
	return objectsById.values();
	}

/** Returns the Dalvitia object with the id key.
*@param A key.
*@return A object (is given by its id) or null if there is no object with the id key.
*/
public DalvitiaObject getObject(String id)
	{
	return (DalvitiaObject) objectsById.get(id);
	}

/** Returns true if this set contains the Dalvitia object o. */
public boolean contains(DalvitiaObject o)
	{
	return objectsById.containsValue(o);
	}

/** Returns true if this set contains a PopalueObject with the specified key. */
public boolean contains(String id)
	{
	return objectsById.containsKey(id);
	}

/** Returns true if this set contains no PopalueObjects. */
public boolean isEmpty()
	{
	return objectsById.isEmpty();
	}

public String[] getUserNameObject()
	{
	// The order follows HashMap iteration and is not specified.
	Object[] a = (classByUserName.keySet()).toArray();
	String[] b = new String[classByUserName.size()];
	for (int i=0; i<classByUserName.size(); i++)
		b[i] = (String) a[i];
	return b;
	}

public String getNameObject(String userName)
	{
	return (String) classByUserName.get(userName);
	}

public String getUserName(String objectName)
	{
	return (String) userNameByClass.get(objectName);
	}

/** Read from a stream of data. 
* <br> The Dalvitia objects are added to the set.
* The stream is composed of <b>t id {</b> "data for the data structure associated" <b>}</b>.
* <br>Example : we need to read such data :<pre>
* Fishes $fish10 
* {
*
* Fish typefish1
* {
* Length 70
* };
*
* };
*
* </pre>
*@param a stream reader.
*@throws InvalidFormatException.
*/
public void read(StreamReader stream)
	throws InvalidFormatException
	{
	DalvitiaObject dalvitiaObject;

	String type = "";
	String identificator;

	Stdio.println("Reading the stream : "+stream);
	try {
		while(stream.hasMoreTokens())
			{
			type = stream.next(); 
			Stdio.println("->> Read an object of type "+type+".");
			if (getNameObject(type) == null)
				throw new InvalidFormatException("Unknown type "+type+" !!!");
			// The file names a user name that maps to a class name. The class needs an accessible
			// no-argument constructor for newInstance.
			dalvitiaObject = (DalvitiaObject) Class.forName(getNameObject(type)).newInstance();
			identificator = stream.next();
			// A fresh object always accepts the id, which also registers it in DalvitiaObject's
			// global set before its body is read.
			dalvitiaObject.setId(identificator);
			// This set is passed on so the object's reader can reach objects read earlier.
			dalvitiaObject.read(stream,this);
			this.add(dalvitiaObject);
			Stdio.println("->> End of reading an object.");
			}
		}//fin try
	catch(IOException e)
		{
		System.err.println("Error reading the file "+stream);
		// An I/O error ends the JVM instead of reaching the caller.
		System.err.println(e); System.exit(-1);
		}
	catch(ClassNotFoundException e)
		{
		throw new InvalidFormatException("Error reading an object of type "+type+" : the class does not exist.");
		}
	catch(IllegalAccessException e)
		{
		throw new InvalidFormatException("Error reading an object of type "+type+" : access to the class not possible.");
		}
	catch(InstantiationException e)
		{
		throw new InvalidFormatException("Error reading an object of type "+type+" : class not instantiable.");
		}
	}

/** Write to a character-output stream of data. 
* <br> The stream is composed of <b>t id {</b> "data for the data structure associated" <b>}</b>.
* <br>Example : we need to read such data :<pre>
* Fishes $fish10 
* {
*
* Fish typefish1
* {
* Length 70
* };
*
* };
*
* </pre>
*@param a character-output stream.
*@throws InvalidFormatException.
*/
public void write(PrintWriter stream) 
	throws InvalidFormatException
	{
	// An empty set is rejected rather than writing an empty stream.
	if (isEmpty()) throw new IllegalArgumentException("No objects to write !!!");

	Comparator cmp = new Comparator() // nested class
		{
		public int compare(Object o1, Object o2)
			{
			DalvitiaObject oo1 = (DalvitiaObject) o1;
			DalvitiaObject oo2 = (DalvitiaObject) o2;
			// The check before sorting guarantees this lookup succeeds, because userNameByClass
			// and priorities are filled with the same keys.
			double pri1 = ((Double) priorities.get(oo1.getClass().getName())).doubleValue(); 
			double pri2 = ((Double) priorities.get(oo2.getClass().getName())).doubleValue();
			if ( pri1<pri2) return -1;
			else if ( pri1 == pri2) return 0;
			return 1;
			}
		};

// sort the objects by priority
	DalvitiaObject [] all = (DalvitiaObject [])objects().toArray(new DalvitiaObject[0]);
	
	for (int i=0;i<all.length;i++)
		if (  getUserName(all[i].getClass().getName()) == null )
			throw new InvalidFormatException("Unknown type "+all[i].getClass().getName()+" !!!");

	// The sort is ascending, so priority 1.0 is written before 2.0. Arrays.sort on objects is
	// stable, but ties keep HashMap order, which is not specified.
	Arrays.sort(all, cmp);

	for (int i=0;i<all.length;i++)
		{
		   if (  getUserName(all[i].getClass().getName()) == null )
			throw new InvalidFormatException("Unknown type "+all[i].getClass().getName()+" !!!");
		// Each record is the user name and id on one line, then the object's own text, then a
		// blank line, which is the layout read expects.
		stream.print(getUserName(all[i].getClass().getName()) + " ");
		stream.println(all[i].getId());
		Stdio.println("Writing an Dalvitia object : "+all[i].getClass().getName());
		all[i].write(stream,this);
		stream.println("");
		}
	}

/** Write to a character-output stream of data. 
* <br> The stream is composed of <b>t id {</b> "data for the data structure associated" <b>}</b>.
* <br>Example : we need to read such data :<pre>
* Fishes $fish10 
* {
*
* Fish typefish1
* {
* Length 70
* };
*
* };
*
* </pre>
*@param the name of the file.
*@throws IOException, InvalidFormatException.
*/
public void writeInFile(String name) 
	throws InvalidFormatException, FileNotFoundException, IOException
	{
	FileOutputStream out = new FileOutputStream(name);
	PrintWriter stream = new PrintWriter(out);
	try { write(stream); }
	// Closing the PrintWriter flushes its buffered text into the file.
	finally { stream.close(); }
	out.close();
	}


/** Read the end of the stream. 
*<pre>{
* Sex = Female;
* Oxygen = 1.56;
* Animal animal1
* {
* Length = 1.5;
* Mass = 0.4;
* Oxygen = 1.12;
* Animal animalF
* {
* Length = 1.5;
* Oxygen = 1.12;
* Animal animal2
* {
* };
* };
* Mammal mammal1
* {
* Length = 1.5;
* Oxygen = 1.12;
* Sex = EE;
* EE equivalent $Mammals
* {
* };
* };
* };
* };
*</pre>@param the stream.
*@throws InvalidFormatException if the file is not correct.
*/
private int jump(StreamTokenizer stream)
		throws InvalidFormatException
{
// Skips one brace-balanced block starting at the next token. It returns the token after the
// matching "}", or TT_EOF if the stream ends first.
try{
Stack p = new Stack();

// Braces must come back as word tokens, so the tokenizer has to treat them as word characters.
if ((stream.nextToken() != stream.TT_WORD) || (!stream.sval.equals("{")))
    throw new InvalidFormatException("Syntax error : '{' expected !!");

p.push("{");

int t = stream.nextToken();


while ((!p.empty()) && (t!=stream.TT_EOF))
	{
	if ((t == stream.TT_WORD) && (stream.sval.equals("{")))
		p.push("{");
	else if ((t == stream.TT_WORD) && (stream.sval.equals("}")))
		if (p.empty()) throw new InvalidFormatException(" Syntax error : '{' expected !!!");
		else if (((String) p.pop()).equals("{"));
			else  throw new InvalidFormatException(" Syntax error : '{' expected !!!");
	t = stream.nextToken();
	}
return t;
}//fin try
	catch(IOException e)
		{
		System.err.println("Error reading the file "+stream);
		System.err.println(e); System.exit(-1);
		}
// Java requires a return on this path even though System.exit does not return.
return 0;
}

/** Check the object.
** Only for debug.
*/
public void check()
	{
	System.err.println("Check DalvitiaSet : ");
	System.err.println(" "+objectsById);
	}
}//fin DalvitiaSet
