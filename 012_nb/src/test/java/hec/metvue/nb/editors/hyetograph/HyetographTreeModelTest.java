/*
 * Tests the validation editor's tree model, which rolls hourly periods into year, month and day
 * branches, with days starting at a given offset. A tree row model and a flat table model both
 * read and write the same cells. The first test traces how day totals are summed, how a branch
 * edit scales its hours and marks them modified, and how the table lines up with the tree. The
 * second moves the day boundary and checks which offsets the constructor rejects.
 */
package hec.metvue.nb.editors.hyetograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.geometry.HyetographContainer;
import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.primitives.PeriodValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The validation editor's tree of hourly values, rolled up into days that start at an offset.
 */
class HyetographTreeModelTest {

    private static final long HOUR = 3600000L;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** Two hyetographs of six hourly values each, starting 1 Jan 2020 21:00 UTC. */
    private static List<IHyetographContainer> hyetographs() {
        long start = 1577912400000L; // 2020-01-01T21:00Z
        List<IHyetographContainer> list = new ArrayList<>();
        for (int h = 0; h < 2; ++h) {
            HyetographContainer c = new HyetographContainer();
            for (int i = 0; i < 6; ++i) {
                // Values are h * 10 + i + 1, so the first hyetograph holds 1..6 and the second
                // 11..16.
                c.addValue(new PeriodValue(h * 10 + i + 1, new Date(start + i * HOUR), new Date(start + (i + 1) * HOUR)));
            }
            list.add(c);
        }
        return list;
    }

    @Test
    void hoursRollUpIntoOffsetDaysAndBranchEditsScaleLeaves() throws Exception {
        // Days start at 00:00 UTC: 21:00-23:00 fall on 1 Jan, 00:00-02:00 on 2 Jan.
        HyetographTreeModel model = new HyetographTreeModel(hyetographs(), 0L, UTC);
        // The interval is taken from the one-hour periods.
        assertEquals(HOUR, model.getIntervalDurationMs());
        Object year = model.getChild(model.getRoot(), 0);
        Object month = model.getChild(year, 0);
        assertEquals(HyetographTreeModel.RollupDuration.MONTHS, model.getRollupDurationLevel(month));
        // Two day branches: 1 Jan and 2 Jan.
        assertEquals(2, model.getChildCount(month));
        Object day1 = model.getChild(month, 0);
        // 21:00, 22:00 and 23:00 fall on the first day.
        assertEquals(3, model.getChildCount(day1));
        assertTrue(model.isLeaf(model.getChild(day1, 0)));
        // Hour leaves carry no rollup level.
        assertNull(model.getRollupDurationLevel(model.getChild(day1, 0)));

        // Column 1 is the second hyetograph: 11 + 12 + 13 on the first day.
        HyetographRowModel rows = model.getRowModelForOutline();
        assertEquals(2, rows.getColumnCount());
        assertEquals(36.0, (Double) rows.getValueFor(day1, 1), 1e-9);
        // Setting the day to 72 scales each hour by 72 / 36 = 2.
        rows.setValueFor(day1, 1, 72.0);
        // Child 1 is 22:00, whose 12 becomes 24.
        assertEquals(24.0, (Double) rows.getValueFor(model.getChild(day1, 1), 1), 1e-9);
        // The modified flag shows on ancestors too, here the month.
        assertTrue(rows.isModified(month, 1));
        Map<PeriodValue, Double> originals = HyetographDataModel.getModifiedValues(model);
        // The three scaled hours are each recorded with their original values.
        assertEquals(3, originals.size());

        // The flat table shows the same cells, six rows with a date column first.
        HyetographTableModel table = model.getRowModelForETable();
        // One row per hour; the columns are the date and then the two hyetographs.
        assertEquals(6, table.getRowCount());
        assertEquals(3, table.getColumnCount());
        // Row 2 is 23:00 and column 2 the second hyetograph: 13 doubled to 26.
        assertEquals(26.0, (Double) table.getValueAt(2, 2), 1e-9);
        assertTrue(table.isModified(2, 2));
    }

    @Test
    void dayOffsetMovesTheDayBoundaryAndMustFitThePeriods() throws Exception {
        // Days start at 02:00 UTC: 21:00 to 01:00 make the first day, 02:00 starts the second.
        HyetographTreeModel model = new HyetographTreeModel(hyetographs(), 2 * HOUR, UTC);
        Object month = model.getChild(model.getChild(model.getRoot(), 0), 0);
        // With a 02:00 boundary, 21:00, 22:00, 23:00, 00:00 and 01:00 make the first day.
        assertEquals(5, model.getChildCount(model.getChild(month, 0)));
        assertEquals(1, model.getChildCount(model.getChild(month, 1)));

        // An offset of half an interval is rejected, and so is an offset of a whole day.
        assertThrows(InvalidOffsetException.class, () -> new HyetographTreeModel(hyetographs(), HOUR / 2, UTC));
        assertThrows(InvalidOffsetException.class, () -> new HyetographTreeModel(hyetographs(), 24 * HOUR, UTC));
    }
}
