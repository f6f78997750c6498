/*
 * Holds the drawing style for line shapes: visibility, dash pattern, width, line, background and
 * fill colors, marker symbol, colors and size, draw flags, and a scale range. It converts that
 * style to and from a comma-separated property string. ParseAttribute reads the string by fixed
 * position, and toString writes the fields back in that same order, so the two must change
 * together. Every setter raises the _changed flag, which callers read through isChanged and clear
 * with setChanged; the copy constructor behind clone also marks its copy as changed. A static
 * block builds a "Default" attribute and a list of named presets from literal property strings.
 */
package hec.metvue.gui.prefs.attribute;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RmaDrawConst;
import rma.util.RmaSymbol;

/**
 * Implements IAttributeDefinition for the line shape type; PolygonAttribute extends it and reuses
 * these fields and the same string format.
 */
public class LineAttribute
   implements
      IAttributeDefinition
{
   @Override
   public IGeoData.SHAPETYPE getAttributeType( ) {
      return IGeoData.SHAPETYPE.line;
   }

   @Override
   public String getAttributeName( ) {
      return _attributeName;
   }

   @Override
   public IAttributeDefinition clone( ) {
      return new LineAttribute( this );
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
    * Dash pattern as a float array; it starts as RmaDrawConst.SOLID_STYLE_PATTERN and is read and
    * written through the PropertyUtils line-style helpers.
    */
   protected float[] _lineType;
   protected int     _lineWidth;
   protected Color   _lineColor;
   protected Color   _lineBackgroundColor;
   protected Color   _lineFillColor;
   /**
    * Symbol code in RmaSymbol's numbering; toString needs RmaSymbol.getSymbolName to return a name
    * for it.
    */
   protected int     _markerType;
   protected Color   _markerColor;
   protected Color   _markerFillColor;
   protected int     _markerSize;
   protected boolean _drawLine;
   protected boolean _xorLine;
   protected boolean _drawLineBackground;
   protected boolean _fillLine;
   protected boolean _drawMarker;
   protected boolean _fillMarker;
   /**
    * Scale range bounds; the setters keep each within 0..Float.MAX_VALUE.
    */
   protected double  _loScale;
   protected double  _hiScale;
   /**
    * Dirty flag raised by each setter and by the copy constructor; after construction only
    * setChanged lowers it.
    */
   protected boolean _changed;

   public LineAttribute( ) {
      _attributeName = "Unknown";
      _visible = true;
      _lineType = RmaDrawConst.SOLID_STYLE_PATTERN;
      _lineWidth = 1;
      _lineColor = Color.BLACK;
      _lineBackgroundColor = Color.WHITE;
      _lineFillColor = Color.WHITE;
      _markerType = 0;
      _markerColor = Color.BLACK;
      _markerFillColor = Color.WHITE;
      _markerSize = 10;
      _drawLine = true;
      _xorLine = false;
      _drawLineBackground = false;
      _fillLine = false;
      _drawMarker = false;
      _fillMarker = false;
      _loScale = 0;
      // Float.MAX_VALUE widens to double here, so an unset upper bound equals the ceiling
      // setHiScale falls back to.
      _hiScale = Float.MAX_VALUE;
      _changed = false;
   }

   /**
    * Gives the no-argument defaults plus a name, with _changed still false.
    */
   public LineAttribute( String name ) throws Exception {
      this( );
      _attributeName = name;
   }

   /**
    * Copy used by clone. The dash array is cloned and each Color is rebuilt from its RGBA
    * components, so the copy shares neither with p. Every color of p must be non-null, since its
    * components are read. The copy starts as changed.
    */
   public LineAttribute( LineAttribute p ) {
      _attributeName = p._attributeName;
      _visible = p._visible;
      _lineType = ( p._lineType == null ? null : p._lineType.clone( ) );
      _lineWidth = p._lineWidth;
      _lineColor = new Color( p._lineColor.getRed( ), p._lineColor.getGreen( ), p._lineColor.getBlue( ),
            p._lineColor.getAlpha( ) );
      _lineBackgroundColor = new Color( p._lineBackgroundColor.getRed( ), p._lineBackgroundColor.getGreen( ),
            p._lineBackgroundColor.getBlue( ), p._lineBackgroundColor.getAlpha( ) );
      _lineFillColor = new Color( p._lineFillColor.getRed( ), p._lineFillColor.getGreen( ),
            p._lineFillColor.getBlue( ), p._lineFillColor.getAlpha( ) );
      _markerType = p._markerType;
      _markerColor = new Color( p._markerColor.getRed( ), p._markerColor.getGreen( ), p._markerColor.getBlue( ),
            p._markerColor.getAlpha( ) );
      _markerFillColor = new Color( p._markerFillColor.getRed( ), p._markerFillColor.getGreen( ),
            p._markerFillColor.getBlue( ), p._markerFillColor.getAlpha( ) );
      _markerSize = p._markerSize;
      _drawLine = p._drawLine;
      _xorLine = p._xorLine;
      _drawLineBackground = p._drawLineBackground;
      _fillLine = p._fillLine;
      _drawMarker = p._drawMarker;
      _fillMarker = p._fillMarker;
      _loScale = p._loScale;
      _hiScale = p._hiScale;
      _changed = true;
   }

   /**
    * Starts from the defaults, then overwrites them from the property string; if ParseAttribute
    * throws, construction fails and no object is returned.
    */
   public LineAttribute( String name, String p ) throws Exception {
      this( );
      _attributeName = name;
      ParseAttribute( p );
   }

   /**
    * Reads 18 fields by position: 0 visible, 1 dash style, 2 width, 3-5 colors, 6 marker, 7-8
    * marker colors, 9 marker size, 10-15 flags, 16-17 scales. Fewer parts cause an
    * ArrayIndexOutOfBoundsException. Fields are assigned in order, so a failure at one index
    * leaves earlier fields updated and later ones unchanged. Scale values are stored as parsed.
    */
   protected void ParseAttribute( String p ) throws Exception {
      String[] parts = PropertyUtils.PropertySplit( p, "," );
      _visible = PropertyUtils.ParseBooleanLax( parts[0] );
      _lineType = PropertyUtils.ParseLineStyle( parts[1] );
      _lineWidth = Integer.parseInt( parts[2] );
      _lineColor = PropertyUtils.ParseColor( parts[3] );
      _lineBackgroundColor = PropertyUtils.ParseColor( parts[4] );
      _lineFillColor = PropertyUtils.ParseColor( parts[5] );
      // The marker token is tried first as a symbol name, where Integer.MIN_VALUE means no match,
      // and then as a numeric code. If the number does not parse, the failure is logged at FINEST
      // and the value stays MIN_VALUE; the name check below then decides whether it is accepted.
      _markerType = RmaSymbol.getSymbolType( parts[6] );
      if ( _markerType == Integer.MIN_VALUE ) {
         try {
            _markerType = Integer.parseInt( parts[6] );
         } catch ( Exception e ) {
            Logger.getLogger( this.getClass( ).getName( ) ).log( Level.FINEST, e.getMessage( ), e );
            // pass through. we know the _markerType is set to error code of MIN_VALUE
         }
         // A code with no symbol name stops parsing with an exception that quotes the raw token,
         // e.g. "Marker Type of 'blob' not recognized."
         if ( RmaSymbol.getSymbolName( _markerType ) == null ) {
            try {
               throw new Exception( "Marker Type of '" + parts[6] + "' not recognized." );
            } catch ( Exception e ) {
               // pass returns e unchanged, so the exception built just above is the one that
               // leaves this method.
               throw pass( e );
            }
         }
      }
      _markerColor = PropertyUtils.ParseColor( parts[7] );
      _markerFillColor = PropertyUtils.ParseColor( parts[8] );
      _markerSize = Integer.parseInt( parts[9] );
      _drawLine = PropertyUtils.ParseBooleanLax( parts[10] );
      _xorLine = PropertyUtils.ParseBooleanLax( parts[11] );
      _drawLineBackground = PropertyUtils.ParseBooleanLax( parts[12] );
      _fillLine = PropertyUtils.ParseBooleanLax( parts[13] );
      _drawMarker = PropertyUtils.ParseBooleanLax( parts[14] );
      _fillMarker = PropertyUtils.ParseBooleanLax( parts[15] );
      _loScale = Double.parseDouble( parts[16] );
      _hiScale = Double.parseDouble( parts[17] );
   }

   @Override
   public String toString( ) {
      StringBuilder result = new StringBuilder( );
      result.append( _visible ).append( ',' );
      result.append( PropertyUtils.LineStyleAsString( _lineType ) ).append( ',' );
      result.append( _lineWidth ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _lineColor ) ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _lineBackgroundColor ) ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _lineFillColor ) ).append( ',' );
      result.append( RmaSymbol.getSymbolName( _markerType ).toLowerCase( ) ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _markerColor ) ).append( ',' );
      result.append( PropertyUtils.ColorAsString( _markerFillColor ) ).append( ',' );
      result.append( _markerSize ).append( ',' );
      result.append( _drawLine ).append( ',' );
      result.append( _xorLine ).append( ',' );
      result.append( _drawLineBackground ).append( ',' );
      result.append( _fillLine ).append( ',' );
      result.append( _drawMarker ).append( ',' );
      result.append( _fillMarker ).append( ',' );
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

   /**
    * Returns the stored array itself, so changing its elements alters this attribute without
    * raising _changed.
    */
   public float[] getLineType( ) {
      return _lineType;
   }

   /**
    * Stores the reference as given; a null array is accepted, and the copy constructor passes null
    * through.
    */
   public void setLineType( float[] p ) {
      _lineType = p;
      _changed = true;
   }

   public int getLineWidth( ) {
      return _lineWidth;
   }

   public void setLineWidth( int p ) {
      _lineWidth = p;
      _changed = true;
   }

   public Color getLineColor( ) {
      return _lineColor;
   }

   /**
    * Color setters store the reference with no null check; a null color makes the copy
    * constructor, and so clone, throw.
    */
   public void setLineColor( Color p ) {
      _lineColor = p;
      _changed = true;
   }

   public Color getLineBackgroundColor( ) {
      return _lineBackgroundColor;
   }

   public void setLineBackgroundColor( Color p ) {
      _lineBackgroundColor = p;
      _changed = true;
   }

   public Color getLineFillColor( ) {
      return _lineFillColor;
   }

   public void setLineFillColor( Color p ) {
      _lineFillColor = p;
      _changed = true;
   }

   public int getMarkerType( ) {
      return _markerType;
   }

   /**
    * The code is not checked against RmaSymbol here, unlike in ParseAttribute.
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

   public boolean isLineDrawn( ) {
      return _drawLine;
   }

   public void setLineDrawn( boolean p ) {
      _drawLine = p;
      _changed = true;
   }

   public boolean isLineXored( ) {
      return _xorLine;
   }

   public void setLineXored( boolean p ) {
      _xorLine = p;
      _changed = true;
   }

   public boolean isLineBackgroundDrawn( ) {
      return _drawLineBackground;
   }

   public void setLineBackgroundDrawn( boolean p ) {
      _drawLineBackground = p;
      _changed = true;
   }

   public boolean isLineFilled( ) {
      return _fillLine;
   }

   public void setLineFilled( boolean p ) {
      _fillLine = p;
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
      return _fillMarker;
   }

   public void setMarkerFilled( boolean p ) {
      _fillMarker = p;
      _changed = true;
   }

   @Override
   public double getLoScale( ) {
      return _loScale;
   }

   /**
    * Values below 0 or above Float.MAX_VALUE fall back to 0, e.g. -1 becomes 0. NaN fails both
    * comparisons and is kept.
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
    * Out-of-range values fall back to Float.MAX_VALUE, so -1 becomes Float.MAX_VALUE. NaN is kept
    * as given.
    */
   public void setHiScale( double p ) {
      _hiScale = p;
      if ( ( _hiScale < 0 ) || ( _hiScale > Float.MAX_VALUE ) ) {
         _hiScale = Float.MAX_VALUE;
      }
      _changed = true;
   }

   /**
    * Shared list handed out directly by getDefaultPrefs, so changes made by a caller are seen by
    * every other caller.
    */
   private static final ArrayList< IAttributeDefinition > defaultPrefs = new ArrayList< IAttributeDefinition >( );
   private static LineAttribute defaultAttribute;
   static {
      // Runs once at class load. defaultAttribute is created first, so it exists even if a preset
      // fails. Basin_Outlines, for example, reads as: visible ON, Solid, width 2, Darkgreen line,
      // Black background and fill, Square marker in brown filled green, size 12, draw line YES,
      // xor NO, background YES, then line fill, marker outline and marker fill off, and scales -1
      // and -1. Any exception ends the block silently and keeps the entries already added.
      try {
         defaultAttribute = new LineAttribute( "Default" );
         defaultPrefs.add( new LineAttribute( "Basin_Outlines",
               "ON, Solid, 2, Darkgreen, Black, Black, Square, brown, "
                     + "green, 12, YES, NO, YES, No, No, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Subbasin_Outlines",
               "ON, Solid, 1, Darkgreen, Black, Black, Triangle, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Rivers_and_Streams",
               "ON, Solid, 1, Darkblue, Black, Black, Triangle, yellow, "
                     + "red, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Reservoirs",
               "ON, Solid, 1, Darkblue, Black, Darkblue, Diamond, green, "
                     + "darkgray, 12, Yes, NO, YES, Yes, NO, No, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "State_Outlines",
               "ON, Solid, 2, Black, Black, Black, circle, green, "
                     + "darkgray, 12, Yes, NO, YES, NO, NO, no, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "County_Outlines",
               "ON, Dot, 1, Darkgray, Red, Black, Square, yellow, "
                     + "red, 12, YES, NO, YES, No, NO, no, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Incorporated_Limits",
               "ON, Solid, 1, Darkgreen, Black, Darkgreen, Triangle2, "
                     + "Black, Black, 12, NO, NO, YES, YES, NO, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Interstates",
               "ON, Solid, 3, Green, Darkgreen, Black, Plus, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Highways",
               "ON, Solid, 1, Brown, Darkblue, Black, x, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Secondary_Roads",
               "ON, Solid, 1, Red, Black, Black, Plus, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Streets_Major",
               "ON, Solid, 1, White, Black, Black, Square, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
         defaultPrefs.add( new LineAttribute( "Streets_Subdivision",
               "ON, Solid, 1, Darkgray, Black, Black, Square, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
      } catch ( Exception p ) {

      }
   }

   public static ArrayList< IAttributeDefinition > getDefaultPrefs( ) {
      return defaultPrefs;
   }

   /**
    * Returns the shared instance rather than a copy; clone gives an independent one.
    */
   public static LineAttribute getDefaultAttribute( ) {
      return defaultAttribute;
   }

   // Returns the given exception unchanged so the caller can rethrow it.
   private static Exception pass( Exception e ) {
      return e;
   }
}
