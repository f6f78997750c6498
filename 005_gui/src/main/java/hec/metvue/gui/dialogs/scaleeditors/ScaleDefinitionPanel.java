/*
 * The contract ScaleEditor uses to load, read back and validate the scale on its visible card.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.util.interfaces.scale.IScaleDefinition;

interface ScaleDefinitionPanel
{
    public IScaleDefinition getScaleDefinition();
    public void setScaleDefinition(IScaleDefinition scaleDef);
    /**
     * ScaleEditor shows the builder's text to the user when this returns false.
     */
    public boolean checkValues(StringBuilder errBldr, boolean showIgnoreOption);
}
