/*
 * Handles popup-menu commands for a polygon the user drew on the map, choosing the command by the
 * name of the JMenuItem that fired the event. The average command projects the polygon onto an
 * equal-area plane, overlays it on the map panel's TIN, and shows the area and average depth in a
 * message dialog. The delete and adjust commands build the same kind of projection and test each
 * non-deleted TIN point against the polygon. They collect the positions of the matching points in
 * the TIN point list and pass them to DeletePointsAction or AdjustPointZValuesAction. The map
 * panel and polygon vertices are set once, at construction.
 */
package hec.metvue.nb.actions;

import hec.data.Units;
import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.EqualAreaProjectionFactory;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.geometry.PolygonPointChecker;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.UnitNames;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class EditPointsInPolygonAction implements ActionListener
{
    /**
     * actionPerformed compares JMenuItem.getName() against these names, so a menu item does
     * nothing here unless its name is set to one of them.
     */
    public static final String DELETEPOINTSINSIDEPOLYGON = "dpip";
    public static final String DELETEPOINTSOUTSIDEPOLYGON = "dpop";
    public static final String ADJUSTZ = "adjz";
    public static final String COMPUTEAVERAGE = "avg";
    

    MapPanel mapPanel;
    /**
     * Polygon vertices in latitude/longitude; they serve both as the polygon and as the source of
     * the bounding box used to pick the projection.
     */
    List <ILatLonPoint> points;
    
    public EditPointsInPolygonAction(MapPanel inMapPanel, List <ILatLonPoint> inPoly)
    {
        mapPanel=inMapPanel;
        points = inPoly;    
    }
    
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            // Events from any other source are ignored. Exceptions thrown in the delete or adjust
            // branches reach the outer catch and are discarded.
            if (ae.getSource() instanceof JMenuItem) 
            {
                JMenuItem mi = (JMenuItem) ae.getSource();
                if (mi.getName().equals(COMPUTEAVERAGE)) {
                    String msg = "";
                    BasinComps bsc = new BasinComps();
                    try
                    {
                        LatLonBox latLonBounds = LatLonBox.getMinMaxBox(points);
                        // The projection's length unit follows the workstation unit system: miles
                        // for english, kilometres for anything else.
                        String lengthUnitName = WorkstationManager.getWorkstationManager().getUnitSystem()==UNITFAMILY.english ? UnitNames.MILE_NAME : UnitNames.KILOMETER_NAME;

                        ICoordinateConversion coordinateConverter = EqualAreaProjectionFactory.getOptimalEqualAreaProjectionForArea(latLonBounds, lengthUnitName);
                        PolygonTinOverlapContainer polyGeometry = 
                                bsc.getPolygonGeometry("user drawn shape", points, mapPanel.getTinGrid(), coordinateConverter, 
                                    new HashMap());
                        String unitName=null;
                        String areaUnitName=null;
                        if (WorkstationManager.getWorkstationManager().getUnitSystem()==UNITFAMILY.metric) {
                            unitName = UnitNames.MILLIMETER_NAME;
                            areaUnitName= UnitNames.KILOMETER_NAME;
                        } else if (WorkstationManager.getWorkstationManager().getUnitSystem()==UNITFAMILY.english) {
                            unitName = UnitNames.INCH_NAME;
                            areaUnitName= UnitNames.MILE_NAME;
                        }
                        
                        // Average depth over the TIN/polygon intersection, converted from the
                        // geometry's own Z units to millimetres (metric) or inches (english).
                        double avgPrecip = Units.convertUnits(polyGeometry.getTinPolyUnionGeometryData().getAvgZ(), 
                                    polyGeometry.getZUnits(), unitName);
                        // Converts one projected coordinate unit to the chosen length unit. Area
                        // is multiplied by it twice because area scales with the square of length;
                        // for example, a factor of 2 turns 3 square units into 12. Math.abs keeps
                        // both reported areas non-negative whatever sign getArea returns.
                        double conv = Units.convertUnits(1, polyGeometry.getCoordinateSystemUsed().getUnits(),  areaUnitName );
                        double areaInUnitsSquared = Math.abs( polyGeometry.getTinPolyUnionGeometryData().getArea()*conv*conv);
                        double areaInUnitsSquaredRaw = Math.abs( polyGeometry.getRawPolygonGeometryData().getArea()*conv*conv);
                        // Spreads the intersected depth-times-area total over the whole polygon,
                        // so the part outside the TIN adds nothing. For example, 2.0 in over 90
                        // sq. mi of a 100 sq. mi polygon gives 1.8 in.
                        double averageOverEntireArea = (avgPrecip  * areaInUnitsSquared)/areaInUnitsSquaredRaw;
                        // This reduces to |1 - raw/intersected|; with 90 and 100 it is about
                        // 0.111, above the 0.001 threshold, so the extra lines are shown. If
                        // avgPrecip is 0 the ratio is 0/0, which is NaN, and the comparison below
                        // is false.
                        double percentDiff = Math.abs((averageOverEntireArea-avgPrecip)/averageOverEntireArea);
                        
                        // details for the whole polygon are shown only when it differs from the TIN intersection
                        boolean showAdvanced=percentDiff>.001d;
                        StringBuilder sb = new StringBuilder();
                        String areaString = null;
                        // Areas under 100 are rounded to three significant digits, e.g. 12.3456
                        // gives "12.3" and 0.0123456 gives "0.0123". Larger areas print with no
                        // decimals, e.g. 1234.6 gives "1235".
                        if (areaInUnitsSquared < 100)
                        {
                            areaString = BigDecimal.valueOf(areaInUnitsSquared).round(new MathContext(3, RoundingMode.HALF_UP)).toString();
                        }
                        else
                        {
                            areaString = String.format("%.0f", (areaInUnitsSquared));
                        }
                        
                        // Each line ends in CRLF; the "intersected" wording appears only when
                        // showAdvanced is true.
                        sb.append(showAdvanced ? "TIN/Polygon intersected area: " : "Area: ").append(areaString).append(" sq. ").append(areaUnitName).append("\r\n");
                        sb.append("Average depth").append(showAdvanced ? " over intersected area " : "").append(": ").append(String.format("%.2f", (avgPrecip))).append(" ").append(unitName).append("\r\n");
                        if (showAdvanced)
                        {
                            String polygonAreaString;
                            // Uses the same three-significant-digit or whole-number rule as the
                            // intersected area.
                            if (areaInUnitsSquaredRaw < 100)
                            {
                                polygonAreaString = BigDecimal.valueOf(areaInUnitsSquaredRaw).round(new MathContext(3, RoundingMode.HALF_UP)).toString();
                            }
                            else
                            {
                                polygonAreaString = String.format("%.0f", (areaInUnitsSquaredRaw));
                            }
                            sb.append(showAdvanced ? "Polygon area: " : "Area: ").append(polygonAreaString).append(" sq. ").append(areaUnitName).append("\r\n");
                            sb.append(showAdvanced ? "Average depth over polygon area: " : "Average Depth: ").append(String.format("%.2f", (averageOverEntireArea))).append(" ").append(unitName).append("\r\n");
                            // The complex-polygon warning can appear only in the advanced case.
                            if (polyGeometry.getTinPolyUnionGeometryData().getComplexPolygonDetected()==Boolean.TRUE)
                            {
                                sb.append("\r\nWarning: polygon is a complex/winding/overlapping polygon");
                            }
                        }
                        msg=sb.toString();
                        JOptionPane.showMessageDialog(mapPanel, msg, "Ad-Hoc polygon information", JOptionPane.INFORMATION_MESSAGE);
                    }
                    catch (Exception err)
                    {
                        // A failure in the average command is logged, and no dialog is shown.
                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"Error computing basin average rainfall for ad-hoc polygon.",err);
                    }
                } else if (mi.getName().equals(DELETEPOINTSINSIDEPOLYGON)
                      || mi.getName().equals(DELETEPOINTSOUTSIDEPOLYGON)
                      || mi.getName().equals(ADJUSTZ)) {
                    // ADJUSTZ is not DELETEPOINTSOUTSIDEPOLYGON, so it takes the inside selection,
                    // the same as DELETEPOINTSINSIDEPOLYGON.
                    boolean outside=mi.getName().equals(DELETEPOINTSOUTSIDEPOLYGON);
            
                    LatLonBox latLonBounds = LatLonBox.getMinMaxBox(points);
                    String lengthUnitName = WorkstationManager.getWorkstationManager().getUnitSystem()==UNITFAMILY.english ? UnitNames.MILE_NAME : UnitNames.KILOMETER_NAME;
                    ICoordinateConversion coordinateConverter = EqualAreaProjectionFactory.getOptimalEqualAreaProjectionForArea(latLonBounds, lengthUnitName);
                    // The checker is built with the same projection choice that the average
                    // command uses.
                    PolygonPointChecker polyPointChecker = new PolygonPointChecker(points, coordinateConverter);
                    List <ITINPoint> tinPoints = mapPanel.getTinGrid().getTinPoints();
                
                    // Holds positions in the full tinPoints list, so deleted points keep their
                    // positions but are never added. If point 1 of [0,1,2] is deleted and points 0
                    // and 2 are inside, indices becomes [0,2].
                    List<Integer> indices = new ArrayList();
                    
                    if (!outside) {
                        for (int i = 0; i < tinPoints.size(); i++) {
                            ITINPoint p = tinPoints.get(i);
                            if (p.isDeleted()) {
                                continue;

                            }
                            if (polyPointChecker.isPointInPolygon(p)) {
                                indices.add(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < tinPoints.size(); i++) {
                            ITINPoint p = tinPoints.get(i);
                            if (p.isDeleted()) {
                                continue;
                            }
                            if (!polyPointChecker.isPointInPolygon(p)) {
                                indices.add(i);
                            }
                        }
                    }
                    if (mi.getName().equals(DELETEPOINTSINSIDEPOLYGON) || mi.getName().equals(DELETEPOINTSOUTSIDEPOLYGON)) 
                    {
                        // Each follow-up action gets the collected positions and runs at once with
                        // a null event.
                        new DeletePointsAction(mapPanel, indices).actionPerformed(null);
                    }
                    else if (mi.getName().equals(ADJUSTZ)) 
                    {
                        new AdjustPointZValuesAction(mapPanel, indices).actionPerformed(null);
                    }
                }

            }
        }
        catch (Exception ex)
        {
            int unused = 10;
        }
    }
}
