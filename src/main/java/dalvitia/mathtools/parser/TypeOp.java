package dalvitia.mathtools.parser;

/**
 * Element of the operator stack of the parser: an operator or a function.<P>
 * The parser reduces the stacked elements whose precedence is higher or equal to the one of the
 * incoming operator.
 *
 * @see Parser
 * @see Operator
 * @see UnaryFunction
 */
public abstract class TypeOp {
	/**
	 * Return the keyword of the element, "(" for the opening parenthesis
	 */
	public abstract String keyword();

	/**
	 * Return the precedence of the element
	 */
	public abstract int precedence();
}
