package hec.metvue.util.primitives;

import hec.metvue.util.interfaces.tin.ITINPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks pairs of point indices whose contiguity has been deleted.
 */
public class DeletedPointTracker
{

    /**
     * Shared with the caller; deleteContiguityPoints edits contiguity inside these points.
     */
    private final List<ITINPoint> points;
    /**
     * Flat list of index pairs: entries 2k and 2k+1 form one deleted pair.
     */
    private final ArrayList<Integer> deletedPairs = new ArrayList<Integer>();

    public DeletedPointTracker(List<ITINPoint> pointsArray)
    {
        this.points = pointsArray;
    }

    //get the deleted points that a point is not contiguous with
    public ArrayList<Integer> getDeletedPointsNotContig(int pt)
    {
        ArrayList<Integer> delarr = new ArrayList<Integer>();

        for (Integer pair : deletedPairs)
        {
            // Compares pt against each stored index on its own, not against whole pairs, so both
            // ends of every pair are tested.
            if (pt != pair && !points.get(pt).isContiguous(pair))
            {
                delarr.add(pair);
            }
        }

        return delarr;
    }

    //check whether the pair (line0, line1) has been recorded as deleted
    public boolean deleteArrayContains(int line0, int line1)
    {
        // A match at odd i looks back at its partner, and a match at even i looks forward. Only
        // (line0, line1) in stored order counts. After an even-position miss the partner slot is
        // skipped.
        for (int i = 0; i < deletedPairs.size(); i++)
        {
            if (line0 == deletedPairs.get(i))
            {
                int plus = (i % 2 == 1) ? -1 : 1;
                int val2 = deletedPairs.get(i + plus);
                if (line1 == val2)
                    return true;
                if (plus == 1)
                    i++;
            }
        }

        return false;
    }

    //do point deletion
    public void deleteContiguityPoints()
    {
        // Relies on the pair layout; an odd length would go out of bounds.
        for (int tempInt = 0; tempInt < deletedPairs.size(); tempInt += 2)
        {
            TINPoint.contigRemove(points, deletedPairs.get(tempInt),
                        deletedPairs.get(tempInt + 1));
        }

        // Pairs are cleared once applied, so calling this again does nothing.
        clear();
    }

    //add 2 vals to del array in 1 line
    public boolean add(int line0, int line1)
    {
        deletedPairs.add(line0);
        deletedPairs.add(line1);

        return true;
    }

    //Clears deleted pair array
    public void clear()
    {
        deletedPairs.clear();
    }
}
