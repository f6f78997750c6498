/*
 * Owns three LatLonPoint objects and one three-slot array; getResetCrossings puts those same three
 * objects back into the slots and returns the shared array, undoing any slot a caller replaced.
 * The constructor is private.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.primitives.LatLonPoint;

class CrossingHolder {

    private final ILatLonPoint[] crossings;
    private final ILatLonPoint firstCrossing;
    private final ILatLonPoint secondCrossing;
    private final ILatLonPoint thirdCrossing;

    private CrossingHolder() {
        this.crossings = new ILatLonPoint[3];
        this.firstCrossing = new LatLonPoint();
        this.secondCrossing = new LatLonPoint();
        this.thirdCrossing = new LatLonPoint();
    }

    public ILatLonPoint[] getResetCrossings() {
        crossings[0] = firstCrossing;
        crossings[1] = secondCrossing;
        crossings[2] = thirdCrossing;
        return crossings;
    }
}
