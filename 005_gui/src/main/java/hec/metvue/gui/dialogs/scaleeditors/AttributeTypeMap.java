/*
 * Builds a table once, at class load, from each AttributeType ordinal to a case number: Linear 1,
 * Logarithmic 2 and Explicit 3. Any other constant maps to 0.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.util.interfaces.scale.IScaleDefinition;

class AttributeTypeMap {
   static final int[] typeOrdinals;

   static {
      typeOrdinals = new int[ IScaleDefinition.AttributeType.values().length ];
      // If a constant is missing at run time, only its entry is skipped; class initialization does
      // not fail.
      try {
         typeOrdinals[ IScaleDefinition.AttributeType.Linear.ordinal() ] = 1;
      } catch ( NoSuchFieldError ignored ) {
      }

      try {
         typeOrdinals[ IScaleDefinition.AttributeType.Logarithmic.ordinal() ] = 2;
      } catch ( NoSuchFieldError ignored ) {
      }

      try {
         typeOrdinals[ IScaleDefinition.AttributeType.Explicit.ordinal() ] = 3;
      } catch ( NoSuchFieldError ignored ) {
      }

   }
}
