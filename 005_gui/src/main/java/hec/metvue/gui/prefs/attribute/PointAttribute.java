/*
 * Holds the drawing style for point shapes: visibility, label font name and size, text and
 * text-background colors, marker symbol, colors and size, label, marker and xor flags, and a scale
 * range. It converts that style to and from a comma-separated property string. ParseAttribute
 * reads 16 fields by position and toString writes them in the same order, so the two must stay in
 * step. Setters, and the copy constructor behind clone, raise the _changed flag read by isChanged.
 * A static block builds a "Default" attribute and named presets from literal strings.
 */
package hec.metvue.gui.prefs.attribute;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RmaSymbol;

public class PointAttribute
   implements
      IAttributeDefinition
{
   @Override
   public IGeoData.SHAPETYPE getAttributeType( ) {
      return IGeoData.SHAPETYPE.point;
   }

   @Override
   public String getAttributeName( ) {
      return _attributeName;
   }

   @Override
   public IAttributeDefinition clone( ) {
      return new PointAttribute( this );
   }

   @Override
   public boolean isChanged( ) {
      return _changed;
   }

   @Override
   public void setChanged( boolean changed ) {
      _changed = changed;
   }

   protected String  _attributeName;
   protected boolean _visible;
   /**
    * Font family kept as plain text; it is neither checked when parsed nor changed when printed.
    */
   protected String  _font;
   protected int     _pointsize;
   protected Color   _textColor;
   protected Color   _textBackgroundColor;
   protected int     _markerType;
   protected Color   _markerColor;
   protected Color   _markerFillColor;
   protected int     _markerSize;
   protected boolean _xorText;
   protected boolean _labelPoint;
   protected boolean _drawMarker;
   protected boolean _fillmarker;
   protected boolean _useTextBackground;
   protected double  _loScale;
   protected double  _hiScale;
   protected boolean _changed;

   /**
    * Sets the defaults; _changed is not assigned, so it keeps Java's default of false.
    */
   public PointAttribute( ) {
      _attributeName = "Unknown";
      _visible = true;
      _font = "SansSerif";
      _pointsize = 8;
      _textColor = Color.BLACK;
      _textBackgroundColor = Color.BLACK;
      _markerType = 0;
      _markerColor = Color.WHITE;
      _markerFillColor = Color.BLACK;
      _markerSize = 10;
      _xorText = false;
      _labelPoint = true;
      _drawMarker = true;
      _fillmarker = true;
      _useTextBackground = false;
      _loScale = 0;
      _hiScale = Float.MAX_VALUE;
   }

   public PointAttribute( String name ) throws Exception {
      this( );
      _attributeName = name;
   }

   /**
    * Copy used by clone. Each Color is rebuilt from its RGBA components, so the copy shares no
    * Color objects with p, and every color of p must be non-null. The font String reference is
    * shared. The copy starts as changed.
    */
   public PointAttribute( PointAttribute p ) {
      _attributeName = p._attributeName;
      _visible = p._visible;
      _font = p._font;
      _pointsize = p._pointsize;
      _textColor = new Color( p._textColor.getRed( ), p._textColor.getGreen( ), p._textColor.getBlue( ),
            p._textColor.getAlpha( ) );
      _textBackgroundColor = new Color( p._textBackgroundColor.getRed( ), p._textBackgroundColor.getGreen( ),
            p._textBackgroundColor.getBlue( ), p._textBackgroundColor.getAlpha( ) );
      _markerType = p._markerType;
      _markerColor = new Color( p._markerColor.getRed( ), p._markerColor.getGreen( ), p._markerColor.getBlue( ),
            p._markerColor.getAlpha( ) );
      _markerFillColor = new Color( p._markerFillColor.getRed( ), p._markerFillColor.getGreen( ),
            p._markerFillColor.getBlue( ), p._markerFillColor.getAlpha( ) );
      _markerSize = p._markerSize;
      _xorText = p._xorText;
      _labelPoint = p._labelPoint;
      _drawMarker = p._drawMarker;
      _fillmarker = p._fillmarker;
      _useTextBackground = p._useTextBackground;
      _loScale = p._loScale;
      _hiScale = p._hiScale;
      _changed = true;
   }

   public PointAttribute( String name, String p ) throws Exception {
      this( );
      _attributeName = name;
      ParseAttribute( p );
   }

   /**
    * Reads 16 fields: 0 visible, 1 font, 2 size, 3-4 text colors, 5 marker, 6-7 marker colors, 8
    * marker size, 9-13 flags, 14-15 scales. Fewer parts cause an ArrayIndexOutOfBoundsException.
    * Assignment runs in order, so a failure leaves earlier fields updated.
    */
   protected void ParseAttribute( String p ) throws Exception {
      String[] parts = PropertyUtils.PropertySplit( p, "," );
      _visible = PropertyUtils.ParseBooleanLax( parts[0] );
      // The font token is stored as split, with no parsing.
      _font = parts[1];
      _pointsize = Integer.parseInt( parts[2] );
      _textColor = PropertyUtils.ParseColor( parts[3] );
      _textBackgroundColor = PropertyUtils.ParseColor( parts[4] );
      // Same marker lookup as in LineAttribute: first as a symbol name, then as a numeric code. If
      // RmaSymbol has no name for the result, an exception quoting the token is thrown.
      _markerType = RmaSymbol.getSymbolType( parts[5] );
      if ( _markerType == Integer.MIN_VALUE ) {
         try {
            _markerType = Integer.parseInt( parts[5] );
         } catch ( Exception e ) {
            Logger.getLogger( this.getClass( ).getName( ) ).log( Level.FINEST, e.getMessage( ), e );
            // pass through. we know the _markerType is set to error code of MIN_VALUE
         }
         if ( RmaSymbol.getSymbolName( _markerType ) == null ) {
            try {
               throw new Exception( "Marker Type of '" + parts[5] + "' not recognized." );
            } catch ( Exception e ) {
               throw pass( e );
            }
         }
      }
      // The catch only rethrows the same exception through pass, so parse errors in these fields
      // reach the caller unchanged.
      try {
         _markerColor = PropertyUtils.ParseColor( parts[6] );
         _markerFillColor = PropertyUtils.ParseColor( parts[7] );
         _markerSize = Integer.parseInt( parts[8] );
         _xorText = PropertyUtils.ParseBooleanLax( parts[9] );
         _labelPoint = PropertyUtils.ParseBooleanLax( parts[10] );
         _drawMarker = PropertyUtils.ParseBooleanLax( parts[11] );
         _fillmarker = PropertyUtils.ParseBooleanLax( parts[12] );
         _useTextBackground = PropertyUtils.ParseBooleanLax( parts[13] );
         // The range fallback used by the setters also applies while parsing, so the presets' -1
         // and -1 become 0 and Float.MAX_VALUE.
         _loScale = Double.parseDouble( parts[14] );
         if ( ( _loScale < 0 ) || ( _loScale > Float.MAX_VALUE ) ) {
            _loScale = 0;
         }
         _hiScale = Double.parseDouble( parts[15] );
         if ( ( _hiScale < 0 ) || ( _hiScale > Float.MAX_VALUE ) ) {
            _hiScale = Float.MAX_VALUE;
         }
      } catch ( Exception e ) {
         throw pass( e );
      }
   }

   @Override
   public String toString( ) {
      StringBuilder result = new StringBuilder( );
      result.append( _visible ).append( ',' );
      result.append( _font ).append( ',' );
      result.append( _pointsize ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _textColor ) ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _textBackgroundColor ) ).append( ',' );
      result.append( RmaSymbol.getSymbolName( _markerType ).toLowerCase( ) ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _markerColor ) ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _markerFillColor ) ).append( ',' );
      result.append( _markerSize ).append( ',' );
      result.append( _xorText ).append( ',' );
      result.append( _labelPoint ).append( ',' );
      result.append( _drawMarker ).append( ',' );
      result.append( _fillmarker ).append( ',' );
      result.append( _useTextBackground ).append( ',' );
      result.append( _loScale ).append( ',' );
      result.append( _hiScale ).append( ',' );
      return result.toString( );
   }

   @Override
   public boolean isVisible( ) {
      return _visible;
   }

   public void setVisible( boolean p ) {
      _visible = p;
      _changed = true;
   }

   public String getFont( ) {
      return _font;
   }

   public void setFont( String p ) {
      _font = p;
      _changed = true;
   }

   public int getPointsize( ) {
      return _pointsize;
   }

   public void setPointsize( int p ) {
      _pointsize = p;
      _changed = true;
   }

   public Color getTextColor( ) {
      return _textColor;
   }

   public void setTextColor( Color p ) {
      _textColor = p;
      _changed = true;
   }

   public Color getTextBackgroundColor( ) {
      return _textBackgroundColor;
   }

   public void setTextBackgroundColor( Color p ) {
      _textBackgroundColor = p;
      _changed = true;
   }

   public int getMarkerType( ) {
      return _markerType;
   }

   /**
    * The code is stored without the RmaSymbol check that ParseAttribute applies, and toString
    * relies on that check.
    */
   public void setMarkerType( int p ) {
      _markerType = p;
      _changed = true;
   }

   public Color getMarkerColor( ) {
      return _markerColor;
   }

   public void setMarkerColor( Color p ) {
      _markerColor = p;
      _changed = true;
   }

   public Color getMarkerFillColor( ) {
      return _markerFillColor;
   }

   public void setMarkerFillColor( Color p ) {
      _markerFillColor = p;
      _changed = true;
   }

   public int getMarkerSize( ) {
      return _markerSize;
   }

   public void setMarkerSize( int p ) {
      _markerSize = p;
      _changed = true;
   }

   public boolean isTextXored( ) {
      return _xorText;
   }

   public void setTextXored( boolean p ) {
      _xorText = p;
      _changed = true;
   }

   public boolean isPointLabeled( ) {
      return _labelPoint;
   }

   public void setPointLabeled( boolean p ) {
      _labelPoint = p;
      _changed = true;
   }

   public boolean isMarkerOutlined( ) {
      return _drawMarker;
   }

   public void setMarkerOutlined( boolean p ) {
      _drawMarker = p;
      _changed = true;
   }

   public boolean isMarkerFilled( ) {
      return _fillmarker;
   }

   public void setMarkerFilled( boolean p ) {
      _fillmarker = p;
      _changed = true;
   }

   public boolean isTextBackgroundUsed( ) {
      return _useTextBackground;
   }

   public void setTextBackgroundUsed( boolean p ) {
      _useTextBackground = p;
      _changed = true;
   }

   @Override
   public double getLoScale( ) {
      return _loScale;
   }

   /**
    * Values below 0 or above Float.MAX_VALUE fall back to 0, e.g. -1 becomes 0; NaN is kept.
    */
   public void setLoScale( double p ) {
      _loScale = p;
      if ( ( _loScale < 0 ) || ( _loScale > Float.MAX_VALUE ) ) {
         _loScale = 0;
      }
      _changed = true;
   }

   @Override
   public double getHiScale( ) {
      return _hiScale;
   }

   /**
    * Out-of-range values fall back to Float.MAX_VALUE, e.g. -1 becomes Float.MAX_VALUE; NaN is
    * kept.
    */
   public void setHiScale( double p ) {
      _hiScale = p;
      if ( ( _hiScale < 0 ) || ( _hiScale > Float.MAX_VALUE ) ) {
         _hiScale = Float.MAX_VALUE;
      }
      _changed = true;
   }

   /**
    * Shared list returned directly by getDefaultPrefs, so edits made by one caller are seen by
    * all.
    */
   private static final ArrayList< IAttributeDefinition > defaultPrefs = new ArrayList< IAttributeDefinition >( );
   private static PointAttribute defaultAttribute;
   static {
      try {
         // Created before the presets, so it exists even if one of them fails to parse.
         defaultAttribute = new PointAttribute( "Default" );
         // City_and_Town_Locales reads as: visible On, Arial, size 8, a numeric text color, Black
         // text background, Square marker in White filled Red, size 12, xor NO, label, outline and
         // fill YES, text background NO, and scales that become 0 and Float.MAX_VALUE. An
         // exception anywhere ends the block silently, keeping the earlier entries.
         defaultPrefs.add( new PointAttribute( "City_and_Town_Locales",
               "On, Arial, 8,0xff112233, Black, Square, White, Red, "
                     + "12, NO, YES, YES, YES, NO, -1, -1" ) );
         defaultPrefs.add( new PointAttribute( "DCP_Locations",
               "On, Arial, 12,darkgreen, Black, Triangle, darkgreen, "
                     + "White, 12, NO, YES, YES, YES, NO, -1, -1" ) );
         defaultPrefs.add( new PointAttribute( "Rainfall_Observers",
               "On, Arial, 8,yellow, red, Diamond, green, darkred, "
                     + "12, NO, YES, YES, YES, NO, -1, -1" ) );
         defaultPrefs.add( new PointAttribute( "Mesonet_Stations",
               "On, Arial, 8,Blue, Black, Circle, Yellow, White, "
                     + "12, NO, YES, YES, YES, NO, -1, -1" ) );
      } catch ( Exception p ) {

      }
   }

   public static ArrayList< IAttributeDefinition > getDefaultPrefs( ) {
      return defaultPrefs;
   }

   /**
    * Returns the shared instance rather than a copy; clone gives an independent one.
    */
   public static PointAttribute getDefaultAttribute( ) {
      return defaultAttribute;
   }

   // Returns the given exception unchanged so the caller can rethrow it.
   private static Exception pass( Exception e ) {
      return e;
   }
}
