package dalvitia.mathtools.parser;

/**
 * Class for the variables of the parser module/application.<P>
 * The value is a number, or a string expression evaluated with a Parser.
 *
 * @see Parser
 */
class Variable {
	/** value */
	private double value = 0.0;

	/**
	 * Set the value
	 */
	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Set the value from an expression without variables, as "acos(0.5)"
	 *
	 * @param str_value the expression
	 */
	public void setValue(String str_value) {
		Parser p = new Parser(str_value);
		p.parseString();
		value = p.eval();
	}

	/**
	 * Return the value
	 */
	public double getValue() {
		return value;
	}
}
