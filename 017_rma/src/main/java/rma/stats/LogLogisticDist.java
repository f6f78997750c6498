/*
 * Models a variable whose natural logarithm follows a logistic distribution, with scale = exp of
 * the logistic location and shape = 1 / the logistic scale. getPDF, getCDF and invCDF build a
 * LogisticDist from these on each call and move between x and ln x. Fitting takes ln of the data
 * and fits a LogisticDist. Both setters clamp small values, and moment-based fits are unsupported.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;


public class LogLogisticDist extends AbstractContDist {


	private double scale;
	private double shape;
	
	private static final double  MIN_SHAPE = 0.00001;
	/**
	 * Floors used by the setters: any value at or below 1e-5 is stored as 1e-5, while NaN passes
	 * because the comparison is false.
	 */
	private static final double  MIN_SCALE = 0.00001;

	public LogLogisticDist() {
		
		// setScale raises the scale of 0 to MIN_SCALE.
		this(0.0, 1.0);
		
	}

	public LogLogisticDist(double scale, double shape) {
		
		super();
		
		setScale(scale);
		setShape(shape);
		
	}

	public LogLogisticDist(double[] sampleData) {

		super();

		fitSampleData(sampleData);
		
	}

	public LogLogisticDist(double[] sampleData, FittingMethod fittingMethod) {

		super();

		fitSampleData(sampleData, fittingMethod);
		
	}


	@Override
	public boolean fitSampleData(double[] sampleData, FittingMethod fittingMethod) {
		
		boolean r = true;

		int l = sampleData == null ? 0 : sampleData.length;
		double[] yData = new double[l];
		for ( int i = 0 ; i < l ; i++ ) {
			// Zero and negative samples give -Infinity and NaN through Math.log.
			yData[i] = Math.log(sampleData[i]);
		}
		
		LogisticDist ld = new LogisticDist();
		
		r = ld.fitSampleData(yData, fittingMethod);

		this.setScale(Math.exp(ld.getLoctn()));
		// Example: a fitted logistic location 0 and scale 0.5 give scale e^0 = 1 and shape 1 / 0.5
		// = 2.
		this.setShape(1.0/ld.getScale());
		
		return r;
	
	}

	@Override
	public boolean fitSampleData(ProductMoments momentsEstim) {
		
		// Leaves both parameters NaN and reports failure.
		setScale(Double.NaN);
		setShape(Double.NaN);
		return false;
		
	}

	@Override
	public boolean fitSampleData(LinearMoments momentsEstim) {

		setScale(Double.NaN);
		setShape(Double.NaN);
		return false;
		
	}

	public void setScale(double scale) { 
		
		if ( scale <= MIN_SCALE ) {
			scale = MIN_SCALE;
		}
		this.scale = scale; 
		
	}

	public double getScale() { 
		
		return scale; 
		
	}

	public void setShape(double shape) {
		
		if ( shape <= MIN_SHAPE ) {
			shape = MIN_SHAPE;
		}
		this.shape = shape; 
		
	}

	public double getShape() { 
		
		return shape; 
		
	}

	@Override
	public String getType() { 
		
		return "LogLogistic"; 
		
	}

	@Override
	public String[] getParamNames() {
		
		return new String[] { "Scale", "Shape" };
		
	}

	@Override
	public double[] getParamVals() {
		
		return new double[] { getScale(), getShape() };
		
	}

	@Override
	public Object clone() {
		return super.clone();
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

				String type = RMAIO.getType(inLine, ":");
				String param = RMAIO.getParam(inLine, ":");

				if (type.equals("LogLogisticDistEnd")) {
					break;
				}
				else if (type.equals("Scale")) {
					setScale(Double.parseDouble(param) );
				}
				else if (type.equals("Shape")) {
					setShape(Double.parseDouble(param) );
				}

				inLine = in.readLine();
			}
		}
		catch (IOException e) {
			System.out.println("Failed to read LogLogisticDist Data.   " + e);
			e.printStackTrace();
		}

	}

	@Override
	public void write(BufferedWriter out) {
		RMAIO.fout(out, "LogLogisticDistBegin");
		RMAIO.fout(out, "Scale:" + Double.toString(getScale()) );
		RMAIO.fout(out, "Shape:" + Double.toString(getShape()) );
		RMAIO.fout(out, "LogLogisticDistEnd");
	}

	@Override
	public double getPDF(double x)  {
		if ( x <= 0.0 ) {
			return 0.0;
		}
		LogisticDist LD = new LogisticDist(Math.log(getScale()), 1.0/getShape());
		// Dividing by x is the change of variables d(ln x)/dx = 1/x.
		return LD.getPDF(Math.log(x))/x;
	}

	@Override
	public double getCDF(double x) {
		if ( x <= 0.0 ) {
			return 0.0;
		} 
		LogisticDist LD = new LogisticDist(Math.log(getScale()), 1.0/getShape());
		return LD.getCDF(Math.log(x));
	}
	
	@Override
	public double invCDF(double p) {
		// Returns the support ends, 0 and positive infinity, for p at or beyond 0 and 1.
		if ( p <= 0.0 ) {
			return 0.0;
		} else if ( p >= 1.0 ) {
			return Double.POSITIVE_INFINITY;
		} 
		LogisticDist LD = new LogisticDist(Math.log(getScale()), 1.0/getShape());
		// Because the logistic is symmetric about its location, p = 0.5 gives exp(ln scale) =
		// scale, the median of x.
		return Math.exp(LD.invCDF(p));
	}

}
