package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAIO;

/**
 * A probability distribution for which the cumulative distribution is
 * represented as a function, f(x), described by an array of (x[i], f[i]).
 * The CDF is assumed to increase monotonically from cdf 0 to cdf 1
 *
 *
 */
public class TableDist extends AbstractContDist {
  private double[] xValues;
  private double[] cdfValues;

  public TableDist() {
    xValues = new double[] {
        };
    cdfValues = new double[] {
        };
  }

  public TableDist(double[] xVals, double[] cdfVals) {
    xValues = new double[] {
        };
    cdfValues = new double[] {
        };
    setTable(xVals, cdfVals);
  }

  public TableDist(double[] sampleData) {
    xValues = new double[] {
        };
    cdfValues = new double[] {
        };
    fitSampleData(sampleData);
  }

  /**
   * Unlike the other constructors, the arrays are not preset here, so they stay null if the fit's
   * setTable call rejects its input.
   */
  public TableDist(double[] sampleData, AbstractContDist.FittingMethod method) {
    fitSampleData(sampleData, method);
  }

  public boolean fitSampleData(double[] sampleData,
                               AbstractContDist.FittingMethod method) {
    //The fitting method is ignored
    setTable(sampleData, plottingPositions(sampleData.length));
    return true;
  }

  public boolean fitSampleData(ProductMoments moments) {
    setTable(new double[0], new double[0]);
    return false;
  }

  public boolean fitSampleData(LinearMoments moments) {
    setTable(new double[0], new double[0]);
    return false;
  }

  /**
   * Hazen plotting positions. For example, length 4 gives 0.125, 0.375, 0.625 and 0.875.
   */
  private static double[] plottingPositions(int length) {
    //Plotting positions (i + 0.5) / length
    double[] pPos = new double[length];
    for (int i = 0; i < length; i++) {
      pPos[i] = (i + 0.5) / length;
    }
    return pPos;
  }

  public void setTable(double[] xVals, double[] cdfVals) {
    // Invalid input is ignored silently, and the previous table is kept.
    if (xVals == null || cdfVals == null || xVals.length != cdfVals.length) {
      //The xVals and cdfVals must be non null and the same length
      return;
    }

    // x and CDF values are sorted independently. This keeps both arrays monotone but re-pairs the
    // points if the input was not already ordered consistently.
    double[] xSorted = xVals.clone();
    double[] cdfSorted = cdfVals.clone();
    Arrays.sort(xSorted);
    Arrays.sort(cdfSorted);

    // An empty table is accepted. A table with any CDF outside [0,1] is rejected.
    if (xSorted.length > 0 &&
        (cdfSorted[0] < 0 || cdfSorted[xSorted.length - 1] > 1)) {
      //The CDF must be from 0 to 1 inclusive
      return;
    }
    xValues = xSorted;
    cdfValues = cdfSorted;

  }

  public int size() {
    return xValues == null ? 0 : xValues.length;
  }

  public double[] getXArray() {
    return xValues;
  }

  public double[] getCDFArray() {
    return cdfValues;
  }

  public String getType() {
    return "Table";
  }

  public String[] getParamNames() {
    return new String[] {
        };
  }

  public double[] getParamVals() {
    return new double[] {
        };
  }

  public String getSummaryDef(String xVar) {
    return "User-defined";
  }

  public Object clone() {
    TableDist obj = (TableDist) super.clone();
    // Deep copy, so the clone's tables can be changed independently of the original.
    obj.xValues = xValues.clone();
    obj.cdfValues = cdfValues.clone();
    return obj;
  }

  public void read(BufferedReader in) {
    try {
      List x = new ArrayList(); //Values stored in Lists so array size is unknown
      List f = new ArrayList(); //Read TableDist Values in storage

      String line = in.readLine();
      while (line != null) {
        if (line.length() == 0) {
          line = in.readLine();
          continue;
        }
        String sType = RMAIO.getType(line, ":");
        String sParam = RMAIO.getParam(line, ":");

        // Lines other than Entry and TableDistEnd, including TableDistBegin, are skipped.
        if (sType.equals("TableDistEnd")) {
          break; //Complete storage reached
        }
        else if (sType.equals("Entry")) {
          String xS = RMAIO.getType(sParam, ",");
          String fS = RMAIO.getParam(sParam, ",");
          //Must have to parse to extract xS,fS
          x.add(Double.valueOf(Double.parseDouble(xS)));
          f.add(Double.valueOf(Double.parseDouble(fS)));
        }
        line = in.readLine();
      } //while

      if (line == null) {
        //End of input reached without TableDistEnd: table is left unchanged
        return;
      }

      //Cast from List to Double Array to setTable (which will sort and check)
      double[] xValues = new double[x.size()];
      double[] fValues = new double[x.size()];
      for (int k = 0; k < x.size(); k++) {
        xValues[k] = ((Double) x.get(k)).doubleValue();
        fValues[k] = ((Double) f.get(k)).doubleValue();
      }
      setTable(xValues, fValues);

    }
    catch (IOException ex) {
      System.out.println("Failed to read TableDist Data.   " + ex);
      ex.printStackTrace();
    }

  }

  public void write(BufferedWriter out) {
    RMAIO.fout(out, "TableDistBegin");
    for (int k = 0; k < xValues.length; k++) {
      RMAIO.fout(out,
                 "Entry:" + Double.toString(xValues[k]) + "," +
                 Double.toString(cdfValues[k]));
    }
    RMAIO.fout(out, "TableDistEnd");
  }

  public double getCDF(double x) {
    // At least two points are needed to interpolate.
    if (xValues.length == 0 || xValues.length == 1) {
      return Double.NaN;
    }

    int index = Arrays.binarySearch(xValues, x);
    // binarySearch returns -(insertion point) - 1, so -1 means below the first x and -(length+1)
    // means above the last.
    if (index == -1) { //Below x range
      return 0;
    }
    else if (index == -(xValues.length + 1)) { //Above x range
      return 1;
    }
    else if (index >= 0) { //Exact match found
      return cdfValues[index];
    }

    //Binary not found (linear interpolation between two points)
    int i1 = -index - 1; //Upper index
    int i2 = i1 - 1; //Lower index
    return (cdfValues[i1] * (x - xValues[i2]) -
            cdfValues[i2] * (x - xValues[i1])) /
        (xValues[i1] - xValues[i2]);
  }

  public double getPDF(double x) {
    if (xValues.length == 0 || xValues.length == 1) {
      return 0;
    }

    int index = Arrays.binarySearch(xValues, x);
    if (index == -1 || index == -(xValues.length + 1)) {
      return 0; //Above or below x range
    }

    int i1;
    int i2;
    if (index >= 0) { //Exact match in x range
      // At an exact match, a central difference over the neighbours is used, clamped at the ends
      // of the table.
      i2 = Math.max(index - 1, 0);
      i1 = Math.min(index + 1, xValues.length - 1);
    }
    else { //Binary not found (bin the value)
      i1 = -index - 1; //Upper index
      i2 = i1 - 1; //Lower index
    }

    //TableDist slope in bin is the pdf (NaN when dx is zero)
    return xValues[i1] == xValues[i2] ? Double.NaN :
        (cdfValues[i1] - cdfValues[i2]) / (xValues[i1] - xValues[i2]);
  }

  public double invCDF(double cdf) {
    if (cdfValues.length == 0 || cdfValues.length == 1) {
      return Double.NaN;
    }

    int index = Arrays.binarySearch(cdfValues, cdf);
    if (index == -1) { //Below cdf range
      return xValues[0];
    }
    else if (index == -(cdfValues.length + 1)) { //Above cdf range
      return xValues[cdfValues.length - 1];
    }
    else if (index >= 0) { //Exact match found
      return xValues[index];
    }

    //Binary not found (average bin value)
    int i1 = -index - 1; //Upper index
    int i2 = i1 - 1; //Lower index
    // Between table CDF values, the midpoint of the bracketing x values is returned rather than an
    // interpolated value.
    return (xValues[i1] + xValues[i2]) * 0.5;
  }

  public double mean() {
    return mean(xValues, cdfValues);
  }

  public double stdv() {
    return stdv(xValues, cdfValues);
  }

  public static double mean(TableDist values) {
    return mean(values.xValues, values.cdfValues);
  }

  public static double stdv(TableDist values) {
    return stdv(values.xValues, values.cdfValues);
  }

  public static double mean(double[] xvalues, double[] cdfvalues) {
    double sum = 0;
    for (int i = 1; i < xvalues.length; i++) {
      // Midpoint rule: each interval's centre is weighted by its CDF increment.
      sum += (xvalues[i] + xvalues[i - 1]) / 2 * (cdfvalues[i] - cdfvalues[i - 1]);
    }
    // Dividing by the total CDF span normalises tables that do not start at 0 and end at 1. For
    // example, plotting positions for 4 points span 0.75.
    return sum / (cdfvalues[xvalues.length - 1] - cdfvalues[0]); //Normalise results
  }

  public static double stdv(double[] xvalues, double[] cdfvalues) {
    double mean = mean(xvalues, cdfvalues);
    double sum = 0;
    for (int i = 1; i < xvalues.length; i++) {
      sum += ((xvalues[i] + xvalues[i - 1]) / 2 - mean) *
          ((xvalues[i] + xvalues[i - 1]) / 2 - mean) *
          (cdfvalues[i] - cdfvalues[i - 1]);
    }
    return Math.sqrt(sum / (cdfvalues[xvalues.length - 1] - cdfvalues[0])); //Normalise results
  }

  public static double mean(double[] xvalues) {
    // Treats raw data as already sorted, because the plotting positions are applied without
    // sorting it.
    return mean(xvalues, plottingPositions(xvalues.length));
  }

  public static double stdv(double[] xvalues) {
    return stdv(xvalues, plottingPositions(xvalues.length));
  }
}
