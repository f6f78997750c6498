package rma.util;

import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* a function in reverse polish notation that can be
* evaluated. the 0th element is the 'top' of the stack.
*/
public class RpnFunction {

	/**
	* the original string used to build this function
	*/
	String functionString;
	/**
	* the parsed tokens
	*/
	Object[] tokens;
	/**
	* the stack of values used while the function is
	* evaluated. the 0th element is the 'top' of the stack.
	*/
	double[] stack;
	/**
	* the number of (assumed) arguments to get values for
	*/
	int argCount;
	/**
	* the delimter to break up the function string by
	*/
	String delimiter = "|";
	/**
	 * These tables are shared by all instances. Tokens are matched against their names in upper
	 * case, so PI, E and INV are case-insensitive.
	 */
	static Vector constants;
	static Vector operators;

	static {
		constants = new Vector();
		constants.addElement(new RpnConst("PI", Math.PI));
		constants.addElement(new RpnConst("E", Math.E));
		operators = new Vector();
		operators.addElement(new RpnAdd());
		operators.addElement(new RpnSub());
		operators.addElement(new RpnMul());
		operators.addElement(new RpnDiv());
		operators.addElement(new RpnInv());
		operators.addElement(new RpnPow());
		operators.addElement(new RpnMod());
	}

	public RpnFunction() {
		// nothing to do here
	}

	public RpnFunction(String functionString) {
		setFunctionString(functionString);
	}

	public RpnFunction(String functionString, String delimiter) {
		this.delimiter = delimiter;
		setFunctionString(functionString);
	}

	/**
	* calculates the result of the function
	* @param args the values of the arguments to use in the function
	* @return the calculated value
	*/
	public synchronized double calc(double[] args) {
		// NEGATIVE_INFINITY is the failure value, returned when no valid function string has been
		// set.
		if ((args == null) || (stack == null) || (stack.length < 1)) {
			return Double.NEGATIVE_INFINITY;
		}
		for (int i = 0; i < tokens.length; i++) {
			// An ARGn token takes args[n]. Too short an args array throws
			// ArrayIndexOutOfBoundsException.
			if (tokens[i] instanceof RpnArg) {
				pushValue(args[((RpnArg) tokens[i]).idx]);
			}
			if (tokens[i] instanceof RpnValue) {
				pushValue(((RpnValue) tokens[i]).val);
			} else if (tokens[i] instanceof RpnConst) {
				pushValue(((RpnConst) tokens[i]).val);
			} else if (tokens[i] instanceof RpnOperator) {
				// The operator reads stack[0] as its right operand and stack[1] as its left. popAt
				// then drops argCount-1 slots and the result overwrites the top.
				double pushValue = ((RpnOperator) tokens[i]).calc(stack);
				popAt(((RpnOperator) tokens[i]).argCount - 1);
				stack[0] = pushValue;
			}
		}
		// setFunctionString checked that exactly one value is left, so slot 0 holds the result.
		return stack[0];
	}

	/**
	* adds a value to the stack
	* @param pushValue the value to push
	*/
	void pushValue(double pushValue) {
		// This shifts every slot down by one, and the bottom value is lost. The stack is sized to
		// the maximum depth found when parsing, so no live value is dropped.
		for (int i = stack.length - 1; i > 0; i--) {
			stack[i] = stack[i - 1];
		}
		stack[0] = pushValue;
	}

	/**
	* removes values from the top of the stack
	* @param slot the number of values (starting from 1) to pop
	* @return the value that was on top of the stack
	*/
	double popAt(int slot) {
		double pop = stack[0];
		// For slot 0 the loop copies each element onto itself and nothing changes, which is the
		// case for a one-argument operator such as INV.
		for (int i = Math.max(slot - 1, 0); (i < stack.length - slot); i++) {
			stack[i] = stack[i + slot];
		}
		return pop;
	}

	/**
	* initializes the class with the specified function string
	* @param functionString function string: tokens in reverse polish
	* notation, separated by the delimiter
	* @return true on success
	*/
	public boolean setFunctionString(String functionString) {
		if (functionString == null) {
			return false;
		}
		this.functionString = functionString;
		Vector tokens = new Vector();
		int arg;
		RpnConst con = null;
		RpnOperator op = null;
		// StringTokenizer treats every character of the delimiter as a separator and skips empty
		// tokens. The delimiter set by the two-argument constructor is assigned before parsing,
		// so parsing there uses that delimiter.
		StringTokenizer st = new StringTokenizer(functionString, delimiter);
		while (st.hasMoreTokens()) {
			String token = st.nextToken().toUpperCase();
			// Tokens are checked in this order: ARG prefix, then constants, then operators, then
			// numbers. A token that fits none of them fails the whole parse.
			if (token.indexOf("ARG") == 0) {
				// it is an argument
				arg = RMAIO.parseInt(token.substring(3));
				if (arg == Integer.MIN_VALUE) {
					return false;
				}
				tokens.addElement(new RpnArg(arg));
			} else {
				// it is not an argument
				// search it up in the constants
				boolean found = false;
				for (Enumeration e = constants.elements(); e.hasMoreElements();) {
					con = (RpnConst) e.nextElement();
					if (token.equals(con.name)) {
						found = true;
						break;
					}
				}
				if (found == true) {
					// add the pre-existing constant
					tokens.addElement(con);
				} else {
					// add a new value
					found = false;
					for (Enumeration e = operators.elements();
							e.hasMoreElements();) { 
						op = (RpnOperator) e.nextElement();
						if (token.equals(op.name)) {
							found = true;
							break;
						}
					}
					if (found == true) {
						// operators can be set still in their stack
						// positions
						tokens.addElement(op);
					} else {
						double dbl = RMAIO.parseDouble(token);
						// NEGATIVE_INFINITY is what RMAIO.parseDouble returns on failure, so a
						// literal negative infinity cannot be written.
						if (dbl != Double.NEGATIVE_INFINITY) {
							tokens.addElement(new RpnValue(dbl));
						} else {
							return false;
						}
					}
				}
			}
		}
		// This is a dry run of the stack depth. Example: "1|2|+" goes 1, 2, 1, so the maximum is 2
		// and the final depth is 1.
		int maxStackSize = 0;
		int stackSize = 0;
		argCount = 0;
		this.tokens = new Object[tokens.size()];
		// populate and test the object
		tokens.copyInto(this.tokens);
		for (int i = 0; i < this.tokens.length; i++) {
			if (this.tokens[i] instanceof RpnArg) {
				argCount++;
				stackSize++;
			} else if (this.tokens[i] instanceof RpnValue) {
				stackSize++;
			} else if (this.tokens[i] instanceof RpnConst) {
				stackSize++;
			} else if (this.tokens[i] instanceof RpnOperator) {
				if (stackSize < ((RpnOperator) this.tokens[i]).argCount) {
					return false;
				}
				stackSize -= (((RpnOperator) this.tokens[i]).argCount - 1);
			}
			if (maxStackSize < stackSize) {
				maxStackSize = stackSize;
			}
		}
		// On failure the tokens array has already been replaced, but the stack keeps its old size
		// or stays null.
		if ((stackSize != 1) || (maxStackSize < 1)) {
			return false;
		}
		stack = new double[maxStackSize];
		return true;
	}

	/**
	* retrieves the original function string
	* @return the original function string
	*/
	public String getFunctionString() {
		return functionString;
	}

	public static void main(String[] args) {
		// For 1215 this gives (1215 - 15)/100 + 15/60 = 12 + 0.25 = 12.25.
		RpnFunction fn = new RpnFunction("arg0|arg0|100|%|-|100|/|arg0|100|%|60|/|+");
		double[] vals = new double[] { 1215 };
		System.out.println(fn.calc(vals));
	}

	public static String algebraicToRpn(String e) {
		String[] elements = tokenize(e);
		if (elements == null) {
			return null;
		}
		// stackStart marks the end of the elements still being rearranged. The slots past it hold
		// the operators that have been pushed out.
		int i = 0, len = elements.length, stackStart = len;
		Stack operators = new Stack();
		String hold;
		while (i < len) {
			// Once the scan reaches the end of the live elements, the held operators fill the
			// trailing slots, the most recent one first.
			if ((stackStart < len) && (i == stackStart)) {
				// add all stack operators to the end
				while (operators.size() > 0) {
					elements[i++] = (String) operators.pop();
					stackStart++;
				}
				break;
			}
			// recurse on any compound elements
			if (isCompound(elements[i])) {
				// A compound element was a parenthesized group in tokenize. It is converted on its
				// own, and its RPN string stays a single element.
				elements[i] = algebraicToRpn(elements[i]);
				i++;
				continue;
			}
			// if you have a series of operators || functions
			if (isOperator(elements[i])) {
				// then don't stack the last one
				if ((i + 1) == stackStart) {
					i++;
					continue;
				}
				// if there are two operators in a row
				if (isOperator(elements[i + 1])) {
					// if you have a preceedence operator followed by a lower-precedence operator
					if (comparePrecedence(elements[i], elements[i + 1]) < 0) {
						// then move the preceedence operator onto the stack
						operators.push(elements[i]);
						// and splice it out
						for (int j = i; j < stackStart - 1; j++) {
							// shift them left
							elements[j] = elements[j + 1];
						}
						stackStart--;
						continue;
					} else {
						// if the low-precedence operator follows a preceedence operator
						// then take all elements from the stack and put them in that place until
						// they are gone or until you hit a non-preceedence operator
						// then put the current operator at that index
						i++;
						while (operators.size() > 0) {
							hold = (String) operators.peek();
							// if it is a preceedence operator
							if (comparePrecedence(elements[i], hold) > 0) {
								break;
							}
							for (int j = stackStart; j > i; j--) {
								// shift them right
								elements[j] = elements[j - 1];
							}
							elements[i] = (String) operators.pop();
							stackStart++;
							i++;
						}
						continue;
					}
				} else {
					// 1 operator in a row
					// swap it around and look at the moved operand again
					hold = elements[i];
					// An operator followed by an operand is swapped with it, so "a + b" becomes "a
					// b +". The index is not advanced, so the moved operand is seen again.
					elements[i] = elements[i + 1];
					elements[i + 1] = hold;
					continue;
				}
			}
			i++;
		}
		String rpn = (elements.length > 0) ? elements[0] : "";
		for (i = 1; i < elements.length; i++) {
			rpn += "|" + elements[i];
		}
		return rpn;
	}

	/**
	* parses a string into algebraic operators || elements (like <b>x</b> and <b>y</b>);
	* square braces are dropped, a minus sign at the start or after an
	* operator is kept with its operand, and parenthesized values become
	* single elements.
	* @param s the string to parse
	* @return the parsed-out elements
	*/
	static String[] tokenize(String s) {
		Vector elements = new Vector();
		StringBuffer buf = new StringBuffer(s);
		StringBuffer parens = new StringBuffer();
		int parenInt = 0;
		// 1st change parentheses into 'single' expressions
		System.out.println("parseAlgebraicElements:expression left is '" + buf + "'");
		// An empty input gives an empty array, which algebraicToRpn turns into an empty string.
		if (buf.length() < 1) {
			// check for a null element
			String[] parsed = new String[elements.size()];
			elements.copyInto(parsed);
			return parsed;
		}
		String temp = "";
		int lastOp = -1;
		String exp = buf.toString().trim();
		buf = new StringBuffer(exp);
		int len = buf.length();
		for (int i = 0; i < len;) {
			char c = buf.charAt(i++);
			
			// if it is an operator
			if (isOperator(c)) {
				if ((temp != null) && (temp.length() > 0)) {
					elements.addElement(temp.trim());
					temp = "";
				}
				temp += "" + c;
				// its a minus sign and needs protection
				if (((lastOp == 0) && (c == '-'))
						|| (((i - 1) == 0) && (c == '-'))) {
					lastOp = 1;
					continue;
				}
				// an operator always ends the existing expression
				System.out.println("parseAlgebraicElements:char '" + c
						+ "' is an operator");
				lastOp = 0;
				elements.addElement(temp);
				temp = "";
				continue;
			}
			if (c == '(') {
				parens.setLength(0);
				parenInt = 1;
				System.out.println("parseAlgebraicElements:char is an open paren");
				// Nesting depth is counted so that only the matching ')' closes the group. The
				// outer parentheses are not copied.
				while (i < len) {
					c = buf.charAt(i++);
					if (c == '(') {
						parenInt++;
					} else if (c == ')') {
						parenInt--;
					}
					if ((c == ')') && (parenInt < 1)) {
						elements.addElement(parens.toString());
						lastOp = 1;
						while ((i < len) && (buf.charAt(i) == ' ')) {
							// blow right past spaces
							i++;
						}
						break;
					}
					parens.append(c);
				}
			} else if ((c != ' ') || (lastOp == 1)) {
				// and the last was an operator then stat a new element
				if (lastOp == 0) {
					temp = "";
				}
				// Square brackets are dropped but do not split the element.
				if ((c != '[') && (c != ']')) {
					temp += c;
				}
				lastOp = 1;
			}
		}
		// add the last temp value
		if (temp.length() > 0) {
			elements.addElement(temp);
		}
		String[] parsed = new String[elements.size()];
		elements.copyInto(parsed);
		for (int i = 0; i < parsed.length; i++) {
			System.out.println(i + " '" + parsed[i] + "'");
		}
		return parsed;
	}

	/**
	* determines if the element is a sub-compound expression
	* @param element the element (with no parentheses)
	* @return return <code>true</code> if the element is empty or a compound
	* expression (ex a+b)
	*/
	static boolean isCompound(String element) {
		// Empty input counts as compound, so algebraicToRpn recurses on it and it ends up as an
		// empty string.
		if ((element == null) || (element.length() < 1)) {
			return true;
		}
		StringTokenizer st = new StringTokenizer(element, "+-/*^%");
		return (st.countTokens() > 1);
	}

	/**
	* determines if the char is an operator
	* @param c the char to test
	* @return <code>true</code> if the char is an operator
	*/
	public static boolean isOperator(char c) {
		switch (c) {
			case '+':
			case '-':
			case '/':
			case '*':
			case '%':
			case '^':
				return true;
			default:
				return false;
		}
	}

	/**
	* determines if the string is a single operator
	* @param s the string to test
	* @return <code>true</code> if the string is an operator
	*/
	public static boolean isOperator(String s) {
		// Only a one-character string counts as an operator, so a signed operand such as "-3" does
		// not.
		if ((s == null) || (s.length() < 1)) {
			return false;
		}
		if (isOperator(s.charAt(0)) && (s.length() == 1)) {
			return true;
		}
		return false;
	}

	/**
	 * 返回运算优先级
	* gets the relative precedence (&gt; 0) of one operator to another
	* @param op1 the char-based operator
	* @param op2 the char-based operator
	* @return &lt; 0 if op1 is a lower precedence than op2,
	* 0 if they are equals precedents,
	* &gt; 0 if a is a greater precedence than b
	*/
	static int comparePrecedence(String op1, String op2) {
		if ((op1 == null) && (op2 == null)) {
			return 0;
		}
		if (op1 == null) {
			return 1;
		}
		if (op2 == null) {
			return -1;
		}
		// Only the first character is compared. An unknown character ranks 0, the same as + and -.
		char A = op1.charAt(0);
		char B = op2.charAt(0);
		int a = 0, b = 0;
		switch (A) {
			case '+':
			case '-':
				a = 0;
				break;
			case '/':
			case '*':
			case '%':
				a = 1;
				break;
			case '^':
				a = 2;
				break;
		}
		switch (B) {
			case '+':
			case '-':
				b = 0;
				break;
			case '/':
			case '*':
			case '%':
				b = 1;
				break;
			case '^':
				b = 2;
				break;
		}
		return a - b;
	}

	private static int indexOfChar(StringBuffer sb, char c) {
		return indexOfCharFrom(sb, c, 0);
	}

	private static int indexOfCharFrom(StringBuffer sb, char c, int fromIdx) {
		if ((sb == null) || (sb.length() < 1)) {
			return -1;
		}
		int len = sb.length();
		int i = fromIdx;
		for (; i < len; i++) {
			if (sb.charAt(i) == c) {
				break;
			}
		}
		if (i == len)
			return -1;
		return i;
	}
}
