package hec.metvue.storms.common.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * A named rainfall pattern: a 1-based rank per interval, stored as "name,o1,o2,...".
 */
public class PatternDef
{
    /**
     * Twelve intervals ranked to peak in the middle, with the lowest rank at index 6.
     */
    private static final int[] DEFAULT_ORDINALS = new int[]{12,10,8,6,4,2,1,3,5,7,9,11};
    
    private String name = null;
    private int[] ordinalOrdering = null;
    private boolean modified = false;
    private boolean valid = false;
    private boolean deleted = false;
    private boolean editable = true;
    
    public PatternDef()
    {
        ordinalOrdering = Arrays.copyOf(DEFAULT_ORDINALS, DEFAULT_ORDINALS.length);
    }
    
    public PatternDef(String def)
    {
        parseDefinition(def);
    }
    
    public PatternDef(String name, int[] ordinals)
    {
        // Builds the text form and parses it, so validity comes from the same check used for
        // stored strings.
        parseDefinition(joinDefinition(name, ordinals));
    }
    
    public static List<PatternDef> getPatternDefs(Preferences appPrefs)
    {
        List<PatternDef> ret = new ArrayList<PatternDef>();
        if(appPrefs != null)
            try
            {
                String[] pk = appPrefs.keys();

                String s;
                PatternDef p;
                for(int i=0;i < pk.length;i++)
                {
                    s = appPrefs.get(pk[i], null);
                    if(s != null)
                    {
                        p = new PatternDef(s);
                        // Invalid stored entries are silently dropped; a failure reading the keys
                        // returns whatever was gathered so far.
                        if(p.valid)ret.add(p);
                    }
                }
            }
            catch(Exception e)
            {
                Logger.getLogger(PatternDef.class.getName()).log(Level.FINEST, e.getMessage(), e);
            }
        return ret;
    }
    
    /**
     * Parses a definition. This method will allow a null string and simply
     * return valid = false and not throw any exceptions. See the last statement
     * in the method for the returned value.
     * @param def the name followed by comma separated ordinals
     * @return whether the definition is valid
     */
    private boolean parseDefinition(String def)
    {
        // With null input the pattern stays invalid and its name and ordering stay null.
        if(def == null)return(valid);
        
        String[] s = def.split("\\,");
        this.name = s[0];
        this.ordinalOrdering = new int[s.length - 1];
        Set<Integer> testAgainst = new HashSet<Integer>();
        // The set holds 2..n-1 for n ordinals, and validity needs each of those values to appear.
        // Values 1 and n are not checked, and duplicates or out-of-range numbers elsewhere still
        // pass. A name containing a comma shifts every field.
        for(int x=1;x < this.ordinalOrdering.length;x++)
            testAgainst.add(x + 1);
        try
        {
            for(int i=1;i < s.length;i++)
            {
                ordinalOrdering[i-1] = Integer.parseInt(s[i]);
                testAgainst.remove(ordinalOrdering[i-1]);
            }
            if(testAgainst.isEmpty())this.valid = true;
        }
        catch(Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        }
        return(valid);
    }
    
    @Override
    public String toString()
    {
        // Invalid patterns show no text in the combo box.
        if(!this.valid)return(null);
        return(name);
    }
    
    public String toStringWithOrdering()
    {
        if(!this.valid)return(null);
        StringBuilder sb =new StringBuilder();
        sb.append(this.name);
        for(int x : this.ordinalOrdering)
            sb.append(",").append(x);
        return(sb.toString());
    }
    
    private static String joinDefinition(String name, int[] ordering)
    {
        if(name == null)return(null);
        if(ordering == null)return(null);
        
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        for(int x : ordering)
            sb.append(",").append(x);
        return(sb.toString());
    }
    
    // Getters/setters

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
        this.modified = true;
    }

    /**
     * Returns the live array; writes to it change the pattern but do not set modified.
     */
    public int[] getOrdinalOrdering()
    {
        return ordinalOrdering;
    }

    public void setOrdinalOrdering(int[] ordinalOrdering)
    {
        this.ordinalOrdering = ordinalOrdering;
        this.modified = true;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
        this.modified = true;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
        this.modified = true;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }
    
    /**
     * This list contains the distribution of storm rainfall over a nominal number of intervals.
     * As smaller intervals are used this list must be converted to match
     * the number of intervals used.
     * 
     * @param ordering 1 based ordinals for how much rainfall falls in each interval
     * @param newIntervalLength the number of intervals to convert to
     * @return the new ordering to match the given length or null if one length is not a multiple
     * of the other.
     */
    public static int[] convertOrdinalsToNewCount(int[] ordering, int newIntervalLength)
    {
        // Converts 1-based ranks to a new interval count and returns a fresh permutation of
        // 1..newIntervalLength. Example: {2,1} to 4 intervals gives {4,3,1,2}.
        int[] ret = null;
        
        // Expanding: each old interval becomes newPeriodLength sub-intervals with consecutive
        // ranks. These rise to the right of the minimum and fall to its left.
        if(newIntervalLength > ordering.length)//if we are increasing the interval count
        {
            ret = new int[newIntervalLength];

            if(newIntervalLength % ordering.length != 0)
                return null;
            
            int newPeriodLength = newIntervalLength / ordering.length;
            int minOrdinalIndex = 0;
            int minOrdinalValue = ordering[minOrdinalIndex];

            //Lets find the lowest ordinal to use midpoint algorithm
            for(int i=0;i < ordering.length;i++)
                if(minOrdinalValue > ordering[i])
                {
                    minOrdinalIndex = i;
                    minOrdinalValue = ordering[minOrdinalIndex];
                }

            //process to end
            for(int i = minOrdinalIndex + 1;i < ordering.length;i++)
            {
                int startFrom = i * newPeriodLength;
                int startValueAt = ((ordering[i] - 1) * newPeriodLength) + 1;
                for(int j=0;j < newPeriodLength;j++)
                {
                    ret[startFrom + j] = startValueAt + j;
                }
            }
            //process to beginning
            for(int i = minOrdinalIndex - 1;i >= 0;i--)
            {
                int startFrom = i * newPeriodLength;
                int startValueAt = ordering[i] * newPeriodLength;
                for(int j=0;j < newPeriodLength;j++)
                {
                    ret[startFrom + j] = startValueAt - j;
                }
            }
            //Spread minimum ordinal value split left and right;
            int startFrom = minOrdinalIndex * newPeriodLength;
            int endAt = ((minOrdinalIndex + 1) * newPeriodLength) - 1;
            int newValue = ordering[minOrdinalIndex] + (newPeriodLength - 1);
            // Fills the minimum's period from both ends toward the middle so the smallest values
            // sit in the centre. With an odd period the two writes can overlap.
            for(int i=0;i < newPeriodLength;i+=2)
            {
                ret[startFrom++] = newValue--;
                ret[endAt--] =newValue--;
            }
        }
        else if(newIntervalLength < ordering.length)//if we are decreasing the interval count, sum the period values.
        {
            ret = new int[newIntervalLength];
            if(ordering.length % newIntervalLength != 0)
            {
                return null;
            }
            int nominalCount = ordering.length / newIntervalLength;
            for(int i=0;i < newIntervalLength;i++)
            {
                int sum = 0;
                for(int j=0;j < nominalCount;j++)
                {
                    sum += ordering[(i * nominalCount) + j];
                }
                ret[i] = sum;
            }
        }
        else  //if the interval count is unchanged.
        {
            ret = Arrays.copyOf(ordering, ordering.length);
        }
        
        //Ensure we have unique ordinals, break ties.
        TreeMap<Integer,Integer> hm = new TreeMap<Integer,Integer>(); 
        boolean allDone = false;
        // Repeats until every value is distinct. For each duplicate, the first copy stays and
        // later copies and every larger value are raised by 1, so the relative order is kept.
        while(!allDone)
        {
            allDone = true;
            for(int i=0;i < ret.length;i++)
            {
                if(!hm.containsKey(ret[i]))
                    hm.put(ret[i], i);
                else
                {
                    allDone = false;
                    int l = ret[i];
                    boolean hasBeenFound = true;
                    for(int j=0;j < ret.length;j++)
                    {
                        if(ret[j] == l)
                        {
                            if(hasBeenFound)hasBeenFound = false;
                            else ++ret[j];
                        }
                        else if(ret[j] > l)
                        {
                            ++ret[j];
                        }
                            
                    }
                    hm.clear();
                    break;
                }
            }
        }
            
        //Now ensure we have sequential positive ordinals {1, 2, 3, ...,}
        int c = 1;
        // The TreeMap iterates in ascending value order, so the smallest value gets rank 1.
        // Example: sums {3,7,11} become {1,2,3}.
        for(Iterator<Map.Entry<Integer,Integer>> it = hm.entrySet().iterator();it.hasNext();c++)
        {
            Map.Entry<Integer,Integer> me = it.next();
            ret[me.getValue()] = c;
        }
        return ret;
    }

    /**
     * Alternates descending ranks from both ends toward the middle, so the lowest rank lands in
     * the centre. For 5 intervals this gives {5,3,1,2,4}. A count of 0 returns an empty array, and
     * a negative count throws.
     */
    public static int[] generateDefaultPattern(int numberOfIntervals)
    {
        int[] ret = new int[numberOfIntervals];
        
        int c = ret.length;
        for(int i=0;c > 0;i++)
        {
            ret[i] = c--;
            if(c == 0)break;
            ret[(ret.length - i) - 1] = c--;
        }
            
        return ret;
    }
}
