package rma.util;

/**
 * abstract class for an operator
 */
abstract class RpnOperator {

	/**
	 * The name is the token text, and argCount is the number of slots consumed. The result
	 * replaces one slot.
	 */
	public String name;
	public int argCount;

	public abstract double calc(double[] stack);

}
