/*
 * Tests reading, writing, drawing and evaluating the 2D objects of a DalvitiaSet. Each test parses
 * its own copy of the DATA text through a StreamReader, fetches objects by id and casts them.
 * Drawing goes through a recording Pen2D that turns every segment into a string, so the checks
 * compare segment counts and exact coordinates. No state is shared between tests.
 */
package dalvitia.m2d.object2d;

import static org.junit.Assert.*;

import dalvitia.m2d.GObject2D;
import dalvitia.m2d.MarkType;
import dalvitia.m2d.OIJ;
import dalvitia.m2d.Pen2D;
import dalvitia.m2d.Point2D;
import dalvitia.m2d.Vector2D;
import dalvitia.tools.DalvitiaSet;
import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import telsaro.tools.InvalidFormatException;
import telsaro.tools.StreamReader;

public class M2DTest {
	/**
	 * Each mark adds two diagonal segments of half-size 0.1 around its point. Its class name is
	 * written into DATA and must survive a write and read.
	 */
	public static class Cross implements MarkType {
		public void draw(Pen2D pen, double x, double y) {
			pen.drawLine(x - .1, y - .1, x + .1, y + .1);
			pen.drawLine(x - .1, y + .1, x + .1, y - .1);
		}
	}

	/**
	 * One object per line: type name, id, INFO block, then its parameters. Data2D's POINTS 5 is
	 * followed by five x y pairs.
	 */
	static final String DATA = "yFx parabola { INFO { COLOR 255 0 0 NAME p } FX x^2 XINF -2 XSUP 2 N 60 }\n"
			+ "xyFt liss { INFO { COLOR 0 160 0 } XT 3*sin(2*t) YT 3*cos(3*t) TINF 0 TSUP 6.2832 N 200 }\n"
			+ "FPolar card { INFO { COLOR 0 0 255 } RHO 1+cos(t) N 100 }\n"
			+ "Line2D diag { INFO { COLOR 255 128 0 } A 1 B -2 C 1 }\n"
			+ "Data2D meas { INFO { MARK " + Cross.class.getName() + " } POINTS 5  -3 3.5  -2 2  -1 2.5  0 1  1 1.5 }\n";

	/**
	 * Parse errors are not caught here, so they fail the test or reach the test that expects them.
	 */
	static DalvitiaSet read(String text) throws Exception {
		DalvitiaSet set = new DalvitiaSet();
		set.read(new StreamReader(new StringReader(text)));
		return set;
	}

	static String write(DalvitiaSet set) throws Exception {
		StringWriter w = new StringWriter();
		set.write(new PrintWriter(w));
		return w.toString();
	}

	/** Draws one object and returns its segments as "r,g,b x1 y1 x2 y2". */
	static List<String> draw(GObject2D o) {
		List<String> segs = new ArrayList<>();
		// Each segment is tagged with the colour set most recently, so an object must call
		// setColor before drawLine.
		o.draw(new Pen2D() {
			Color c;
			public void setColor(Color c) { this.c = c; }
			// The visible window is -4 to 4 on both axes, and the clipping of the diag line
			// depends on it.
			public OIJ getCoordSyst() { return new OIJ(-4, 4, -4, 4); }
			public void drawLine(double x1, double y1, double x2, double y2) {
				segs.add(c.getRed() + "," + c.getGreen() + "," + c.getBlue() + " " + x1 + " " + y1 + " " + x2 + " " + y2);
			}
		});
		return segs;
	}

	@Test
	public void drawsEachObjectOfADataFile() throws Exception {
		DalvitiaSet set = read(DATA);
		List<String> s = draw((GObject2D) set.getObject("parabola"));
		// N 60 samples give 59 segments. The first starts at XINF -2, where x^2 is 4.
		assertEquals(59, s.size());
		// The first 16 characters hold the colour and the first point only: "255,0,0" plus "-2.0"
		// and "4.0".
		assertEquals("255,0,0 -2.0 4.0", s.get(0).substring(0, 16));
		// N 200 gives 199 segments, and card's N 100 gives 99.
		assertEquals(199, draw((GObject2D) set.getObject("liss")).size());
		assertEquals(99, draw((GObject2D) set.getObject("card")).size());
		// x - 2y + 1 = 0 is clipped to the visible y range
		assertEquals(List.of("255,128,0 -9.0 -4.0 7.0 4.0"), draw((GObject2D) set.getObject("diag")));
		// 4 segments of polyline, then a cross of 2 segments on each of the 5 points
		s = draw((GObject2D) set.getObject("meas"));
		assertEquals(14, s.size());
		// Without COLOR the INFO block gives black. The first polyline segment joins the first two
		// points (-3, 3.5) and (-2, 2).
		assertEquals("0,0,0 -3.0 3.5 -2.0 2.0", s.get(0));
	}

	@Test
	public void writtenSetReadsBackTheSame() throws Exception {
		// The written text is not compared with DATA. Writing a second time must give the same
		// text as the first write.
		String first = write(read(DATA));
		DalvitiaSet again = read(first);
		assertEquals(first, write(again));
		// The written text is passed as the message, so a failure shows it.
		assertTrue(first, first.contains("NAME p") && first.contains("MARK " + Cross.class.getName()) && first.contains("RHO 1+cos(t)"));
		assertEquals("p", ((GObject2D) again.getObject("parabola")).getInfo().getName());
		// Equal liss segments show that its XT and YT expressions survive the round trip.
		assertEquals(draw((GObject2D) read(DATA).getObject("liss")), draw((GObject2D) again.getObject("liss")));
	}

	@Test
	public void restylingACloneLeavesTheOriginal() throws Exception {
		DalvitiaSet set = read(DATA);
		for (String id : new String[] { "parabola", "liss", "card" }) {
			GObject2D o = (GObject2D) set.getObject(id);
			((GObject2D) o.clone()).getInfo().read(new StreamReader(new StringReader("{ VISIBLE false }")), set);
			// Reading VISIBLE false into the clone must leave the original visible, so the clone
			// must not share its info.
			assertTrue(id, o.getInfo().isVisible());
		}
	}

	@Test
	public void pointOptionsReadBackTheSame() throws Exception {
		InfoData info = new InfoData();
		info.setStylePoint(3);
		info.setSizePoint(9);
		StringWriter w = new StringWriter();
		// A null set is passed to both write and read here.
		info.write(new PrintWriter(w), null);
		StreamReader sr = new StreamReader(new StringReader(w.toString()));
		sr.next();
		InfoData again = new InfoData();
		again.read(sr, null);
		assertEquals(3, again.getStylePoint());
		assertEquals(9, again.getSizePoint());
	}

	@Test
	public void modelsEvaluateTheirExpressions() throws Exception {
		DalvitiaSet set = read(DATA);
		// 2^2 is exactly 4, so the tolerance is 0.
		assertEquals(4, ((GyFx) set.getObject("parabola")).val(2), 0);
		// At t = pi/4, 3*sin(2t) = 3*sin(pi/2) = 3.
		double[] m = ((GxyFt) set.getObject("liss")).val(Math.PI / 4);
		assertEquals(3, m[0], 1e-12);
		assertEquals(3 * Math.cos(3 * Math.PI / 4), m[1], 1e-12);
		// 1 + cos(pi/2) is 1 only up to rounding, hence the 1e-12 tolerance.
		assertEquals(1, ((GFPolar) set.getObject("card")).val(Math.PI / 2), 1e-12);
	}

	@Test
	public void linesFromPointsAndVectors() throws Exception {
		// through (1,1) and (3,2), and through (1,1) along (2,1): y = (x+1)/2
		assertEquals(2.5, new GLine2D(new Point2D(1, 1), new Point2D(3, 2)).y(4), 1e-12);
		// The vector (2, 1) gives the same line as the point (3, 2). At x = 4, y = 5/2.
		assertEquals(2.5, new GLine2D(new Point2D(1, 1), new Vector2D(2, 1)).y(4), 1e-12);
		try {
			// Two equal points define no line and must throw LineException.
			new GLine2D(new Point2D(1, 1), new Point2D(1, 1));
			fail();
		} catch (LineException e) {
		}
		try {
			// This construction must also be refused with LineException.
			new GLine2D(null, 0, 0, 1);
			fail();
		} catch (LineException e) {
		}
	}

	@Test
	public void unknownUserNameIsRefused() throws Exception {
		try {
			read("Circle c1 { R 1 }\n");
			fail();
		} catch (InvalidFormatException e) {
			// A type name that is not known must be refused with exactly this message.
			assertEquals("Unknown type Circle !!!", e.getMessage());
		}
	}
}
