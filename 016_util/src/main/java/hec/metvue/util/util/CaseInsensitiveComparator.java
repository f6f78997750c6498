package hec.metvue.util.util;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator<String>
{
    @Override
    public int compare(String s1, String s2) {
        // Nulls sort first; a null s2 with non-null s1 throws from compareToIgnoreCase.
        if (s1 == null)
            return (s2 == null ? 0 : -1);
        return s1.compareToIgnoreCase(s2);
    }
}
