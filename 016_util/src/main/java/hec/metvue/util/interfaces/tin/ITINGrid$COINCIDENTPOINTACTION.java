package hec.metvue.util.interfaces.tin;

/**
 * How Z values are combined when points share the same XY; AverageButIgnoreZero leaves zero values
 * out of the average.
 */
public enum ITINGrid$COINCIDENTPOINTACTION {
    Average,
    Aggregate,
    UseMin,
    UseMax,
    AverageButIgnoreZero
}
