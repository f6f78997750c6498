package rma.stats;

/**
 * This class calculates the conventional (product) moments of a data sample: mean, standard
 * deviation, skew and kurtosis.
 *
 */
public class ProductMoments {

  private double mean;
  /** Standard deviation with the n-1 divisor. */
  private double stdv;
  /** Skew with the small-sample factor n/((n-1)(n-2)). */
  private double skew;
  /** Kurtosis m4/m2^2 (3 for a normal sample, not the excess). */
  private double kurt;
  private int numSamples;

  /**
   * Create from a sample of data. A null sample gives all moments as zero; moments that need
   * more values than the sample has (2 for the stdv, 3 for the skew, 4 for the kurtosis) or a
   * zero spread are left at zero.
   */
  public ProductMoments( double[] data ) {
      if (data == null) {
          return;
      }
      int n = data.length;
      numSamples = n;
      if (n == 0) {
          return;
      }
      double sum = 0.0;
      for (int i = 0; i < n; ++i) {
          sum += data[i];
      }
      mean = sum / n;
      double s2 = 0.0;
      double s3 = 0.0;
      double s4 = 0.0;
      for (int i = 0; i < n; ++i) {
          double d = data[i] - mean;
          s2 += d * d;
          s3 += d * d * d;
          s4 += d * d * d * d;
      }
      if (n >= 2) {
          stdv = Math.sqrt(s2 / (n - 1));
      }
      // A sample whose values are all equal has a stdv of 0; the check keeps the skew at 0 instead
      // of dividing by zero.
      if (n >= 3 && stdv > 0.0) {
          skew = n * s3 / ((double) (n - 1) * (n - 2) * stdv * stdv * stdv);
      }
      if (n >= 4 && s2 > 0.0) {
          // This is m4/m2^2 with m = s/n, so the n's reduce to n*s4/s2^2. For {1, 2, 3, 4}: s2 =
          // 5, s4 = 10.25, kurt = 4*10.25/25 = 1.64.
          kurt = n * s4 / (s2 * s2);
      }
  }

  public double getMean() {
    return mean;
  }

  public double getStDv() {
    return stdv;
  }

  public double getSkew() {
    return skew;
  }

  public double getKurt() {
    return kurt;
  }

  public int getNumSamples() {
    return numSamples;
  }
}
