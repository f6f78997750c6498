package hec.metvue.stormprovider.hmr52;

import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52.Isohyet;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Wrapper for the storm size data object
 */
public class StormSizeResult {
	private double areaSqMi;
	private Map<Isohyet, Double> totalPrecipResults;
	private double angleReductionRatio;
	private double stormVolume;

	/**
	 * Constructor for Storm Size Result
	 * 
	 * @param stormAreaSqMi Storm area in square miles
	 * @param results mapping of total precipitation results per isohyet
	 * @param angleReductionRatio storm angle reduction ratio
	 * @param stormVolume storm volume
	 */
	public StormSizeResult(double stormAreaSqMi, Map<Isohyet, Double> results, double angleReductionRatio, double stormVolume) {
		this.areaSqMi = stormAreaSqMi;
		this.totalPrecipResults = results;
		this.angleReductionRatio = angleReductionRatio;
		this.stormVolume = stormVolume;
	}

	/**
	 * Used when only area and volume are known; the per-isohyet results are null and the reduction
	 * ratio is NaN.
	 */
	public StormSizeResult(double stormAreaSqMi, double stormVolume) {
		this(stormAreaSqMi, null, Double.NaN, stormVolume);
	}

	/**
	 * Create an area-depth relationship given the Storm Size Results from an optimization
	 * 
	 * @param results mapping of Storm Size vs StormSizeResult
	 * 
	 * @return The curve of storm area vs storm volume associated with the optimization results
	 */
	public static SortedMap<Double, Double> getAreaDepthCurve(Map<? extends Number, ? extends StormSizeResult> results) {
		final SortedMap<Double, Double> result = new TreeMap<Double, Double>();
		for (Map.Entry<? extends Number, ? extends StormSizeResult> entry : results.entrySet()) {
			result.put(entry.getValue().getAreaSqMi(), entry.getValue().getStormVolume());
		}
		return result;
	}

	/**
	 * Wraps raw storm size / storm volume pairs into results keyed by storm size.
	 */
	public static TreeMap<Double, StormSizeResult> getStormSizeOptimizationResults(Map<? extends Number, ? extends Number> results) {
		final TreeMap<Double, StormSizeResult> converted = new TreeMap<Double, StormSizeResult>();
		for (Map.Entry<? extends Number, ? extends Number> rawEntry : results.entrySet()) {
			converted.put(rawEntry.getKey().doubleValue(), new StormSizeResult(rawEntry.getKey().doubleValue(), rawEntry.getValue().doubleValue()));
		}
		return converted;
	}

	/**
	 * @return the areaSqMi
	 */
	public double getAreaSqMi() {
		return areaSqMi;
	}

	/**
	 * @param areaSqMi the areaSqMi to set
	 */
	public void setAreaSqMi(double areaSqMi) {
		this.areaSqMi = areaSqMi;
	}

	/**
	 * @return the totalPrecipResults
	 */
	public Map<Isohyet, Double> getTotalPrecipResults() {
		return totalPrecipResults;
	}

	/**
	 * @param totalPrecipResults the totalPrecipResults to set
	 */
	public void setTotalPrecipResults(Map<Isohyet, Double> totalPrecipResults) {
		this.totalPrecipResults = totalPrecipResults;
	}

	/**
	 * @return the angleReductionRatio
	 */
	public double getAngleReductionRatio() {
		return angleReductionRatio;
	}

	/**
	 * @param angleReductionRatio the angleReductionRatio to set
	 */
	public void setAngleReductionRatio(double angleReductionRatio) {
		this.angleReductionRatio = angleReductionRatio;
	}

	/**
	 * @return the stormVolume
	 */
	public double getStormVolume() {
		return stormVolume;
	}

	/**
	 * @param stormVolume the stormVolume to set
	 */
	public void setStormVolume(double stormVolume) {
		this.stormVolume = stormVolume;
	}
}
