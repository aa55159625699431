package dalvitia.mathtools.parser;

/**
 * Exception thrown by the parser when an expression can not be parsed or evaluated.
 *
 * @see Parser
 */
public class ParseFunctionException extends RuntimeException {
	/**
	 * Constructor
	 * @param s the message
	 */
	public ParseFunctionException(String s) {
		super(s);
	}
}
