package dalvitia.mathtools.parser;

/**
 * Class for the constants (parameters) of the parser module/application, as pi or e.
 *
 * @see Parser
 */
class Cst {
	/** value */
	private double value;

	/**
	 * Constructor
	 */
	public Cst(double value) {
		this.value = value;
	}

	/**
	 * Return the value
	 */
	public double getValue() {
		return value;
	}
}
