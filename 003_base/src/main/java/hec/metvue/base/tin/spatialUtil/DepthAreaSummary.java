/*
 * Converts a depth-area exceedance curve, keyed by depth with the area reaching each depth, into a
 * depth-area curve of mean depth over each area, and derives a volume from it. The depth-area
 * curve is built lazily by the first getDepthAreaCurve call that finds it empty. getComputedVolume
 * reads that curve and caches its result in a field guarded by NaN. The copy constructor
 * duplicates the dates and the exceedance curve, takes a supplied depth-area curve and marks the
 * instance as not primary.
 */
package hec.metvue.base.tin.spatialUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DepthAreaSummary {

    private final long durationMs;
    private final Date begDate;
    private final Date endDate;
    /**
     * NaN marks the volume as not yet computed; getComputedVolume fills it on first use.
     */
    private double computedVolume = Double.NaN;
    private double totalVolume = Double.NaN;
    /**
     * Empty means not yet computed; getDepthAreaCurve builds it from the exceedance curve on
     * demand.
     */
    private final TreeMap<Double, Double> depthAreaCurve = new TreeMap<>();
    private final TreeMap<Double, Double> depthAreaExceedanceCurve;
    /**
     * True for instances from the first constructor, false for copies.
     */
    private final boolean primary;

    public DepthAreaSummary(long durationMs, Date begDate, Date endDate, TreeMap<Double, Double> depthAreaExceedanceCurve, double computedVolume) {
        this.durationMs = durationMs;
        this.begDate = begDate;
        this.endDate = endDate;
        this.depthAreaExceedanceCurve = depthAreaExceedanceCurve;
        this.primary = true;
    }

    public DepthAreaSummary(DepthAreaSummary src, TreeMap<Double, Double> depthAreaCurve) {
        this.durationMs = src.getDurationMs();
        // Dates go into new Date objects so the copy shares no mutable dates with src; the
        // exceedance curve likewise goes into a fresh map.
        this.begDate = new Date(src.getBegDate().getTime());
        this.endDate = new Date(src.getEndDate().getTime());
        this.depthAreaExceedanceCurve = new TreeMap<>();
        this.depthAreaExceedanceCurve.putAll(src.getDepthAreaExceedanceCurve());
        // If the supplied curve is empty, the copy computes its own on first access.
        this.depthAreaCurve.putAll(depthAreaCurve);
        this.computedVolume = src.getComputedVolume();
        this.totalVolume = src.getTotalVolume();
        this.primary = false;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public Date getBegDate() {
        return begDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public TreeMap<Double, Double> getDepthAreaCurve() {
        // An empty exceedance curve yields an empty result, so the computation reruns on each
        // call.
        if (depthAreaCurve.isEmpty()) {
            this.computeDepthAreaCurve();
        }
        return depthAreaCurve;
    }

    public TreeMap<Double, Double> getDepthAreaExceedanceCurve() {
        return depthAreaExceedanceCurve;
    }

    public double getComputedVolume() {
        if (!Double.isNaN(computedVolume)) {
            return computedVolume;
        }
        // The first entry has the smallest depth key; in the example traced in
        // computeDepthAreaCurve, (1.4, 10) gives a volume of 14, the sum of depth times band area
        // over all bands.
        Map.Entry<Double, Double> mapEnt = getDepthAreaCurve().firstEntry();
        if (mapEnt == null) {
            computedVolume = 0;
        } else {
            double depth = mapEnt.getKey();
            double area = mapEnt.getValue();
            computedVolume = depth * area;
        }
        return computedVolume;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    /**
     * Compute the depth area curve from the exceedance curve and store it.
     */
    private void computeDepthAreaCurve() {
        // ai holds the area of each depth band, dAi that area times the band's depth, and ad2 the
        // running sum of dAi from a band down to the deepest.
        double[] ai = new double[depthAreaExceedanceCurve.size()];
        double[] dAi = new double[depthAreaExceedanceCurve.size()];
        double[] ad2 = new double[depthAreaExceedanceCurve.size()];
        //Step 1 - compute Ai (area in between each depth), and dAi (the product of Ai and the depth for the same corresponding interval)
        List<Map.Entry<Double, Double>> entryList = new ArrayList<>(depthAreaExceedanceCurve.entrySet());
        for (int i = 0; i < entryList.size(); ++i) {
            Map.Entry<Double, Double> fromCurve = entryList.get(i);
            // The deepest entry has no next entry, so its band is its whole remaining area.
            if (i == entryList.size() - 1) {
                ai[i] = fromCurve.getValue();
                dAi[i] = fromCurve.getKey() * ai[i];
            } else {
                Map.Entry<Double, Double> fromNextCurve = entryList.get(i + 1);
                // For exceedance {1:10, 2:4, 3:0}, ai is [6, 4, 0] and dAi is [6, 8, 0].
                ai[i] = fromCurve.getValue() - fromNextCurve.getValue();
                dAi[i] = fromCurve.getKey() * ai[i];
            }
        }

        //Step 2 - compute sum-dA
        for (int i = entryList.size() - 1; i >= 0; --i) {
            Map.Entry<Double, Double> fromCurve = entryList.get(i);
            if (i == entryList.size() - 1) {
                ad2[i] = dAi[i];
            } else {
                // Summing from the deepest end gives ad2 = [14, 8, 0] for the example.
                ad2[i] = dAi[i] + ad2[i + 1];
            }
        }

        //Step 3 - compute sum-dA/Ad
        Map<Double, Double> depthCurve = new TreeMap<>();
        for (int i = 0; i < entryList.size(); ++i) {
            Map.Entry<Double, Double> fromCurve = entryList.get(i);
            if (ad2[i] <= 0.0 || fromCurve.getValue() <= 0.0) {
                continue; // Don't add zero areas to the depth curve
            }
            // Dividing by the area at this depth gives the mean depth over that area: 14/10 = 1.4
            // and 8/4 = 2, so the curve so far is {1.4:10, 2:4}; equal mean depths overwrite each
            // other in the TreeMap.
            Double depth = ad2[i] / fromCurve.getValue();
            Double area = fromCurve.getValue();
            depthCurve.put(depth, area);
        }
        // Add the first exceedance entry that has no positive area
        for (Map.Entry<Double, Double> fromCurve : depthAreaExceedanceCurve.entrySet()) {
            // In the example (3, 0) is added, closing the curve at zero area; the break skips any
            // later zero-area entries.
            if (fromCurve.getValue() <= 0.0) {
                depthCurve.put(fromCurve.getKey(), fromCurve.getValue());
                break;
            }
        }
        // Clearing and then filling keeps the final field's map instance while replacing its
        // contents.
        this.depthAreaCurve.clear();
        this.depthAreaCurve.putAll(depthCurve);
    }
}
