package hec.metvue.base.tin.io.external.nws;

/**
 * Dimension names, read only through getLabelOf.
 */
enum Netcdf$Variables$Dimensions {
    YDIM("y"),
    XDIM("x"),
    TIMEDIM("time"),
    TIMEBOUNDDIM("time_bounds");

    String _label;

    private Netcdf$Variables$Dimensions(String label) {
        this._label = label;
    }

    private String getLabel() {
        return _label;
    }

    static String getLabelOf(Netcdf$Variables$Dimensions thisDimension) {
        return thisDimension.getLabel();
    }
}
