package dalvitia.m2d;

import java.awt.Color;

/**
 * The drawing surface handed in by the caller: lines are given in world coordinates, and the
 * coordinate system gives the visible x and y range.
 */
public interface Pen2D
{
    public void setColor(Color c);

    public void drawLine(double x1, double y1, double x2, double y2);

    public OIJ getCoordSyst();
}
