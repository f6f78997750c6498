package hec.metvue.util.interfaces.tin;

/**
 * Settings shared by the projection panels.
 */
public interface ITINProviderProjectionPanelSettings
{
    /** Where the extents of a projected grid come from. */
    enum TargetExtents
    {
        /**
         * Also names the source of the read settings' subimage constraint.
         */
        SourceTin,
        MapPanel,
        Polygon,
        Custom
    }
}
