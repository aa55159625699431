/*
 * Holds an object's name, colour and visibility and turns them into keyword lines and back. write
 * prints an INFO block with NAME, COLOR as three integer components and VISIBLE, then calls
 * writeMore before the closing brace, so a subclass's extra lines land inside the same block.
 * readKeyWord handles the same three keywords, returns 0 when it does, and passes any other
 * keyword to the superclass.
 */
package dalvitia.m2d;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.tools.DalvitiaObject;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

/**
 * Options of an object: name, colour and visibility. It writes its own INFO { ... } block, and a
 * subclass adds its keywords with writeMore and readKeyWord.
 */
public class InfoObject extends DalvitiaObject
{ private String name = null;
  private Color color = Color.black;
  private boolean visible = true;

    public InfoObject()
    { super();
    }

    public InfoObject(InfoObject src)
    { super();
      name = src.name;
      color = src.color;
      visible = src.visible;
    }

    public String getName() { return name;}
    public void setName(String s) { name = s;}
    public Color getColor() { return color;}
    public boolean isVisible() { return visible;}

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { if (keyWord.equals("NAME"))
      { name = sr.next();
        return 0;
      }
      if (keyWord.equals("COLOR"))
      { color = new Color(sr.nextInteger(), sr.nextInteger(), sr.nextInteger());
        return 0;
      }
      if (keyWord.equals("VISIBLE"))
      { visible = Boolean.valueOf(sr.next()).booleanValue();
        return 0;
      }
      return super.readKeyWord(keyWord, sr, env);
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    {
    }

    public void write(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("INFO");
      pw.println("{");
      // A null name writes no NAME line, so reading the block back leaves the name at its null
      // default.
      if (name != null)
      { pw.println("\tNAME " + name);
      }
      pw.println("\tCOLOR " + color.getRed() + " " + color.getGreen() + " " + color.getBlue());
      pw.println("\tVISIBLE " + visible);
      writeMore(pw, env);
      pw.println("}");
    }
}
