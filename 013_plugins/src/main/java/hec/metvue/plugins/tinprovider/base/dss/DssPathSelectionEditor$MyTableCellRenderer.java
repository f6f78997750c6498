package hec.metvue.plugins.tinprovider.base.dss;

import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.DssPathSelectionModel;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Grays out rows that are already in the other table or that are not valid gridded image paths,
 * and shows a tooltip giving the reason.
 */
class DssPathSelectionEditor$MyTableCellRenderer extends JLabel implements TableCellRenderer {
    JTable _otherDataTable;
    private final static String AlreadySelected = "Path already in selected paths list";
    private final static String InvalidImage = "Path does not represent a gridded dataset";
    final /* synthetic */ DssPathSelectionEditor this$0;
    
    public DssPathSelectionEditor$MyTableCellRenderer(DssPathSelectionEditor dssPathSelectionEditor, JTable otherDataTable) {
        super();
        this$0 = dssPathSelectionEditor;
        _otherDataTable = otherDataTable;
        // Required so that setBackground actually paints, because a JLabel is transparent by
        // default.
        setOpaque(true);
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = value == null?"":value.toString();
        setText(text);
        // Assumes both tables use DssPathSelectionModel and that row is a model index; a sorted or
        // filtered view would pick the wrong object.
        DssDataObject dataObj = ((DssPathSelectionModel)table.getModel()).getData().get(row);
        // The already-selected check comes first, so a path that is both selected and invalid
        // shows the "already selected" tooltip.
        if(((DssPathSelectionModel)_otherDataTable.getModel()).isObjectInTable(dataObj)) {
            // Disabled rows ignore isSelected and never show the selection highlight.
            setForeground(SystemColor.textInactiveText);
            setBackground(table.getBackground());
            this.setToolTipText(AlreadySelected);
        } else if(!dataObj.isValidImagePath()) {
            setForeground(SystemColor.textInactiveText);
            setBackground(table.getBackground());
            this.setToolTipText(InvalidImage);
        } else {
            if(isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            // Clears any tooltip left over from an earlier row, since this one label is reused for
            // every cell.
            this.setToolTipText(null);
        }
        return this;
    }
}
