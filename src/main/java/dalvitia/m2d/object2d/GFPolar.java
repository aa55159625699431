/*
 * Samples a polar curve at N evenly spaced angles from tinf to tsup, converts each point to
 * Cartesian form, and draws the result as a polyline with marks, using the color and mark type in
 * info. readKeyWord handles the INFO keyword and passes every other keyword to FPolar. writeMore
 * writes info before the superclass data. The copy constructor and clone each give the new object
 * its own copy of the options.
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


/**
 * Polar curve rho = val(theta), drawn in Cartesian coordinates with the options in info.
 */
public class GFPolar extends FPolar implements Cloneable, GObject2D
{ private DefaultGraphicalOptions info;

    public GFPolar()
    { info = new DefaultGraphicalOptions();
    }

    public GFPolar(OIJ dr)
    { super(dr);
      info = new DefaultGraphicalOptions();
    }

    public GFPolar(GFPolar f)
    { super(f);
      this.info = new DefaultGraphicalOptions(f.info);
    }

    public void draw(Pen2D pen)
    { double px[] = new double[N];
      double py[] = new double[N];
      // Needs N of at least 2. Example: tinf=0, tsup=2*pi, N=5 gives a step of pi/2. Because of
      // abs, sampling always climbs upward from tinf.
      final double pas  = Math.abs(tsup-tinf)/(N-1);
      double theta, rho;

      for (int i = 0; i < N; i++)
      { theta = tinf + i*pas;
        rho   = this.val(theta);
        // Polar to Cartesian: rho=2 and theta=pi/2 give (0, 2).
        px[i] = rho*Math.cos(theta);
        py[i] = rho*Math.sin(theta);
      }
      // The points are computed first, and when the curve is hidden nothing is sent to the pen.
      if (info.isVisible())
      { pen.setColor(info.getColor());
        // With N samples this draws N-1 segments joining neighbouring points.
        for (int i = 0; i < N-1; i++)
        { pen.drawLine(px[i], py[i], px[i+1], py[i+1]);
        }
        MarkType mark = info.getMarktype();
	    // A ClassicPoint mark type draws only the polyline, with no mark at each sample.
	    if (!(mark instanceof ClassicPoint))
	    { for (int i = 0; i < N; i++)
          { mark.draw(pen, px[i], py[i]);
          }
        }
      }
    }

    public InfoObject getInfo()
    { return info;
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { int type;

      // INFO is read into info and returns 0, and any other keyword returns whatever FPolar
      // returns.
      if (keyWord.equals("INFO"))
      { info.read(sr, env);
        type = 0;
      }
      else
      { type = super.readKeyWord(keyWord,sr,env);
      }
      return type;
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { info.write(pw, env);
      super.writeMore(pw, env);
    }

    public Object clone()
    { GFPolar o = (GFPolar)super.clone();
      // Without this the clone from super.clone would share the same options object with the
      // original.
      o.info = (DefaultGraphicalOptions)info.clone();
      return o;
    }

    /**
     * x returns the parameter itself and y returns val of it, which is the angle and the radius,
     * not the Cartesian points that draw plots.
     */
    public double x(double t)
    { return t;
    }

    public double y(double t)
    { return this.val(t);
    }
}
