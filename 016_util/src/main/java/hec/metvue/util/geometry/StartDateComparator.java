/*
 * Sorts PeriodValue records ascending by start date, using the start dates' own compareTo
 * ordering.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.primitives.PeriodValue;

import java.util.Comparator;

/**
 * Orders records by their start date.
 *
 */

class StartDateComparator implements Comparator<PeriodValue>{

    @Override
    public int compare(PeriodValue o1, PeriodValue o2) {
        return o1.getStartDate().compareTo(o2.getStartDate());
    }
}
