/*
 * Restricts a GEV distribution to optional lower and upper clip values and rescales it so the mass
 * kept between them sums to one. The clip settings live in a per-object ClipData, and getPDF,
 * getCDF and invCDF all divide by, or map through, the gap between its min and max probabilities.
 * Text input and output wrap the three GEV parameters and the ClipData block between
 * GevClipDistBegin and GevClipDistEnd lines. clone reuses that ClipData text form so the copy gets
 * its own clip settings.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import rma.util.RMAIO;

public class GevClipDist extends GevDist implements ClipDist
{	
	private ClipData clipData = newClipData();

	// clip probabilities come from the unclipped GEV CDF of the object that creates the ClipData
	private ClipData newClipData()
	{
		// Calling the overridden getCDF here would recurse, because that method asks this ClipData
		// for these same probabilities; the qualified super call reads the base CDF at the clip
		// value instead.
		return new ClipData()
		{
			public double getMinProb()
			{
				return GevClipDist.super.getCDF(getMinVal());
			}

			public double getMaxProb()
			{
				return GevClipDist.super.getCDF(getMaxVal());
			}
		};
	}
	
	static final int version = 0;

	/* --------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------- */

	public GevClipDist()
	{
		super();
	}

	public GevClipDist(double location, double scale, double shape)
	{
		super(location, scale, shape);
	}

	/* --------------------------------------------------------------------------
	 * Derived
	 * -------------------------------------------------------------------------- */

	public ClipData getClipData()
	{
		return clipData;
	}
	
	public String[] getClipParamNames()
	{
		// With no ClipData, the clip parameters come back as empty arrays, not null.
		if(getClipData() == null)
			return new String[0];
		
		return getClipData().getClipParamNames();
	}
	
	public double[] getClipParamVals()
	{
		if(getClipData() == null)
			return new double[0];
		
		return getClipData().getClipParamVals();
	}
	
	/**************************************************************************************************************************************
	 * ClipDist related.
	 *************************************************************************************************************************************/


	/**
	 * Returns summary of parm vals/fixed
	 * @param sepStr separator string to use
	 * @return string consisting of var=val(sep)var=val
	 */
	public String getSummaryClip(String sepStr)
	{
		if(getClipData() == null)
			return "";
		
		return getClipData().getSummary(sepStr);
	}
	
	/* --------------------------------------------------------------------------
	 * Object
	 * -------------------------------------------------------------------------- */

	public Object clone()
	{
		// The copy gets its own ClipData bound to itself and filled with this object's clip
		// values, so it neither shares them nor uses this object's GEV CDF.
		GevClipDist dist = (GevClipDist) super.clone();

		dist.clipData = dist.newClipData();
		try
		{
			StringWriter sw = new StringWriter();
			BufferedWriter bw = new BufferedWriter(sw);
			clipData.write(bw);
			bw.flush();
			BufferedReader br = new BufferedReader(new StringReader(sw.toString()));
			String str = br.readLine();
			// Skips blank lines and the header before the ClipDataBegin marker, so the copy's
			// ClipData starts reading just after it, at the same position read hands it.
			while(str != null && (str.length() == 0 || !RMAIO.getType(str, ":").equals("ClipDataBegin")))
				str = br.readLine();
			// If the marker never appears, the copy keeps its fresh default ClipData.
			if(str != null)
				dist.clipData.read(br);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}

		return dist;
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

				// Lines may come in any order, and other names are skipped. A malformed number
				// throws NumberFormatException out of read, because only IOException is caught.
				if(paramName.equals("GevClipDistEnd"))
				{
					break;
				}

				else if(paramName.equals("Loctn"))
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

				else if(paramName.equals("ClipDataBegin"))
				{
					// ClipData continues on the same reader from the line after the marker, and
					// this loop resumes with whatever line it leaves next.
					clipData.read(fin);
				}

				str = fin.readLine();
			}
		}
		catch(IOException ioe)
		{
			System.out.println("Failed to read GevClipDist Data.   " + ioe);

			ioe.printStackTrace();
		}
	}

	public void write(BufferedWriter fout)
	{
		RMAIO.fout(fout, "GevClipDistBegin");
			RMAIO.fout(fout, "Loctn:" + Double.toString(getLoctn()));
			RMAIO.fout(fout, "Scale:" + Double.toString(getScale()));
			RMAIO.fout(fout, "Shape:" + Double.toString(getShape()));
			
			clipData.write(fout);
		RMAIO.fout(fout, "GevClipDistEnd");
	}

	/* --------------------------------------------------------------------------
	 * ContDist
	 * -------------------------------------------------------------------------- */

	public double getPDF(double x)
	{
		if((getClipData().hasMinClip() && x < this.getClipData().getMinVal()) 
				|| (getClipData().hasMaxClip() && x > this.getClipData().getMaxVal()))
			return 0.0;

		double pFloor   = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
		double pCeiling = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;
		
		// Inside the limits the base density is divided by the kept mass, so clip probabilities
		// 0.2 and 0.7 divide it by 0.5, doubling it.
		return super.getPDF(x)/(pCeiling-pFloor);
	}

	public double getCDF(double x)
	{
		if(getClipData().hasMinClip() && x < this.getClipData().getMinVal())
			return 0.0;

		if(getClipData().hasMaxClip() && x >= this.getClipData().getMaxVal())
			return 1.0;

		double pFloor   = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
		double pCeiling = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;
		
		// E.g. a base CDF of 0.45 with floor 0.2 and ceiling 0.7 gives (0.45 - 0.2) / 0.5 = 0.5.
		return (super.getCDF(x)-pFloor)/(pCeiling-pFloor);
	}

	public double invCDF(double p)
	{
		GevDist baseDist = new GevDist(getLoctn(), getScale(), getShape());

		double pFloor   = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
		double pCeiling = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;

		// p is mapped into the kept band before inverting the unclipped GEV, e.g. p = 0.5 with
		// floor 0.2 and ceiling 0.7 inverts it at 0.45.
		return baseDist.invCDF(pFloor + p*(pCeiling-pFloor));
	}	
}
