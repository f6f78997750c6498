/*
 * Declares the contract for editor panels that hold one attribute definition, exchange it through
 * a setter and getter, receive change notifications, and toggle visibility thresholds.
 */
package hec.metvue.gui.dialogs.attributes;

import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

public interface IAttributeEditorPanel {
    public static final String ATTRIBUTE_CHANGED = "attributeChanged";
    public void setUseVisibilityThresholds(boolean useVisibilityThresholds);
    public void attributeChanged(IAttributeDefinition attributeArg);
    public void setAttribute(IAttributeDefinition attribute);
    public IAttributeDefinition getAttribute();
}
