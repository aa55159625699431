/*
 * Generates two Java source files from a model file and a data file named on the command line. The
 * model names a class and lists its fields, each with a name, a description and one of the types
 * STRING, INT or DOUBLE. The data file lists named elements, each with one value per field in
 * model order. The values are held in one flat list, then written out as static arrays in
 * All<class>s.java, with lookup by element name, index or field value, and as a plain value class
 * <class>.java whose second constructor takes the name followed by the fields in model order.
 */
package dalvitia.tools;

import java.io.IOException;
import java.util.Vector;

/** Dalvitia code generator.
*
*/
public class OTCG
{
	/** arguments: the model file and the data file.
*
* @exception MalformedFileException if an error occurs reading the file.
*/	
public static void main(String args[]) 
	throws MalformedFileException	
    {   
	// Exactly two arguments are required; any other count prints the usage and ends the process
	// with status -1.
	if (args.length!=2) {
	    System.err.println("Usage : java dalvitia.tools.OTCG file1 file2\n where file1 is the model file and file2 the data file."); System.exit(-1);
	    } 
	String fic_model = args[0];
	String fic_data = args[1];

	System.out.println("model file : "+fic_model);
	System.out.println("data file : "+fic_data);


// Only IOException is caught below, and it is only printed; a MalformedFileException raised while
// parsing propagates out of main.
try {
Vector fields = new Vector();

// read the model file
RFile list = new RFile(fic_model); list.slashSlashComments(true);
System.out.println("Reading the model file...");


// The first word of the model file is the class name; it names both generated files and the type
// they build.
if (list.nextToken()!=list.TT_WORD)
    {
    throw new MalformedFileException("Model file "+list+" is malformed !!");
    }
String classe = list.sval;
list.nextToken();

if ((list.ttype!=list.TT_WORD)|| (!list.sval.equals("{")))
   {
   throw new MalformedFileException("Model file "+list+" is malformed !!");
    }
// The do-while takes the token after "{" as the first field name, so the model always yields at
// least one field; the loop test then reads the next token and stops only at "}". Each field uses
// three tokens: name, description and type keyword.
list.nextToken();
do
   {
Field f = new Field();
f.name = list.sval;
list.nextToken();
f.description = list.sval;

list.nextToken();
String s = list.sval;

if (s.equals("STRING"))
    f.type = f.STRING;
 else if (s.equals("INT"))
	f.type = f.INT;
 else if (s.equals("DOUBLE"))
	    f.type = f.DOUBLE;
 else {
     throw new MalformedFileException("Model file "+list+" is malformed : unknwon data type !!");
 }

// Field order here fixes the order of values in each data block and of the generated constructor's
// parameters.
fields.add(f);
    }
while((list.nextToken()!=list.TT_WORD) || (!list.sval.equals("}")));

// read the data file

System.out.println("Reading the data file...");
RFile ff = new RFile(fic_data);


// Values from all elements go into one flat list: for n fields, element e's value of field i sits
// at index e*n+i. With 3 fields and 2 elements, field 1 is at indices 1 and 4.
Vector donnees = new Vector();
Vector noms = new Vector();

int token = ff.nextToken();

// Each element is a word naming it, then "{", one token per field, and "}". The do-while makes at
// least one element mandatory, which the generated javadoc built from noms.get(0) relies on.
do{
if (token != ff.TT_WORD)
	    {
	    throw new MalformedFileException("List file "+ff+" is malformed !!");
	    }
	// Names are not checked for duplicates; the generated search returns the first name that
	// matches, ignoring case.
	noms.add(new String(ff.sval));	
   if ((ff.nextToken()!=ff.TT_WORD) || (!ff.sval.equals("{")))
	    {
	    throw new MalformedFileException("List file "+ff+" is malformed !!");
	    }

	for(int i=0;i<fields.size();i++)
	    {
	    	ff.nextToken();
		// The token kind is not checked against the field type: STRING takes sval, INT truncates
		// nval with an int cast (3.9 becomes 3), and DOUBLE keeps nval.
		switch(((Field) fields.get(i)).type){
			case Field.STRING: {donnees.add(new String(ff.sval)); break;}
			case Field.INT: {donnees.add(new Integer((int) ff.nval)); break;}
			case Field.DOUBLE: {donnees.add(new Double(ff.nval)); break;}
		}// fin switch
	    }

	if ((ff.nextToken()!=ff.TT_WORD) || (!ff.sval.equals("}")))
	    {   
	    throw new MalformedFileException("List file "+ff+" is malformed !!");
	    }
token = ff.nextToken();
	}
while(token !=ff.TT_EOF);


System.out.println("Writing the file All"+classe+"s.java");

WFile allobjects = new WFile("All"+classe+"s.java");
	    
allobjects.writeln("import java.util.*;\n");
allobjects.writeln("/** \n"+ "* This class has been automatically created by the program dalvitia.tools.OTGC. \n*/");
allobjects.writeln("public class All"+classe+"s\n{");
allobjects.writeln("private static String[] name = new String["+noms.size()+"];");
allobjects.writeln("private static  HashMap thefields = new HashMap("+fields.size()+");");
for (int i=0;i<fields.size() ;i++)
{
Field ff2 = (Field) fields.get(i);
// The description goes into the generated Field call as it stands, with no quotes added, and the
// type goes in as its integer constant.
allobjects.writeln("private static Field f"+ff2.name+" = new Field("+'"'+ff2.name+'"'+","+ff2.description+","+ff2.type+");");
}

allobjects.writeln("\nprivate All"+classe+"s() \n{}");

// creation static

allobjects.writeln("\nstatic {");

//for name
for (int i=0;i<noms.size() ;i++)
	allobjects.writeln("name["+i+"] = new String("+'"'+noms.get(i).toString()+'"'+");");

// for the fields

for (int i=0;i<fields.size() ;i++)
{
Field ff2 = (Field) fields.get(i);

// Each field gets an array with one slot per element, indexed like the name array.
allobjects.writeln("f"+ff2.name+".val = new Comparable["+noms.size()+"];");

	switch(ff2.type)
		{
		case Field.STRING:

			// k starts at the field's index and steps by the field count, so it visits this
			// field's value for elements 0, 1, 2 in turn while l counts the element slot. With 3
			// fields and 2 elements, field 1 writes val[0] from index 1 and val[1] from index 4.
			int k=i;
			int l=0;
			while(k<donnees.size())
			{
			allobjects.writeln("f"+ff2.name+".val["+l+"] = new String("+'"'+donnees.get(k)+'"'+");");
			k+=fields.size();
			l++;
			}

		break;
		case Field.INT:
			k=i;
			l=0;
			while(k<donnees.size())
			{
			allobjects.writeln("f"+ff2.name+".val["+l+"] = new Integer("+donnees.get(k)+");");
			k+=fields.size();
			l++;
			}
		break;
		case Field.DOUBLE:
			k=i;
			l=0;
			while(k<donnees.size())
			{
			allobjects.writeln("f"+ff2.name+".val["+l+"] = new Double("+donnees.get(k)+");");
			k+=fields.size();
			l++;
			}
		break;

		} //end of  switch

allobjects.writeln("thefields.put("+'"'+ff2.name+'"'+",f"+ff2.name+");");
}


allobjects.writeln("}\n");

// the method search
allobjects.writeln("// search name index.\nprivate static int search(String n)\n{\nfor (int i=0;i<name.length;i++)\n\t{\n\tif (name[i].equalsIgnoreCase(n)) return i;\n\t}\nreturn -1;\n}");

// fields.get(0) and noms.get(0) both exist here, since both parse loops above require at least one
// entry.
allobjects.writeln("\n/** This method permits to get the value of a field for an element.\n* <br>For instance <code>get("+'"'+noms.get(0)+'"'+","+'"'+((Field) fields.get(0)).name+'"'+")</code> returns the value of the field "+((Field) fields.get(0)).name+" for the element "+noms.get(0)+".");
allobjects.writeln("* <p>The possible names of element are :\n* <UL>");
for(int i=0;i<noms.size();i++)
	allobjects.writeln("* <LI> "+noms.get(i));
allobjects.writeln("* </UL>");
allobjects.writeln("* <p>The fields of an element are :\n* <UL>");
for(int i=0;i<fields.size();i++)
	allobjects.writeln("* <LI> "+((Field) fields.get(i)).name+", "+((Field) fields.get(i)).description);
allobjects.writeln("* </UL><p>");
allobjects.writeln("* @param String the name of an element\n* @param String the name of a field\n* @return the value of the field\n* @throws IllegalArgumentException if the arguments are not valid\n*/");
// The generated get looks up the element by name, ignoring case, and the field by exact name, and
// throws IllegalArgumentException if either is missing.
allobjects.writeln("public static  String get(String aname, String afield)\n\t{\n\tint i = search(aname);\n\tField f = (Field) thefields.get(afield);\n\tif(i==-1 || f==null) throw new IllegalArgumentException("+'"'+"non valid field!!"+'"'+");\n\treturn f.val[i].toString();\n\t}");

allobjects.writeln("\n/**\n"+"* This method returns an instance of "+classe+".");
allobjects.writeln("* @param String, the name of an "+classe+"\n* @return "+classe+", the object \n*/");

// The generated method passes the name first, then each field's stored value cast back to its
// type; the same argument list is built again for the index version below.
allobjects.write("public  static "+classe+" get"+classe+"(String aname)\n\t{\n\tint i = search(aname);\n\tif(i==-1) throw new IllegalArgumentException("+'"'+"non valid field!!"+'"'+");\n\t"+classe+" obj = new "+classe+"(");
allobjects.write("name[i], ");

for(int i=0;i<fields.size();i++)
{
	switch(((Field) fields.get(i)).type){
			case Field.STRING: {allobjects.write("((String) (f"+((Field) fields.get(i)).name+").val[i])");break;}
			case Field.INT: {allobjects.write("((Integer) (f"+((Field) fields.get(i)).name+".val[i])).intValue()");break;}
			case Field.DOUBLE: {allobjects.write("((Double) (f"+((Field) fields.get(i)).name+".val[i])).doubleValue()");break;}
		}// fin switch
	// A comma follows each argument but the last, which closes the call with ");" instead; a last
	// argument always exists because fields is never empty.
	if (i==fields.size()-1)
	allobjects.write(");");
	else allobjects.write(", ");
}

allobjects.writeln("\n\t\treturn obj;\n\t}");

// the method getSize
allobjects.writeln("\n/**\n* This method returns the number  of "+classe+".");
allobjects.writeln("* @return int, the size \n*/");
// write rather than writeln is enough here because the next text begins with a newline.
allobjects.write("public  static int getSize()\n\t{\n\treturn name.length;\n\t}");

// the method get
allobjects.writeln("\n/**\n"+"* This method returns an instance of "+classe+".");
allobjects.writeln("* @param int, the index of an "+classe+"\n* @return "+classe+", the object \n*/");

// The index version accepts 0 up to the element count minus one and throws
// IllegalArgumentException otherwise.
allobjects.write("public  static "+classe+" get"+classe+"(int index)\n\t{\n\tint i = index;\n\tif(i<0 || i>= name.length) throw new IllegalArgumentException("+'"'+"no valid index!!"+'"'+");\n\t"+classe+" obj = new "+classe+"(");
allobjects.write("name[i], ");

for(int i=0;i<fields.size();i++)
{
	switch(((Field) fields.get(i)).type){
			case Field.STRING: {allobjects.write("((String) (f"+((Field) fields.get(i)).name+").val[i])");break;}
			case Field.INT: {allobjects.write("((Integer) (f"+((Field) fields.get(i)).name+".val[i])).intValue()");break;}
			case Field.DOUBLE: {allobjects.write("((Double) (f"+((Field) fields.get(i)).name+".val[i])).doubleValue()");break;}
		}// fin switch
	if (i==fields.size()-1)
	allobjects.write(");");
	else allobjects.write(", ");
}

allobjects.writeln("\n\t\treturn obj;\n\t}");


allobjects.write("public  static "+classe+"[] search(String field,String value)\n\t{\n\t");
// The generated search converts the value text to the field's type before calling equals, so a
// non-numeric value for an INT or DOUBLE field throws NumberFormatException in the generated code;
// each match is built through get<class>(int).
allobjects.write("Field f = (Field) thefields.get(field);\n\tif(f==null) throw new IllegalArgumentException("+'"'+"non valid field!!"+'"'+");\n\t"+"Vector resu = new Vector();\n\tif(f.type == Field.STRING) \n\t\t{\n\t\tfor (int i=0;i<name.length;i++)\n\t\t\t{\n\t\t\tif (f.val[i].equals(value)) resu.add(All"+classe+"s.get"+classe+"(i));\n\t\t\t}\n\t\t}\n\telse if(f.type == Field.INT) \n\t\t{\n\t\tfor (int i=0;i<name.length;i++)\n\t\t\t{\n\t\t\tif ( (((Integer) f.val[i])).equals(new Integer(value)) ) resu.add(All"+classe+"s.get"+classe+"(i));\n\t\t\t}\n\t\t}\n\telse if(f.type == Field.DOUBLE) \n\t\t{\n\t\tfor (int i=0;i<name.length;i++)\n\t\t\t{\n\t\t\tif ( (((Double) f.val[i])).equals(new Double(value)) ) resu.add(All"+classe+"s.get"+classe+"(i));\n\t\t\t}\n\t\t}");
allobjects.writeln("\n\t"+classe+"[] res = new "+classe+"["+"resu.size()"+"];\n\tfor(int i=0;i<resu.size();i++) res[i] = ("+classe+") resu.elementAt(i);\n\treturn res;\n\t}");

//fin 
allobjects.writeln("}");

// the class Field (helpful class !!)
allobjects.writeln("\n\nclass Field\n{\nfinal static int STRING=1, INT=2, DOUBLE=3;\n\npublic String name;\npublic String description;\npublic int type;\npublic Comparable[] val;\n\npublic Field(String n, String d, int t)\n\t{\n\tname = new String(n);\n\tdescription =  new String(d);\n\ttype = t;\n\t}\n\npublic String toString()\n\t{\n\treturn name+\" \"+description+\" \"+type;\n\t}\n\n}\n\n");

allobjects.close();

// Write the main class

System.out.println("Writing the file "+classe+".java");

// The value class stores each field in a member named f plus the field name, so the constructor
// parameters can use the bare field names.
WFile classeprincipale = new WFile(classe+".java");
	    
classeprincipale.writeln("import java.util.*;\n");
classeprincipale.writeln("/** \n"+ "* This class has been automatically created by the program dalvitia.tools.OTGC. \n*/");
classeprincipale.writeln("public class "+classe+"\n{");
classeprincipale.writeln("private String name;");

for (int i=0;i<fields.size() ;i++)
{
Field ff2 = (Field) fields.get(i);

	switch(ff2.type)
		{
		case Field.STRING:

			classeprincipale.writeln("private String f"+ff2.name+";");
		break;
		case Field.INT:
			classeprincipale.writeln("private int f"+ff2.name+";");
		break;
		case Field.DOUBLE:
			classeprincipale.writeln("private double f"+ff2.name+";");
		
		break;

		}
}

// constructors

classeprincipale.writeln("\npublic "+classe+"() \n{");
// The no-argument constructor sets the name and STRING fields to empty strings and the numeric
// fields to zero.
classeprincipale.writeln("name ="+'"'+'"'+";");

for (int i=0;i<fields.size() ;i++)
{
Field ff2 = (Field) fields.get(i);

	switch(ff2.type)
		{
		case Field.STRING:
			classeprincipale.writeln("f"+ff2.name+"="+'"'+'"'+";");
		break;
		case Field.INT:
			classeprincipale.writeln("f"+ff2.name+"=0;");
		break;
		case Field.DOUBLE:
			classeprincipale.writeln("f"+ff2.name+"=0.;");
		break;
		}
}
classeprincipale.writeln("}");

// constructor 2

classeprincipale.write("\npublic "+classe+"(String name, ");
// Parameters follow model order and are separated by commas, with none after the last.
for (int i=0;i<fields.size() ;i++)
{
	Field ff2 = (Field) fields.get(i);

	switch(ff2.type)
		{
		case Field.STRING:
			classeprincipale.write("String "+ff2.name+ (i==fields.size()-1 ? "" : ", "));
		break;
		case Field.INT:
			classeprincipale.write("int "+ ff2.name+ (i==fields.size()-1 ? "" : ", "));
		break;
		case Field.DOUBLE:
			classeprincipale.write("double "+ ff2.name+ (i==fields.size()-1 ? "" : ", "));
		break;
		}
}

classeprincipale.writeln(")");

classeprincipale.writeln("{");
classeprincipale.writeln("this.name = "+ "name;");
for (int i=0;i<fields.size() ;i++)
{
Field ff2 = (Field) fields.get(i);

	switch(ff2.type)
		{
		case Field.STRING:
			classeprincipale.writeln("this.f"+ff2.name+"="+ ff2.name +";");
		break;
		case Field.INT:
			classeprincipale.writeln("this.f"+ff2.name+"="+ ff2.name +";");
		break;
		case Field.DOUBLE:
			classeprincipale.writeln("this.f"+ff2.name+"="+ ff2.name +";");
		break;
		}
}

classeprincipale.writeln("}\n");

// the getters


for (int i=0;i<fields.size() ;i++)
{
Field ff2 = (Field) fields.get(i);

	switch(ff2.type)
		{
		case Field.STRING:
			classeprincipale.writeln("public String get"+ff2.name+"() { return this.f"+ff2.name+";"+"};");
		break;
		case Field.INT:
			classeprincipale.writeln("public int get"+ff2.name+"() { return this.f"+ff2.name+";"+"};");
		break;
		case Field.DOUBLE:
			classeprincipale.writeln("public double get"+ff2.name+"() { return this.f"+ff2.name+";"+"};");
		break;
		}
}

// the method toString

classeprincipale.writeln("public String toString() { return name; }\n");

	classeprincipale.writeln("public String toLongString()\n\t{\n\tStringBuffer s=new StringBuffer(name);");
	for (int i=0;i<fields.size() ;i++)
	{
	Field ff2 = (Field) fields.get(i);
	// Each field appends a tab, its name, " = " and its value to the name; the newline written
	// before ");" only splits the generated line.
	classeprincipale.writeln("\ts.append("+'"'+'\t'+ff2.name+" = "+'"'+" + this.f"+ff2.name+"\n);");
	}
	classeprincipale.writeln("\treturn s.toString();\n\t}\n");
	classeprincipale.writeln("}");
classeprincipale.close();
}catch (IOException e)
    {
	// The error is printed and main returns normally, so a failed write ends without an error
	// status.
	System.err.println(e);
    }
	}

}
