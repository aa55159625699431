package dalvitia.tools;

/** A field of the model file of {@link dalvitia.tools.OTCG}: its name, its description and its type.
* <br>The type codes are the ones of the class Field which OTCG generates.
*/
public class Field
{
public static final int STRING=1, INT=2, DOUBLE=3;

public String name;
public String description;
public int type;
}
