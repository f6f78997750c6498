/*
 * Subtracts the top stack value from the second one, stack[1] - stack[0].
 */
package rma.util;

class RpnSub extends RpnOperator {
	public RpnSub() {
    name = "-";
    argCount = 2;
  }
	public double calc(double[] stack) {
		return ((stack == null) || (stack.length < 2))
			? Double.NEGATIVE_INFINITY : stack[1] - stack[0];
		}

}
