/*
 * Models a log-normal distribution, held as MeanOfLn and StdvOfLn, truncated to optional lower and
 * upper limits stored in a ClipData object. The parent's unclipped CDF at the limits gives the
 * mass kept. Beyond the limits getPDF gives 0 and getCDF gives 0 or 1; inside, both divide by that
 * mass. invCDF squeezes p into the kept band before inverting an unclipped LogNormalDist. write
 * emits the parameters, then the clip block, then the end marker, and read accepts the same
 * labels.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;


public class LogNormalClipDist extends LogNormalDist implements ClipDist {


	final static int defaultClipFlag = 0;
	
	// Clip probabilities are taken from the unclipped distribution.
	private ClipData clipData = newClipData();

	// bound to the object that calls it, so a clone gets clip data that reads its own CDF
	private ClipData newClipData() {
	return new ClipData() {

		@Override
		public double getMinProb() {
			// Going to the parent's CDF avoids recursion, since this class's getCDF itself calls
			// getMinProb.
			return LogNormalClipDist.super.getCDF(getMinVal());
		}

		@Override
		public double getMaxProb() {
			return LogNormalClipDist.super.getCDF(getMaxVal());
		}
		
	};
	}

	public LogNormalClipDist() {
		
		super();
		
	}

	public LogNormalClipDist(double meanOfLn, double stdvOfLn) {
		
		super(meanOfLn, stdvOfLn);
		
	}

	@Override
	public ClipData getClipData() { return clipData; }

	@Override
	public String[] getClipParamNames() {
		if ( getClipData() == null ) { return new String[0]; }
		return getClipData().getClipParamNames();
	}

	@Override
	public double[] getClipParamVals() {
		if ( getClipData() == null ) { return new double[0]; }
		return getClipData().getClipParamVals();
	}

	@Override
	public String getSummaryClip(String delimiter) {
		if ( getClipData() == null ) { return ""; }
		return getClipData().getSummary(delimiter);
	}

	@Override
	public Object clone() {

		LogNormalClipDist d = (LogNormalClipDist) super.clone();
		
		// Without this the copy would share this object's clipData, which is bound to this
		// object's CDF. The fresh instance reads d's parameters and receives both flags and both
		// limits.
		d.clipData = d.newClipData();
		d.clipData.setMinClip(clipData.hasMinClip());
		d.clipData.setMinVal(clipData.getMinVal());
		d.clipData.setMaxClip(clipData.hasMaxClip());
		d.clipData.setMaxVal(clipData.getMaxVal());
		
		return d;
		
	}

	@Override
	public void read(BufferedReader in) {

		try {
			String inLine = in.readLine();

			while (inLine != null) {
				
				if (inLine.length() == 0) {
					inLine = in.readLine();
					continue;
				}

				// Unknown labels are ignored. An unparsable number throws NumberFormatException,
				// which is not caught here.
				String type = RMAIO.getType(inLine, ":");
				String param = RMAIO.getParam(inLine, ":");

				if (type.equals("LogNormalClipDistEnd")) {
					break;
				}
				else if (type.equals("MeanOfLn")) {
					setMeanOfLn(Double.parseDouble(param));
				}
				else if (type.equals("StdvOfLn")) {
					setStdvOfLn(Double.parseDouble(param));
				}
				else if (type.equals("Parametrization")) {
					setParametrizationName(param);
				}
				else if (type.equals("ClipDataBegin")) {
					// clipData continues reading the same stream for the nested block, and
					// scanning resumes with the line that follows.
					clipData.read(in);
				}
				inLine = in.readLine();
			}
		}
		catch (IOException e) {
			System.out.println("Failed to read LogNormalClipDist Data.   " + e);
			e.printStackTrace();
		}

	}

	@Override
	public void write(BufferedWriter out) {
		RMAIO.fout(out, "LogNormalClipDistBegin");
		RMAIO.fout(out, "MeanOfLn:" + Double.toString(getMeanOfLn()));
		RMAIO.fout(out, "StdvOfLn:" + Double.toString(getStdvOfLn()));
		RMAIO.fout(out, "Parametrization:" + getParametrizationName());
		clipData.write(out);
		RMAIO.fout(out, "LogNormalClipDistEnd");
	}

	@Override
	public double getPDF(double x) {

		if ( (getClipData().hasMinClip() && x < getClipData().getMinVal()) ||
				(getClipData().hasMaxClip() && x > getClipData().getMaxVal()) ) {
			return 0.0;
		}
		
		// An absent clip uses cumulative bound 0 below or 1 above, so with no clips the parent's
		// density comes back unchanged.
		double p1 = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
		double p2 = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;
		
		return super.getPDF(x)/(p2 - p1);
		
	}

	@Override
	public double getCDF(double x) {

		if ( getClipData().hasMinClip() && x < getClipData().getMinVal()  ) {
			return 0.0;
		}
		// At or above the max limit the result is exactly 1, while getPDF still gives a density at
		// x equal to the limit.
		if ( getClipData().hasMaxClip() && x >= getClipData().getMaxVal()  ) {
			return 1.0;
		}
		
		double p1 = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
		double p2 = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;

		// Example: bounds 0.1 and 0.9 with an unclipped CDF of 0.5 give (0.5 - 0.1) / 0.8 = 0.5.
		return (super.getCDF(x) - p1)/(p2 - p1);
		
	}
	
	@Override
	public double invCDF(double p) {
		LogNormalDist n = new LogNormalDist(getMeanOfLn(), getStdvOfLn()); 
		double p0 = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
		double p1 = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;
		// Example: with bounds 0.1 and 0.9, p = 0.25 becomes 0.1 + 0.25 × 0.8 = 0.3 before
		// inversion.
		return n.invCDF(p0 + p*(p1-p0));
	}

}
