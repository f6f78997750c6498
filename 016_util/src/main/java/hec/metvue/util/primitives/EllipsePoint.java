/*
 * An XYPoint that also carries an angle; the point comparisons it inherits from XYPoint ignore the
 * angle.
 */
package hec.metvue.util.primitives;

public class EllipsePoint extends XYPoint
{



    private double _angle;



    public EllipsePoint(double x, double y, double angle)
    {
        super(x,y);
        _angle = angle;
    }



    public double getAngle() { return _angle; }
    public void setAngle(double angle) { _angle = angle; }



}
