/*
 * Logistic distribution defined by a location and a scale, with the scale kept at or above
 * minScale. It can be fitted from product moments by matching the variance, or from L-moments
 * using L1 and L2 directly. A failed fit stores NaN in both parameters and returns false. The PDF,
 * CDF and inverse CDF are closed-form expressions. Persistence uses RMAIO "Name:value" lines
 * between LogisticDistBegin and LogisticDistEnd.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * implements the Logistic Distribution type using
 * the paramters of location (loctn) and scale.
 * 
 */
public class LogisticDist extends AbstractContDist {

	/**
	 * setScale raises any scale at or below this value to exactly this value.
	 */
	private final static double minScale = 0.00001;
	private double loctn;
	private double scale;

	public LogisticDist() {
		this(0.0, 1.0);
	}

	public LogisticDist(double loctn, double scale) {
		setLoctn(loctn);
		setScale(scale);
	}

	public LogisticDist(double[] samples) {
		fitSampleData(samples);
	}

	public LogisticDist(double[] samples, FittingMethod fittingMethod) {
		fitSampleData(samples, fittingMethod);
	}

	public boolean fitSampleData(ProductMoments productMoments) {
		// The logistic variance is (pi*s)^2/3, so s = sqrt(3)*sd/pi. For example, sd = 1.8138
		// gives s of about 1.0.
		double sc = Math.sqrt(3.0) * productMoments.getStDv() / Math.PI;
		if (sc < minScale) {
			// setScale stores NaN unchanged because NaN <= minScale is false.
			setLoctn(Double.NaN);
			setScale(Double.NaN);
			return false;
		}
		setLoctn(productMoments.getMean());
		setScale(sc);
		return true;
	}

	public boolean fitSampleData(LinearMoments lmom) {
		if (lmom.getL2() < minScale) {
			setLoctn(Double.NaN);
			setScale(Double.NaN);
			return false;
		}
		setLoctn(lmom.getL1());
		// For the logistic distribution, L1 equals the location and L2 equals the scale.
		setScale(lmom.getL2());
		return true;
	}

	public void setLoctn(double loctn) {
		this.loctn = loctn;
	}

	public double getLoctn() {
		return this.loctn;
	}

	public void setScale(double scale) {
		if (scale <= minScale) {
			scale = minScale;
		}
		this.scale = scale;
	}

	public double getScale() {
		return this.scale;
	}

	@Override
	public String getType() {
		return "Logistic";
	}

	@Override
	public String[] getParamNames() {
		return new String[] { "Loctn", "Scale" };
	}

	@Override
	public double[] getParamVals() {
		return new double[] { getLoctn(), getScale() };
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
				if (mess1.equals("LogisticDistEnd")) {
					break;
				}
				if (mess1.equals("Loctn")) {
					setLoctn(Double.parseDouble(mess2));
				} else if (mess1.equals("Scale")) {
					setScale(Double.parseDouble(mess2));
				}
				line = stream.readLine();
			}
		} catch (IOException e) {
			System.out.println("Failed to read LogisticDist Data.   " + e);
			e.printStackTrace();
		}
	}

	@Override
	public void write(BufferedWriter stream) {
		RMAIO.fout(stream, "LogisticDistBegin");
		RMAIO.fout(stream, "Loctn:" + Double.toString(getLoctn()));
		RMAIO.fout(stream, "Scale:" + Double.toString(getScale()));
		RMAIO.fout(stream, "LogisticDistEnd");
	}

	@Override
	public double getPDF(double x) {
		// A non-positive scale is treated as a point mass at the location.
		if (getScale() <= 0.0) {
			if (x == getLoctn()) {
				return Double.POSITIVE_INFINITY;
			} else {
				return 0.0;
			}
		}
		// At x = location, dbl = 1 and the density is 1/(4*scale).
		double dbl = Math.exp(-(x - getLoctn()) / getScale());
		return dbl / (getScale() * (1.0 + dbl) * (1.0 + dbl));
	}

	@Override
	public double getCDF(double x) {
		if (getScale() <= 0.0) {
			if (x < getLoctn()) {
				return 0.0;
			} else if (x == getLoctn()) {
				return 0.50;
			} else {
				return 1.0;
			}
		} else {
			// At x = location this returns 0.5. Far below the location, exp overflows to Infinity
			// and the result tends to 0.
			return 1.0 / (1.0 + Math.exp(-(x - getLoctn()) / getScale()));
		}
	}

	@Override
	public double invCDF(double cdf) {
		if (cdf <= 0.0) {
			return Double.NEGATIVE_INFINITY;
		}
		if (cdf >= 1.0) {
			return Double.POSITIVE_INFINITY;
		}
		// This inverts p = 1/(1+e^(-(x-loc)/s)). For p = 0.75, ln(1/0.75 - 1) = ln(1/3), giving
		// loc + 1.0986*s.
		return getLoctn() - getScale() * Math.log(1.0 / cdf - 1.0);
	}
}
