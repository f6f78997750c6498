/*
 * Checks that the ordering control reorders its rows and reports each move. Each test builds four
 * named items and finds the control's table through its scroll pane. It finds buttons by their
 * label, selects rows, clicks a button and reads the order back from getOrderedData. The labels
 * set on the control must match the text the button helper searches for. The table's scroll pane
 * and the buttons must be direct children of the control.
 */
package hec.metvue.gui.dialogs.helpers;

import static org.junit.jupiter.api.Assertions.*;

import hec.metvue.util.interfaces.IOrderingSupport;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The ordering control moves the selected rows and tells its listeners.
 */
class ObjectOrderingControlTest {

    /**
     * Minimal ordering entry. Its name is what names() joins, and the active flag starts true so
     * that clearing it through the table can be seen.
     */
    static class Item implements IOrderingSupport {
        final String name;
        boolean active = true;
        Item(String name) { this.name = name; }
        public void setActive(boolean active) { this.active = active; }
        public boolean isActive() { return active; }
        public String getOrderingName() { return name; }
    }

    /**
     * Joins item names into one string, so an order reads as, for example, "BDAC". Every element
     * must be an Item or the cast fails.
     */
    static String names(List<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items)
            sb.append(((Item) o).name);
        return sb.toString();
    }

    @Test
    void selectedRowsMoveToTopAndBottomKeepingTheirOrder() {
        List<Item> items = new ArrayList<>(List.of(new Item("A"), new Item("B"), new Item("C"), new Item("D")));
        ObjectOrderingControl control = new ObjectOrderingControl(items, true);
        control.setButtonLabels(new String[] {"First", "Earlier", "Later", "Last"});
        List<Object> fired = new ArrayList<>();
        control.addPropertyChangeListener(ObjectOrderingControl.ORDER_CHANGED, e -> fired.add(e.getNewValue()));

        // If no scroll pane is a direct child, table stays null and the selection calls below
        // throw.
        JTable table = null;
        for (Component c : control.getComponents())
            if (c instanceof JScrollPane)
                table = (JTable) ((JScrollPane) c).getViewport().getView();
        // Rows 1 and 3 (B and D) are selected together. First moves both ahead of A and C, with B
        // still before D, and the selection follows them to rows 0 and 1.
        table.addRowSelectionInterval(1, 1);
        table.addRowSelectionInterval(3, 3);
        button(control, "First").doClick();
        assertEquals("BDAC", names(control.getOrderedData()));
        assertArrayEquals(new int[] {0, 1}, table.getSelectedRows());

        // Replaces the two-row selection with B alone. Last then moves B behind A and C, giving
        // DACB.
        table.setRowSelectionInterval(0, 0);
        button(control, "Last").doClick();
        assertEquals("DACB", names(control.getOrderedData()));
        // Each click fires one ORDER_CHANGED event, so two clicks give two recorded new values.
        assertEquals(2, fired.size());

        // The active column writes through to the objects.
        table.setValueAt(false, 0, 0);
        // Column 0 is the active flag. Clearing it in row 0 must show on the first object of the
        // list the test passed in.
        assertFalse(items.get(0).isActive());
    }

    @Test
    void rowsAlreadyAtTheEdgeKeepTheirOrderWhenMovedFurther() {
        List<Item> items = new ArrayList<>(List.of(new Item("A"), new Item("B"), new Item("C"), new Item("D")));
        ObjectOrderingControl control = new ObjectOrderingControl(items, true);
        control.setButtonLabels(new String[] {"First", "Earlier", "Later", "Last"});
        JTable table = null;
        for (Component c : control.getComponents())
            if (c instanceof JScrollPane)
                table = (JTable) ((JScrollPane) c).getViewport().getView();

        // A and B are already first, so Earlier leaves the order unchanged instead of wrapping or
        // swapping them. The same holds for Later on C and D below.
        table.setRowSelectionInterval(0, 1);
        button(control, "Earlier").doClick();
        assertEquals("ABCD", names(control.getOrderedData()));

        table.setRowSelectionInterval(2, 3);
        button(control, "Later").doClick();
        assertEquals("ABCD", names(control.getOrderedData()));
    }

    /**
     * Finds a direct-child button by its exact text. If none matches it throws an AssertionError
     * carrying the label, so a wrong label fails the test plainly.
     */
    static JButton button(ObjectOrderingControl control, String text) {
        for (Component c : control.getComponents())
            if (c instanceof JButton && text.equals(((JButton) c).getText()))
                return (JButton) c;
        throw new AssertionError(text);
    }
}
