/*
 * Models a positive variable whose base-10 logarithm follows a Pearson type III distribution with
 * the stored mean, standard deviation and skew of the logs. Fitting takes log10 of every sample,
 * fits a Pearson3Dist to those values and copies its three moments back. getPDF, getCDF and invCDF
 * each build a fresh Pearson3Dist from the current fields and convert between real and log space.
 * read and write exchange "Name:value" lines through RMAIO, and read stops at the
 * LogPearson3DistEnd marker.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Implements the LogPearson3 distribution.
 * 
 */
public class LogPearson3Dist extends AbstractContDist {


	//  control the distribution of the mean of the log10(Samples), 
	//   stdv of the log, and the skew of the log, all assumed to be from pearson
	//   type III distribution
	private double meanOfLog;
	/**
	 * Held at zero or above by setStdvOfLog, except that NaN is stored as given.
	 */
	private double stdvOfLog;
	private double skew;

	public LogPearson3Dist() {
		this(0.0, 1.0, 0.0);
	}

	public LogPearson3Dist(double meanOfLog, double stdvOfLog, double skew) {
		setMeanOfLog(meanOfLog);
		setStdvOfLog(stdvOfLog);
		setSkew(skew);
	}

	public LogPearson3Dist(double[] samples) {
		fitSampleData(samples);
	}

	public LogPearson3Dist(double[] samples, FittingMethod fittingMethod) {
		fitSampleData(samples, fittingMethod);
	}

	public boolean fitSampleData(double[] samples, FittingMethod fittingMethod) {
		// A null array is treated as empty. A zero sample gives -Infinity and a negative one NaN
		// from Math.log10, and both are passed on to the Pearson III fit.
		int nSamp = (samples == null) ? 0 : samples.length;
		double[] xsSamples = new double[nSamp];
		for (int i = 0; i < nSamp; i++) {
			xsSamples[i] = Math.log10(samples[i]);
		}
		Pearson3Dist p3Dist = new Pearson3Dist();
		boolean success = p3Dist.fitSampleData(xsSamples, fittingMethod);
		// The three moments are copied whether or not the fit succeeded, so a failed fit still
		// overwrites the current parameters.
		setMeanOfLog(p3Dist.getMean());
		setStdvOfLog(p3Dist.getStdv());
		setSkew(p3Dist.getSkew());
		return success;
	}

	public boolean fitSampleData(ProductMoments productMoments) {
		// fitting directly to product moments is not supported
		setMeanOfLog(Double.NaN);
		setStdvOfLog(Double.NaN);
		return false;
	}

	public boolean fitSampleData(LinearMoments lmoments) {
		// fitting directly to linear moments is not supported
		setMeanOfLog(Double.NaN);
		setStdvOfLog(Double.NaN);
		return false;
	}

	public void setMeanOfLog(double meanOfLog) {
		this.meanOfLog = meanOfLog;
	}

	public double getMeanOfLog() {
		return this.meanOfLog;
	}

	public void setStdvOfLog(double stdvOfLog) {
		// Zero or negative values become 0.0, while NaN passes through unchanged.
		if (stdvOfLog <= 0) {
			stdvOfLog = 0.0;
		}
		this.stdvOfLog = stdvOfLog;
	}

	public double getStdvOfLog() {
		return this.stdvOfLog;
	}

	public void setSkew(double skew) {
		this.skew = skew;
	}

	public double getSkew() {
		return this.skew;
	}

	@Override
	public String getType() {
		return "LogPearson3";
	}

	@Override
	public String[] getParamNames() {
		return new String[] { "MeanLog", "StDvLog", "Skew" };
	}

	@Override
	public double[] getParamVals() {
		return new double[] { getMeanOfLog(), getStdvOfLog(), getSkew() };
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
				if (mess1.equals("LogPearson3DistEnd")) {
					break;
				}
				// The MeanOfLn and StdvOfLn keys are stored in the log10 fields without
				// conversion. Unrecognised keys are skipped, and fields with no line keep their
				// previous values.
				if (mess1.equals("MeanOfLog") || mess1.equals("MeanOfLn")) {
					setMeanOfLog(Double.parseDouble(mess2));
				} else if (mess1.equals("StdvOfLog") || mess1.equals("StdvOfLn")) {
					setStdvOfLog(Double.parseDouble(mess2));
				} else if (mess1.equals("Skew")) {
					setSkew(Double.parseDouble(mess2));
				}
				line = stream.readLine();
			}
		} catch (IOException e) {
			System.out.println("Failed to read LogPearson3Dist Data.   " + e);
			e.printStackTrace();
		}
	}

	@Override
	public void write(BufferedWriter stream) {
		RMAIO.fout(stream, "LogPearson3DistBegin");
		RMAIO.fout(stream, "MeanOfLog:" + Double.toString(getMeanOfLog()));
		RMAIO.fout(stream, "StdvOfLog:" + Double.toString(getStdvOfLog()));
		RMAIO.fout(stream, "Skew:" + Double.toString(getSkew()));
		RMAIO.fout(stream, "LogPearson3DistEnd");
	}

	@Override
	public double getPDF(double x) {
		// pdf of the Pearson III in log10 space, transformed back to real space
		if (x <= 0.0) {
			return 0.0;
		}
		Pearson3Dist res = new Pearson3Dist(this.meanOfLog, this.stdvOfLog, this.skew);
		// Change of variable y = log10(x) multiplies the log-space density by dy/dx = 1/(x ln 10).
		// For x = 100 the Pearson density at 2 is divided by 100 * 2.3026.
		return res.getPDF(Math.log10(x)) / x / Math.log(10.0);
	}

	@Override
	public double getCDF(double x) {
		if (x <= 0.0) {
			return 0.0;
		}
		Pearson3Dist res = new Pearson3Dist(this.meanOfLog, this.stdvOfLog, this.skew);
		// The CDF needs no Jacobian because log10 is increasing. Values at or below zero lie
		// outside the support and so return 0.
		return res.getCDF(Math.log10(x));
	}

	// quantile of the Pearson III in log10 space, transformed back to real space
	public double invCDF(double cdf) {
		// Probabilities at or past the ends map to the support limits 0 and +Infinity.
		if (cdf <= 0.0) {
			return 0.0;
		}
		if (cdf >= 1.0) {
			return Double.POSITIVE_INFINITY;
		}

		Pearson3Dist res = new Pearson3Dist(this.meanOfLog, this.stdvOfLog, this.skew);
		double qLg = res.invCDF(cdf);
		// For example, a log-space quantile of 2.0 gives 10^2 = 100.
		return Math.pow(10.0, qLg);
	}
}
