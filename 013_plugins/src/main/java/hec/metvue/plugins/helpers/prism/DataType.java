/*
 * Pairs each of four data types with a parameter label and a unit name from UnitNames, read back
 * through two getters: the precipitation type uses millimeters and the three air temperature types
 * use degrees Celsius.
 */
package hec.metvue.plugins.helpers.prism;

import hec.metvue.util.util.UnitNames;

/**
 * An enumeration of types of data.
 *
 */
public enum DataType {

    ppt("PRECIP", UnitNames.MILLIMETER_NAME),
    tmin("AIRTEMP-MIN", UnitNames.DEGREES_C_NAME),
    tmean("AIRTEMP-MEAN", UnitNames.DEGREES_C_NAME),
    tmax("AIRTEMP-MAX", UnitNames.DEGREES_C_NAME);

    private final String _parameter;
    private final String _units;

    private DataType(String parameter, String units) {
        _parameter = parameter;
        _units = units;
    }

    public String getParameter() {
        return _parameter;
    }

    public String getUnits() {
        return _units;
    }

}
