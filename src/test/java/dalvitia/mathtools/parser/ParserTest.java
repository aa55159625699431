/*
 * Exercises the expression parser through parse-then-evaluate calls, with variables, user
 * functions and a degree or radian mode that a Parser instance keeps from one call to the next.
 */
package dalvitia.mathtools.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ParserTest {
	/**
	 * Parses and then evaluates on the same Parser, so any mode set earlier on it stays in force.
	 */
	private static double ev(Parser p, String expr) {
		p.parseString(expr);
		return p.eval();
	}

	@Test
	public void usageExamplePrintsCosOfMinus3() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Parser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(Math.cos(-3), Double.parseDouble(buf.toString().trim()), 1e-12);
	}

	@Test
	public void precedenceAndPower() {
		Parser p = new Parser();
		assertEquals(7, ev(p, "1+2*3"), 0);
		assertEquals(7, ev(p, "10-4+1"), 0);
		assertEquals(18, ev(p, "2*(1+2)^2"), 0);
		// 2^3^2 giving 64 shows that ^ groups from the left: (2^3)^2 is 64, whereas 2^(3^2) would
		// be 512.
		assertEquals(64, ev(p, "2^3^2"), 0);
		// a function binds tighter than ^: log(e)^2 is (log(e))^2, not log(e^2)
		assertEquals(1, ev(p, "log(e)^2"), 1e-12);
	}

	@Test
	public void unaryMinus() {
		Parser p = new Parser();
		// -2^2 gives -4, so the unary minus applies after the power, as -(2^2).
		assertEquals(-4, ev(p, "-2^2"), 0);
		assertEquals(-6, ev(p, "2*(-3)"), 0);
		assertEquals(3, ev(p, "+1-(-2)"), 0);
	}

	@Test
	public void degreesAndRadians() {
		Parser p = new Parser();
		assertEquals(-1, ev(p, "cos(pi)"), 1e-12);
		p.setDeg();
		assertEquals(1, ev(p, "sin(90)"), 1e-12);
		assertEquals(60, ev(p, "acos(0.5)"), 1e-9);
		assertEquals(180, ev(p, "deg(pi)"), 1e-9);
		p.setRad();
		assertEquals(Math.PI / 3, ev(p, "acos(0.5)"), 1e-12);
	}

	@Test
	public void variablesAndUserFunctions() {
		// Names match without regard to case: Sq, X and y in the expression resolve to sq, x and Y
		// as declared.
		Parser p = new Parser("Sq(X)+y");
		p.addVar("x");
		p.addVar("Y");
		p.addFunc(new SUnaryFunction("sq", "u", "u*u"));
		p.setVar("x", 3);
		p.setVar("y", "acos(0)*2");
		p.parseString();
		assertEquals(9 + Math.PI, p.eval(), 1e-12);
		// A new variable value takes effect at the next eval, with no second parse.
		p.setVar("X", 4);
		assertEquals(16 + Math.PI, p.eval(), 1e-12);
		try {
			p.setVar("z", 1);
			fail();
		} catch (ParseFunctionException e) {
		}
	}

	@Test
	public void malformedExpressionsThrow() {
		// Each string must be refused at parse time; 2*-3 is refused even though 2*(-3) is
		// accepted.
		for (String s : new String[] { "1+", "2x", "(1+2", "2*-3", "foo(1)" }) {
			try {
				new Parser().parseString(s);
				fail(s);
			} catch (ParseFunctionException e) {
			}
		}
	}
}
