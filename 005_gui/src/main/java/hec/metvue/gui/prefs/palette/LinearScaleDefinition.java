/*
 * Holds a linear color-scale definition (a fixed or auto-computed min, max and interval, plus an
 * exceedance rule) and turns a data range into evenly spaced tick values. A definition is built
 * empty, by name, by copying, or from a token array whose order matches what toString writes back,
 * with '*' marking an auto-computed field. Each setter raises the shared changed flag only when
 * its value actually differs, so callers can poll isChanged to detect edits and clear it with
 * setChanged(false). getScale first derives a rounded interval from the data range, then lets the
 * defined min, max and interval override the computed ones wherever auto-compute is off.
 */
package hec.metvue.gui.prefs.palette;

import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition.AttributeType;
import hec.metvue.util.interfaces.scale.IScaleDefinition.PaletteLevelInterpretationRule;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LinearScaleDefinition  implements IScaleDefinition{

    /**
     * Uses the same field order as toString and the array constructor: type, exceedance rule, min,
     * max, interval, with '*' meaning auto-compute.
     */
    public static final String DEFAULTSCALEDEFINITION = "linear, UseTopPaletteLevelForExceedance, *, *, *";
    
    protected String _scaleName = "unknown";
    /**
     * Set by the naming and copy constructors and by any setter whose value differs; it is cleared
     * only through setChanged.
     */
    protected boolean _isChanged = false;
    
    /**
     * getScale uses these defined bounds only when the matching autoCompute flag below is false.
     */
    private double definedMin = 0;
    private double definedMax = 100;
    private double definedInterval = 1;
    private boolean autoComputeMin = false;
    private boolean autoComputeMax =  false;
    private boolean autoComputeInterval = false;
    private PaletteLevelInterpretationRule paletteLevelExceedanceRule = PaletteLevelInterpretationRule.UseTopPaletteLevelForExceedance;
 
    public LinearScaleDefinition()
    {
        
    }
    public LinearScaleDefinition(String scaleName) 
    {
        this._scaleName = scaleName;     
        this._isChanged = true;
    }
    public LinearScaleDefinition(LinearScaleDefinition otherScaleDefinition)
    {
        this._scaleName = otherScaleDefinition._scaleName;
        // Copying goes through the setters, although the flag is already set here whatever the
        // values are.
        this._isChanged = true;
        
        this.setDefinedMin(otherScaleDefinition.getDefinedMin());
        this.setDefinedMax(otherScaleDefinition.getDefinedMax());
        this.setDefinedInterval(otherScaleDefinition.getDefinedInterval());
        this.setAutoComputeMin(otherScaleDefinition.isAutoComputeMin());
        this.setAutoComputeMax(otherScaleDefinition.isAutoComputeMax());
        this.setAutoComputeInterval(otherScaleDefinition.isAutoComputeInterval());
        this.setPaletteLevelExceedanceRule(otherScaleDefinition.getPaletteLevelExceedanceRule());
    }
    public LinearScaleDefinition(String scaleName, String[] scaleDefinition)
            throws Exception {
        this._scaleName = scaleName;
        // Index 0, the type token, is never read here; tokens 1 to 4 hold the rule, min, max and
        // interval.
        if (scaleDefinition.length < 5)
        {
            // getScaleType is overridable, so a subclass's own type appears in this message.
            throw new Exception(this.getScaleType().toString() + " scale definitions must contain the scale type, whether to recycle the color palette, the min, max, and increment");
        }
                
        try {
            
            // valueOf needs an exact constant name, so an unknown or malformed token leaves the
            // default rule in place.
            paletteLevelExceedanceRule = PaletteLevelInterpretationRule.valueOf(scaleDefinition[1]);
        }
        catch (Exception ex){
            // do nothing, value will be default;
        }
        try
        {
            // Any '*' anywhere in the token marks the field as auto-computed and leaves the
            // defined value at its default; otherwise a NumberFormatException from parseDouble
            // propagates to the caller.
            if (scaleDefinition[2].indexOf('*') >= 0)
            {
                autoComputeMin = true;
            }
            else
            {
                // Only the min goes through its setter, so this constructor raises the changed
                // flag only when it parses a min other than 0.
                this.setDefinedMin(Double.parseDouble(scaleDefinition[2]));
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        try
        {
            if (scaleDefinition[3].indexOf('*') >= 0)
            {
                autoComputeMax = true;
            }
            else
            {
                // Assigned directly, bypassing the change flag.
                definedMax = Double.parseDouble(scaleDefinition[3]);
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        try
        {
            if (scaleDefinition[4].indexOf('*') >= 0)
            {
                autoComputeInterval = true;
            }
            else
            {
                definedInterval = Double.parseDouble(scaleDefinition[4]);
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }


    /**
     * Returns ascending tick values covering minValue..maxValue, stepping by a
     * single-significant-digit interval, and throws IllegalArgumentException when more than 100000
     * steps would result.
     */
    @Override
    public double[] getScale(double minValue, double maxValue, int maxLevelsToReturn)
    {
       // getLevel returns null when the level is inherited, so the FINEST trace lines appear only
       // after this logger's own level is set explicitly.
       Logger _logger =  Logger.getLogger(this.getClass().getName());
       boolean isFinestLevel = false;
       if (_logger.getLevel() != null && _logger.getLevel().intValue() <= Level.FINEST.intValue())
       {
           isFinestLevel = true;
       }
       if (isFinestLevel) _logger.log(Level.FINEST, "minValue: " + minValue + " maxValue: " + maxValue + " maxLevelsToReturn: " + maxLevelsToReturn);
       
        double min = minValue;
        double max = maxValue;
        // Degenerate input (an empty or inverted range, no levels requested, or a span under 1e-7)
        // returns just a two-element {min, max} pair.
        if (maxValue <= minValue || maxLevelsToReturn <= 0 || Math.abs(maxValue - minValue) < 1.0E-7)
        {
            if (this.autoComputeMin)
            {
                min = minValue;
            }
            else
            {
                // With a fixed min, the result is clamped up to definedMin.
                min = (minValue < definedMin) ? definedMin : minValue;
            }

            
            if (!this.autoComputeInterval)
            {
                max = this.definedMin;
            }
            else
            {
                max = maxValue;
            }
            if (max <= min)
            {
                // Guarantees a strictly increasing pair; for example, min 5 and max 5 give {5, 6}.
                max = min + 1;
            }
            return new double[] {min,max};
        }
        
        double range = maxValue - minValue;
        int nlevels = 10; // default of ten levels
        if (maxLevelsToReturn> 0)
        {
            nlevels = maxLevelsToReturn;
        }
       // Keeps range*nlevels at least 0.001 and range at least 1e-7, so the search below works on
       // a positive value.
       if (range * nlevels < .001)
       {
           range = .001/nlevels;
       }
       if (range< 1.0E-7)
       {
          range = 1.0E-7;
       }
        double interval = 1;
        // This raw step is the result before rounding; its (nlevels+1) multiple is also the slack
        // allowed in the trimming loop.
        interval = range / nlevels;
        

        double tmpInterval = 1;
        double tmpIntervalScaled=1;
        double tmpIntervalAdder = 1;
        if(range > 0){
           tmpInterval = 1;
           tmpIntervalAdder = tmpInterval;
           // Climbs through 1..10, then 20..100, then 200..1000 and so on until tmpInterval
           // reaches the range; for example, range 37 stops at 40.
           while( (range - tmpInterval) > 0)
           {
                for( int i=0; (i<9 && (range - tmpInterval) > 0); i++){
                    tmpInterval+=tmpIntervalAdder;
                }
                tmpIntervalAdder*=10;
           }
        
           // Steps back down by the next smaller decade while the overshoot exceeds
           // interval*(nlevels+1); for range 37 over 10 levels the overshoot of 3 is under 40.7,
           // so 40 stays.
           tmpIntervalAdder = tmpInterval/10;
           while( (tmpInterval-range) > (interval*(nlevels+1))&& tmpIntervalAdder > 0)
           {
                for( int i=0; (i<9 && (tmpInterval-range) > (interval*(nlevels+1))); i++){
                    tmpInterval-=tmpIntervalAdder;
                }
                tmpIntervalAdder/=10;
           }
        }
        tmpIntervalScaled = tmpInterval/ nlevels;
        
        // scale tmpIntervalScaled as tmpIntervalScaled = x*10^y such that 1 <= x <=10

        int exponent = 0;

        // Normalises the step to x*10^-exponent with x in 1..10, rounds x up to a whole digit and
        // scales it back; for example, 0.37 becomes 3.7 with exponent 1, then ceil gives 4 and the
        // step is 0.4, while 9.2 would round to 10.
        while (tmpIntervalScaled < 1)
        {
            tmpIntervalScaled *= 10.;
            exponent++;
        }
        while (tmpIntervalScaled > 10)
        {
            tmpIntervalScaled /= 10.;
            exponent--;
        }
        tmpIntervalScaled = Math.ceil(tmpIntervalScaled);
        if (exponent > 0)
        {
             for (int i = 0; i < exponent; i++)
            {
                tmpIntervalScaled /= 10.;
            }
        }
        else
        {
            for (int i = exponent; i < 0; i++)
            {
                tmpIntervalScaled *= 10.;
            }

        }
        // With auto-compute off, the defined interval replaces the rounded one whatever the data
        // range.
        if (this.isAutoComputeInterval())
        {
            interval = tmpIntervalScaled;
        }
        else
        {
            interval = this.getDefinedInterval();
        }
        if (interval < tmpInterval)
        {
            tmpInterval = interval;
        }
        // min starts at the smaller of the interval and the rounded range, and drops to the
        // multiple of the interval at or below minValue only when it lies above minValue; for
        // example, interval 4 and minValue 3 give floor(0.75)*4 = 0.
        min = tmpInterval;
     
        if (min > minValue)
        {
            min = Math.floor(minValue / interval) * interval;
        }

        // When the data starts exactly at 0, the first tick moves up to one interval.
        if (min <= minValue && minValue == 0)
        {
            min += interval;
        }
        
        
        // This is the top tick after nlevels steps from min; if it falls short of maxValue, max
        // becomes the next multiple of the interval at or above maxValue instead.
        tmpInterval = min + ((nlevels-1) * interval );
        if(isFinestLevel)
            _logger.log( Level.FINEST, "Loc A " +  tmpInterval + " " + min + " " + nlevels + " " + interval);

        if(interval > 0  &&  (tmpInterval < maxValue)) 
        {
            // go up to next ticMark above max
            max = Math.ceil(maxValue/ interval)*(interval);
        }
        else
        {
            max = tmpInterval;
        }
        // This yields the largest multiple of the interval not above max/maxValue, and it is
        // subtracted from max only when positive and below max minus one interval.
        double remainder = (max / maxValue) - (max / maxValue) % interval;
        if(isFinestLevel)
            _logger.log( Level.FINEST, "Loc B " + remainder + " " + max + " " + min + " " + nlevels + " " + interval);
        if(remainder > 0  &&  (max - interval > remainder))
        {
            max -= remainder;
            
        }
        if(isFinestLevel)
            _logger.log( Level.FINEST, "Loc C " + remainder + " " + max + " " + min + " " + nlevels + " " + interval);
        // shoot for a max at the top of the range
        while (interval > 0  && (max - interval > maxValue ))
        {
            // Lowers max while a full step still stays above maxValue; for example, max 48 with
            // interval 4 and maxValue 41 stops at 44.
            max -= interval;
        }
        if(isFinestLevel)
            _logger.log( Level.FINEST, "Loc D " + remainder + " " + max + " " + min + " " + nlevels + " " + interval);
        
        // Together with the loop above, this leaves max between maxValue and maxValue plus one
        // interval.
        while (interval > 0 && max < maxValue)
        {
            max += interval;
        }
        if(isFinestLevel)
            _logger.log( Level.FINEST, "Loc E " + remainder + " " + max + " " + min + " " + nlevels + " " + interval);
        
        if (!this.isAutoComputeMin())
        {
            // The defined bounds override the computed ones here, after the interval has been
            // fixed.
            min = this.getDefinedMin();
        }
        if(isFinestLevel)
            _logger.log( Level.FINEST, "Loc E " + remainder + " " + max + " " + min + " " + nlevels + " " + interval);

        if (!this.isAutoComputeMax())
        {
            max = this.getDefinedMax();
        }

        if (max < min)
        {
            // A defined pair that inverts the bounds leaves a single step of max = min + interval.
            max = min+interval;
        }
        if( (max-min) / interval > 100000){
            throw new java.lang.IllegalArgumentException("Linear scale has an interval of " + interval + " with min/max range of " + min + "/" + max
                    + " which exceeeds the maximum allowable levels of 100,000");
        }
        // The count rounds a partial last step up, so the final tick can lie past max; for
        // example, 0 to 10 by 4 gives 0, 4, 8, 12.
        double[] ticMarks = new double[(int)Math.ceil((max - min)/interval)+1];
        ticMarks[0] = min;
        // Ticks are accumulated by addition; for sub-unit steps (exponent 1 or more) each one is
        // rounded to exponent+1 decimals to stop drift, so exponent 2 rounds to 0.001.
        double factor = java.lang.Math.pow(10,exponent);
        for(int ix=1; ix<ticMarks.length; ix++)
        {
            ticMarks[ix] = ticMarks[ix-1]+interval;
            if(factor > 1)
                ticMarks[ix] = Math.round(ticMarks[ix] * factor * 10)/factor /10;
        }
        return ticMarks;
    }

    @Override
    public String getScaleName()
    {
        return  this._scaleName;
    }
    public void setScaleName(String newScaleName)
    {
    	// Raises the flag only when the name really changes.
    	if (!this._scaleName.equals(newScaleName)) setChanged(true);
        this._scaleName = newScaleName;
    }
    
    @Override
    public AttributeType getScaleType()
    {
        return AttributeType.Linear;
    }
    
    @Override
    public boolean isChanged()
    {
        return _isChanged;
    }
    @Override
    public void setChanged(boolean isChanged)
    {
        _isChanged = isChanged;
    }


    @Override
    public IScaleDefinition clone(String newScaleName)
    {
        // The copy constructor marks the copy as changed. setScaleName leaves the flag set even if
        // the new name equals the old one.
        LinearScaleDefinition clonedVersion = new LinearScaleDefinition(this);
        clonedVersion.setScaleName(newScaleName);
        return clonedVersion;
    }

    public double getDefinedMin()
    {
        return definedMin;
    }
    public void setDefinedMin(double value)
    {
    	if (this.definedMin != value)
    	{
    		setChanged(true);
    	}
        this.definedMin = value;
    }
    public double getDefinedMax()
    {
        return definedMax;
    }
    public void setDefinedMax(double value)
    {
    	if (this.definedMax != value)
    	{
    		setChanged(true);
    	}
        this.definedMax = value;
    }
    public double getDefinedInterval()
    {
        return definedInterval;
    }
    public void setDefinedInterval(double value)
    {
    	if (this.definedInterval != value)
    	{
    		setChanged(true);
    	}
        this.definedInterval = value;
    }
    public boolean isAutoComputeMin()
    {
        return autoComputeMin;
    }
    public void setAutoComputeMin(boolean value)
    {
    	if (this.autoComputeMin != value)
    	{
    		setChanged(true);
    	}
        this.autoComputeMin =  value;
    }
    public boolean isAutoComputeMax()
    {
        return autoComputeMax;
    }
    public void setAutoComputeMax(boolean value)
    {
    	if (this.autoComputeMax != value)
    	{
    		setChanged(true);
    	}
        this.autoComputeMax = value;
    }
    public boolean isAutoComputeInterval()
    {
        return autoComputeInterval;
    }
    public void setAutoComputeInterval(boolean value)
    {
    	if (this.autoComputeInterval != value)
    	{
    		setChanged(true);
    	}
        this.autoComputeInterval = value;
    }
    @Override
    public PaletteLevelInterpretationRule getPaletteLevelExceedanceRule()
    {
        return paletteLevelExceedanceRule;
    }
    public void setPaletteLevelExceedanceRule(PaletteLevelInterpretationRule value)
    {
    	// Assigns and flags only on a real change, matching the other setters.
    	if (this.paletteLevelExceedanceRule != value)
    	{
    		this.paletteLevelExceedanceRule = value;
    		setChanged(true);
    	}
    }

    /**
     * Writes the fields in the order the array constructor reads them, with '*' for auto-computed
     * values and a comma after every field, including the last.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getScaleType().toString()).append(",");
        builder.append(this.getPaletteLevelExceedanceRule().toString()).append(",");
        if (autoComputeMin)
        {
            builder.append("*").append(",");
        }
        else
        {
            builder.append(this.getDefinedMin()).append(",");
        }
        if (this.autoComputeMax)
        {
            builder.append("*").append(",");
        }
        else
        {
            builder.append(this.getDefinedMax()).append(",");
        }
        if (autoComputeInterval)
        {
            builder.append("*").append(",");
        }
        else
        {
            builder.append(this.getDefinedInterval()).append(",");
        }
        return builder.toString();
    }
}
