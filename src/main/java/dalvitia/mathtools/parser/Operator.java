package dalvitia.mathtools.parser;

/**
 * Class for mathematics operator for the parser module/application.<P>
 * This object is used temporarily to build the parse tree of the parsed string.<BR>
 *
 * @see Parser
 * @see PNode
 * @see TypeOp
 */
class Operator extends TypeOp {
	/**
	 * Precedence: 0 for parentheses, 1 to 5 for the arithmetic operators.
	 */
	int p;
	int op;

	/**
	 * Constructor
	 */
	Operator(int prec, int ope) {
		p = prec;
		op = ope;
	}

	public String toString() {
		return ((char) op) + " " + precedence();
	}

	/**
	 * Parser finds the opening parenthesis on its stack by this keyword "(".
	 */
	public String keyword() {
		return "" + (char) op;
	}

	public int precedence() {
		return p;
	}
}
