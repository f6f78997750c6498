package hec.metvue.nb.editors.hyetograph;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import hec.metvue.util.util.DateRange;

/**
 * Shows a DateRange as the start date and time, then the end time with the zone, both in the
 * panel's display time zone, for example "01Jan2020 00:00 - 01:00 UTC".
 */
class HyetographTreeView$MyDateRangeCellRendererForETable extends DefaultTableCellRenderer {
    final HyetographTreeView owner;

    private HyetographTreeView$MyDateRangeCellRendererForETable(HyetographTreeView view) {
        super();
        owner = view;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component defaultRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof DateRange) {
            Date startDate = ((DateRange)value).getStartDate();
            Date endDate = ((DateRange)value).getEndDate();
            Object objectRange2 = null;
            Object objectRange3 = null;
            DateFormat df = new SimpleDateFormat("ddMMMyyyy HH:mm");
            df.setTimeZone(HyetographTreeView.getDisplayTimeZone(owner));
            // The "kk" pattern counts hours 1 to 24, so an interval that ends at midnight prints
            // 24:00 rather than 00:00.
            DateFormat df2 = new SimpleDateFormat("kk:mm z");
            df2.setTimeZone(HyetographTreeView.getDisplayTimeZone(owner));
            value = df.format(startDate) + " - " + df2.format(endDate);
            super.setValue(value);
        }
        return defaultRenderer;
    }

    HyetographTreeView$MyDateRangeCellRendererForETable(HyetographTreeView view, TreeViewActionListener tag) {
        this(view);
    }
}
