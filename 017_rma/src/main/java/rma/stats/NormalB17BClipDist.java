/*
 * Normal distribution truncated at optional lower and upper bounds held in ClipData. The clip
 * probabilities come from the parent's unclipped CDF at the bound values. getPDF and getCDF
 * rescale the unclipped results to the band between those probabilities. invCDF maps a probability
 * into that band and inverts the unclipped normal. clone gives the copy its own ClipData so its
 * bound probabilities follow the copy's mean and stdv.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * 
 *         Extends the NormalB17BDist to join
 *         a Normal distribution, with ClipData clipping.
 * 
 * @see rma.stats.NormalB17BDist
 */
public class NormalB17BClipDist extends NormalB17BDist implements ClipDist {

	/**
	 * the default clipping flag
	 */
	static final int DEFAULT_FLAG = 0;

	/**
	 * the clipping data; its clip probabilities come from the unclipped distribution.
	 */
	private ClipData clipData = newClipData();

	// bound to the object that calls it, so a clone gets clip data that reads its own CDF
	private ClipData newClipData() {
	// NormalB17BClipDist.super.getCDF reaches the unclipped normal CDF of the enclosing object.
	// The overriding getCDF would call getMinProb again and recurse without end.
	return new ClipData() {
		@Override
		public double getMinProb() {
			return NormalB17BClipDist.super.getCDF(getMinVal());
		}

		@Override
		public double getMaxProb() {
			return NormalB17BClipDist.super.getCDF(getMaxVal());
		}
	};
	}

	/**
	 * Constructs a default distribution: N(0,1) with no clipping
	 */
	public NormalB17BClipDist() {
		super();
	}

	/**
	 * Constructs a primary distribution N(meanPop,stdvPop), with no clipping
	 * 
	 * @param meanPop - location parameter
	 * @param stdvPop - scale parameter
	 */
	public NormalB17BClipDist(double meanPop, double stdvPop) {
		super(meanPop, stdvPop);
	}

	public ClipData getClipData() {
		return this.clipData;
	}

	public String[] getClipParamNames() {
		if (getClipData() == null) {
			return new String[0];
		} else {
			return getClipData().getClipParamNames();
		}
	}

	public double[] getClipParamVals() {
		if (getClipData() == null) {
			return new double[0];
		} else {
			return getClipData().getClipParamVals();
		}
	}

	public String getSummaryClip(String typeName) {
		if (getClipData() == null) {
			return "";
		} else {
			return getClipData().getSummary(typeName);
		}
	}

	@Override
	public Object clone() {
		// The copy receives a ClipData bound to itself, and then the clip flags and bound values
		// are copied from this object.
		NormalB17BClipDist obj = (NormalB17BClipDist) super.clone();
		obj.clipData = obj.newClipData();
		obj.clipData.setMinClip(clipData.hasMinClip());
		obj.clipData.setMinVal(clipData.getMinVal());
		obj.clipData.setMaxClip(clipData.hasMaxClip());
		obj.clipData.setMaxVal(clipData.getMaxVal());
		return obj;
	}

	// workspace manager methods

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
				// The end marker differs from the parent's. A ClipDataBegin line passes the same
				// stream to clipData.read before this loop reads its next line.
				if (mess1.equals("NormalClipDistEnd")) {
					break;
				} else if (mess1.equals("Mean")) {
					setMean(Double.parseDouble(mess2));
				} else if (mess1.equals("Stdv")) {
					setStdv(Double.parseDouble(mess2));
				} else if (mess1.equals("ClipDataBegin")) {
					this.clipData.read(stream);
				}
				line = stream.readLine();
			}
		} catch (IOException e) {
			System.out.println("Failed to read NormalClipDist Data.   " + e);
			e.printStackTrace();
		}
	}

	public void write(BufferedWriter stream) {
		RMAIO.fout(stream, "NormalClipDistBegin");
		RMAIO.fout(stream, "Mean:" + Double.toString(getMean()));
		RMAIO.fout(stream, "Stdv:" + Double.toString(getStdv()));
		// The clip block is written between the parameters and the end marker, in the position
		// read expects it.
		this.clipData.write(stream);
		RMAIO.fout(stream, "NormalClipDistEnd");
	}

	//methods of the cdf

	public double getPDF(double flow) {
		double pdfUn, pdfCl;

		// Outside an active bound the density is zero. A bound whose flag is off is ignored.
		if ((getClipData().hasMinClip() && flow < getClipData().getMinVal())
				|| (getClipData().hasMaxClip() && flow > getClipData().getMaxVal())) {
			pdfCl = 0.0;
		} else {
			double pL = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
			double pU = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;
			pdfUn = super.getPDF(flow);
			// With bounds at mean -/+ 1 stdv, pU - pL is about 0.6827, so the density inside the
			// bounds is raised by a factor of about 1.465.
			pdfCl = pdfUn / (pU - pL);
		}
		return pdfCl;
	}

	public double getCDF(double flow) {

		double cdfCl, cdfUn;
		if (getClipData().hasMinClip() && flow < getClipData().getMinVal()) {
			cdfCl = 0.0;
		} else if (getClipData().hasMaxClip() && flow >= getClipData().getMaxVal()) {
			cdfCl = 1.0;
		} else {
			double pL = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
			double pU = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;
			cdfUn = super.getCDF(flow);
			cdfCl = (cdfUn - pL) / (pU - pL);
		}
		return cdfCl;
	}

	public double invCDF(double cdf) {

		// A fresh unclipped normal with the same parameters is built for the inversion.
		NormalB17BDist primaryDist = new NormalB17BDist(this.getMean(), this.getStdv());
		double pL = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;

		// For example, with pL = 0.1, pU = 0.9 and cdf = 0.5, the normal is inverted at 0.5 and
		// returns the mean. With cdf = 0 and no lower clip, the result is -Infinity.
		return primaryDist.invCDF(pL + cdf
				* (((getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0) - pL));
	}
}
