/*
 * Makes a Line2D with the equation a*x + b*y + c = 0 drawable, pairing it with an InfoLine for
 * visibility and colour. Each constructor passes its arguments to Line2D and starts with a default
 * InfoLine; clone gives the copy its own InfoLine. The INFO keyword reads the options, and
 * writeMore writes them before the parent's data. Drawing takes the coordinate system from the pen
 * and draws one segment across it, while x and y together trace the line through a single
 * parameter.
 */
package dalvitia.m2d.object2d;

import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.m2d.GObject2D;
import dalvitia.m2d.InfoObject;
import dalvitia.m2d.OIJ;
import dalvitia.m2d.Pen2D;
import dalvitia.m2d.Point2D;
import dalvitia.m2d.Vector2D;
import telsaro.tools.InvalidFormatException;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.StreamReader;

public class GLine2D extends Line2D implements GObject2D, Cloneable
{ private InfoLine info;

    public GLine2D()
    { info = new InfoLine();
    }

    public GLine2D(OIJ dr, double a, double b, double c)
    throws LineException
    { super(dr, a, b, c);
      info = new InfoLine();
    }

    public GLine2D(Line2D l)
    { super(l);
      info = new InfoLine();
    }

    public GLine2D(OIJ dr, double xa, double ya, double xb, double yb)
    throws LineException
    { super(dr, xa, ya, xb, yb);
      info = new InfoLine();
    }

    public GLine2D(Point2D p1, Point2D p2)
    throws LineException
    { super(p1, p2);
      info = new InfoLine();
    }

    public GLine2D(Point2D A, Vector2D v)
    { super(A,v);
      info = new InfoLine();
    }

    // Line a*x + b*y + c = 0, clipped to the visible range of the coordinate system
    public void draw(Pen2D pen)
    { if (info.isVisible())
      { double x1, x2, y1, y2;
	pen.setColor(info.getColor());
	// When a is not near zero, the line is solved for x at the bottom and top edges: for a=1,
	// b=-1, c=0 and y from -2 to 3, the segment runs from (-2,-2) to (3,3).
	if (Math.abs(a) > 1e-15)
	{ y1 = pen.getCoordSyst().getYmin();
	  x1 = (-c - b*y1)/a;
	  y2 = pen.getCoordSyst().getYmax();
	  x2 = (-c - b*y2)/a;
	  pen.drawLine(x1, y1, x2, y2);
	} else
	{ if (Math.abs(b) > 1e-15)
	  { x1 = pen.getCoordSyst().getXmin();
	    y1 = -c/b;
	    x2 = pen.getCoordSyst().getXmax();
	    y2 = -c/b;
	    pen.drawLine(x1, y1, x2, y2);

	  }
	}
      }
    }

    public InfoObject getInfo()
    { return info;
    }

    public Object clone()
    { GLine2D obj = null;
      obj = (GLine2D)super.clone();
      // Gives the copy its own InfoLine rather than the reference carried over by super.clone.
      obj.info = (InfoLine)(info.clone());
      return obj;
    }

    public int readKeyWord
    ( String keyWord, StreamReader sr, DalvitiaSet env
    )
    throws IOException, InvalidFormatException
    { int type;
      // INFO fills the InfoLine and gives type 0; any other keyword is handled by Line2D.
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

    public double x(double y)
    { double x;
      // With b not near zero the parameter is x itself; otherwise the line is vertical at x =
      // -c/a, or x is 0 when a is also near zero.
      if (Math.abs(b) > 1e-15)
      { x = y;
      }
      else
      { if (Math.abs(a) > 1e-15)
	{ x = -c/a;
	}
	else
	{ x = 0.;
	}
      }
      return x;
    }

    public double y(double x)
    { double y;
      // This pairs with x(): for a=2, b=1, c=-4 at t=1, y = (4-2)/1 = 2; for a vertical line the
      // parameter runs along y instead.
      if (Math.abs(b) > 1e-15)
      { y = (-c-a*x)/b;
      }
      else
      { y = x;
      }
      return y;
    }
}
