/*
 * Normal distribution with a mean and a standard deviation floored at minStdv. Probabilities and
 * deviates come from hec.stats.NormalTail, and results are converted to lower-tail form by
 * subtracting from 1. getPDF is a central finite difference of getCDF. The two confidence-limit
 * methods are inverse forms of one quadratic in the standard deviate, which depends on the sample
 * count and the confidence level. Fitting from product moments or L-moments stores NaN and returns
 * false when the implied stdv is below minStdv.
 */
package rma.stats;

import hec.stats.NormalTail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * implements the Normal Distribution used with the B17B calcs.
 */


public class NormalB17BDist extends AbstractContDist {
	/**
	 * setStdv raises any value at or below this floor to the floor.
	 */
	private final static double minStdv = 0.00001;
	public final static String NAME = "Normal";
	private double mean;
	private double stdv;

	public NormalB17BDist() {
		this(0.0, 1.0);
	}

	public NormalB17BDist(double meanPop, double stdvPop) {
		setMean(meanPop);
		setStdv(stdvPop);
	}

	public NormalB17BDist(double[] samples) {
		fitSampleData(samples);
	}

	public NormalB17BDist(double[] samples, FittingMethod fittingMethod) {
		fitSampleData(samples, fittingMethod);
	}

	public boolean fitSampleData(ProductMoments productMoments) {
		if (productMoments.getStDv() < minStdv) {
			// NaN is kept because NaN <= minStdv is false in setStdv.
			setMean(Double.NaN);
			setStdv(Double.NaN);
			return false;
		}
		setMean(productMoments.getMean());
		setStdv(productMoments.getStDv());
		return true;
	}

	public boolean fitSampleData(LinearMoments lmoments) {
		// square root of pi
		double sqrtPi = 1.772453850905516;
		// For a normal distribution L2 = sigma/sqrt(pi). For example, L2 = 1 gives sigma = 1.7725.
		double st = sqrtPi * lmoments.getL2();
		if (st < minStdv) {
			setMean(Double.NaN);
			setStdv(Double.NaN);
			return false;
		}
		setMean(lmoments.getL1());
		setStdv(st);
		return true;
	}

	public void setMean(double meanPop) {
		this.mean = meanPop;
	}

	public double getMean() {
		return this.mean;
	}

	public void setStdv(double stdvPop) {
		// For example, zero or a negative stdv is stored as 0.00001.
		if (stdvPop <= minStdv) {
			stdvPop = minStdv;
		}
		this.stdv = stdvPop;
	}

	public double getStdv() {
		return this.stdv;
	}

	@Override
	public String getType() {
		return NAME;
	}

	@Override
	public String[] getParamNames() {
		return new String[] { "Mean", "StDv" };
	}

	@Override
	public double[] getParamVals() {
		return new double[] { getMean(), getStdv() };
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	@Override
	public void read(BufferedReader stream) {
		String line;
		try {
			line = stream.readLine();
			while (line != null) {
				if (line.length() == 0) {
					line = stream.readLine();
					continue;
				}
				String mess1 = RMAIO.getType(line, ":");
				String mess2 = RMAIO.getParam(line, ":");
				if (mess1.equals("NormalDistEnd")) {
					break;
				} else if (mess1.equals("Mean")) {
					setMean(Double.parseDouble(mess2));
				} else if (mess1.equals("Stdv")) {
					setStdv(Double.parseDouble(mess2));
				}
				line = stream.readLine();
			}
		} catch (IOException e) {
			System.out.println("Failed to read NormalDist Data.   " + e);
			e.printStackTrace();
		}
	}

	@Override
	public void write(BufferedWriter stream) {
		RMAIO.fout(stream, "NormalDistBegin");
		RMAIO.fout(stream, "Mean:" + Double.toString(getMean()));
		RMAIO.fout(stream, "Stdv:" + Double.toString(getStdv()));
		RMAIO.fout(stream, "NormalDistEnd");
	}

	@Override
	public double getPDF(double z) {
		// the pdf is approximated by central differences of the CDF
		double zMulti = 1.0e-5;
		// The step width is stdv*1e-5, centred on z, so the step scales with the spread. For stdv
		// = 2 the two CDF points are 2e-5 apart.
		return (getCDF(z + getStdv() * 0.5 * zMulti) - getCDF(z - getStdv() * 0.5 * zMulti))
				/ (getStdv() * zMulti);
	}

	@Override
	public double getCDF(double z) {
		// standardize the value and take the complement of its upper-tail probability
		if (z == Double.POSITIVE_INFINITY) {
			return 1.0;
		} else if (z == Double.NEGATIVE_INFINITY) {
			return 0.0;
		}

		// At z = mean this gives zst = 0 and a CDF of 0.5.
		double zst = (z - getMean()) / getStdv();
		double cdf = NormalTail.getDistribution(zst);
		return 1.0 - cdf;
	}

	@Override
	public double invCDF(double cdf) {
		if (cdf <= 0.0) {
			return Double.NEGATIVE_INFINITY;
		}
		if (cdf >= 1.0) {
			return Double.POSITIVE_INFINITY;
		}
		// the deviate is looked up for the upper-tail probability
		cdf = 1.0 - cdf;
		// For example, cdf = 0.9 becomes an upper tail of 0.1, giving a deviate of about 1.2816
		// and a result of mean + 1.2816*stdv.
		double deviate = NormalTail.getDeviate(cdf);
		return getMean() + getStdv() * deviate;
	}

	// method to find the value on the distrib that the given conf limit returns
	public double getConfidenceLimitInvCDF(double p, double confNum, int nSamps) {

		// zp is the standard deviate for non-exceedance p, and zc is the deviate for the
		// confidence level confNum.
		double zp = NormalTail.getDeviate(1.0 - p);
		double zc = NormalTail.getDeviate(1.0 - confNum);
		double div = 2.0 * nSamps - 2.0;
		// b2 = k*(zp^2 - zc^2/n), where k = 1 - zc^2/(2(n-1)). When nSamps is 1, div is zero.
		double b2 = (1.0 - (zc * zc) / div) * (zp * zp - (zc * zc) / nSamps);
		// b is a root of k*b^2 - 2*zp*b + (zp^2 - zc^2/n) = 0. The sign of zc picks which root is
		// taken.
		double b = (zp + (Math.signum(zc)) * Math.sqrt((zp * zp) - b2)) / (1.0 - (zc * zc) / div);
		return getMean() + b * getStdv();
	}

	// method to find the cdf that the given conf limit is needed
	public double getConfidenceLimitCDF(double z, double confNum, int nSamps) {

		double div = 2.0 * nSamps - 2.0;
		double zNorm = (z - getMean()) / getStdv();
		double zc = NormalTail.getDeviate(1.0 - confNum);
		double k = 1.0 - (zc * zc) / div;
		// The same quadratic is solved for zp given b = zNorm, which yields zp = zNorm -/+
		// sqrt((1-k)*zNorm^2 + zc^2/n). The sign of zc chooses the branch.
		double b = (zNorm - (Math.signum(zc)) * Math.sqrt(((1.0 - k) * (zNorm * zNorm)) + (zc * zc) / nSamps));
		double prob = NormalTail.getDistribution(b);
		// The upper-tail probability of the recovered deviate is turned into a non-exceedance
		// probability.
		return 1.0 - prob;
	}
}
