/*
 * Reuses LineAttribute's fields, 18-field string format, setters and change tracking, but reports
 * the polygon shape type and keeps its own presets. Its static getDefaultPrefs and
 * getDefaultAttribute hide the LineAttribute ones, so the class named in the call decides which
 * list comes back.
 */
package hec.metvue.gui.prefs.attribute;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.util.ArrayList;

public class PolygonAttribute
   extends
      LineAttribute
{
   @Override
   public IGeoData.SHAPETYPE getAttributeType( ) {
      return IGeoData.SHAPETYPE.polygon;
   }

   public PolygonAttribute( String name ) throws Exception {
      super( name );
   }

   /**
    * Accepts any LineAttribute; clone passes this, so the copy stays a PolygonAttribute and is
    * marked changed.
    */
   public PolygonAttribute( LineAttribute p ) {
      super( p );
   }

   public PolygonAttribute( String name, String p ) throws Exception {
      super( name, p );
   }

   @Override
   public IAttributeDefinition clone( ) {
      return new PolygonAttribute( this );
   }

   /**
    * Separate list from LineAttribute's presets, filled by the block below, where any exception is
    * dropped silently.
    */
   private static final ArrayList< IAttributeDefinition > defaultPrefs2 = new ArrayList< IAttributeDefinition >( );
   private static PolygonAttribute defaultAttribute2;
   static {
      try {
         defaultAttribute2 = new PolygonAttribute( "Default" );
         defaultPrefs2.add( new PolygonAttribute( "Basin_Polygons",
               "ON, Solid, 1, Darkgreen, Black, Black, Square, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
         defaultPrefs2.add( new PolygonAttribute( "Subbasin_Polygons",
               "ON, Solid, 1, Darkgreen, Black, Black, Square, Black, "
                     + "Black, 12, YES, NO, YES, NO, NO, NO, -1, -1" ) );
      } catch ( Exception p ) {

      }
   }

   public static ArrayList< IAttributeDefinition > getDefaultPrefs( ) {
      return defaultPrefs2;
   }

   public static PolygonAttribute getDefaultAttribute( ) {
      return defaultAttribute2;
   }
}
