/*
 * A BaseTinGrid that also carries a list of indexes for extrapolated points, empty at
 * construction.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;

import java.util.ArrayList;
import java.util.List;

public class ExtrapolatedTin extends BaseTinGrid {
    public ExtrapolatedTin() {
    }

    public ExtrapolatedTin(List<ITINPoint> vertices) {
        super(vertices);
    }

    private final List<Integer> extrapolatedPointIndexes = new ArrayList<>();

    /**
     * Returns the list itself, so callers add or remove indexes on it directly.
     */
    public List<Integer> getExtrapolatedPointIndexes() {
        return extrapolatedPointIndexes;
    }
}
