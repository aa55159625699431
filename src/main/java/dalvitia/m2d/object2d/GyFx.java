/*
 * Draws the graph of y = f(x) from yFx by sampling val at N evenly spaced x values and joining the
 * samples with segments; each sample gets a mark unless the mark type is ClassicPoint. The x range
 * is the object's own xinf to xsup, or the pen's visible x range when the maxdraw flag is set. The
 * INFO keyword reads the options and a bare maxdraw keyword sets the flag. writeMore writes both
 * before the parent's data, and clone gives the copy its own options.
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


public class GyFx extends yFx implements Cloneable, GObject2D
{ private DefaultGraphicalOptions info;

    /**
     * Off by default; it is turned on by maxdraw(boolean) or by the maxdraw keyword, and it is
     * written out only when true.
     */
    private boolean maxdraw = false;

    public GyFx()
    { info = new DefaultGraphicalOptions();
    }

    public GyFx(OIJ dr)
    { super(dr);
      info = new DefaultGraphicalOptions();
    }

    public GyFx(GyFx fx)
    { super(fx);
      this.info = new DefaultGraphicalOptions(fx.info);
      this.maxdraw = fx.maxdraw;
    }

    public void draw(Pen2D pen)
    { double px[] = new double[N];
      double py[] = new double[N];
      double pas;

      double xmin, xmax;

      // with maxdraw the curve spans the whole visible x range
      if (maxdraw)
      { xmax = pen.getCoordSyst().getXmax();
        xmin = pen.getCoordSyst().getXmin();
      } else
      { xmax = xsup;
        xmin = xinf;
      }

      // With xmin=-1, xmax=1 and N=5, the step is 0.5 and the samples are -1, -0.5, 0, 0.5 and 1.
      pas  = Math.abs(xmax-xmin)/(N-1);
      for(int i = 0; i< N;i++)
      { px[i] = xmin + i*pas;
        py[i] = this.val(px[i]);
      }
      if (info.isVisible())
      { pen.setColor(info.getColor());
        for(int i = 0; i < N-1; i++)
	{ pen.drawLine(px[i], py[i],px[i+1],py[i+1]);
	}
        MarkType mark = info.getMarktype();
        if (!(mark instanceof ClassicPoint))
        { for(int i = 0; i < N; i++)
	  { mark.draw(pen, px[i], py[i]);
	  }
	}
      }
    }

    public void maxdraw(boolean mdraw)
    {
        maxdraw = mdraw;
    }

    public InfoObject getInfo()
    { return info;
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
        throws IOException, InvalidFormatException
    { if (keyWord.equals("INFO"))
      { info.read(sr, env);
        return 0;
      }
      if (keyWord.equals("maxdraw"))
      { maxdraw = true;
        return 0;
      }
      return super.readKeyWord(keyWord, sr, env);
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { info.write(pw, env);
      if (maxdraw)
      { pw.println("maxdraw");
      }
      super.writeMore(pw, env);
    }

    public Object clone()
    { GyFx o = (GyFx)super.clone();
      // Replaces the shared options reference with a clone, so restyling the copy leaves this
      // object alone.
      o.info = (DefaultGraphicalOptions)info.clone();
      return o;
    }

    /**
     * The parameter is x itself, and y is f(x) as computed by val.
     */
    public double x(double t)
    { return t;
    }
    public double y(double t)
    { return this.val(t);
    }
}
