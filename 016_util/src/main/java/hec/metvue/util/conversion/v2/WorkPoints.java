/*
 * Hands the calling thread its reusable two-element buffer for in-place point transforms.
 */
package hec.metvue.util.conversion.v2;

class WorkPoints {

  private static final ThreadLocal<double[]> workPoint = new WorkPointThreadLocal();

  private WorkPoints() {

  }

  public static double[] getWorkPoint() {
    return workPoint.get();
  }
}
