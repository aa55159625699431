package dalvitia.mathtools.parser;

/**
 * Class for simple mathematics fonctions for the parser module/application.<P>
 * This class allows to create a function in a string. It uses the Parser class for the parsing of the string. It needs one argument. By example, here is a function: f (x) = 3x + 2.<BR>
 * It is used in the parser to parse string expressions.
 *
 * @see UnaryFunction
 * @see Parser
 */
public class SUnaryFunction extends UnaryFunction {
	private Parser p;
	private String x;
	private String keyword;

	private SUnaryFunction() {
	}

	/**
	 * Constructor
	 * @param keyword string keyword
	 * @param x name of the parameter
	 * @param expr expression the string to parse
	 */
	public SUnaryFunction(String keyword, String x, String expr) {
		this.keyword = keyword;
		// Built-ins inside expr follow p's own Rad/Deg flag, which starts in Rad mode and is
		// separate from the caller's parser.
		p = new Parser(expr);
		this.x = x;
		// The variable is registered before parsing so expr recognises it; syntax errors in expr
		// throw here.
		p.addVar(x);
		p.parseString();
	}

	/**
	 * evaluation of the function
	 *
	 * @param arg argument of the function
	 * @return the result of the evaluation of the function
	 */
	public double eval(double arg) {
		p.setVar(x, arg);
		return p.eval();
	}

	/**
	 * Return the keyword
	 */
	public String keyword() {
		return keyword;
	}
}
