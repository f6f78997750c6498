package hec.metvue.util.interfaces.tin;

// the different supported states for a TIN
public enum ITINGrid$GridType {
    /**
     * Only IrregularGrid and EllipticalGridDiscrete are marked as supported; the regular grid
     * types are processed before use.
     */
    UnGridded,
    IrregularGrid, // MetVue supported
    // grids that can be resampled into lazy quad trees
    RegularGrid, // these are cook'd before being used
    RegularXYGrid, // these are cook'd before being used
    // these are grids that need to have a special interpolation
    EllipticalGrid,
    EllipticalGridDiscrete // MetVue supported
}
