/*
 * Draws a parametric curve from xyFt by sampling val at N evenly spaced parameter values starting
 * at tinf. It joins the samples with segments and, unless the mark type is ClassicPoint, marks
 * each one. Styling lives in a DefaultGraphicalOptions: the INFO keyword reads it, writeMore
 * writes it before the parent's data, and clone replaces it with a copy. x and y return the first
 * and second components of val at a given parameter.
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


public class GxyFt extends xyFt implements Cloneable, GObject2D
{
    private DefaultGraphicalOptions info;

    public GxyFt()
    {
        info = new DefaultGraphicalOptions();
    }

    public GxyFt(OIJ dr)
    {
        super(dr);
        info = new DefaultGraphicalOptions();
    }

    public GxyFt(GxyFt xyft)
    {
        super(xyft);
        // After the parent copy, the sampling range and sample count are set straight from the
        // source.
        this.tinf = xyft.tinf;
        this.tsup = xyft.tsup;
        this.N = xyft.N;
        this.info = new DefaultGraphicalOptions(xyft.info);
    }

    public void draw(Pen2D pen)
    {
        // The samples are computed even when the options say invisible, but they are only drawn
        // when visible.
        double x[] = new double[N];
        double y[] = new double[N];
        // With tinf=0, tsup=1 and N=5, the step is 0.25 and the samples fall at 0, 0.25, 0.5, 0.75
        // and 1.
        double pas  = Math.abs(tsup-tinf)/(N-1);
        double Mi[];

        for(int i = 0; i< N;i++)
        {
            // Index 0 of val's result is taken as x and index 1 as y, the same as in x() and y().
            Mi = this.val(tinf + i*pas);
            x[i] = Mi[0];
            y[i] = Mi[1];
        }

        if(info.isVisible())
        {
            pen.setColor(info.getColor());
            for(int i = 0; i < N-1; i++)
                pen.drawLine(x[i], y[i],x[i+1],y[i+1]);
            MarkType mark = info.getMarktype();
            if (!(mark instanceof ClassicPoint))
            {
                for(int i = 0; i < N; i++)
                    mark.draw(pen, x[i], y[i]);
            }
        }
    }

    public InfoObject getInfo()
    {
        return info;
    }

    public int readKeyWord(String keyWord, StreamReader sr, DalvitiaSet env)
        throws IOException, InvalidFormatException
    {
        if (keyWord.equals("INFO"))
        {
            info.read(sr, env);
            return 0;
        }
        return super.readKeyWord(keyWord, sr, env);
    }

    public void writeMore(PrintWriter pw, DalvitiaSet env)
        throws InvalidFormatException
    {
        info.write(pw, env);
        super.writeMore(pw, env);
    }

    public Object clone()
    {
        GxyFt o = (GxyFt)super.clone();
        // Gives the copy its own options, so restyling the copy leaves this object alone.
        o.info = (DefaultGraphicalOptions)info.clone();
        return o;
    }

    public double x(double t)
    {
        double M[]= this.val(t);
        return M[0];
    }
    public double y(double t)
    {
        double M[]= this.val(t);
        return M[1];
    }
}
