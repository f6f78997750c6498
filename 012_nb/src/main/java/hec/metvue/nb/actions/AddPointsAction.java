package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.helpers.AddTinPointDialog;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

/**
 * The action class that runs when points are added to the TIN from the map panel.
 * 
 */
public class AddPointsAction implements ActionListener {
    /**
     * Adds points to the TIN being edited on the map panel. With one point and useTriangleZ, the
     * user first confirms or edits it in a dialog.
     */
    MapPanel mapPanel;
    ArrayList<ITINPoint> points;
    boolean useTriangleZ = false;

    /**
     * Constructor for one point
     * @param mapPanel
     * @param point The point to be added.
     * @param useTriangleZ Whether or not to use the value of the triangle that the point was added to, as it's zValue
     */
    public AddPointsAction(MapPanel mapPanel, ITINPoint point, boolean useTriangleZ) {
        this.mapPanel = mapPanel;
        points = new ArrayList<ITINPoint>();
        points.add(point);
        this.useTriangleZ = useTriangleZ;
    }

    /**
     * This constructor leaves useTriangleZ false, so the points are added without a dialog.
     */
    public AddPointsAction(MapPanel mapPanel, ArrayList<ITINPoint> points) {
        this.mapPanel = mapPanel;
        this.points = points;
    }

    public void actionPerformed(ActionEvent e) {
        try
        {
        TinEditor tinEditor = mapPanel.getTinEditor();
        if(tinEditor != null)
        {
            ICoordinateConversion c = mapPanel.getCoordinateConverter();

            // Let the user edit the location and value of the point they clicked on the map
            if(points.size() == 1 && useTriangleZ)
            {
                // Default z value is interpolated from the triangle containing the point
                int[] triangleIndexes = tinEditor.getTinGrid().getTriangleIndexesForPoints(points, null);
                // Z defaults to 0 when the point lies outside every triangle.
                points.get(0).setZ(0);
                if(triangleIndexes[0] >= 0)
                {
                    points.get(0).setZ(((Triangle) tinEditor.getTinGrid().getTriangles().get(triangleIndexes[0])).calculateZValue(tinEditor.getTinGrid(), points.get(0).getXY(c), c));
                }
                IXYPoint pointXY = points.get(0).getXY(c);
                TopComponent activated = TopComponent.getRegistry().getActivated();
                AddTinPointDialog addPointDialog = new AddTinPointDialog(SwingUtilities.windowForComponent(activated), true, null, pointXY.getX(), pointXY.getY(), points.get(0).getZ());
                addPointDialog.setLocationRelativeTo(SwingUtilities.windowForComponent(activated));
                addPointDialog.setVisible(true);
                // Any exit other than OK cancels the whole add, and the map is not refreshed.
                if(addPointDialog.getExitOption() == JOptionPane.OK_OPTION)
                {
                    points.get(0).setTag(addPointDialog.getTinPointPanel().getGageName());
                    // Writes the edited X and Y back into the point as lat/lon through the
                    // converter.
                    c.XYToLL(addPointDialog.getTinPointPanel().getXCoord(), addPointDialog.getTinPointPanel().getYCoord(), points.get(0));
                    points.get(0).setZ(addPointDialog.getTinPointPanel().getMeasurement());
                }else{return;}

            }

            tinEditor.addPoints(points, c);
            mapPanel.invalidateBasinPolygons();
        }
        // The map is refreshed even when no TIN editor is present. Any exception skips the refresh
        // and is swallowed.
        mapPanel.invalidateMap();
        mapPanel.repaint();
        }catch(Exception ee)
            {
        int a = 10;
    }
    }
}
