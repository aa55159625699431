package dalvitia.m2d;

import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.m2d.marktype.ClassicPoint;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

/**
 * Options of a curve or of a set of points: those of InfoObject and the mark drawn on each point,
 * saved as MARK followed by the class name of the mark type.
 */
public class DefaultGraphicalOptions extends InfoObject
{ private MarkType marktype = new ClassicPoint();

    public DefaultGraphicalOptions()
    { super();
    }

    public DefaultGraphicalOptions(DefaultGraphicalOptions src)
    { super(src);
      marktype = src.marktype;
    }

    public MarkType getMarktype() { return marktype;}

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { if (keyWord.equals("MARK"))
      { String type = sr.next();
        try
        { marktype = (MarkType) Class.forName(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e)
        { throw new InvalidFormatException("Unknown mark type " + type + " !!!");
        }
        return 0;
      }
      return super.readKeyWord(keyWord, sr, env);
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("\tMARK " + marktype.getClass().getName());
      super.writeMore(pw, env);
    }
}
