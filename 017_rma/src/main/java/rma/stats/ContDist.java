/*
 * Declares what each continuous probability distribution provides: density, cumulative probability
 * and its inverse, fitting parameters from raw samples or precomputed product or linear moments,
 * confidence-limit curves, copying, reading and writing through buffered text streams, and
 * reporting its type, parameter names and values, and a formatted summary.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import rma.stats.AbstractContDist.FittingMethod;

/**
 * ContDist
 * 
 * This interface is defined for each concrete type of continuous distribution.
 * 
 */

public interface ContDist extends Cloneable {

  public double getPDF(double x);

  public double getCDF(double x);

  /**
   * Inverse of getCDF: takes a probability and returns the x value at which the cumulative
   * probability equals it.
   */
  public double invCDF(double prob);

  public boolean fitSampleData(double[] sample);

  public boolean fitSampleData(double[] sample, FittingMethod fitMethod);

  public boolean fitSampleData(ProductMoments moments);

  public boolean fitSampleData(LinearMoments moments);

  public ConfidenceLimits getConfidenceLimitCurves(FittingMethod fitMethod, int numReplicates, double[] xvals, double[] yvals, double lowerProb, double upperProb, int mincurve, int maxcurve);

  public Object clone();

  public void read(BufferedReader p);

  public void write(BufferedWriter p);

  public String getType();

  public String[] getParamNames();

  public double[] getParamVals();

  public String getSummaryDef(String outputFormat);

}
