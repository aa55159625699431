/*
 * Gives a point series from Data2D a drawable form, with visibility, colour, mark type and name
 * held in a DefaultGraphicalOptions. The INFO keyword reads these options, and writeMore writes
 * them before the parent's data. Drawing joins consecutive points with segments and then marks
 * each point unless the mark type is ClassicPoint; nothing is drawn while the options say
 * invisible. The legend text is the options' name, and the legend sample is a horizontal segment
 * through the middle of its box.
 */
package dalvitia.m2d.object2d;

import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.m2d.DefaultGraphicalOptions;
import dalvitia.m2d.GObject2D;
import dalvitia.m2d.InfoObject;
import dalvitia.m2d.MarkType;
import dalvitia.m2d.OIJ;
import dalvitia.m2d.Pen2D;
import dalvitia.m2d.marktype.ClassicPoint;
import telsaro.tools.InvalidFormatException;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.StreamReader;

public class GData2D extends Data2D implements GObject2D, Cloneable
{
  private DefaultGraphicalOptions info;


    private String legende;

    public GData2D()
    {
        info = new DefaultGraphicalOptions();
    }

    public GData2D(OIJ dr)
    {
        super(dr);
        info = new DefaultGraphicalOptions();
    }

    public GData2D(Data2D gd2d)
    {
        super(gd2d);
        info = new DefaultGraphicalOptions();
    }

    public GData2D(GData2D gd2d)
    {
        super(gd2d);
        // Builds new options from the source's, so the two objects do not share one options
        // instance.
        info = new DefaultGraphicalOptions((DefaultGraphicalOptions)gd2d.getInfo());
    }

    public final int readKeyWord
    (
      String keyWord, StreamReader sr, DalvitiaSet env
    )
    throws IOException, InvalidFormatException
    { int type;
      // INFO is consumed here and gives type 0; any other keyword goes to Data2D, whose result is
      // returned unchanged.
      if (keyWord.equals("INFO"))
      { info.read(sr, env);
        type = 0;
      }
      else
      { type = super.readKeyWord(keyWord, sr, env);
      }
      return type;
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env )
    throws InvalidFormatException
    { info.write(pw, env);
      super.writeMore(pw, env);
    }

    public void draw(Pen2D pen)
    { if (info.isVisible())
      { pen.setColor(info.getColor());
        // There are nbPts-1 segments: with 3 points the lines go 0-1 and 1-2, and with 0 or 1
        // point no line is drawn.
        for (int i = 0; i < nbPts-1; i++)
        { pen.drawLine(x[i], y[i], x[i+1], y[i+1]);
        }
        MarkType marktype = info.getMarktype();
	    // A series whose mark type is ClassicPoint shows as the polyline alone.
	    if (!(marktype instanceof ClassicPoint))
	    { for (int i = 0; i < nbPts; i++)
          { marktype.draw(pen, x[i], y[i]);
          }
        }
      }
    }

    public Object clone()
    { GData2D o = (GData2D)super.clone();
      // Replaces the options reference that super.clone carried over with a clone, so restyling
      // the copy leaves this object alone.
      o.info = (DefaultGraphicalOptions)info.clone();
      return o;
    }

    public void drawLegend(Pen2D pen, int x, int y, int width, int height)
    { if (info.isVisible())
      { pen.setColor(info.getColor());
        // For y=10 and height=8, the line runs along y=14 from x to x+width.
        pen.drawLine(x, y+height/2, x+width, y+height/2);
      }
    }

    public InfoObject getInfo()
    { return info;
    }

    public String getLegend()
    { return info.getName();
    }

    public void setLegend(String s)
    { info.setName(s);
    }

    /**
     * Both coordinate functions return the parameter unchanged and never look at the stored
     * points.
     */
    public double x(double t)
    { return t;
    }

    public double y(double t)
    { return t;
    }



}
