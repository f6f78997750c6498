/*
 * Checks the table helpers: the cell editor converting between unit systems, the table model
 * turning text into parameter values and saving to files, the row filter's text matching, and the
 * fill operations on selected cells. Each test builds its own table or model, so no state carries
 * over between tests.
 */
package rma.swing.table;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import java.io.File;
import java.io.UncheckedIOException;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;

class TableJobsTest {

    @Test
    void integerEditorShowsValueInItsUnitSystemAndConvertsBack() {
        RmaCellEditor editor = new RmaCellEditor(new RmaJIntegerField());
        editor.setUnitSystem(Units.ENGLISH_ID);
        ParamDouble mm = new ParamDouble(25.4, Parameter.PARAMID_PRECIP);
        mm.setUnitSystem(Units.SI_ID);
        RmaJIntegerField field = (RmaJIntegerField) editor.getTableCellEditorComponent(null, mm, false, 0, 0);
        // 25.4 mm held in SI is shown as 1 in the editor's English system.
        assertEquals("1", field.getText());
        field.setText("2");
        // 2 in = 50.8 mm, rounded to a whole number
        ParamDouble back = (ParamDouble) editor.getCellEditorValue();
        assertEquals(51.0, back.getValue(), 0.0);
        // The edited value goes back in the unit system of the value the editor was given.
        assertEquals(Units.SI_ID, back.getUnitSystem());
    }

    @Test
    void modelTurnsTextIntoTheColumnsParameterValue() {
        RmaTableModel model = new RmaTableModel(new String[] {"Depth"});
        model.setColumnParameters(new int[] {Parameter.PARAMID_PRECIP});
        model.setColumnClass(0, ParamDouble.class);
        model.setUnitSystem(Units.SI_ID);
        // The text is stored as a ParamDouble carrying the column's parameter.
        model.setValueAt("12.5", 0, 0);
        ParamDouble v = (ParamDouble) model.getValueAt(0, 0);
        assertEquals(12.5, v.getValue(), 0.0);
        assertEquals(Parameter.PARAMID_PRECIP, v.getParameterId());
        model.setRowEnabled(false, 0);
        assertFalse(model.isCellEditable(0, 0));
    }

    @Test
    void columnAddedToAModelWithoutRowsHoldsItsOwnValues() {
        RmaTableModel model = new RmaTableModel(new String[] {"Station"});
        // With no rows yet, the new column's values set the row count, and the first column is
        // null in those rows.
        model.addColumn("Depth", new java.util.Vector<Object>(java.util.List.of("1.5", "2.5")));
        assertEquals(2, model.getRowCount());
        assertNull(model.getValueAt(0, 0));
        assertEquals("1.5", model.getValueAt(0, 1));
        assertEquals("2.5", model.getValueAt(1, 1));
    }

    @Test
    void modelSavedToOrLoadedFromAFolderThatIsNotThereFails(@TempDir File dir) {
        RmaTableModel model = new RmaTableModel(new String[] {"Station"}, 1, new boolean[] {true}, new File(dir, "none/table.gz").getPath());
        // A folder that does not exist makes save throw UncheckedIOException and load throw
        // IllegalStateException.
        assertThrows(UncheckedIOException.class, model::save);
        assertThrows(IllegalStateException.class, model::load);
    }

    @Test
    void rowFilterMatchesTextOrStartWithStar() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"Boston", "MA"}, {"Austin", "TX"}, {"Bossier", "LA"}},
                new Object[] {"City", "State"}));
        TableRowFilterPanel panel = new TableRowFilterPanel(table);
        // A trailing star matches the start of a cell in any case, which here matches Boston and
        // Bossier.
        panel.setFilter("BOS*", "Any Column");
        assertEquals(2, table.getRowCount());
        // Without a star, the text matches anywhere in the cell, which gives Boston and Austin.
        panel.setFilter("st", "City");
        assertEquals(2, table.getRowCount());
        panel.setFilter("st*", "City");
        assertEquals(0, table.getRowCount());
    }

    @Test
    void tableFillsTheSelectedCells() {
        RmaJTable table = new RmaJTable(new Object[][] {{0.0}, {null}, {null}, {null}, {8.0}}, new Object[] {"v"});
        table.setRowSelectionInterval(0, 4);
        table.setColumnSelectionInterval(0, 0);
        // Linear fill spreads 0 to 8 over five rows in steps of 2, so row 2 becomes 4 and row 3
        // becomes 6.
        table.linearFill();
        assertEquals(4.0, table.getNumberAt(2, 0), 0.0);
        // Multiplying by 0.5 turns row 3's 6 into 3.
        table.factorFill(0.5);
        assertEquals(3.0, table.getNumberAt(3, 0), 0.0);
    }
}
