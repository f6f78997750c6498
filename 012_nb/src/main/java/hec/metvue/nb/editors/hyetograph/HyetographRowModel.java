/*
 * Supplies the value columns of a hyetograph outline, one per hyetograph, over a tree of
 * date-keyed TreeMaps whose leaf entries hold a list of PeriodValues indexed by column. Reading a
 * grouping row sums its leaves, and writing one rescales the leaves so they add up to the new
 * total. Each changed leaf has its pre-edit value recorded in the data model's modified-values
 * map, so isModified can flag any row that contains such a leaf.
 */
package hec.metvue.nb.editors.hyetograph;

import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.primitives.PeriodValue;
import hec.metvue.util.util.MapObjectUtil;

import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.netbeans.swing.outline.RowModel;

public class HyetographRowModel implements RowModel {

    /**
     * Cached after the first getColumnCount call; -1 means it has not been computed yet.
     */
    int columnCount;
    final HyetographDataModel treeModel;

    public HyetographRowModel(HyetographDataModel model) {
        treeModel = model;
        columnCount = -1;
    }

    @Override
    public int getColumnCount() {
        //Find Leaf'n
        if (columnCount >= 0) {
            return columnCount;
        }

        // Follows the first entry at each level down to the first leaf list, whose size is taken
        // as the column count for every row.
        Object child = HyetographDataModel.getRootData(treeModel);
        while (!(child instanceof List)) {
            if (child instanceof TreeMap) {
                child = ((TreeMap) child).firstEntry().getValue();
            } else if (child instanceof Entry) {
                child = ((Entry) child).getValue();
            }
        }
        if (child instanceof List) {
            columnCount = ((List) child).size();
        }

        return columnCount;
    }

    @Override
    public Object getValueFor(Object node, int column) {
        if (node instanceof TreeMap) {
            return sumValues((TreeMap) node, column);
        } else if (node instanceof Entry) {
            // A leaf entry returns its own value, and an entry holding a subtree returns that
            // subtree's sum.
            return entryValue((Entry<Date, Object>) node, column);
        }

        return null;
    }

    public boolean isModified(Object node, int column) {
        if (node instanceof TreeMap) {
            return containsModified((TreeMap) node, column);
        } else if (node instanceof Entry) {
            return entryContainsModified((Entry<Date, Object>) node, column);
        }
        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Double.class;
    }

    @Override
    public boolean isCellEditable(Object o, int i) {
        return true;
    }

    @Override
    public void setValueFor(Object node, int column, Object value) {
        if (node instanceof TreeMap) {
            // Values are cast to Double, so the outline must pass a Double, as getColumnClass
            // declares.
            scaleValues((TreeMap) node, column, (Double) value);
        } else if (node instanceof Entry) {
            setEntryValue((Entry<Date, Object>) node, column, (Double) value);
        }
    }

    @Override
    public String getColumnName(int column) {

        IHyetographContainer hyetograph = (IHyetographContainer) HyetographDataModel.getHyetographs(treeModel).get(column);
        Object locationName = MapObjectUtil.getMapObjectLocationName(hyetograph.getPolygonMetaData(), hyetograph.getLocationNameID(), true);
        // Falls back to the column index, so a first hyetograph without a name is shown as Segment
        // 0.
        if (locationName == null) {
            locationName = "Segment " + column;
        }

        return locationName.toString();
    }

    private boolean containsModified(TreeMap<Date, Object> tree, int column) {
        Set<Entry<Date, Object>> entrySet = tree.entrySet();
        for (Entry<Date, Object> entry : entrySet) {
            if (entryContainsModified(entry, column)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks one level into a subtree entry and recurses through containsModified for deeper maps,
     * so a grouping row is marked if any leaf under it in this column has been edited.
     */
    private boolean entryContainsModified(Entry<Date, Object> entry, int column) {
        if (entry.getValue() instanceof TreeMap) {
            Set<Entry<Date, Object>> entrySet = ((TreeMap<Date, Object>) entry.getValue()).entrySet();
            for (Entry<Date, Object> child : entrySet) {
                if (child.getValue() instanceof TreeMap) {
                    if (containsModified((TreeMap<Date, Object>) child.getValue(), column)) {
                        return true;
                    }
                } else if (child.getValue() instanceof List) {
                    PeriodValue value = ((List<PeriodValue>) child.getValue()).get(column);
                    if (HyetographDataModel.getModifiedValues(treeModel).containsKey(value)) {
                        return true;
                    }
                }
            }
        } else if (entry.getValue() instanceof List) {
            PeriodValue value = ((List<PeriodValue>) entry.getValue()).get(column);
            if (HyetographDataModel.getModifiedValues(treeModel).containsKey(value)) {
                return true;
            }
        }

        return false;
    }

    private double sumValues(TreeMap<Date, Object> tree, int column) {
        double sum = 0.0;

        Set<Entry<Date, Object>> entrySet = tree.entrySet();
        for (Entry<Date, Object> entry : entrySet) {
            sum += entryValue(entry, column);
        }

        return sum;
    }

    private double entryValue(Entry<Date, Object> entry, int column) {
        double sum = 0.0;

        if (entry.getValue() instanceof TreeMap) {
            Set<Entry<Date, Object>> entrySet = ((TreeMap<Date, Object>) entry.getValue()).entrySet();
            for (Entry<Date, Object> child : entrySet) {
                if (child.getValue() instanceof TreeMap) {
                    sum += sumValues((TreeMap<Date, Object>) child.getValue(), column);
                } else if (child.getValue() instanceof List) {
                    sum += Double.valueOf(((List<PeriodValue>) child.getValue()).get(column).getValue());
                }
            }
        } else if (entry.getValue() instanceof List) {
            return Double.valueOf(((List<PeriodValue>) entry.getValue()).get(column).getValue());
        }
        return sum;
    }

    /**
     * Keeps each entry's share of the total: current values 2 and 6 (sum 8) with a new total of 4
     * become 1 and 3. A subtree entry's share goes to setEntryValue, which scales again inside
     * that subtree.
     */
    private void scaleValues(TreeMap<Date, Object> tree, int column, double value) {
        //get current sum
        double currentSum = sumValues(tree, column);
        // Exact equality skips the rewrite when an edit keeps the same total, so no leaf is marked
        // modified.
        if (currentSum == value) {
            return;
        }

        int totalNodes = countLeaves(tree);
        Set<Entry<Date, Object>> entrySet = tree.entrySet();
        for (Entry<Date, Object> entry : entrySet) {
            double currentValue = entryValue(entry, column);
            double newValue;
            // With a zero total there are no proportions to keep, so shares go by leaf count: a
            // new total of 6 over three leaves gives 4 to an entry holding two leaves and 2 to a
            // single leaf.
            if (currentSum != 0.0) {
                newValue = value * currentValue / currentSum;
            } else {
                // no existing values to scale by, so spread evenly over the leaves
                newValue = value * countEntryLeaves(entry) / totalNodes;
            }
            setEntryValue(entry, column, newValue);
        }
    }

    private void setEntryValue(Entry<Date, Object> entry, int column, double value) {
        if (entry.getValue() instanceof TreeMap) {
            scaleValues((TreeMap) entry.getValue(), column, value);
        } else if (entry.getValue() instanceof List) {
            PeriodValue cell = ((List<PeriodValue>) entry.getValue()).get(column);
            if (cell.getValue() != value) {
                // Only the first pre-edit value is stored, so after several edits the map still
                // holds the value the cell had before any change.
                if (!HyetographDataModel.getModifiedValues(treeModel).containsKey(cell)) {
                    HyetographDataModel.getModifiedValues(treeModel).put(cell, cell.getValue());
                }
                cell.setValue(value);
            }
        }
    }

    /**
     * Counts the leaf lists anywhere below the map; entries that hold neither a list nor a map add
     * nothing.
     */
    private int countLeaves(TreeMap<Date, Object> tree) {
        int count = 0;
        Set<Entry<Date, Object>> entrySet = tree.entrySet();
        for (Entry<Date, Object> entry : entrySet) {
            if (entry.getValue() instanceof List) {
                ++count;
            } else if (entry.getValue() instanceof TreeMap) {
                count += countLeaves((TreeMap) entry.getValue());
            }
        }

        return count;
    }

    private int countEntryLeaves(Entry<Date, Object> entry) {
        if (entry.getValue() instanceof List) {
            return 1;
        } else if (entry.getValue() instanceof TreeMap) {
            return countLeaves((TreeMap) entry.getValue());
        }
        
        return 0;
    }

}
