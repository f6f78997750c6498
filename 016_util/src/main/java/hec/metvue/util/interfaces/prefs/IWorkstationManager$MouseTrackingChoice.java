package hec.metvue.util.interfaces.prefs;

/**
 * Fields that mouse tracking can report for the cursor position.
 */
public enum IWorkstationManager$MouseTrackingChoice {
    LatLonCoords,
    ProjectionCoords,
    InterpolatedZ,
    ClosestPointLatLon,
    ClosestPointLabel,
    ClosestPointType,
    ClosestPointZ,
    PointArrayIndex
}
