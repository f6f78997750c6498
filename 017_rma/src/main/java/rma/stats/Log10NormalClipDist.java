/*
 * Models a base-10 log-normal distribution truncated to optional lower and upper limits, which are
 * kept in a ClipData object. The probabilities at the limits come from the parent's unclipped CDF.
 * Outside the limits getPDF returns 0 and getCDF returns 0 or 1; inside, both divide by the mass
 * between the limits. invCDF maps p into that mass band before inverting the unclipped
 * distribution. read and write use a labelled text block with the clip block nested before the end
 * marker.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;


public class Log10NormalClipDist extends Log10NormalDist implements ClipDist {


	final static int defaultClipFlag = 0;
	
	// Clip probabilities are taken from the unclipped distribution.
	private ClipData clipData = newClipData();

	// bound to the object that calls it, so a clone gets clip data that reads its own CDF
	private ClipData newClipData() {
	return new ClipData() {

		@Override
		public double getMinProb() {
			// Must use the parent's getCDF, because this class's getCDF asks for getMinProb itself
			// and calling it here would recurse without end.
			return Log10NormalClipDist.super.getCDF(getMinVal());
		}

		@Override
		public double getMaxProb() {
			return Log10NormalClipDist.super.getCDF(getMaxVal());
		}
		
	};
	}

	public Log10NormalClipDist() {
		
		super();
		
	}

	public Log10NormalClipDist(double meanOfLn, double stdvOfLn) {
		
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

		Log10NormalClipDist d = (Log10NormalClipDist) super.clone();
		
		// super.clone leaves the copy sharing this object's clipData, which reads this object's
		// CDF. Creating the ClipData on d binds it to the copy, and the two flags and two limits
		// are then carried over.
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

				// Blank lines and unknown labels are skipped. A number that fails to parse throws
				// NumberFormatException, which this catch does not handle.
				String type = RMAIO.getType(inLine, ":");
				String param = RMAIO.getParam(inLine, ":");

				if (type.equals("Log10NormalClipDistEnd")) {
					break;
				}
				else if (type.equals("MeanOfLog")) {
					setMeanOfLog(Double.parseDouble(param));
				}
				else if (type.equals("StdvOfLog")) {
					setStdvOfLog(Double.parseDouble(param));
				}
				else if (type.equals("Parametrization")) {
					setParametrizationName(param);
				}
				else if (type.equals("ClipDataBegin")) {
					// clipData reads the nested clip block from the same reader, and scanning goes
					// on with whatever line follows.
					clipData.read(in);
				}
				inLine = in.readLine();
			}
		}
		catch (IOException e) {
			System.out.println("Failed to read Log10NormalClipDist Data.   " + e);
			e.printStackTrace();
		}

	}

	@Override
	public void write(BufferedWriter out) {
		RMAIO.fout(out, "Log10NormalClipDistBegin");
		RMAIO.fout(out, "MeanOfLog:" + Double.toString(getMeanOfLog()));
		RMAIO.fout(out, "StdvOfLog:" + Double.toString(getStdvOfLog()));
		RMAIO.fout(out, "Parametrization:" + getParametrizationName());
		clipData.write(out);
		RMAIO.fout(out, "Log10NormalClipDistEnd");
	}

	@Override
	public double getPDF(double x) {

		if ( (getClipData().hasMinClip() && x < getClipData().getMinVal()) ||
				(getClipData().hasMaxClip() && x > getClipData().getMaxVal()) ) {
			return 0.0;
		}
		
		double p1 = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
		double p2 = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;
		
		// Example: minProb 0.2 and no max clip give a divisor of 1 - 0.2 = 0.8, so each density
		// inside the limits is scaled by 1.25.
		return super.getPDF(x)/(p2 - p1);
		
	}

	@Override
	public double getCDF(double x) {

		if ( getClipData().hasMinClip() && x < getClipData().getMinVal()  ) {
			return 0.0;
		}
		if ( getClipData().hasMaxClip() && x >= getClipData().getMaxVal()  ) {
			return 1.0;
		}
		
		double p1 = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
		double p2 = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;

		// Example: minProb 0.2, maxProb 0.7 and an unclipped CDF of 0.45 at x give (0.45 - 0.2) /
		// (0.7 - 0.2) = 0.5.
		return (super.getCDF(x) - p1)/(p2 - p1);
		
	}
	
	@Override
	public double invCDF(double p) {
		Log10NormalDist n = new Log10NormalDist(getMeanOfLog(), getStdvOfLog()); 
		double p0 = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
		double p1 = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;
		// p is mapped linearly into [p0, p1]. With minProb 0.2 and maxProb 0.7, p = 0.5 becomes
		// 0.45, which the unclipped distribution then inverts.
		return n.invCDF(p0 + p*(p1-p0));
	}

}
