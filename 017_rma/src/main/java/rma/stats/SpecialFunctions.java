/*
 * Evaluates gamma- and beta-family special functions in double precision, plus digamma, a GEV
 * transform and its inverse, binomial coefficients and the derivative of the regularized
 * incomplete gamma with respect to its shape. Most results rest on logGamma: gamma, factorial and
 * beta exponentiate log values, and the incomplete functions multiply a log-space prefactor by a
 * series or a continued fraction. The regularized incomplete gamma uses a power series below x = a
 * + 1 and a continued fraction from there up, and each side hands the other region to its partner
 * as a complement. Bad arguments to logGamma and to the incomplete gamma and beta routines give
 * NaN rather than an exception.
 */
package rma.stats;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Various mathematical functions that are not in the Java library
 * includes Gamma and beta functions and utility functions
 *
 *
 */
public class SpecialFunctions {
  public static final double EulerConst = 0.5772156649015329;
  private static double _EulerConst = 0.5772156649015329;
  /**
   * _MinX, _Is, _Ip and _SmallX steer digamma: the floor for tiny non-negative x, the clamp for
   * very negative x, the point where the asymptotic series starts, and the bound for the small-x
   * formula.
   */
  private static double _MinX = 1.0E-12;
  private static double _Is = -1250.0;
  private static double _Ip = 49.0;
  private static double _SmallX = 1.0E-5;

  public static final double logGamma(double x) {
    if ((Double.isNaN(x)) || (x <= 0.0)) {
      return Double.NaN;
    }
    // The reflection Γ(x)Γ(1−x) = π/sin(πx) applies only for 0 < x < 0.5, since x <= 0 already
    // returned NaN; e.g. logGamma(0.25) = ln π − ln sin(π/4) − logGamma(0.75).
    if (x < 0.5) {
      return Math.log(Math.PI) - Math.log(Math.sin(Math.PI * x)) -
             logGamma(1.0 - x);
    }

    double s = 0.9999999999998099 + 676.5203681218851 / x -
               1259.1392167224028 / (x + 1.0) + 771.3234287776531 / (x + 2.0) -
               176.6150291621406 / (x + 3.0) + 12.507343278686905 / (x + 4.0) -
               0.13857109526572012 / (x + 5.0) +
               9.984369578019572E-6 / (x + 6.0) +
               1.5056327351493116E-7 / (x + 7.0);

    // With t = x + 6.5, the result is ½ln(2π) + ln s − t + (x − ½)ln t, which stays finite far
    // past the point where gamma itself overflows.
    double t = x + 7.0 - 0.5;
    return 0.5 * Math.log(2.0 * Math.PI) + Math.log(s) - t + (x - 0.5) *
        Math.log(t);
  }

  public static final double logFactorial(int n) {
    return logGamma(n + 1.0);
  }

  public static final double gamma(double x) {
    return Math.exp(logGamma(x));
  }

  public static final long factorial(int n) {
    return Math.round(gamma(n + 1.0));
  }

  public static final double incompleteGamma(double a, double x) {
    return gamma(a) * regIncompleteGamma(a, x);
  }

  /** Incomplete Gamma integral between the limits down and up:
   * incompleteGamma(a, up) - incompleteGamma(a, down).
   */
  public static final double incompleteGamma(double a, double down, double up) {
    return (incompleteGamma(a, up) - incompleteGamma(a, down));
  }

  public static final double regIncompleteGamma(double a, double x) {
    // The tolerance is 1e-14 and the iteration cap is Integer.MAX_VALUE, so the series stops by
    // convergence or overflow in practice.
    return gammaSeries(a, x, 1.0E-14D, 2147483647);
  }

  public static final double logIncompleteGamma(double a, double x) {
    // Adding logs instead of taking the log of incompleteGamma avoids forming Γ(a), which
    // overflows a double for large a.
    return (logGamma(a) + Math.log(regIncompleteGamma(a, x)));
  }

  public static double digamma(final double argument) {
    if (Double.isNaN(argument) || Double.isInfinite(argument)) {
      return argument;
    }
    // Zero and the negative integers are the poles of digamma, so they return +infinity before the
    // loop.
    if (((Math.signum(argument) == -1.0) && (Math.ceil(argument) == argument)) ||
        argument == 0) {
      return Double.POSITIVE_INFINITY;
    }
    double initial = argument;
    double  digamma = 0.0D, x = initial;
    // The loop applies ψ(x) = ψ(x+1) − 1/x, raising x by one each pass until a closed form fits.
    // For example, digamma(1) subtracts 1/1 through 1/48 and then uses the asymptotic series at x
    // = 49.
    do {
      // A value in [0, 1e-12) is lifted to _MinX, so it next takes the small-x branch instead of
      // dividing by zero.
      if ((x >= 0.0D) && (x < _MinX)) {
        x = _MinX;
      }
      if (x < _Is) {
        x = _Is + _MinX;
        continue;

      }
      if ((x > 0.0D) && (x <= _SmallX)) {
        digamma = digamma + (-_EulerConst) - 1.0D / x;
        break;
      }
      if (x >= _Ip) {
        double x2 = 1.0D / (x * x);
        digamma = digamma + Math.log(x) - 0.5D / x - x2 * (0.08333333333333333D -
            x2 * (0.008333333333333333D -
                  x2 / 252.0D));
        break;
      }
      digamma -= 1.0D / x;
      x++;
    } while (true);
    return digamma;
  }

  /**
   * The series computes P(a,x) = e^{−x}x^a/Γ(a) · Σ x^n/(a(a+1)…(a+n)). del holds each term and
   * sum the running total.
   */
  private static final double gammaSeries(double a, double x, double epsilon,
                                          int maxIterations) {
//        Generate the normalized gamma series
      double lgamma;
    double result;
    if ((Double.isNaN(a)) || (Double.isNaN(x)) || (a <= 0.0) || (x < 0.0)) {
      result = Double.NaN;
    }
    else if (x == 0.0) {
      result = 0.0;
    }
    else if (x >= a + 1.0) {
      result = 1.0 -
               regIncompleteGammaComplement(a, x, epsilon, maxIterations);
    }
    else {
      double sum = 1.0 / a;
      double del = sum;
      int n = 0;

      while ((Math.abs(del / sum) > epsilon) && (n < maxIterations) &&
             (sum < Double.POSITIVE_INFINITY)) {
        n++;
        del *= x / (a + n);
        sum += del;
      }

      // If the cap is reached, 0.0 is returned; if the sum overflows, the value is taken as 1.0.
      if (n >= maxIterations) {
        result = 0.0;
      }
      else if (Double.isInfinite(sum)) {
        result = 1.0;
      }
      else {
        lgamma = logGamma(a);

        double t = Math.exp( -x + a * Math.log(x) - lgamma);
        result = sum * t;
      }
    }

    return result;
  }

  private static final double regIncompleteGammaComplement(double a, double x,
      double epsilon, int maxIterations) {
    double result;
    double theta;
    if ((Double.isNaN(a)) || (Double.isNaN(x)) || (a <= 0.0) || (x < 0.0)) {
      result = Double.NaN;
    }
    else if (x == 0.0) {
      result = 1.0;
    }
    else if (x < a + 1.0) {
      result = 1.0 - gammaSeries(a, x, epsilon, maxIterations);
    }
    else {
      // The upper tail is Q(a,x) = e^{−x}x^a/Γ(a) divided by the continued fraction's value.
      theta = 1.0 / gammaContinuedFraction(a, x, epsilon, maxIterations);
      double gamma = Math.exp( -x + a * Math.log(x) - logGamma(a));

      result = gamma * theta;
    }

    return result;
  }

  // Modified Lentz evaluation of the continued fraction for the upper gamma function
  private static final double gammaContinuedFraction(double a, double x,
      double epsilon, int maxIterations) {
    // Any denominator or ratio that comes within 1e-50 of zero is replaced by 1e-50, so the Lentz
    // updates never divide by zero.
    double smallNumber = 1.0E-50D;
    double prev = 1.0 - a + x;
    if (Math.abs(prev - 0.0) < smallNumber) {
      prev = smallNumber;
    }
    double d = 0.0;
    double c = prev;
    double h = prev;
    for (int n = 1; n < maxIterations; n++) {
      // The fraction's partial terms are b_n = 2n + 1 − a + x and a_n = n(a − n). The loop stops
      // once one step's factor delta is within epsilon of 1.
      double bn = 2.0 * n + 1.0 - a + x;
      double an = n * (a - n);
      double dn = bn + an * d;
      if (Math.abs(dn - 0.0) < smallNumber) {
        dn = smallNumber;
      }
      double cn = bn + an / c;
      if (Math.abs(cn - 0.0) < smallNumber) {
        cn = smallNumber;
      }
      double dInv = 1.0 / dn;
      double delta = cn * dInv;
      h = prev * delta;
      if (Double.isInfinite(h)) {
      }
      if (Double.isNaN(h)) {
      }
      if (Math.abs(delta - 1.0) < epsilon) {
        break;
      }
      d = dInv;
      c = cn;
      prev = h;
    }
    return h;
  }

  public static final double logBeta(double a, double b) {
    if ((Double.isNaN(a)) || (Double.isNaN(b)) || (a <= 0.0) || (b <= 0.0)) {
      return Double.NaN;
    }
    // For example, a = b = 1 gives 0 + 0 − lnΓ(2) = 0, so beta(1,1) = 1.
    return (logGamma(a) + (logGamma(b) - logGamma(a + b)));
  }

  /** Euler's beta function: gamma(a)gamma(b)/gamma(a+b).
   */
  public static final double beta(double a, double b) {
    return Math.exp(logBeta(a, b));
  }

  /** Incomplete beta integral.
   */
  public static final double incompleteBeta(double a, double b, double x) {
    return beta(a, b) * regIncompleteBeta(a, b, x);
  }

  /** Regularized incomplete beta integral.
   */
  public static final double regIncompleteBeta(double a, double b, double x) {
    return regularizedBeta(a, b, x, 1.0E-14D, 2147483647);
  }

  public static double regularizedBeta(double a, double b, double x,
                                       double epsilon, int maxIterations) {
      double lbeta;
    double result;
    if ((Double.isNaN(x)) || (Double.isNaN(a)) || (Double.isNaN(b)) ||
        (x < 0.0) || (x > 1.0) || (a <= 0.0) || (b <= 0.0)) {
      result = Double.NaN;
    }
    else if ((x > (a + 1.0) / (2.0 + b + a)) &&
             (1.0 - x <= (b + 1.0) / (2.0 + b + a))) {
      result = 1.0 - regularizedBeta(b, a, 1.0 - x, epsilon, maxIterations);

    }
    else {
      // The prefactor x^a(1−x)^b/(a·B(a,b)) is built in log space, and log1p keeps ln(1−x)
      // accurate for small x.
      lbeta = Math.exp(a * Math.log(x) + b * Math.log1p( -x) - Math.log(a) -
                       logBeta(a, b));

      result = lbeta * 1.0 /
               betaContinuedFraction(a, b, x, epsilon, maxIterations);
    }

    return result;
  }

  // Modified Lentz evaluation of the continued fraction for the incomplete beta function
  private static final double betaContinuedFraction(double a, double b,
      double x, double epsilon, int maxIterations) {
    double smallNumber = 1.0E-50D;
    double prev = 1.0;
    if (Math.abs(prev - 0.0) < smallNumber) {
      prev = smallNumber;
    }
    double d = 0.0;
    double c = prev;
    double h = prev;
    for (int n = 1; n < maxIterations; n++) {
      double bn = 1.0;
      double an;
      // Even steps n = 2m use m(b−m)x/((a+2m−1)(a+2m)). Odd steps n = 2m+1 use
      // −(a+m)(a+b+m)x/((a+2m)(a+2m+1)), so n = 1 gives −(a+b)x/(a+1).
      if (n % 2 == 0) {
        double m = n / 2.0;
        an = m * (b - m) * x / ((a + 2.0 * m - 1.0) * (a + 2.0 * m));
      }
      else {
        double m = (n - 1.0) / 2.0;
        an = -((a + m) * (a + b + m) * x) / ((a + 2.0 * m) * (a + 2.0 * m + 1.0));
      }
      double dn = bn + an * d;
      if (Math.abs(dn - 0.0) < smallNumber) {
        dn = smallNumber;
      }
      double cn = bn + an / c;
      if (Math.abs(cn - 0.0) < smallNumber) {
        cn = smallNumber;
      }
      double dInv = 1.0 / dn;
      double delta = cn * dInv;
      h = prev * delta;
      if (Double.isInfinite(h)) {
      }
      if (Double.isNaN(h)) {
      }
      if (Math.abs(delta - 1.0) < epsilon) {
        break;
      }
      d = dInv;
      c = cn;
      prev = h;
    }
    return h;
  }

//GEV transformation
  public static final double t(double a, double b, double c,
                                          double x) {
    // Location a, scale b and shape c; c = 0 is the exponential limit of the power form.
    return (c == 0.0) ? Math.exp( -(x - a) / b)
        : Math.pow(1.0 - c * (x - a) / b, 1.0 / c);
  }

//Quantile function for GEV pdf
  public static final double tInv(double a, double b, double c, double p) {
    // This inverts t exactly: for c ≠ 0, putting x = a − b(p^c − 1)/c into t gives (p^c)^{1/c} =
    // p, and for c = 0 it gives exp(ln p) = p.
    return (c == 0.0) ? (a - b * Math.log(p))
        : (a - b * (Math.pow(p, c) - 1.0) / c);
  }

  public static int binomialCoefficient(int N, int k) {
    if (N < k) {
      Logger.getLogger(SpecialFunctions.class.getName().toString()).
          log(Level.SEVERE, "N has to be greater than k");
    }

    // Builds the coefficient as a running product, exact while it fits in an int. When N < k it only
    // logs the problem and still computes.
    long result = 1;
    for (int i = 1; i <= k; i++) {
      // After step i the product equals C(N−k+i, i), an integer, so the division is exact. For
      // example, N = 5 and k = 2 give 4 and then 4·5/2 = 10.
      result = result * (N - k + i) / i;
    }
    return (int) result;
  }

  public static double singleParGammaPDF(double s, double x) {
    // Gamma density with shape s and unit scale.
    return Math.pow(x, s - 1.0) * Math.exp( -x) / gamma(s);
  }

  /**
   * Returns the derivative of the regularized incomplete gamma function with respect to the shape parameter.
   * <p>
   * Note that the summation converges extremely slowly which makes the computation expensive.
   * <p>
   * This method will return 0.0 for all s<0, x<0 or when x>> s.
   * <p>
   */
  public static double gammaDerivative(double shape, double x) {
    // Guard against the singular points: compute as 0.
    if (shape<0 || x<0) return 0.0;
    // Points more than 7·sqrt(shape+1) from the shape return 0.0 without any summation.
    if (Math.abs(x-shape)/Math.sqrt(shape+1.0)>7.0) return 0.0;

    double log = Math.log(x);
    double sum = 0.0;
    double tol = 1e-11;

    // Small x version
    if (x<5) {
      double x_pow_j = Math.pow(x,shape);
      sum = x_pow_j*((shape*log-1.0)/Math.pow(shape,2.0));

      for (int j=1; j<=1000; j++) {
        double shapePlusJ = shape + j;
        // x_pow_j becomes (−1)^j x^{s+j}/j!, and each delta is the shape-derivative of
        // x^{s+j}/(s+j). Dividing by Γ(s) and subtracting ψ(s)P(s,x) accounts for the 1/Γ(s)
        // factor.
        x_pow_j = -x_pow_j*x/j;
        double delta = (shapePlusJ*log - 1.0) / Math.pow(shapePlusJ,2.0) * x_pow_j;
        sum += delta;
        if (j>1 && Math.abs(delta)<(1+Math.abs(sum))*tol) {
          return sum/Math.exp(logGamma(shape))-digamma(shape)*regIncompleteGamma(shape,x);
        }
      }
      return 0.0;
    }

    // High x version:
    if (x>shape+30) {
      // Combined with the check above, this branch needs 30 < 7·sqrt(shape+1), so shape > 17.4
      // here. Each step turns the factor into x^{s−1−j}e^{−x}/Γ(s−j), and the upper-tail
      // derivative is negated to give the derivative of P.
      double __gamma_part = Math.exp(-x+(shape-1.0)*log-logGamma(shape));
      sum = (log-digamma(shape))*__gamma_part;
      for (int j=1; j<(int)(shape-1.0); j++) {
        __gamma_part = __gamma_part*(shape-j)/x;
        double delta = (log-digamma(shape-j))*__gamma_part;
        sum += delta;
        if (j>1 && Math.abs(delta)<(1+Math.abs(sum))*tol) {
          return -sum;
        }
      }
      return 0.0;
    }

    // Default case
    double __gamma_part = Math.exp(-x+shape*log-logGamma(shape+1.0));
    sum = (log-digamma(shape+1.0))*__gamma_part;
    for (int j=1; j<10000; j++) {
      __gamma_part = __gamma_part*x/(shape+j);
      double term = (log-digamma(shape+j+1.0))*__gamma_part;
      sum += term;
      if (j>1 && Math.abs(term)<(1+Math.abs(sum))*tol) {
        return sum;
      }
    }
    return 0.0;
  }

  public static void main(String[] args) {
    double S = 1e12;

    for (int i=0; i<=20; i++) {
      // i·1000000 is an int before dividing by 20.0, so x runs from 1e12 to 1e12 + 1e6 in steps of
      // 50000.
      double x = S+1000000*i/20.0;
      System.out.println("rig("+x+"): "+regIncompleteGamma(S,x));
    }
  }
}
