package hec.metvue.nb.editors.hyetograph;

import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.primitives.PeriodValue;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.MapObjectUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Flat table of leaf rows in tree order. Column 0 returns the row's first PeriodValue. Column c (c
 * >= 1) maps to list index c - 1, one per hyetograph.
 */
public class HyetographTableModel implements TableModel {

    int columnCount;
    private Map<Integer, List<PeriodValue>> rows;
    final HyetographDataModel treeModel;

    public HyetographTableModel(HyetographDataModel model) {
        treeModel = model;
        // -1 marks the width as not yet computed. It is cached after the first call.
        columnCount = -1;
        rows = new HashMap();
        // Rows are numbered in visit order, so TreeMap iteration keeps them sorted by date.
        collectRows(HyetographDataModel.getRootData(model));
    }

    @Override
    public int getColumnCount() {
        //Find Leaf'n
        if (columnCount >= 0) {
            return columnCount;
        }

        // Follows first children down to a leaf list. Every leaf is taken to hold one value per
        // hyetograph, so the first one sets the width. Three values give four columns.
        Object child = HyetographDataModel.getRootData(treeModel);
        while (!(child instanceof List)) {
            if (child instanceof TreeMap) {
                child = ((TreeMap) child).firstEntry().getValue();
            } else if (child instanceof Entry) {
                child = ((Entry) child).getValue();
            }
        }
        if (child instanceof List) {
            columnCount = ((List) child).size() + 1;
        }

        return columnCount;
    }

    public boolean isModified(int row, int column) {
        if (column == 0) {
            return false;
        }
        // A cell counts as modified while it is a key in the shared map of original values.
        PeriodValue value = rows.get(row).get(column - 1);
        return HyetographDataModel.getModifiedValues(treeModel).containsKey(value);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return DateRange.class;
        }
        return Double.class;
    }

    @Override
    public String getColumnName(int columnIndex) {

        if (columnIndex == 0) {
            return "Date";
        }

        IHyetographContainer hyetograph = (IHyetographContainer) HyetographDataModel.getHyetographs(treeModel).get(columnIndex - 1);
        Object locationName = MapObjectUtil.getMapObjectLocationName(hyetograph.getPolygonMetaData(), hyetograph.getLocationNameID(), true);
        if (locationName == null) {
            // Fallback header: column 2 shows "Segment 1".
            locationName = "Segment " + (columnIndex - 1);
        }

        return locationName.toString();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex != 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return rows.get(rowIndex).get(0);
        }

        return rows.get(rowIndex).get(columnIndex - 1).getValue();
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (columnIndex < 1) {
            return;
        }

        // The value must be a Double. Anything else throws ClassCastException, and null throws on
        // unboxing.
        double newValue = (double) value;
        PeriodValue cell = rows.get(rowIndex).get(columnIndex - 1);
        if (cell.getValue() != newValue) {
            // Only the first change records the original, so later edits keep the pre-edit value
            // as the map entry.
            if (!HyetographDataModel.getModifiedValues(treeModel).containsKey(cell)) {
                HyetographDataModel.getModifiedValues(treeModel).put(cell, cell.getValue());
            }
            cell.setValue(newValue);
        }
    }

    /**
     * Listeners are not kept, so edits fire no table events.
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        //Unsupported
    }

    private void collectRows(TreeMap<Date, Object> node) {
        Set<Entry<Date, Object>> entrySet = node.entrySet();
        for (Entry<Date, Object> entry : entrySet) {
            collectEntryRows(entry);
        }
    }

    /**
     * Handles two map levels here and recurses through collectRows for anything deeper.
     */
    private void collectEntryRows(Entry<Date, Object> entry) {
        if (entry.getValue() instanceof TreeMap) {
            Set<Entry<Date, Object>> entrySet = ((TreeMap<Date, Object>) entry.getValue()).entrySet();
            for (Entry<Date, Object> child : entrySet) {
                if (child.getValue() instanceof TreeMap) {
                    collectRows((TreeMap<Date, Object>) child.getValue());
                } else if (child.getValue() instanceof List) {
                    rows.put(rows.size(), (List<PeriodValue>) child.getValue());
                }
            }
        } else if (entry.getValue() instanceof List) {
            rows.put(rows.size(), (List<PeriodValue>) entry.getValue());
        }
    }

}
