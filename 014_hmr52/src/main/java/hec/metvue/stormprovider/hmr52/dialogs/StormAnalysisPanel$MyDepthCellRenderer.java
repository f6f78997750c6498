package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows each depth with two decimals and marks in bold, with a tooltip, a value that differs from
 * the matching grid depth.
 */
class StormAnalysisPanel$MyDepthCellRenderer extends DefaultTableCellRenderer {

            private final Color _diabledBg = new Color(240, 240, 240);
            private final Color _diabledFg = new Color(140, 140, 140);
            final StormAnalysisPanel panel;

            StormAnalysisPanel$MyDepthCellRenderer(StormAnalysisPanel panel) {
                this.panel = panel;
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Colours are reset on every call because the renderer component is reused for
                // every cell.
                comp.setBackground(table.isEnabled() ? Color.white : _diabledBg);
				comp.setForeground(table.isEnabled() ? Color.black : _diabledFg);
            
				// Column 0 and non-Double values only get the colours; the grid comparison runs
				// for numeric columns when a grid exists.
				if(comp instanceof JComponent && StormAnalysisPanel.getGrid(panel) != null && column > 0 && value != null && value instanceof Double)
                {
                    // Column n lines up with the n-th key of the grid in its iteration order, and
                    // row r with the r-th depth in that key's map; more columns or rows than grid
                    // entries throw IndexOutOfBoundsException.
                    List<Long> dates = new ArrayList<Long>(StormAnalysisPanel.getGrid(panel).keySet());
                    long date = dates.get(column - 1); // skip the first column
                    TreeMap<Double, Double> depthsA = StormAnalysisPanel.getGrid(panel).get(date);
                    List<Double> depths = new ArrayList<Double>(depthsA.values());
                    double depth = depths.get(row);
                    // For example a value of 3.456 against a map depth of 3.40 differs by 0.056,
                    // over 0.01, so it is shown bold as 3.46 with a delta of 0.06.
                    String cellValue = String.format("%.2f", (Double)value);
                    // highlight input depths that differ from the map depth
                    if (Math.abs((Double) value - depth) > 0.01) {
                        ((JComponent) comp).setToolTipText("<html>Input depth: " + cellValue
                                                            + "<br>Depth from map: " + String.format("%.2f", depth) 
                                                            + "<br>Delta: " + String.format("%.2f", (Double)value - depth) + "</html>");
                        // HTML text makes the label draw the value in bold.
                        cellValue = "<html><b>" + cellValue + "</b></html>";
                    }
                    else {
                        ((JComponent) comp).setToolTipText(null);
                    }
                    // The tooltip is only cleared on a match, so a reused component never shows a
                    // stale delta.
                    if (comp instanceof JLabel) {
                        ((JLabel) comp).setText(cellValue);
                    }
                }
                return comp;
            }
        }
