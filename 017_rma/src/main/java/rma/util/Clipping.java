package rma.util;

import hec.io.AsciiSerializable;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Contains information about clipping (data clipping for plotting).
 */
public class Clipping implements Cloneable, Serializable, AsciiSerializable
{
  protected boolean   _enabled = false;         // default disabled
  /**
   * The Color is transient; _rgb and _alpha hold it across serialization and the getter rebuilds
   * it lazily.
   */
  protected transient Color _clipColor = null;
  protected double    _val = Double.NEGATIVE_INFINITY;

  /**
   * Opaque mid-gray in ARGB form.
   */
  int _rgb = 0xff808080; // default gray
  int _alpha = 0xff;// default alpha

  /**
   * Makes an identical copy
   */
  public Object clone()
  {
    Object newObj = null;
    try
    {
      newObj = super.clone();

      Clipping newCl = (Clipping)newObj;

      if (_clipColor == null)
      {
        // Alpha is kept apart from the RGB bits, so the alpha byte of _rgb is masked out and
        // replaced with _alpha.
        int rgb = _rgb & 0x00ffffff | _alpha << 24;
        _clipColor =    new Color(rgb, true);
      }
      // The copy gets its own Color instance; this also fills in the lazy color on the source
      // object.
      newCl.setColor( new Color( _clipColor.getRGB(), true)  );
      newCl.setValue( _val );
      newCl.setEnabled( _enabled );
    }
    catch (Exception cne)
    {
      System.out.println( cne );
    }
    return newObj;
  }

  /**
   * Get the clip color
   * @return   Clip color
   */
  public Color getColor()
  {
    if (_clipColor == null)
    {
      // Rebuild after deserialization, e.g. _rgb 0xff808080 with _alpha 0x80 gives 0x80808080.
      int rgb = _rgb & 0x00ffffff | _alpha << 24;
      _clipColor =    new Color(rgb, true);
    }
    return _clipColor;
  }

  /**
   * Sets the Clip color
   * @param newColor  color to be set for the Clip representation
   */
  public void setColor(Color newColor)
    throws java.lang.IllegalArgumentException
  {
    _clipColor = newColor;
    // A null color leaves the stored components as they were, so getColor later rebuilds the last
    // color set.
    if (_clipColor != null)
    {
      _rgb = _clipColor.getRGB();
      _alpha = _clipColor.getAlpha();
    }
  }

  /**
   * Gets the Clipping value
   * @return   what data value is used for clipping
   */
  public double getValue()
  {
    return _val;
  }

  /**
   * Sets the Clipping value
   * @param newValue  data value is used for clipping
   */
  public void setValue(double newValue)
  {
    _val = newValue;
  }

  /**
   * Gets status of whether the Clipping is on or off.
   * @return  true if enabled, false otherwise
   */
  public boolean getEnabled()
  {
    return _enabled;
  }

  /**
   * Enables or disables clipping
   * @param enabled  true for enabling and false for disabling
   */
  public void setEnabled(boolean enabled)
  {
    _enabled = enabled;
  }


  /**
   * Returns the value of a given field of this Clipping.
   * @param f
   * @return value of the field
   */
  public Object getFieldObject(Field f)
  {
    try
    {
      return f.get(this);
    }
    catch (IllegalAccessException iae)
    {
      // Inaccessible fields read as null, indistinguishable from a field that holds null.
      return null;
    }
  }

  /**
   * Sets value of a given field of this Clipping.
   * @param f
   * @param v
   * @return true if the field was set
   */
  public boolean setFieldObject(Field f, Object v)
  {
    try
    {
      f.set(this, v);
      return true;
    }
    catch (IllegalAccessException iae)
    {
      return false;
    }
    catch (IllegalArgumentException iai)
    {
      return false;
    }
  }

}
