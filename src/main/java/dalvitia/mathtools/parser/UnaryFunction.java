package dalvitia.mathtools.parser;

/**
 * Class for the functions with one argument of the parser module/application.<P>
 * A new function is a subclass which gives its keyword and its evaluation, and is given to the
 * parser by the method addFunc of Parser.
 *
 * @see Parser
 * @see SUnaryFunction
 */
public abstract class UnaryFunction extends TypeOp {
	/** The parser which uses this function (for the Deg/Rad mode) */
	private Parser parser;

	/**
	 * Evaluation of the function
	 *
	 * @param arg argument of the function
	 * @return the result
	 */
	public abstract double eval(double arg);

	/**
	 * Set the parser which uses this function
	 */
	public void setParser(Parser p) {
		parser = p;
	}

	/**
	 * Return the parser which uses this function
	 */
	public Parser getParser() {
		return parser;
	}

	/**
	 * A function ranks above every operator, '^' included, so f(x)^2 is (f(x))^2.
	 */
	public int precedence() {
		return 6;
	}
}
