/*
 * Describes the graph of y = f(x) by the text of an expression in x, a range [xinf, xsup], a
 * sample count N and a frame. setFx builds and parses a new Parser each time the text changes, and
 * val evaluates it at a given x. readKeyWord stores FX, XINF, XSUP and N and returns 0 for each,
 * writeMore writes them back in that order, and write wraps them in braces.
 */
package dalvitia.m2d.object2d;

import java.io.IOException;
import java.io.PrintWriter;

import dalvitia.m2d.OIJ;
import dalvitia.mathtools.parser.Parser;
import dalvitia.tools.DalvitiaObject;
import dalvitia.tools.DalvitiaSet;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

/**
 * Graph y = f(x) for x in [xinf, xsup], sampled on N points; f is an expression of x.
 * <pre>
 * FX x^2
 * XINF -1
 * XSUP 1
 * N 100
 * </pre>
 */
public class yFx extends DalvitiaObject implements Cloneable
{ protected OIJ repere;
  protected double xinf = -1.;
  protected double xsup = 1.;
  protected int N = 100;
  private String fx;
  private Parser p;

    /**
     * The default expression "0" gives the horizontal line y = 0 over [-1, 1].
     */
    public yFx()
    { setFx("0");
    }

    public yFx(OIJ dr)
    { this();
      repere = dr;
    }

    public yFx(yFx f)
    { repere = f.repere;
      xinf = f.xinf;
      xsup = f.xsup;
      N = f.N;
      // The expression is parsed again, so the copy has its own Parser and its own x value.
      setFx(f.fx);
    }

    private void setFx(String expr)
    { fx = expr;
      p = new Parser(expr);
      // The declared variable is x, unlike t in the polar and parametric curves, so an FX
      // expression must be written in x.
      p.addVar("x");
      p.parseString();
    }

    public double val(double x)
    { p.setVar("x", x);
      return p.eval();
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { if (keyWord.equals("FX")) setFx(sr.next());
      else if (keyWord.equals("XINF")) xinf = sr.nextDouble();
      else if (keyWord.equals("XSUP")) xsup = sr.nextDouble();
      else if (keyWord.equals("N")) N = sr.nextInteger();
      else return super.readKeyWord(keyWord, sr, env);
      return 0;
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("FX " + fx);
      pw.println("XINF " + xinf);
      pw.println("XSUP " + xsup);
      pw.println("N " + N);
    }

    public void write(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("{");
      writeMore(pw, env);
      pw.println("}");
    }
}
