/*
 * Holds one attribute name and a switch for whether that attribute's polygons are drawn. It
 * belongs to a PolygonAvgZValuesDisplaySettings, whose change event and dirty flag it triggers
 * through that class's static accessors. Only the switch can change after construction.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IDrawPolygonZAttribs;

public class PolygonZAttribute implements IDrawPolygonZAttribs {

    private final String attributeName;
    private boolean draw;
    final PolygonAvgZValuesDisplaySettings context;

    /**
     * Takes the name and draw state from toClone but binds the copy to the given context.
     */
    public PolygonZAttribute(PolygonAvgZValuesDisplaySettings context, IDrawPolygonZAttribs toClone) {
        this(context, toClone.getAttributeName(), toClone.isDraw());
    }
    
    public PolygonZAttribute(PolygonAvgZValuesDisplaySettings context, String attributeName, boolean draw) {
        this.context = context;
        this.attributeName = attributeName;
        this.draw = draw;
    }

    @Override
    public String getAttributeName() {
        return this.attributeName;
    }

    @Override
    public boolean isDraw() {
        return this.draw;
    }

    /**
     * Does nothing when the value is unchanged.
     */
    public void setDraw(boolean drawIn) {
        if(this.draw != drawIn)
        {
            this.draw = drawIn;
            PolygonAvgZValuesDisplaySettings.getContext(this.context).getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            PolygonAvgZValuesDisplaySettings.setModified(this.context, true);
        }
    }
    
    
}
