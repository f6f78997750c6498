/*
 * Builds a table that turns each TinEditor.EditAction ordinal into a fixed case number from 1 to
 * 12, filled once when the class is initialized. Each store sits in its own try block that
 * swallows NoSuchFieldError, so a constant that cannot be resolved at run time leaves its slot at
 * 0 instead of stopping class initialization.
 */
package hec.metvue.util.edit;

/**
 * Maps the ordinals of {@link TinEditor.EditAction} to switch case numbers.
 */
class EditActionOrdinalMap {

    /**
     * Sized by the enum's constant count at initialization, so any constant not assigned below
     * reads as 0.
     */
    static final int[] actionCodes = new int[TinEditor.EditAction.values().length];

    static {
        try {
            actionCodes[TinEditor.EditAction.AddPoints.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.DeletePoints.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.SetPointsZValues.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.ScaleTinZValues.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.ScalePointsZValues.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.ScalePointsZValuesWithZero.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.AddConstantZValueToTin.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.AddConstantZValueToPoints.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Numbers follow the order of these blocks, not the enum's declared order:
            // CalibrateImage is declared last (ordinal 11) but maps to 9, and
            // TranslateTinOnXYPlane (ordinal 8) maps to 10.
            actionCodes[TinEditor.EditAction.CalibrateImage.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.TranslateTinOnXYPlane.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.RotateTinOnXYPlane.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionCodes[TinEditor.EditAction.ScaleTinOnXYPlane.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
    }
}
