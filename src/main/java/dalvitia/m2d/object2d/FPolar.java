/*
 * Describes a polar curve by the text of an expression in t, an angle range [tinf, tsup], a sample
 * count N and a frame. Each change to the expression goes through setRho, which builds and parses
 * a new Parser, so val always evaluates the latest text. readKeyWord stores the four keywords it
 * knows and returns 0, writeMore writes them back in the same order, and write wraps them in
 * braces.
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
 * Polar curve rho = f(t) for the angle t in [tinf, tsup], sampled on N points; f is an expression
 * of t.
 * <pre>
 * RHO 1+cos(t)
 * TINF 0
 * TSUP 6.28
 * N 100
 * </pre>
 */
public class FPolar extends DalvitiaObject implements Cloneable
{ protected OIJ repere;
  protected double tinf = 0.;
  /**
   * The default range covers one full turn.
   */
  protected double tsup = 2*Math.PI;
  protected int N = 100;
  private String rho;
  private Parser p;

    /**
     * The default expression "1" gives rho = 1 for every angle, which is the unit circle.
     */
    public FPolar()
    { setRho("1");
    }

    public FPolar(OIJ dr)
    { this();
      repere = dr;
    }

    public FPolar(FPolar f)
    { repere = f.repere;
      tinf = f.tinf;
      tsup = f.tsup;
      N = f.N;
      // The expression is parsed again instead of sharing the Parser, so setting t on the copy
      // does not change the source's variable.
      setRho(f.rho);
    }

    private void setRho(String expr)
    { rho = expr;
      p = new Parser(expr);
      p.addVar("t");
      p.parseString();
    }

    public double val(double theta)
    { p.setVar("t", theta);
      return p.eval();
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { if (keyWord.equals("RHO")) setRho(sr.next());
      else if (keyWord.equals("TINF")) tinf = sr.nextDouble();
      else if (keyWord.equals("TSUP")) tsup = sr.nextDouble();
      else if (keyWord.equals("N")) N = sr.nextInteger();
      else return super.readKeyWord(keyWord, sr, env);
      return 0;
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("RHO " + rho);
      pw.println("TINF " + tinf);
      pw.println("TSUP " + tsup);
      pw.println("N " + N);
    }

    public void write(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("{");
      writeMore(pw, env);
      pw.println("}");
    }
}
