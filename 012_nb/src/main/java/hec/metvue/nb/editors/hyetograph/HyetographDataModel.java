package hec.metvue.nb.editors.hyetograph;

import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.primitives.PeriodValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data the hyetograph editor's models share: the hyetographs shown (one value column each),
 * the tree of their values by date, and the original value of every edited cell.
 * <p>
 * The tree is a TreeMap keyed by date. A value is either a nested TreeMap (a rolled-up span of
 * time) or a leaf: a List holding, for one period, the PeriodValue of each hyetograph in column
 * order.
 */
public class HyetographDataModel {

    /**
     * Final, but empty here; the subclass fills it.
     */
    final TreeMap<Date, Object> rootData = new TreeMap<Date, Object>();
    final List<IHyetographContainer> hyetographs;
    /**
     * Edited cells mapped to the value they held before their first edit.
     */
    final Map<PeriodValue, Double> modifiedValues = new HashMap<PeriodValue, Double>();

    HyetographDataModel(List<IHyetographContainer> hyetographs) {
        // A copy, so later changes to the caller's list do not change the columns; null gives no
        // columns.
        this.hyetographs = hyetographs == null ? new ArrayList<IHyetographContainer>() : new ArrayList<IHyetographContainer>(hyetographs);
    }

    /**
     * These accessors return the model's own collections, not copies, so changes through them show
     * in the model.
     */
    static TreeMap<Date, Object> getRootData(HyetographDataModel model) {
        return model.rootData;
    }

    static List<IHyetographContainer> getHyetographs(HyetographDataModel model) {
        return model.hyetographs;
    }

    static Map<PeriodValue, Double> getModifiedValues(HyetographDataModel model) {
        return model.modifiedValues;
    }
}
