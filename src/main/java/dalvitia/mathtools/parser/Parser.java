package dalvitia.mathtools.parser;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Parser class for mathematics expressions<BR>
 * The parsed expression, as a String, is given to the constructor or to the parseString method (separated from the constructor in case of an subclass of Parser). The expression can contain variables or not. These variables can be set before or after it has been parsed by the parser. Once the expression is parsed, the the eval () method can be called to calculate the result of the parsed expression. This method needs that the variables be set to a value before (if the parsed expression contain variables).<BR>
 * The parser is able to parse values (double), operators (+, -, /, *, and ^), functions (sin(x), cos(2*x), ...) and thus also the variables.<BR>
 * The code of the parser uses a POP notation to build a parse tree.<P> All mathematics functions need to declare in a differed class, which is a subclass of UnaryFunction (this convention applies only for function with only one parameter)-cf UnaryFunction description-, then this function, as an instance of the carry class, can be given to the parser thanks to the addFunc method. This method has been used to add some functions for the parser, ie. sin, cos, tan, etc. Functions with more arguments type, to write a differed class or maybe to consult a professor. <BR>
 * The parser does not make the difference between the uppercase and the lowercase.
 * Programing example:<BR>
 * Parser p = new Parser("cos(x)+sin(y)");<BR>
 * p.addVar("X");<BR>
 * p.addVar("Y");<BR>
 * p.setVar("x", Math.PI);<BR>
 * p.setVar("y", Math.PI/2);<BR>
 * p.parseString();<BR>
 * System.out.println(p.eval()); // return 0.0<P>
 *
 * @see UnaryFunction
 * @see TypeOp
 * @see Operator
 * @see SUnaryFunction
 * @see PNode
 */
public class Parser {
	/** true to debug */
	private static final boolean DEBUG = false;
	/** Table of custom functions */
	private Hashtable les_func;
	/** Table of variables */
	private Hashtable les_var;
	/** Table of parameters */
	private Hashtable les_cst;
	/** Internal state of the parser: 0, 1, 2 */
	private int state = 0;
	/** Flag for setting Deg/Rad mode */
	private int flag_deg_rad = 1;

	/**
	 * Operator codes are the character values StreamTokenizer returns as ttype for ordinary
	 * characters.
	 */
	private static final int ADD = '+';
	private static final int SUBTRACT = '-';
	private static final int DIVIDE = '/';
	private static final int MULTIPLY = '*';
	private static final int POWER = '^';
	private static final int GRP = '(';
	private static final int ENDGRP = ')';
	private static final Operator OP_ADD = new Operator(precedence(ADD), ADD);
	private static final Operator OP_MUL = new Operator(precedence(MULTIPLY), MULTIPLY);
	private static final Operator OP_DIV = new Operator(precedence(DIVIDE), DIVIDE);
	private static final Operator OP_SUB = new Operator(precedence(SUBTRACT), SUBTRACT);
	/**
	 * Parentheses get precedence 0, below every operator, so operator reduction always stops at
	 * '('.
	 */
	private static final Operator OP_GRP = new Operator(0, GRP);
	private static final Operator OP_ENDGRP = new Operator(0, ENDGRP);
	private static final Operator OP_POW = new Operator(precedence(POWER), POWER);
	/** Parse tree root */
	private PNode root = null;
	/** The current mathematic expression */
	private String str;

	/**
	 * Default constructor for sub-classes.
	 * It calls the method init_func to create a table of functions
	 *	
	 */
	public Parser() {
		// Keys in every table are lower case; lookups during parsing rely on the tokenizer's
		// lower-case mode.
		les_func = new Hashtable(20);
		init_func();

		les_var = new Hashtable(5);

		les_cst = new Hashtable(5);
		init_cst();

		// Default expression is "0", so parseString() then eval() gives 0.
		str = "0";
	}

	/**
	 * Constructor
	 * It calls the method init_func and stores the expression; parseString must be called before eval
	 *
	 * @param expr the mathematics expression to parse
	 */
	public Parser(String expr) {
		les_func = new Hashtable(20);
		init_func();

		les_var = new Hashtable(5);

		les_cst = new Hashtable(5);
		init_cst();

		// A null expr throws NullPointerException; an empty one is parsed as 0.
		if (!expr.equals("")) str = new String(expr);
		else str = "0";
	}

	/**
	 * It parse string expression, and it sets to 0 if the String is empty
	 *
	 * @param expr the mathematics expression to parse
	 */
	public void parseString(String expr) {
		// Same empty-string rule as the constructor, but parsing runs immediately.
		if (!expr.equals("")) str = new String(expr);
		else str = "0";
		parseString();
	}

	/**
	 * It parse the str string material, using a POP notation
	 *
	 * @see Parser
	 */
	public void parseString() {
		Stack l_values = new Stack();
		Stack l_operands = new Stack();
		StringReader sr = new StringReader(str);
		StreamTokenizer st = new StreamTokenizer(sr);
		int ret;

		// States: 0 expects an operand or a sign, 1 an operand after an operator, 2 an operator,
		// ')' or the end.
		state = 0; /* Initial state */
		st.parseNumbers();
		// Lower-casing words makes keywords, variables and constants case-insensitive.
		st.lowerCaseMode(true); /* Minuscule mode */
		// '-' must be ordinary or parseNumbers reads "2-3" as 2 and -3; '/' would otherwise start
		// a comment and drop the rest.
		st.ordinaryChar(ADD);
		st.ordinaryChar(SUBTRACT);
		st.ordinaryChar(MULTIPLY);
		st.ordinaryChar(DIVIDE);
		st.ordinaryChar(POWER);
		try {
			// Words may contain digits after a letter, so log10 is one token; "2x" is a number
			// then a word and fails in state 2.
			while ((ret = st.nextToken()) != StreamTokenizer.TT_EOF) {
				switch (state) {
					case 0:
						parserState0(st, l_values, l_operands);
						break;
					case 1:
						parserState1(st, l_values, l_operands);
						break;
					case 2:
						parserState2(st, l_values, l_operands);
						break;
				}
			}
			// The end is always handled as state 2, reducing every pending operator; a trailing
			// operator as in "1+" runs out of values and throws.
			parserState2(st, l_values, l_operands);
			// After full reduction the bottom value is the whole tree; if parsing throws, root
			// keeps the previous tree.
			root = (PNode) l_values.get(0);
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * It calls the method eval(PNode) to take the result of the expression. It needs the variables to be set before call it (if there are some variables in the expression).
	 * @see Parser
	 * @see #eval(PNode)
	 */
	public double eval() {
		// Throws ParseFunctionException before the first successful parse, since root is then
		// null.
		return eval(root);
	}

	/**
	 * Add a function to the current table of functions.
	 *
	 * @param new_func instance to add
	 */
	public void addFunc(UnaryFunction new_func) {
		// Functions are looked up by keyword at parse time and again at eval time, so add them
		// before parsing; replacing one afterwards changes results of the existing tree.
		new_func.setParser(this);
		les_func.put(new_func.keyword().toLowerCase(), new_func);
	}

	/**
	 * Add the variable 'var_name'
	 *
	 * @see Parser
	 * @param var_name name of the variable
	 */
	public void addVar(String var_name) {
		// Re-adding a name replaces its Variable object. The name must exist before parsing, but
		// values are read at eval time and may be set after parsing.
		var_name = var_name.toLowerCase();
		les_var.put(var_name, new Variable());
	}

	/**
	 * Set the value of the variable
	 * @param name name of the variable to update
	 * @param value new value
	 */
	public void setVar(String name, double value) {
		Variable v = (Variable) les_var.get(name.toLowerCase());
		if (v == null) {
			// Only names registered through addVar are accepted.
			throw new ParseFunctionException("method setVar : Unknown variable " + name + " !!!");
		}
		v.setValue(value);
	}

	/**
	 * Set the value of the variable
	 * @param name name of the variable to update
	 * @param str_value the string expression of the value
	 */
	public void setVar(String name, String str_value) {
		Variable v = (Variable) les_var.get(name.toLowerCase());
		if (v == null) {
			throw new ParseFunctionException("method setVar : Unknown variable " + name + " !!!");
		}
		v.setValue(str_value);
	}

	/**
	 * Return the value of the variable
	 * @param name name of the variable
	 */
	public double getVar(String name) {
		Variable v = (Variable) les_var.get(name.toLowerCase());
		if (v == null) {
			throw new ParseFunctionException("method getVar : Unknown variable " + name + " !!!");
		}
		return v.getValue();
	}

	/**
	 * Add a parameter in the current table of parameters
	 * @param name parameter's name
	 * @param value parameter's value
	 */
	public void addCst(String name, double value) {
		// Constant values are copied into the tree when parsed, so a change takes effect only
		// after a new parse.
		les_cst.put(name.toLowerCase(), new Cst(value));
	}

	/**
	 * Static method<P>
	 * Return an operator, with the code 'uncode'
	 *
	 * @see Parser
	 * @param uncode code to analyze
	 * @return an operator with the good code
	 */
	private static Operator getOp(int uncode) {
		switch (uncode) {
			case ADD:
				return OP_ADD;
			case SUBTRACT:
				return OP_SUB;
			case DIVIDE:
				return OP_DIV;
			case MULTIPLY:
				return OP_MUL;
			case POWER:
				return OP_POW;
			case GRP:
				return OP_GRP;
			case ENDGRP:
				return OP_ENDGRP;
		}
		// Null for any other code; the parser calls this only with operator characters.
		return null;
	}

	/******************* Evaluation of the parse tree ***********************/

	/**
	 * Evaluate a parsed node, if its type is correct.
	 *
	 * @param tree node to evaluate
	 * @return the result
	 * @see Parser
	 */
	private double eval(PNode tree) {
		double ret = 0.0;

		if (tree == null) {
			throw new ParseFunctionException("method eval : null node !!!");
		} else {
			switch (tree.type) {
				case PNode.OP:
					ret = evalOp(tree);
					break;
				case PNode.VALUE:
					ret = tree.value;
					break;
				case PNode.FUNCTION:
					ret = evalFunc(tree);
					break;
				case PNode.VAR:
					ret = evalVar(tree);
					break;
				default:
					throw new ParseFunctionException("method eval : Unknown type for this node !!!");

			}
		}
		return ret;
	}

	/**
	 * Evaluate an operator parsed in a node.
	 *
	 * @param tree node to evaluate
	 * @return the result
	 * @see Parser
	 * @see #eval(PNode)
	 */
	private double evalOp(PNode tree) {
		double u;

		switch (tree.op) {
			case ADD:
				// A missing operand counts as 0.
				if (tree.left != null) u = eval(tree.left);
				else u = 0.0;
				return u + eval(tree.right);
			case SUBTRACT:
				if (tree.right != null) u = eval(tree.right);
				else u = 0.0;
				return eval(tree.left) - u;
			case DIVIDE:
				return eval(tree.left) / eval(tree.right);
			case MULTIPLY:
				return eval(tree.left) * eval(tree.right);
			case POWER:
				return Math.pow(eval(tree.left), eval(tree.right));
			default:
				throw new ParseFunctionException("method evalOp : Unknown operator !!!");
		}
	}

	/**
	 * Evaluate a mathematics function parsed contained by a node.
	 *
	 * @param tree node to evaluate
	 * @return the result
	 * @see Parser
	 * @see #eval(PNode)
	 */
	private double evalFunc(PNode tree) {
		// The tree stores uf.keyword(), which may be mixed case such as "MYfunc", while table keys
		// are lower case.
		UnaryFunction uf = (UnaryFunction) les_func.get(tree.svalue.toLowerCase());
		if (uf == null) {
			throw new ParseFunctionException("method evalFunc : Unknown function !!!");
		} else {
			return uf.eval(eval(tree.left));
		}
	}

	/**
	 * Evaluate a variable parsed in a node.
	 *
	 * @param tree node to evaluate
	 * @return the result
	 * @see Parser
	 * @see #eval(PNode)
	 */
	private double evalVar(PNode tree) {
		// VAR names come from lower-cased tokens, so they match the lower-case keys directly.
		Variable v = (Variable) les_var.get(tree.svalue);
		if (v == null) {
			throw new ParseFunctionException("method evalVar : Unknown variable " + tree.svalue + " !!!");
		} else {
			return v.getValue();
		}
	}

	/**
	 * Return the precedence of the operators
	 *
	 * @param code operation of the wanted operator's precedence
	 * @return the precedence code
	 * @see Parser
	 */
	private static int precedence(int code) {
		// SUBTRACT above ADD: in a-b+c the '-' is reduced first; in a+b-c the '-' stacks on '+',
		// giving a+(b-c), the same value. -1 marks a non-operator.
		switch (code) {
			case ADD:
				return 1;
			case SUBTRACT:
				return 2;
			case DIVIDE:
			case MULTIPLY:
				return 3;
			case POWER:
				return 5;
		}
		return -1;
	}

	/**
	 * Parser state 0 for the POP algorithm (analyze a sub-string)<BR>
	 * Analyze a substring, in the state 0 for the POP algorithm of the parser :
	 * <UL><LI>If sub-string is a variable, it pushes in the stack of parsed values</LI>
	 * <LI>If substring is a function, it pushes in the stacks of operands</LI>
	 * <LI>If sub-string is a parameter, it evaluates it and pushes the result in the stack of parsed values.</LI>
	 * <LI>If sub-string is a number, it pushes in the stack of parsed values</LI></u>
	 *
	 * @param st string being analyzed
	 * @param l_values parsed values
	 * @param l_operands functions-operators for the parsing
	 * @see Parser
	 */
	private void parserState0(StreamTokenizer st, Stack l_values, Stack l_operands) throws IOException {
		UnaryFunction uf;
		Operator op;
		PNode node;
		Variable var;
		Cst cst;

		try {
			switch (st.ttype) {
				case StreamTokenizer.TT_NUMBER:
					node = new PNode();
					if (DEBUG) System.out.println("STATE0 -> " + st.nval);
					node.type = PNode.VALUE;
					node.value = st.nval;
					l_values.push(node);
					state = 2;
					break;
				case StreamTokenizer.TT_WORD:
					// Lookup order is variable, function, constant, so a variable named e or sin
					// hides the constant or function.
					if ((var = (Variable) les_var.get(st.sval)) != null) {
						if (DEBUG) System.out.println("STATE0 -> " + st.sval);
						node = new PNode();
						node.type = PNode.VAR;
						node.svalue = st.sval;
						l_values.push(node);
						state = 2;
					} else if ((uf = (UnaryFunction) les_func.get(st.sval)) != null) {
						if (DEBUG) System.out.println("STATE0 -> " + st.sval);
						// After a function name the parser returns to state 0, so its argument may
						// start with a sign or '('.
						l_operands.push(uf);
						state = 0;

					} else if ((cst = (Cst) les_cst.get(st.sval)) != null) {
						if (DEBUG) System.out.println("STATE0 -> " + st.sval);
						node = new PNode();
						node.type = PNode.VALUE;
						node.value = cst.getValue();
						l_values.push(node);
						state = 2;

					} else {
						throw new ParseFunctionException("Unknown keyword " + st.sval + " !!");
					}
					break;
				case GRP:
					l_operands.push(getOp(GRP));
					state = 0;
					break;
				// A leading sign becomes 0 minus the operand, e.g. -2^2 is 0-(2^2) = -4 because
				// '^' binds tighter.
				case SUBTRACT:
					op = getOp(SUBTRACT);
					l_operands.push(op);
					node = new PNode();
					node.type = PNode.VALUE;
					node.value = 0;
					l_values.push(node);
					state = 1;
					break;
				case ADD:
					op = getOp(ADD);
					l_operands.push(op);
					node = new PNode();
					node.type = PNode.VALUE;
					node.value = 0;
					l_values.push(node);
					state = 1;
					break;
				default:
					throw new ParseFunctionException("parsing this string fails !!");
			}
		} catch (EmptyStackException e) {
			throw new ParseFunctionException("Missing arguments !!!");
		}
	}

	/**
	 * Parser state 1 for the POP algorithm (analyze a sub-string)<BR>
	 * Analyze a substring, in the state 1 for the POP algorithm of the parser :
	 * <UL><LI>If sub-string is a variable, it pushes in the stack of parsed values</LI>
	 * <LI>If substring is a function, it pushes in the stacks of operators</LI>
	 * <LI>If sub-string is a parameter, it evaluates it and pushes the result in the stack of parsed values.</LI>
	 * <LI>If sub-string is a number, it pushes in the stack of parsed values</LI></u>
	 *
	 * @param st string being analyzed
	 * @param l_values parsed values
	 * @param l_operands functions-operators for the parsing
	 * @see Parser
	 */
	private void parserState1(StreamTokenizer st, Stack l_values, Stack l_operands) throws IOException {
		UnaryFunction uf;
		PNode node;
		Variable var;
		Cst cst;

		try {
			switch (st.ttype) {
				case StreamTokenizer.TT_NUMBER:
					node = new PNode();
					if (DEBUG) System.out.println("STATE1 -> " + st.nval);
					node.type = PNode.VALUE;
					node.value = st.nval;
					l_values.push(node);
					state = 2;
					break;
				case StreamTokenizer.TT_WORD:
					if ((var = (Variable) les_var.get(st.sval)) != null) {
						if (DEBUG) System.out.println("STATE1 -> " + st.sval);
						node = new PNode();
						node.type = PNode.VAR;
						node.svalue = st.sval;
						l_values.push(node);
						state = 2;
					} else if ((uf = (UnaryFunction) les_func.get(st.sval)) != null) {
						if (DEBUG) System.out.println("STATE1 -> " + st.sval);
						l_operands.push(uf);
						state = 0;

					} else if ((cst = (Cst) les_cst.get(st.sval)) != null) {
						if (DEBUG) System.out.println("STATE1 -> " + st.sval);
						node = new PNode();
						node.type = PNode.VALUE;
						node.value = cst.getValue();
						l_values.push(node);
						state = 2;

					} else {
						throw new ParseFunctionException("Unknown keyword " + st.sval + " !!");
					}
					break;
				// Signs are accepted only in state 0, so 2*-3 fails while 2*(-3) parses.
				case GRP:
					l_operands.push(getOp(GRP));
					state = 0;
					break;
				default:
					throw new ParseFunctionException("parsing this string fails !!");
			}
		} catch (EmptyStackException e) {
			throw new ParseFunctionException("Missing arguments !!!");
		}
	}

	/**
	 * Parser state 2 for the POP algorithm (analyze a sub-string)<BR>
	 * Analyze a substring, in the state 2 for the POP algorithm of the parser :
	 * <UL><LI>If sub-string is a ')', it group all following operations until the previous '(' in the current parse tree</LI>
	 * <LI>If sub-string is an operator, it groups all operation with priority >= this current operator in the current parse tree.</LI>
	 *
	 * @param st string being analyzed
	 * @param l_values parsed values
	 * @param l_operands functions-operators for the parsing
	 * @see Parser
	 */
	private void parserState2(StreamTokenizer st, Stack l_values, Stack l_operands) throws IOException {
		Operator op;
		Operator top;
		TypeOp ptop;
		PNode opnode;
		PNode leftnode;
		PNode rightnode;
		PNode node;
		UnaryFunction uf;

		try {
			switch (st.ttype) {
				// Reduces from the top of the stacks: for 1+2*3 the '*' gives 6, then '+' gives 7.
				// The right operand is popped first to keep operand order.
				case StreamTokenizer.TT_EOF:
					if (DEBUG) System.out.println("STATE2 -> TT_EOF");
					while (!l_operands.empty()) {
						ptop = (TypeOp) l_operands.pop();
						if (ptop instanceof Operator) {
							op = (Operator) ptop;
							rightnode = (PNode) l_values.pop();
							leftnode = (PNode) l_values.pop();
							opnode = new PNode();
							opnode.type = PNode.OP;
							opnode.op = op.op;
							opnode.left = leftnode;
							opnode.right = rightnode;
							l_values.push(opnode);
						} else if (ptop instanceof UnaryFunction) {
							uf = (UnaryFunction) ptop;
							leftnode = (PNode) l_values.pop();
							opnode = new PNode();
							opnode.type = PNode.FUNCTION;
							opnode.svalue = uf.keyword();
							opnode.left = leftnode;
							opnode.right = null;
							l_values.push(opnode);
						}
					}
					state = 0;
					break;
				// Reduces until '(' and drops it; state stays 2 so an operator may follow ')'.
				case ENDGRP:
					if (DEBUG) System.out.println("STATE2 -> ENDGRP");
					op = getOp(st.ttype);
					if (!l_operands.empty()) {
						ptop = (TypeOp) l_operands.pop();
						while (!(ptop.keyword().equals("("))) {
							if (ptop instanceof Operator) {
								op = (Operator) ptop;
								rightnode = (PNode) l_values.pop();
								leftnode = (PNode) l_values.pop();
								opnode = new PNode();
								opnode.type = PNode.OP;
								opnode.op = op.op;
								opnode.left = leftnode;
								opnode.right = rightnode;
								l_values.push(opnode);
							} else if (ptop instanceof UnaryFunction) {
								uf = (UnaryFunction) ptop;
								leftnode = (PNode) l_values.pop();
								opnode = new PNode();
								opnode.type = PNode.FUNCTION;
								opnode.svalue = uf.keyword();
								opnode.left = leftnode;
								opnode.right = null;
								l_values.push(opnode);
							}
							if (!l_operands.empty()) ptop = (TypeOp) l_operands.pop();
							else throw new ParseFunctionException("Missing '(' !!!");
						}
					} else throw new ParseFunctionException("Missing '(' !!!");
					state = 2;
					break;
				case SUBTRACT:
				case ADD:
				case DIVIDE:
				case MULTIPLY:
				case POWER:
					if (DEBUG) System.out.println("STATE2 -> Operator" + st.ttype);
					op = getOp(st.ttype);
					if (!l_operands.empty()) {
						ptop = (TypeOp) l_operands.peek();
						// Equal precedence reduces too, so operators group to the left: 2^3^2 is
						// (2^3)^2 = 64.
						while (ptop.precedence() >= op.precedence()) {
							if (ptop instanceof Operator) {
								top = (Operator) l_operands.pop();
								rightnode = (PNode) l_values.pop();
								leftnode = (PNode) l_values.pop();
								opnode = new PNode();
								opnode.type = PNode.OP;
								opnode.op = top.op;
								opnode.left = leftnode;
								opnode.right = rightnode;
								l_values.push(opnode);
							} else if (ptop instanceof UnaryFunction) {
								uf = (UnaryFunction) l_operands.pop();
								leftnode = (PNode) l_values.pop();
								opnode = new PNode();
								opnode.type = PNode.FUNCTION;
								opnode.svalue = uf.keyword();
								opnode.left = leftnode;
								opnode.right = null;
								l_values.push(opnode);
							}

							if (!l_operands.empty()) ptop = (TypeOp) l_operands.peek();
							else break;
						}
					}
					// The new operator is stacked only after all higher or equal ones are reduced.
					l_operands.push(op);
					state = 1;
					break;
				default:
					throw new ParseFunctionException("parsing this string fails !!");
			}
		} catch (EmptyStackException e) {
			// Running out of values or operators means the expression is malformed.
			throw new ParseFunctionException("Missing arguments !!!");
		}
	}

	/***************************** Initalisation ******************************/

	/**
	 * Method called by the constructors.
	 * It adds the constants pi and e to the table of parameters (cf addCst)
	 */
	private void init_cst() {
		addCst("pi", Math.PI);
		addCst("e", Math.E);
	}

	/**
	 * Method called by the constructors.
	 * It adds the built-in functions to the table of functions (cf addFunc(uf))
	 */
	private void init_func() {
		// addFunc hands each built-in this parser, which the trig functions query for Deg mode.
		addFunc(new Sin());
		addFunc(new Cos());
		addFunc(new Tan());
		addFunc(new Log());
		addFunc(new Log10());
		addFunc(new Exp());
		addFunc(new Sqrt());
		addFunc(new Abs());
		addFunc(new Acos());
		addFunc(new Asin());
		addFunc(new Atan());
		addFunc(new Rnd());
		addFunc(new Rad());
		addFunc(new Deg());
	}

	/*************************** Rad/Deg ************************************/
	/**
	 * Set parser to Rad mode
	 */
	public void setRad() {
		// 1 is Rad, the initial mode, and 0 is Deg; among the built-ins only sin, cos, tan and
		// their inverses read it.
		flag_deg_rad = 1;
	}

	/**
	 * Set parser in Deg mode
	 */
	public void setDeg() {
		flag_deg_rad = 0;
	}

	/**
	 * Get Deg/Rad flag
	 */
	public boolean isDeg() {
		if (flag_deg_rad == 0) return true;
		else return false;
	}

	/************************* Main ******************************************/
	/**
	 * Usage example
	 */
	public static void main(String args[]) {
		// With x=1: myFunc(1)=3, 3^2=9, myFunc(2)=6, 9-12=-3, so it prints cos(-3), about
		// -0.98999.
		Parser p = new Parser("cos(myFunc(x)^2-2*myFunc(2))");
		p.addVar("X");
		p.addVar("y");
		p.setVar("x", 1);
		p.setVar("y", "acos(0.5)");
		// Must come before parseString, which resolves function names.
		p.addFunc(new SUnaryFunction("MYfunc", "x", "3*x"));
		p.parseString();
		System.out.println(p.eval());
	}
}
