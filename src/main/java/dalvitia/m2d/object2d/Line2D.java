/*
 * Represents a straight line by the coefficients of a*x + b*y + c = 0, written and read as the
 * keywords A, B and C. It builds the coefficients from given values, from two points, or from a
 * point and a direction. The two constructors that throw LineException reject a = b = 0 and two
 * equal points. The default constructor gives a = 0, b = 1, c = 0, which is the line y = 0.
 */
package dalvitia.m2d.object2d;

import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.m2d.OIJ;
import dalvitia.m2d.Point2D;
import dalvitia.m2d.Vector2D;
import dalvitia.tools.DalvitiaObject;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

/**
 * Straight line a*x + b*y + c = 0.
 * <pre>
 * A 1
 * B -1
 * C 0
 * </pre>
 */
public class Line2D extends DalvitiaObject implements Cloneable
{ protected OIJ repere;
  protected double a = 0.;
  protected double b = 1.;
  protected double c = 0.;

    public Line2D()
    {
    }

    public Line2D(OIJ dr, double a, double b, double c)
    throws LineException
    { if (a == 0. && b == 0.)
      { throw new LineException("a = b = 0 : not a line !!!");
      }
      repere = dr;
      this.a = a;
      this.b = b;
      this.c = c;
    }

    public Line2D(Line2D l)
    { repere = l.repere;
      a = l.a;
      b = l.b;
      c = l.c;
    }

    // line through (xa, ya) and (xb, yb)
    public Line2D(OIJ dr, double xa, double ya, double xb, double yb)
    throws LineException
    { if (xa == xb && ya == yb)
      { throw new LineException("Two equal points : no line !!!");
      }
      repere = dr;
      // The vector (a, b) is normal to the segment from A to B. Through (0,0) and (1,2) this gives
      // a = 2, b = -1, c = 0, so 2x - y = 0, that is y = 2x.
      a = yb - ya;
      b = xa - xb;
      c = -a*xa - b*ya;
    }

    public Line2D(Point2D p1, Point2D p2)
    throws LineException
    { this(null, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    // line through A with the direction v
    public Line2D(Point2D A, Vector2D v)
    { a = v.getY();
      b = -v.getX();
      c = -a*A.getX() - b*A.getY();
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { if (keyWord.equals("A")) a = sr.nextDouble();
      else if (keyWord.equals("B")) b = sr.nextDouble();
      else if (keyWord.equals("C")) c = sr.nextDouble();
      else return super.readKeyWord(keyWord, sr, env);
      return 0;
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("A " + a);
      pw.println("B " + b);
      pw.println("C " + c);
    }

    public void write(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("{");
      writeMore(pw, env);
      pw.println("}");
    }
}
