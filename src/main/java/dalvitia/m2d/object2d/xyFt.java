/*
 * Describes a parametric curve by two expressions in t, a parameter range [tinf, tsup], a sample
 * count N and a frame. Each expression has its own Parser, rebuilt by setXt or setYt whenever the
 * text changes, and val sets t on both parsers before evaluating them. readKeyWord stores XT, YT,
 * TINF, TSUP and N and returns 0 for each, writeMore writes them back in that order, and write
 * wraps them in braces.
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
 * Parametric curve x = x(t), y = y(t) for t in [tinf, tsup], sampled on N points; x(t) and y(t)
 * are expressions of t.
 * <pre>
 * XT cos(t)
 * YT sin(t)
 * TINF 0
 * TSUP 6.28
 * N 100
 * </pre>
 */
public class xyFt extends DalvitiaObject implements Cloneable
{ protected OIJ repere;
  protected double tinf = 0.;
  /**
   * With the default expressions "t" and "t", the range [0, 1] traces the diagonal from (0,0) to
   * (1,1).
   */
  protected double tsup = 1.;
  protected int N = 100;
  private String xt, yt;
  private Parser px, py;

    public xyFt()
    { setXt("t");
      setYt("t");
    }

    public xyFt(OIJ dr)
    { this();
      repere = dr;
    }

    public xyFt(xyFt f)
    { repere = f.repere;
      tinf = f.tinf;
      tsup = f.tsup;
      N = f.N;
      // Both expressions are parsed again, so the copy and the source never share a Parser or its
      // t value.
      setXt(f.xt);
      setYt(f.yt);
    }

    private void setXt(String expr)
    { xt = expr;
      px = new Parser(expr);
      px.addVar("t");
      px.parseString();
    }

    private void setYt(String expr)
    { yt = expr;
      py = new Parser(expr);
      py.addVar("t");
      py.parseString();
    }

    /** Returns {x(t), y(t)}. */
    public double[] val(double t)
    { px.setVar("t", t);
      py.setVar("t", t);
      // The array always holds x first and y second. With XT cos(t) and YT sin(t), val(0) returns
      // {1, 0}.
      return new double[] {px.eval(), py.eval()};
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
    throws IOException, InvalidFormatException
    { if (keyWord.equals("XT")) setXt(sr.next());
      else if (keyWord.equals("YT")) setYt(sr.next());
      else if (keyWord.equals("TINF")) tinf = sr.nextDouble();
      else if (keyWord.equals("TSUP")) tsup = sr.nextDouble();
      else if (keyWord.equals("N")) N = sr.nextInteger();
      else return super.readKeyWord(keyWord, sr, env);
      return 0;
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
    throws InvalidFormatException
    { pw.println("XT " + xt);
      pw.println("YT " + yt);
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
