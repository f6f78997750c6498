package hec.metvue.nb.editors.hyetograph;

import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.primitives.PeriodValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

/**
 * Tree of hyetograph values for the editor. The periods of the hyetographs are rolled up into
 * years, months, days and hours, each level that is longer than one period, so hourly data shows
 * as years, then months, then days, then the hours themselves. Days (and the months and years made
 * of them) start at the given offset into the day in the display time zone.
 * <p>
 * Nodes are the root TreeMap and the Map.Entry objects of the maps below it; a leaf is an entry
 * whose value is the List of one period's values, one per hyetograph.
 */
public class HyetographTreeModel extends HyetographDataModel implements TreeModel {

    /**
     * Time units for rolling up hyetograph durations.
     */
    public enum RollupDuration {

        HOURS, DAYS, MONTHS, YEARS;
    }

    private static final long HOUR_MS = 3600000L;
    private static final long DAY_MS = 24 * HOUR_MS;

    private final long _intervalDurationMs;
    private final long _offsetMs;
    private final TimeZone _timeZone;
    /**
     * Identity maps: a TreeMap's equals and hashCode follow its contents, so maps with equal
     * contents would share a key, and a map's hash would change as it filled.
     */
    private final Map<TreeMap<Date, Object>, RollupDuration> _levels = new IdentityHashMap<TreeMap<Date, Object>, RollupDuration>();
    private final Map<TreeMap<Date, Object>, List<Entry<Date, Object>>> _children = new IdentityHashMap<TreeMap<Date, Object>, List<Entry<Date, Object>>>();
    private final HyetographRowModel _rowModelForOutline;
    private final HyetographTableModel _rowModelForETable;

    public HyetographTreeModel(List<IHyetographContainer> hyetographContainers, long offsetMs, TimeZone timeZone) throws InvalidOffsetException {
        super(hyetographContainers);
        _offsetMs = offsetMs;
        _timeZone = timeZone != null ? timeZone : TimeZone.getDefault();

        // The periods every hyetograph has, by start date; each becomes one leaf row.
        TreeMap<Date, List<PeriodValue>> rows = new TreeMap<Date, List<PeriodValue>>();
        // Column 0 makes the rows; a later column joins a row only when every earlier column has,
        // and a repeated start date in one hyetograph keeps only its first value. With A at dates
        // 1,2,3 and B at 2,3,4, row 1 is [A1] and row 4 is never made. A hyetograph with no values
        // leaves every row short, so no rows survive.
        for (int column = 0; column < hyetographs.size(); ++column) {
            if (hyetographs.get(column).getValues() == null) {
                continue;
            }
            for (PeriodValue value : hyetographs.get(column).getValues()) {
                List<PeriodValue> row = rows.get(value.getStartDate());
                if (row == null && column == 0) {
                    row = new ArrayList<PeriodValue>();
                    rows.put(value.getStartDate(), row);
                }
                if (row != null && row.size() == column) {
                    row.add(value);
                }
            }
        }
        long interval = 0;
        // Collected first, since removing from rows while iterating its entry set would throw.
        List<Date> incomplete = new ArrayList<Date>();
        for (Entry<Date, List<PeriodValue>> row : rows.entrySet()) {
            if (row.getValue().size() != hyetographs.size()) {
                incomplete.add(row.getKey());
            } else if (interval == 0) {
                // Only the first complete row sets the interval; other periods are not compared.
                // It stays 0 when no row is complete.
                PeriodValue first = row.getValue().get(0);
                interval = first.getEndDate().getTime() - first.getStartDate().getTime();
            }
        }
        for (Date date : incomplete) {
            rows.remove(date);
        }
        _intervalDurationMs = interval;

        // The offset must lie in [0, one day), and for periods under a day be a whole number of
        // periods: hourly data allows 7,200,000 (2 h) but not 1,800,000.
        if (offsetMs < 0 || offsetMs >= DAY_MS || (interval > 0 && interval < DAY_MS && offsetMs % interval != 0)) {
            throw new InvalidOffsetException("Offset of " + offsetMs + " ms into the day does not fit periods of " + interval + " ms");
        }

        // Every unit longer than one period is a level, largest first.
        List<RollupDuration> levels = new ArrayList<RollupDuration>();
        RollupDuration[] units = RollupDuration.values();
        // Walks the enum from its last value, so levels come largest first; reordering the enum
        // reorders the tree. Hourly data gives YEARS, MONTHS, DAYS.
        for (int i = units.length - 1; i >= 0; --i) {
            if (unitLengthMs(units[i]) > interval) {
                levels.add(units[i]);
            }
        }
        // With no levels (periods of a year or more), leaves sit directly under the root and the
        // root has no unit.
        if (!levels.isEmpty()) {
            _levels.put(rootData, levels.get(0));
        }
        for (Entry<Date, List<PeriodValue>> row : rows.entrySet()) {
            TreeMap<Date, Object> node = rootData;
            for (RollupDuration level : levels) {
                Date key = rollupStart(row.getKey(), level);
                TreeMap<Date, Object> child = (TreeMap<Date, Object>) node.get(key);
                if (child == null) {
                    child = new TreeMap<Date, Object>();
                    _levels.put(child, level);
                    node.put(key, child);
                }
                node = child;
            }
            // Leaves are put only below the last level, so at rolled-up depths every value is a
            // map.
            node.put(row.getKey(), row.getValue());
        }

        // Built last, so this is handed on only once the tree and every final field are set.
        _rowModelForOutline = new HyetographRowModel(this);
        _rowModelForETable = new HyetographTableModel(this);
    }

    /**
     * The shortest length a unit can have: months and years are not of one length, and a unit
     * counts as longer than the period when even its shortest form is.
     */
    private static long unitLengthMs(RollupDuration unit) {
        switch (unit) {
            case HOURS:
                return HOUR_MS;
            case DAYS:
                return DAY_MS;
            case MONTHS:
                // A 30-day period is longer than this, so monthly and shorter levels drop and only
                // YEARS remains.
                return 28 * DAY_MS;
            default:
                return 365 * DAY_MS;
        }
    }

    /**
     * The start of the hour, day, month or year holding the date, with days starting at the offset.
     */
    private Date rollupStart(Date date, RollupDuration unit) {
        Calendar cal = Calendar.getInstance(_timeZone);
        // Shifting back by the offset lets truncation to midnight land on the offset day start.
        // With a 6 h offset, 03:00 on the 2nd becomes 21:00 on the 1st, truncates to 00:00, and
        // returns as 06:00 on the 1st.
        cal.setTimeInMillis(date.getTime() - _offsetMs);
        // Each unit clears its own field and, by falling through, every smaller one.
        switch (unit) {
            case YEARS:
                cal.set(Calendar.MONTH, Calendar.JANUARY);
                // fall through
            case MONTHS:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // fall through
            case DAYS:
                cal.set(Calendar.HOUR_OF_DAY, 0);
                // fall through
            case HOURS:
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                break;
        }
        return new Date(cal.getTimeInMillis() + _offsetMs);
    }

    public HyetographRowModel getRowModelForOutline() {
        return _rowModelForOutline;
    }

    public HyetographTableModel getRowModelForETable() {
        return _rowModelForETable;
    }

    /**
     * The length of one period of the hyetographs.
     */
    public long getIntervalDurationMs() {
        return _intervalDurationMs;
    }

    /**
     * The unit a node spans: that of a rolled-up map, or of the entry holding one; null for a leaf.
     */
    public RollupDuration getRollupDurationLevel(Object o) {
        if (o instanceof Entry) {
            o = ((Entry) o).getValue();
        }
        if (o instanceof TreeMap) {
            return _levels.get(o);
        }
        return null;
    }

    private List<Entry<Date, Object>> childrenOf(Object parent) {
        if (parent instanceof Entry) {
            parent = ((Entry) parent).getValue();
        }
        if (!(parent instanceof TreeMap)) {
            // Leaves have no children; a new empty list is returned each time.
            return new ArrayList<Entry<Date, Object>>();
        }
        TreeMap<Date, Object> map = (TreeMap<Date, Object>) parent;
        List<Entry<Date, Object>> children = _children.get(map);
        if (children == null) {
            // Cached once, since the tree never changes after construction, so index lookups do
            // not walk the map and always return the same Entry objects.
            children = new ArrayList<Entry<Date, Object>>(map.entrySet());
            _children.put(map, children);
        }
        return children;
    }

    @Override
    public Object getRoot() {
        return rootData;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return childrenOf(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return childrenOf(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        // The root is a TreeMap, not an Entry, so it is never a leaf, even when empty.
        return node instanceof Entry && ((Entry) node).getValue() instanceof List;
    }

    /**
     * Values are edited through the row models, not through the tree.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Found by Map.Entry equality of key and value; -1 when the child is not under this
        // parent.
        return childrenOf(parent).indexOf(child);
    }

    /**
     * The tree's shape never changes, so listeners are not kept.
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
    }
}
