package hec.metvue.nb.editors.hyetograph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.util.geometry.HyetographContainer;
import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.primitives.PeriodValue;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The validation editor the polygon-average save opens: a value typed into its table is made on
 * the hyetograph itself, which the save then writes.
 */
class HyetographTableEditTest {

    private static final long HOUR = 3600000L;

    @Test
    void editInTheTableChangesTheHyetograph() throws Exception {
        HyetographContainer basin = new HyetographContainer();
        // Two consecutive hourly periods, so the table has two rows.
        basin.addValue(new PeriodValue(1.5, new Date(0), new Date(HOUR)));
        basin.addValue(new PeriodValue(2.5, new Date(HOUR), new Date(2 * HOUR)));
        // the table the editor's view shows: row 1 is the second hour, column 1 the basin
        HyetographTreeModel model = new HyetographTreeModel(List.<IHyetographContainer>of(basin), 0L, TimeZone.getTimeZone("UTC"));
        model.getRowModelForETable().setValueAt(4.0, 1, 1);
        // Only the edited cell changes; the first hour keeps its value.
        assertEquals(1.5, basin.getValues().first().getValue(), 1e-12);
        assertEquals(4.0, basin.getValues().last().getValue(), 1e-12);
    }
}
