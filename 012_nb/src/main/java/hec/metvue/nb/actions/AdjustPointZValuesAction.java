/*
 * Asks the user, through a modal dialog, for a constant and an edit kind (add, multiply or set).
 * It applies that edit to the z values of either the whole TIN or a chosen set of point indexes,
 * using the map panel's TinEditor. A single index pre-fills the dialog with that point's z. After
 * an applied change, basin polygons are invalidated and the map is redrawn, and failures are
 * reported in a message box.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.tineditors.ModifyZValuesDialog;
import hec.metvue.gui.dialogs.tineditors.ModifyZValuesDialog.EditAction;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.tin.ITINPoint;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

public class AdjustPointZValuesAction implements ActionListener {
    MapPanel mapPanel;
    /**
     * Indexes into the TIN grid's point list; null means every point.
     */
    List<Integer> pointIndexes = null;

    public AdjustPointZValuesAction(MapPanel mapPanel) {
        this.mapPanel = mapPanel;
    }

    public AdjustPointZValuesAction(MapPanel mapPanel, int pointIndex) {
        this.mapPanel = mapPanel;
        pointIndexes = new ArrayList<Integer>();
        pointIndexes.add(pointIndex);
    }

    public AdjustPointZValuesAction(MapPanel mapPanel, List<Integer> pointIndexes) {
        this.mapPanel = mapPanel;
        this.pointIndexes = pointIndexes;
    }

    public void actionPerformed(ActionEvent e) {
        TopComponent activatedWindow = TopComponent.getRegistry().getActivated();
        try
        {
            // A non-null but empty list has nothing to edit, so the user is told and no dialog
            // opens.
            if(pointIndexes != null && pointIndexes.isEmpty())
            {
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(activatedWindow), "No points defined.");
                return;
            }

            ModifyZValuesDialog modifyZValuesDialog;
            if(pointIndexes != null && pointIndexes.size() == 1)
            {
                // With exactly one point, its current z is handed to the dialog.
                modifyZValuesDialog = new ModifyZValuesDialog(SwingUtilities.windowForComponent(mapPanel), true, ((ITINPoint) mapPanel.getTinGrid().getTinPoints().get(pointIndexes.get(0))).getZ());
            }else
            {
                modifyZValuesDialog = new ModifyZValuesDialog(SwingUtilities.windowForComponent(mapPanel), true);
            }

            // The dialog appears at the mouse pointer rather than centred on a window.
            modifyZValuesDialog.setLocation(MouseInfo.getPointerInfo().getLocation());

            modifyZValuesDialog.setVisible(true);
            // Cancelling or closing the dialog leaves the TIN unchanged.
            if(modifyZValuesDialog.getExitOption() != JOptionPane.OK_OPTION)
            {
                return;
            }

            double constantValue = modifyZValuesDialog.getConstant();
            // A NaN constant skips both editing and repainting.
            if(!Double.isNaN(constantValue))
            {
                TinEditor tinEditor = mapPanel.getTinEditor();
                // Without a TIN being edited only the map is refreshed
                if(tinEditor != null)
                {
                    if(modifyZValuesDialog.getEditAction() == EditAction.Add)
                    {
                        if(pointIndexes == null)
                        {
                            tinEditor.addConstantZValueToTin(constantValue);
                        }else
                        {
                            tinEditor.addConstantZValueToPoints(constantValue, pointIndexes);
                        }

                        mapPanel.invalidateBasinPolygons();
                    }else if(modifyZValuesDialog.getEditAction() == EditAction.Multiply)
                    {
                        if(pointIndexes == null)
                        {
                            tinEditor.scaleTinZValues(constantValue);
                        }else
                        {
                            tinEditor.scalePointsZValues(constantValue, pointIndexes);
                        }

                        mapPanel.invalidateBasinPolygons();
                    }else if(modifyZValuesDialog.getEditAction() == EditAction.Set)
                    {
                        if(pointIndexes == null)
                        {
                            // Setting the whole TIN takes two steps: scale every z by 0, then add
                            // the constant, so z 4.2 with constant 10 becomes 0, then 10. Adding
                            // first would be wiped out by the scaling.
                            tinEditor.scaleTinZValues(0);
                            tinEditor.addConstantZValueToTin(constantValue);
                        }else
                        {
                            // Selected points are set directly, with the coordinate converter
                            // passed along.
                            tinEditor.setPointsZValues(constantValue, pointIndexes, mapPanel.getCoordinateConverter());
                        }

                        mapPanel.invalidateBasinPolygons();
                    }
                }
                mapPanel.invalidateMap();
                mapPanel.repaint();
            }

        }catch(Exception ex)
        {
            // Any exception, including a bad index into the point list, is shown with its message
            // instead of propagating.
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(activatedWindow), "Error while applying changes to measurement values. Error is: " + ex.getMessage());
        }
    }
}
