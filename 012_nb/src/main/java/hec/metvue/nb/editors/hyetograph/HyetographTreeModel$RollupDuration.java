package hec.metvue.nb.editors.hyetograph;

/**
 * Time units for rolling up hyetograph durations.
 */
public enum HyetographTreeModel$RollupDuration {

    HOURS, DAYS, MONTHS, YEARS;
}
