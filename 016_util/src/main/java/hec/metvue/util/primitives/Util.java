package hec.metvue.util.primitives;

/**
 * Holds the result kinds of line tests on primitives.
 */
public final class Util
{
    private Util()
    {
    }

    /**
     * Result of a line intersection test, relative to segment A-B.
     */
    public enum LINECROSSING
        {
            /** There is an intersection point between the lines, and it is between points A and B. */
            LINE_A_B_SHORTER, 
            /** There is no intersection point between the lines */
            LINE_A_B_NOT_CROSSED,
            /** There is an intersection point between the lines, but not between points A and B */
            LINE_A_B_LONGER
        
        }
}
