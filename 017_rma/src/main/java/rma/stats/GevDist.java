/*
 * Models the three-parameter generalized extreme value distribution, fitted from product moments
 * (mean, standard deviation, skew) or from L-moments. Each fit first solves numerically for the
 * shape, then takes closed-form scale and location, with separate formulas when the shape is
 * exactly zero. The shape's sign sets the support end at location + scale/shape, which getPDF,
 * getCDF and invCDF enforce. Parameters round-trip as text between GEVDistBegin and GEVDistEnd
 * lines.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class GevDist extends AbstractContDist
{
	/**
	 * setScale raises any scale at or below this floor up to it, so the divisions by scale stay
	 * finite. A NaN scale fails that comparison and is stored unchanged.
	 */
	private final static double minScale = 1e-5;

	private double loctn,scale,shape;

	/* --------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------- */

	public GevDist()
	{
		this(0,1,0);
	}

	public GevDist(double location, double scale, double shape)
	{
		setLoctn(location); setScale(scale); setShape(shape);
	}

	public GevDist(double[] data)
	{
		this.fitSampleData(data);
	}

	public GevDist(double[] data, FittingMethod method)
	{
		this.fitSampleData(data,method);
	}

	/* --------------------------------------------------------------------------
	 * Public
	 * -------------------------------------------------------------------------- */

	public boolean fitSampleData(ProductMoments moments)
	{
		// solve for the shape parameter from the sample skew
		if(moments.getSkew() < -2.0)
			this.setShape(new Newton(){ public double sFunc(double r) { return Math.log(2.0/(r+3.0))/Math.log(3.0) - r/(r-2.0); } }.newton(Math.log(-moments.getSkew()),1.0,1e-10,100));
		else
			this.setShape(new BinarySearch(){ public double sFunc(double r) { return r/(r-3.0) - Math.log(2.0/(r+3.0))/Math.log(3.0); } }.biSearch(moments.getSkew(),-0.33333333,1.0,1e-10));

		// The shape comes from a Newton solve when skew is below -2 and a bisection search
		// otherwise. Only an exact zero takes these formulas, e.g. standard deviation 10 and mean
		// 100 give scale ≈ 7.797 and location ≈ 95.50.
		if(getShape() == 0.0)
		{
			this.setScale( Math.sqrt(6.0)*moments.getStDv()/Math.PI );
			this.setLoctn( moments.getMean() - this.getScale() *0.5772156649015329 );
		}
		else
		{
			// Any nonzero shape, however small, goes through the gamma terms, and |shape| keeps
			// the scale non-negative whatever the shape's sign.
			double G1 = SpecialFunctions.gamma(1.0 +   getShape() );
			double G2 = SpecialFunctions.gamma(1.0 + 2*getShape() );

			this.setScale( moments.getStDv()*Math.abs(getShape())/Math.sqrt(G2 - G1*G1) );
			this.setLoctn( moments.getMean() - this.getScale() *(1.0 - G1)/getShape() );
			this.setLoctn( moments.getMean() - this.getScale() *(1.0 - G1)/getShape() );
		}

		// Success is judged only by the shape being a number; scale and location are overwritten
		// either way.
		return (Double.isNaN(getShape())) ? false:true;
	}

	public boolean fitSampleData(LinearMoments moments)
	{
		// A Newton iteration finds a root t against the sample T3, and the shape is set to -(1 +
		// ln t).
		this.setShape(-(1.0+Math.log(new Newton(){ public double sFunc(double t) { return (1-0.1*t)/(10*t-1) - moments.getT3(); }; }.newton(0.5*(3.0+moments.getT3()),0.0,1e-10,100))));

		if(getShape() == 0.0)
		{
			// E.g. L2 = 10 gives scale 10/ln 2 ≈ 14.43 and location L1 - 8.33.
			this.setScale( moments.getL2() / Math.log(2) );
			this.setLoctn( moments.getL1() - this.getScale() *0.5772156649015329 );
		}
		else
		{
			double G1 = SpecialFunctions.gamma(1.0 + getShape() );

			// E.g. shape 0.1 and L2 = 10: 1 - 2^-0.1 ≈ 0.0670 and Γ(1.1) ≈ 0.9514, so scale ≈
			// 15.70 and location ≈ L1 - 7.64.
			this.setScale( moments.getL2() * getShape() / ((1.0-Math.pow(2,-getShape()))*G1) );
			this.setLoctn( moments.getL1() - this.getScale() *(1.0 - G1)/getShape() );
		}

		return (Double.isNaN(getShape())) ? false:true;
	}

	/* --------------------------------------------------------------------------
	 * Derived
	 * -------------------------------------------------------------------------- */

	public void setLoctn(double loctn)
	{
		this.loctn = loctn;
	}

	public double getLoctn()
	{
		return loctn;
	}

	public void setScale(double scale)
	{
		if(scale <= minScale)
			scale = minScale;

		this.scale = scale;
	}

	public double getScale()
	{
		return scale;
	}

	public void setShape(double shape)
	{
		this.shape = shape;
	}

	public double getShape()
	{
		return shape;
	}

	/* --------------------------------------------------------------------------
	 * AbstractContDist
	 * -------------------------------------------------------------------------- */

	public String getType()
	{
		return "GEV";
	}

	public String[] getParamNames()
	{
		return new String[] {   "Loctn",    "Scale",    "Shape"    };
	}

	public double[] getParamVals()
	{
		return new double[] { getLoctn(), getScale(), getShape() };
	}

	public Object clone()
	{
		return (GevDist) super.clone();  //just clones primitives unless there are objects
	}

	/* --------------------------------------------------------------------------
	 * RMAIO
	 * -------------------------------------------------------------------------- */

	public void read(BufferedReader fin)
	{
		try
		{
			String str = fin.readLine();

			while(str != null)
			{
				if(str.length() == 0)
				{
					str = fin.readLine();
					continue;
				}

				String paramName = RMAIO.getType(str, ":");
				String paramVal = RMAIO.getParam(str, ":");

				// Names other than the three parameters are ignored, and a read scale passes
				// through setScale's floor again.
				if(paramName.equals("GEVDistEnd"))
					break;

				if(paramName.equals("Loctn"))
				{
					setLoctn(Double.parseDouble(paramVal));
				}
				else if(paramName.equals("Scale"))
				{
					setScale(Double.parseDouble(paramVal));
				}
				else if(paramName.equals("Shape"))
				{
					setShape(Double.parseDouble(paramVal));
				}

				str = fin.readLine();
			}
		}
		catch(IOException ioe)
		{
			System.out.println("Failed to read GEVDist Data.   " + ioe);

			ioe.printStackTrace();
		}
	}

	public void write(BufferedWriter fout)
	{
		RMAIO.fout(fout, "GEVDistBegin");
			RMAIO.fout(fout, "Loctn:" + Double.toString(getLoctn()));
			RMAIO.fout(fout, "Scale:" + Double.toString(getScale()));
			RMAIO.fout(fout, "Shape:" + Double.toString(getShape()));

		RMAIO.fout(fout, "GEVDistEnd");
	}

	/* --------------------------------------------------------------------------
	 * ContDist
	 * -------------------------------------------------------------------------- */

	public double getPDF(double x)
	{
		// The bound lies below location for a negative shape and above it for a positive one. E.g.
		// location 0, scale 1 and shape 0.5 put the upper end at 2, where the density is zero and
		// the CDF is one.
		if(this.shape < 0 && x <= this.loctn + this.scale/this.shape)
			return 0.0;

		if(this.shape > 0 && x >= this.loctn + this.scale/this.shape)
			return 0.0;

		double t = SpecialFunctions.t(loctn,scale,shape,x);

		return Math.pow(t,1.0-shape)*Math.exp(-t)/this.scale;
	}

	public double getCDF(double x)
	{
		if(this.shape < 0 && x <= this.loctn + this.scale/this.shape)
			return 0.0;

		if(this.shape > 0 && x >= this.loctn + this.scale/this.shape)
			return 1.0;

		return Math.exp(-SpecialFunctions.t(loctn,scale,shape,x));
	}

	public double invCDF(double p)
	{
		// At p ≤ 0 or p ≥ 1 the support end is returned: the finite bound when the shape's sign
		// gives one, otherwise an infinity.
		if(p <= 0.0)
			return (shape < 0.0) ? loctn + scale/shape :  Double.NEGATIVE_INFINITY;

		if(p >= 1.0)
			return (shape > 0.0) ? loctn + scale/shape :  Double.POSITIVE_INFINITY;

		// E.g. p = 0.5 hands 0.693 to tInv.
		return SpecialFunctions.tInv(loctn,scale,shape,-Math.log(p));
	}

	/* --------------------------------------------------------------------------
	 * main
	 * -------------------------------------------------------------------------- */

	public static void main(String[] args)
	{
		double data[] = {24200 ,59700 ,156000,10300 ,119000,81300 ,94950 ,5814  ,10771 ,74100 ,
				39900 ,40700 ,42300 ,14928 ,67500 ,15100 ,39200 ,31600 ,39000 ,14000 ,
				99500 ,27400 ,67700 ,163000,19667 ,24400 ,9900  ,21100 ,6437  ,22600 ,
				52900 ,58300 ,33000 ,114000,10900 ,89200 ,38800 ,83200 ,152000,20100 ,
				94400 ,42200 ,27900 ,21000 ,37500 ,34400 ,180000,37200 ,48400 ,42600 ,
				10800 ,219000,42000 ,54000 ,20000 ,75000 ,8000  ,40000 ,240000,24000 ,
				260000,6500  ,46000 ,30000 ,120000,122000,48000 ,12000 ,69000 ,55000 ,
				46000 ,15000 ,2500  ,40000 ,33000 ,175000,20000 ,152000,93000 ,88000 ,
				17000 ,255000,15455 ,7083  ,45935 ,8497  ,36849 ,17587 ,46342 ,6226  ,
				93771 ,73960 ,300000,56016 ,69852 ,67061 ,6244  ,21015 ,21282 ,20972 ,
				50226 ,190111,33522 ,10710 ,40419 ,12502 ,62669};

		LinearMoments lm = new LinearMoments(data);
		System.out.println("L1="+lm.getL1()+" L2="+lm.getL2()+" T3="+lm.getT3());


		// Fits once through the array constructor, then refits the same object from the printed
		// L-moments, so the two parameter sets can be compared.
		GevDist dist = new GevDist(data);
		System.out.println("Loc="+dist.getLoctn()+" Scl="+dist.getScale()+" Shp="+dist.getShape());

		dist.fitSampleData(lm);
		System.out.println("Loc="+dist.getLoctn()+" Scl="+dist.getScale()+" Shp="+dist.getShape());
	}
}
