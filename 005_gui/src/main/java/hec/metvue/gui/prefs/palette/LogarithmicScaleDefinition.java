/*
 * Logarithmic variant of the linear scale: it reuses the parent's fields, parsing and change
 * tracking, but reads the interval as divisions per decade and builds ticks decade by decade
 * between powers of ten. The array constructor lets the parent parse, then substitutes 0.001 for
 * an auto min and rejects non-positive bounds. getScale picks a span of decades from the data or
 * the defined bounds, snaps the per-decade count to a tidy value, and returns ascending ticks
 * ending at a power of ten.
 */
package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition.AttributeType;

import java.util.ArrayList;

public class LogarithmicScaleDefinition extends LinearScaleDefinition
{

    /**
     * An interval of 10 here means ten divisions per decade.
     */
    public static final String DEFAULTSCALEDEFINITION = "logarithmic, SmoothInterpolationMode, *, *, 10";

    public LogarithmicScaleDefinition()
    {
        // These defaults keep log10 finite; they apply to the no-arg and name constructors but not
        // to the array constructor.
        this.setDefinedMin(0.001);
        this.setDefinedInterval(10);
    }

    public LogarithmicScaleDefinition(String scaleName)
    {
        this();
        this.setScaleName(scaleName);
    }

    public LogarithmicScaleDefinition(LogarithmicScaleDefinition otherScaleDefinition)
    {
        super(otherScaleDefinition);
        
        this.setDefinedMin(otherScaleDefinition.getDefinedMin());

    }

    public LogarithmicScaleDefinition(String scaleName, String[] scaleDefinition)
            throws Exception {
        super(scaleName, scaleDefinition);

        // With '*', the parent leaves definedMin at its field default of 0, so it is replaced here
        // before the positivity check.
        if (scaleDefinition[2].indexOf('*') >= 0)
        {
            if (this.getDefinedMin() == 0)
            {
                // min was not given, so fall back to a small positive value
                this.setDefinedMin(0.001);
            }
        }
        // An auto max keeps the parent default of 100, so only explicitly given bounds can fail
        // this check.
        if (this.getDefinedMin() <= 0 || this.getDefinedMax() <= 0)
        {
            throw new Exception("Error. Log scale does not support negative min/max values.");
        }
    }

    @Override
    public double[] getScale(double minValue, double maxValue, int maxLevels)
    {
        int nlevels = 10; // default of ten levels
        if (maxLevels > 0)
        {
            nlevels = maxLevels;
        }
        boolean autoMin = false;
        double min = this.getDefinedMin();
        // A positive minValue is used only when the min is auto; a non-positive one falls back to
        // definedMin unless the min is auto, in which case 0.001 is used and the span is later
        // derived from max.
        if (this.isAutoComputeMin() || minValue <= 0)
        {
            if (this.isAutoComputeMin() && minValue <= 0)
            {
                autoMin = true;
                min = .001;
            }
            else if (minValue <= 0)
            {
            	min = this.getDefinedMin();
            }
            else
            {
            	min = minValue;
            }
        }

        double max = maxValue;

        if (this.isAutoComputeMax())
        {
            max = maxValue;
        }
        else
        {
        	 max = this.getDefinedMax();
        }
        if (max < min)
        {
            // Clamping keeps log10(max) at least log10(min), so the exponents below never invert.
            max = min;
        }

        int minExp = (int) Math.floor(Math.log10(min));
        int maxExp = (int) Math.ceil(Math.log10(max));
        if (minExp == maxExp)
        {
            // Forces at least one decade; for example, min and max both 100 give exponents 2 and
            // 3.
            maxExp++;
        }
        if (autoMin)
        {
            double log10FromMax = Math.log10(max);
            double maxRemainder = (log10FromMax - Math.floor(log10FromMax));
            // use 2 log cycles
            // if max > 5000 for example. would add 4th log cycle anyway
            // so show 3
            if (maxRemainder > .7 || maxRemainder == 0)
            {
                // For example, max 6000 (fraction .78) spans 10^2 to 10^4, max 2000 (fraction .30)
                // spans 10^1 to 10^4, and an exact power of ten gets two decades.
                minExp = maxExp - 2;
            }
            else
            {
                minExp = maxExp - 3;
            }
        }

        int range = maxExp - minExp;
        int interval;

        if (this.isAutoComputeInterval() || (int) this.getDefinedInterval() <= 0)
        {
            // nlevels/range is integer division; for example, 10 levels over 3 decades gives 3.
            interval = (int) Math.floor(nlevels / range); // ticMarks per log
                                                          // cycle
        }
        else
        {
            interval = (int) this.getDefinedInterval();
        }

        if (interval < 1)
        {
            interval = 1;
        }
        int intervalScaler = 0;
        // Reduces the count to its leading digit, maps 3 to 4 and 6 through 9 to 10, then restores
        // the scale; for example, 37 becomes 40 and 25 becomes 20.
        while (interval > 10)
        {
            interval = interval / 10;
            intervalScaler++;
        }
        if (interval > 2 && interval < 4)
        {
            interval = 4;
        }
        else if (interval > 5 && interval < 10)
        {
            interval = 10;
        }
        for (int i = 0; i < intervalScaler; i++)
        {
            interval = interval * 10;
        }

        ArrayList<Double> ticMarks = new ArrayList<Double>();

        for (int i = minExp; i < maxExp; i++)
        {
            double lower = Math.pow(10, i);
            double upper = Math.pow(10, (i + 1));
            // inc splits each decade into equal parts; over 1..10 with interval 4, inc is 2.5,
            // giving ticks 1, 2.5, 5 and 7.5.
            double inc = (upper / (interval));
            double value = lower;
            // Naively computing 'value' as inc * j results in strange decimal values for
            // ticmarks such as 0.020000000000000004. So, a bit of trickery is used to round
            // to some reasonable number of decimal places

            value = Math.rint(value * 1000000 / lower) * lower / 1000000;

            ticMarks.add(value);
            int j = 0;
            // Stops half a step below the upper power so that value is not added twice; it starts
            // the next decade instead, and the last power is appended after the loop.
            for (; value < (upper - inc / 2.0); value = (inc * j))
            {
                // Steps are whole multiples of inc, so only those above lower are added; with
                // interval 10 over 10..100, 10 itself is skipped, then 20 through 90 are added.
                if (value > lower)
                {
                	// round to some reasonable number of decimal places. see above.
                    ticMarks.add(Math.rint(value * 1000000 / lower) * lower / 1000000);
                }
                j++;
            }

        }
        ticMarks.add(Math.pow(10, maxExp));

        double[] returnArray = new double[ticMarks.size()];
        for (int ix = 0; ix < returnArray.length; ix++)
        {
            returnArray[ix] = ticMarks.get(ix);
        }
        return returnArray;
    }

    @Override
    public AttributeType getScaleType()
    {
        return AttributeType.Logarithmic;
    }

    @Override
    public IScaleDefinition clone(String newScaleName)
    {
        // The copy constructor marks the clone as changed before it is renamed.
        LogarithmicScaleDefinition clonedVersion = new LogarithmicScaleDefinition(this);
        clonedVersion.setScaleName(newScaleName);
        return clonedVersion;
    }

}
