/*
 * Gathers, for one named zone, an intersected area, a polygon area, a z value and the names of
 * contributing polygons. The numbers start at 0 and are only set, never summed, here.
 */
package hec.metvue.base.tin.spatialUtil;

import java.util.ArrayList;
import java.util.List;

public class ZoneIntersection {
    private final String zoneName;
    private double intersectedArea = (double) 0f;
    private double polygonArea = (double) 0f;
    private double zVal = (double) 0f;
    private final List<String> contributingPolygons = new ArrayList<>();

    public ZoneIntersection(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneName() {
        return zoneName;
    }
    public double getIntersectedArea() {

        return intersectedArea;
    }
    public void setIntersectedArea(double intersectedArea) {
        this.intersectedArea = intersectedArea;
    }
    public double getPolygonArea() {

        return polygonArea;
    }
    public void setPolygonArea(double polygonArea) {

        this.polygonArea = polygonArea;
    }
    public double getZVal() {

        return zVal;
    }
    public void setZVal(double zVal) {

        this.zVal = zVal;
    }
    /**
     * Appends without checking, so a name added twice appears twice.
     */
    public void addContributingPolygon(String s) {

        this.contributingPolygons.add(s);
    }
    /**
     * Returns the live list, not a copy.
     */
    public List<String> getContributingPolygons() {

        return this.contributingPolygons;
    }

    /**
     * Static form of getIntersectedArea for callers holding the instance.
     */
    static double intersectedAreaOf(ZoneIntersection x) {
        return x.intersectedArea;
    }
}
