package dalvitia.mathtools.parser;

/**
 * Class for Parse node for the parser module/application.<P>
 * This node is used to build the parse tree of the parsed string.<BR>
 *
 * @see Parser
 */
class PNode {
	public static final int NULL = -1;
	public static final int OP = 0;
	public static final int VALUE = 1;
	public static final int FUNCTION = 2;
	public static final int VAR = 3;
	public static final int PARAMETER = 4;

	/** left branch */
	PNode left;
	/** right branch */
	PNode right;
	/** value */
	double value;
	/**
	 * Operator character code, meaningful only for OP nodes.
	 */
	int op;
	/** type of node */
	int type;
	/** keyword */
	String svalue;

	/**
	 * Create a node of type NULL
	 */
	public PNode() {
		type = NULL;
		left = null;
		right = null;
		op = NULL;
		value = 0.0;
		svalue = "";
	}

	/**
	 * Copy constructor
	 *
	 * @param pn instance to copy
	 */
	public PNode(PNode pn) {
		replace(pn);
	}

	/**
	 * Copy
	 *
	 * @param pn instance to copy
	 */
	public void replace(PNode pn) {
		// A null argument leaves fields untouched; from the copy constructor that means type 0
		// (OP) and svalue null.
		if (pn == null)
			return;
		op = pn.op;
		type = pn.type;
		left = pn.left;
		right = pn.right;
		value = pn.value;
		// Children above are shared, not copied; only svalue gets a new String.
		svalue = new String(pn.svalue);
	}

	/**
	 * for debugging
	 */
	public void indent(int l) {
		int k;

		for (k = 0; k < l; k++)
			System.out.print(" ");
	}

	/**
	 * for debugging
	 */
	public void print(int l) {
		char[] c = new char[1];

		indent(l);
		System.out.println("NODE type=" + type);
		indent(l);
		switch (type) {
			case VALUE:
				System.out.println("     value=" + value);
				break;
			case FUNCTION:
				System.out.println("     svalue=" + svalue);
				break;
			case VAR:
				System.out.println("     variable=" + svalue);
				break;
			// OP, NULL and PARAMETER nodes print their operator and children.
			default:
				System.out.println("     op=" + ((char) op));
				if (left != null)
					left.print(l + 5);
				if (right != null)
					right.print(l + 5);
				break;
		}
	}

}
