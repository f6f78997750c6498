/*
 * Builds a table once, at class load, from each PaletteLevelInterpretationRule ordinal to a case
 * number from 1 to 5. The order is RecycleColorPalette, QuitAtTopPaletteLevel,
 * UseTopPaletteLevelForExceedance, SmoothInterpolationMode, StairstepInterpolationMode, and any
 * other constant maps to 0.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.util.interfaces.scale.IScaleDefinition;

class PaletteLevelRuleMap {
   static final int[] ruleOrdinals;

   static {
      // The array is sized to the enum's constant count, so every ordinal is a valid index. A
      // NoSuchFieldError below only leaves that entry at 0.
      ruleOrdinals = new int[ IScaleDefinition.PaletteLevelInterpretationRule.values().length ];
      try {
         ruleOrdinals[ IScaleDefinition.PaletteLevelInterpretationRule.RecycleColorPalette.ordinal() ] = 1;
      } catch ( NoSuchFieldError ignored ) {
      }

      try {
         ruleOrdinals[ IScaleDefinition.PaletteLevelInterpretationRule.QuitAtTopPaletteLevel.ordinal() ] = 2;
      } catch ( NoSuchFieldError ignored ) {
      }

      try {
         ruleOrdinals[ IScaleDefinition.PaletteLevelInterpretationRule.UseTopPaletteLevelForExceedance.ordinal() ] = 3;
      } catch ( NoSuchFieldError ignored ) {
      }

      try {
         ruleOrdinals[ IScaleDefinition.PaletteLevelInterpretationRule.SmoothInterpolationMode.ordinal() ] = 4;
      } catch ( NoSuchFieldError ignored ) {
      }

      try {
         ruleOrdinals[ IScaleDefinition.PaletteLevelInterpretationRule.StairstepInterpolationMode.ordinal() ] = 5;
      } catch ( NoSuchFieldError ignored ) {
      }

   }
}
