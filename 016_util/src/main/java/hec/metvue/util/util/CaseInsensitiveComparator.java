package hec.metvue.util.util;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator<String>
{
    @Override
    public int compare(String s1, String s2) {
        // Nulls sort first; a non-null s1 sorts after a null s2.
        if (s1 == null)
            return (s2 == null ? 0 : -1);
        if (s2 == null)
            return 1;
        return s1.compareToIgnoreCase(s2);
    }
}
