/*
 * Stores three integer display settings for data objects on top of InfoObject: the point style,
 * the graph type and the point size. writeMore writes each setting as one tab-indented keyword
 * line, and readKeyWord accepts the same three keywords, so a written block can be read back.
 * readKeyWord passes any other keyword to InfoObject. The copy constructor copies all three
 * settings.
 */
package dalvitia.m2d.object2d;

import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.m2d.InfoObject;
import telsaro.tools.InvalidFormatException;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.StreamReader;

public class InfoData extends InfoObject implements Cloneable
{

    /**
     * Written and read under the keyword SYMBOL_POINT, not under its field name.
     */
    private int stylePoint;
    private int typeGraph;
    protected int sizePoint;

    public InfoData()
    { super();
      this.stylePoint = 0;
      this.typeGraph  = 0;
      // Default point size is 5, while style and graph type default to 0.
      this.sizePoint  = 5;
    }

    /**
     * Copies the InfoObject state through super, then the three settings from the source.
     */
    public InfoData(InfoData info)
    { super(info);
      stylePoint = info.getStylePoint();
      typeGraph  = info.getTypeGraph();
      sizePoint = info.sizePoint;
    }

    public final int getStylePoint()
    { return this.stylePoint;
    }

    public final void setStylePoint(int n)
    { this.stylePoint = n;
    }

    public int getSizePoint()
   { return this.sizePoint;
   }

   public void setSizePoint(int n)
   { this.sizePoint = n;
   }
    public final int getTypeGraph()
    { return this.typeGraph;
    }
    public final void setTypeGraph(int t)
    { this.typeGraph = t;
    }

    /**
     * An InternalError is rethrown unchanged.
     */
    public Object clone()
    { try
      { return (InfoData)super.clone();
      } catch(InternalError e)
      { throw e;
      }
    }

    /**
     * The keyword names here must match the ones that readKeyWord checks, or the values are lost
     * when the output is read again.
     */
    public final void writeMore(PrintWriter fw, DalvitiaSet env)
    {
      fw.println("\tSYMBOL_POINT " + stylePoint);
      fw.println("\tTYPE_GRAPH "   + typeGraph);
      fw.println("\tSIZE_POINT "   + sizePoint);
    }


    /**
     * Each recognized keyword reads exactly one number from the stream and returns 0.
     */
    public final int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    {
        if (keyWord.equals("SYMBOL_POINT"))
        {
            // The number is read as a double and truncated toward zero, so 2.9 becomes 2.
            stylePoint = (int)sr.nextDouble();
            return 0;
        }
        if (keyWord.equals("TYPE_GRAPH"))
        {
            // Truncated in the same way as the point style.
            typeGraph = (int)sr.nextDouble();
            return 0;
        }
        if (keyWord.equals("SIZE_POINT"))
        {
            sizePoint = (int)sr.nextDouble();
            return 0;
        }
        return super.readKeyWord(keyWord, sr, env);
    }
}
