/*
 * Holds a set of points as the parallel arrays x and y, each nbPts long, together with a frame
 * reference. readKeyWord handles POINTS by replacing both arrays with new ones sized to the count
 * it reads, then fills them pair by pair, and write wraps the lines of writeMore in braces.
 */
package dalvitia.m2d.object2d;

import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.m2d.OIJ;
import dalvitia.tools.DalvitiaObject;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

/**
 * A set of nbPts points (x[i], y[i]), saved as the number of points followed by the pairs.
 * <pre>
 * POINTS 3  0 0  1 1  2 4
 * </pre>
 */
public class Data2D extends DalvitiaObject implements Cloneable
{ protected OIJ repere;
  protected int nbPts = 0;
  protected double x[] = new double[0];
  protected double y[] = new double[0];

    public Data2D()
    {
    }

    public Data2D(OIJ dr)
    { repere = dr;
    }

    public Data2D(Data2D d)
    { repere = d.repere;
      nbPts = d.nbPts;
      // The arrays are cloned so that changing a point in the copy leaves the source unchanged,
      // while the frame is shared.
      x = d.x.clone();
      y = d.y.clone();
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { if (keyWord.equals("POINTS"))
      { nbPts = sr.nextInteger();
        // A count of 0 gives empty arrays and reads no pairs, and a negative count makes the array
        // allocation throw NegativeArraySizeException.
        x = new double[nbPts];
        y = new double[nbPts];
        for (int i = 0; i < nbPts; i++)
        { x[i] = sr.nextDouble();
          y[i] = sr.nextDouble();
        }
        return 0;
      }
      return super.readKeyWord(keyWord, sr, env);
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("POINTS " + nbPts);
      for (int i = 0; i < nbPts; i++)
      { pw.println(x[i] + " " + y[i]);
      }
    }

    public void write(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("{");
      writeMore(pw, env);
      pw.println("}");
    }
}
