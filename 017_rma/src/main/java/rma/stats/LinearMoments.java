package rma.stats;

import java.util.Arrays;

/**
 * This class calculates basic unbiased L-moments of a data sample.
 *
 */
public class LinearMoments {

  /** First linear moment. */
  private double l1;
  /** Second linear moment. */
  private double l2;
  /** Third L-moment ratio. */
  private double t3;
  /** Fourth L-moment ratio. */
  private double t4;

  /**
   * Create from a sample of data.
   */
  public LinearMoments( double[] data ) {
      // A null sample gives all moments as zero.
      if (data == null) {
          l1 = 0.0;
          l2 = 0.0;
          t3 = 0.0;
          t4 = 0.0;
      } else {
          // Sorts a copy so the caller's array keeps its order.
          double[] x = new double[data.length];
          System.arraycopy( data, 0, x, 0, data.length );
          Arrays.sort( x );
          
          int n = x.length;
          double sum1 = 0.0;
          double sum2 = 0.0;
          double sum3 = 0.0;
          double sum4 = 0.0;
          
          for (int i = 0; i < n; ++i) {
              // ib1 and ib2 are C(i,2) and C(i,3), the number of smaller-ranked pairs and triples;
              // in1 and in2 count the larger-ranked ones.
              double ib1 = (double) i * (i-1) / 2.0;
              double ib2 = ib1 * (i-2) / 3.0;
              double in1 = (double)(n-1-i) * (n-2-i) / 2.0;
              double in2 = in1 * (n-3-i) / 3.0;
              sum1 += x[i];
              // Weighted rank difference: for n = 2 the weights are -1 and +1, so l2 = (x1 -
              // x0)/2.
              sum2 += x[i] * ( (double) i - (n-1-i) );
              sum3 += x[i] * ( ib1 - 2.0*i*(n-1-i) + in1 );
              sum4 += x[i] * ( ib2 - 3*ib1*(n-1-i) + 3*i*in1 - in2 );
          }
          
          double c1 = (double) n;
          double c2 = (double) n * (n-1);
          double c3 = c2 * (n-2) / 2.0;
          double c4 = c3 * (n-3) / 3.0;
          
          // Each moment needs at least 1, 2, 3 or 4 values; with fewer values, or with l2 = 0 for
          // the ratios, it is left at 0.
          l1 = (n >= 1) ? sum1 / c1 : 0.0;
          l2 = (n >= 2) ? sum2 / c2 : 0.0;
          t3 = (n >= 3 && l2 != 0.0) ? (sum3 / c3) / l2 : 0.0;
          t4 = (n >= 4 && l2 != 0.0) ? (sum4 / c4) / l2 : 0.0;
      }
  }

  /**
   * Get first linear moment.
   *
   * @return l_1
   */
  public double getL1() {
    return l1;
  }


  /**
   * Get second linear moment
   *
   * @return l_2
   */
  public double getL2() {
    return l2;
  }

  /**
   * Get third L-moment ratio (L-skewness).
   *
   * @return t_3
   */
  public double getT3() {
    return t3;
  }

  /**
   * Get fourth L-moment ratio (L-kurtosis).
   *
   * @return t_4
   */
  public double getT4() {
    return t4;
  }
}
