package hec.metvue.util.interfaces.prefs;

/**
 * Sets what the zoom overview fits: maps, the TIN, or both.
 */
public enum IWorkstationManager$ZoomOverviewChoice {
    EncompassMaps,
    EncompassTin,
    EncompassBoth
}
