package rma.stats;

/**
 * How a tabulated distribution is evaluated between its points: along straight lines, or as a
 * step holding the lower point's value.
 */
public enum InterpType
{
    LINEAR, STEP
}
