/*
 * Models a variable whose base-10 logarithm is normally distributed, stored as the mean and
 * standard deviation of log10(x). Two parametrizations can be active: "Logarithmic" exposes those
 * log-space values, and "Linear" exposes the mean and standard deviation of x itself, converted in
 * setParams2 and getParams2. getPDF, getCDF and invCDF build a NormalDist from the current log
 * parameters on each call. Fitting takes log10 of the data and fits a NormalDist. Moment-based
 * fits are not supported and leave NaN parameters.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;


public class Log10NormalDist extends AbstractContDist implements MultiParametrizadDist {

	private double meanOfLog;
	private double stdvOfLog;
	private String parametrizationName;


	public Log10NormalDist() {
		
		// A default log-space mean of 0 puts the median of x at 10^0 = 1.
		this(0,1);
		
	}

	public Log10NormalDist(double meanOfLog, double stdvOfLog) {
		
		super();
		
		setParametrizationName("Logarithmic");

		setMeanOfLog(meanOfLog);
		setStdvOfLog(stdvOfLog);
		
	}

	public Log10NormalDist(double[] sampleData) {

		super();

		fitSampleData(sampleData);
		
	}

	public Log10NormalDist(double[] sampleData, FittingMethod fittingMethod) {

		super();

		fitSampleData(sampleData, fittingMethod);
		
	}


	@Override
	public void setParametrizationName(String parametrizationName) {
		
		// Any other name, including null, is ignored and the previous value is kept.
		if ("Logarithmic".equals(parametrizationName) || "Linear".equals(parametrizationName)) {
			this.parametrizationName = parametrizationName;
		}
		
	}

	@Override
	public String getParametrizationName() { return parametrizationName; }

	@Override
	public void setParametrizationNumber(int parametrizationNumber) {
		
		// Numbers other than 1 and 2 leave the name unchanged. getParametrizationNumber reports 0,
		// and the active-parameter getters return null, while the name is neither parametrization.
		if ( parametrizationNumber == 1 ) {
			this.parametrizationName = "Logarithmic";
		} else if ( parametrizationNumber == 2 )  {
			this.parametrizationName = "Linear";
		}
		
	}

	@Override
	public int getParametrizationNumber() { 
		
		if ( "Logarithmic".equals(getParametrizationName())) {
			return 1; 
		} else if ( "Linear".equals(getParametrizationName()) ) {
			return 2;
		} else {
			return 0;
		}
		
	}

	@Override
	public double[] getActiveParams() {
		
		if ( "Logarithmic".equals(getParametrizationName())) {
			return getParams1();
		} else if ( "Linear".equals(getParametrizationName()) ) {
			return getParams2();
		} else {
			return null;
		}
		
	}

	@Override
	public String[] getActiveParamNames() {
		
		if ( "Logarithmic".equals(getParametrizationName())) {
			return getParamNames1();
		} else if ( "Linear".equals(getParametrizationName()) ) {
			return getParamNames2();
		} else {
			return null;
		}
		
	}

	@Override
	public void setParams1(double[] params) {
		
		// A null array or one shorter than two leaves both parameters unchanged; elements past the
		// second are ignored.
		if ( params == null || params.length < 2 ) {
			return;
		}

		double meanOfLogOfNull = params[0];
		double stdvOfLogOfNull = params[1]; 
		setMeanOfLog(meanOfLogOfNull);
		setStdvOfLog(stdvOfLogOfNull);
		
	}

	@Override
	public double[] getParams1() { 
		
		return new double[] { getMeanOfLog(), getStdvOfLog() };
		
	}

	@Override
	public String[] getParamNames1() { 
		
		return new String[] { "MeanLog", "StDvLog"};
		
	}

	@Override
	public void setParams2(double[] params) {

		if ( params == null || params.length < 2 ) {
			return;
		}
		
		double mL10 =  params[0];
		double SL10 =  params[1];
		double l10 = Math.log(10.0);
		// Converts the arithmetic mean m and standard deviation s of x to log space. The ln-space
		// mean is 2 ln m - 0.5 ln(m^2+s^2) and the ln-space stdv is sqrt(ln(m^2+s^2) - 2 ln m),
		// both divided by ln 10. Example: m = 10, s = 0 gives meanOfLog 1 and stdvOfLog 0. A
		// negative m yields NaN.
		double meanOfLn = ( 2.0 * Math.log(mL10) - .5*Math.log(mL10*mL10+SL10*SL10) )/l10;
		double stdvOfLn = Math.sqrt(Math.log(mL10*mL10+SL10*SL10) - 2.0*Math.log(mL10))/l10;
		
		setMeanOfLog(meanOfLn);
		setStdvOfLog(stdvOfLn);
		
	}

	@Override
	public double[] getParams2() {

		double mD = getMeanOfLog();
		double SD = getStdvOfLog(); 

		// The mean of x is 10^(mD + ln10·SD²/2), and its standard deviation is that mean times
		// sqrt(10^(ln10·SD²) - 1). mD = 1, SD = 0 gives back mean 10 and stdv 0, inverting the
		// example in setParams2.
		double xLN = Math.pow(10.0, mD + Math.log(10.0)*SD*SD*.5);

		double mLN = xLN;
		double SLN = xLN*Math.sqrt(Math.pow(10.0, SD*SD*Math.log(10.0)) - 1.0);

		return new double[] { mLN, SLN };
		
	}

	@Override
	public String[] getParamNames2() { 
		
		return new String[] {"Mean","StDv" }; 
		
	}

	
	@Override
	public boolean fitSampleData(double[] sampleData, FittingMethod fittingMethod) {
		
		boolean r = true;

		setParametrizationName("Logarithmic");
		
		// Null data is fitted as an empty array. Zero and negative samples become -Infinity and
		// NaN through Math.log10.
		int l = sampleData == null ? 0 : sampleData.length;
		double[] yData = new double[l];
		for ( int i = 0 ; i < l ; i++ ) {
			yData[i] = Math.log10(sampleData[i]);
		}
		
		NormalDist nd = new NormalDist();
		r = nd.fitSampleData(yData, fittingMethod);

		// The fitted values are copied even when the NormalDist fit reports failure through r.
		this.setMeanOfLog(nd.getMean());
		this.setStdvOfLog(nd.getStdv());
		
		return r;
	
	}

	@Override
	public boolean fitSampleData(ProductMoments momentsEstim) {
		
		setParametrizationName("Logarithmic");
		// The stored NaN passes through setStdvOfLog unchanged, because NaN <= 0 is false.
		setMeanOfLog(Double.NaN);
		setStdvOfLog(Double.NaN);
		return false;
		
	}

	@Override
	public boolean fitSampleData(LinearMoments momentsEstim) {

		setParametrizationName("Logarithmic");
		setMeanOfLog(Double.NaN);
		setStdvOfLog(Double.NaN);
		return false;
		
	}

	public void setMeanOfLog(double meanOfLog) { 
		
		this.meanOfLog = meanOfLog; 
		
	}

	public double getMeanOfLog() { 
		
		return meanOfLog; 
		
	}

	public void setStdvOfLog(double stdvOfLog) {
		
		if ( stdvOfLog <= 0.0 ) {
			stdvOfLog = 0.0;
		}
		this.stdvOfLog = stdvOfLog; 
		
	}

	public double getStdvOfLog() { 
		
		return stdvOfLog; 
		
	}

	@Override
	public String getType() { 
		
		return "Log10Normal"; 
		
	}

	@Override
	public String[] getParamNames() {
		
		return new String[] { "MeanLog", "StDvLog" };
		
	}

	@Override
	public double[] getParamVals() {
		
		return new double[] { getMeanOfLog(), getStdvOfLog() };
		
	}
	
	@Override
	public Object clone() {
		Log10NormalDist d = (Log10NormalDist) super.clone();
		d.setParametrizationName(getParametrizationName());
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

				String type = RMAIO.getType(inLine, ":");
				String param = RMAIO.getParam(inLine, ":");

				// Blank lines and unknown labels are skipped. The loop ends at the end marker or
				// at end of input, and an unparsable number throws NumberFormatException past this
				// catch.
				if (type.equals("Log10NormalDistEnd")) {
					break;
				}
				else if (type.equals("MeanOfLog")) {
					setMeanOfLog(Double.parseDouble(param) );
				}
				else if (type.equals("StdvOfLog")) {
					setStdvOfLog(Double.parseDouble(param) );
				}
				else if (type.equals("Parametrization")) {
					setParametrizationName(param);
				}

				inLine = in.readLine();
			}
		}
		catch (IOException e) {
			System.out.println("Failed to read Log10NormalDist Data.   " + e);
			e.printStackTrace();
		}

	}

	@Override
	public void write(BufferedWriter out) {
		RMAIO.fout(out, "Log10NormalDistBegin");
		RMAIO.fout(out, "MeanOfLog:" + Double.toString(getMeanOfLog()) );
		RMAIO.fout(out, "StdvOfLog:" + Double.toString(getStdvOfLog()) );
		RMAIO.fout(out, "Parametrization:" + getParametrizationName());
		RMAIO.fout(out, "Log10NormalDistEnd");
	}

	@Override
	public double getPDF(double x)  {
		if ( x <= 0.0 ) {
			return 0.0;
		}
		NormalDist ND = new NormalDist(meanOfLog, stdvOfLog);
		// Change of variables: the normal density of log10(x) is multiplied by d(log10 x)/dx =
		// 1/(x ln 10). Example: x = 1 with log mean 0 and stdv 1 gives 0.3989 / 2.3026 ≈ 0.173.
		return ND.getPDF(Math.log10(x))/x/Math.log(10.0);
	}

	@Override
	public double getCDF(double x) {
		if ( x <= 0.0 ) {
			return 0.0;
		} 
		NormalDist ND = new NormalDist(meanOfLog, stdvOfLog);
		return ND.getCDF(Math.log10(x));
	}
	
	@Override
	public double invCDF(double p) {
		// p at or beyond 0 and 1 returns the ends of the support, 0 and positive infinity, without
		// building a NormalDist.
		if ( p <= 0.0 ) {
			return 0.0;
		} else if ( p >= 1.0 ) {
			return Double.POSITIVE_INFINITY;
		} 
		NormalDist ND = new NormalDist(meanOfLog, stdvOfLog);
		// Example: log mean 0 and p = 0.5 give a normal quantile of 0 and x = 10^0 = 1.
		return Math.pow(10.0, ND.invCDF(p));
	}

}
