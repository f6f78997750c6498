package hec.io;

/**
 * Stand-in for the DSS library's paired-data record: curves of y ordinates over one set of x
 * ordinates, with their units and a label per curve. Written from this project's callers.
 */
public class PairedDataContainer extends DataContainer
{
	public double[] xOrdinates = new double[0];
	/** One row of y ordinates per curve, each as long as xOrdinates. */
	public double[][] yOrdinates = new double[0][];
	public String xunits = "";
	public String yunits = "";
	/** One label per curve. */
	public String[] labels = new String[0];
}
