/*
 * Gives each thread its own two-element coordinate buffer, created on first use.
 */
package hec.metvue.util.conversion.v2;

final class WorkPointThreadLocal extends ThreadLocal<double[]> {

  @Override
  protected double[] initialValue() {
    return new double[2];
  }
}
