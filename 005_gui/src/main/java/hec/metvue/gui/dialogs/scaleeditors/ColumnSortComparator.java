/*
 * Orders table rows, given as Vectors, by the Double in their first cell. In ascending order, null
 * cells go after numbers. For descending order the flag negates every result, so nulls come first.
 * Arguments that are not Vectors compare as equal.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.util.Comparator;
import java.util.Vector;

class ColumnSortComparator
    implements Comparator
{

    protected boolean isSortAsc;
    final ExplicitScalePanel panel;

    public ColumnSortComparator(ExplicitScalePanel panel, boolean sortAsc)
    {
        this.panel = panel;
        isSortAsc = sortAsc;
    }

    @Override
    public int compare(Object first, Object second)
    {
        if (!(first instanceof Vector) || !(second instanceof Vector))
        {
            return 0;
        }
        // A first cell that is neither a Double nor null throws ClassCastException. Example:
        // ascending rows [2.0], [null], [1.0] sort to 1.0, 2.0, null, and descending gives null,
        // 2.0, 1.0.
        Double v1 = (Double)((Vector)first).elementAt(0);
        Double v2 = (Double)((Vector)second).elementAt(0);
        
        int result;
        if (v1 == null && v2 == null)
            result = 0;
        else if (v1 == null)
            result = 1;
        else if (v2 == null)
            result = -1;
        else
            result = v1.compareTo(v2);
        
        if (!isSortAsc)
            result = -result;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ColumnSortComparator)
        {
            ColumnSortComparator compObj = (ColumnSortComparator)obj;
            return compObj.isSortAsc == isSortAsc;
        }
        else
        {
            return false;
        }
    }
}
