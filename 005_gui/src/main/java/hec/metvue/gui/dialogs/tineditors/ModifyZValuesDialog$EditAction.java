package hec.metvue.gui.dialogs.tineditors;

/**
 * Ways the constant is applied to the measurement values.
 */
public enum ModifyZValuesDialog$EditAction {
   Add,
   Multiply,
   Set;
}
