package hec.metvue.util.gui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

/**
 * A card layout showing one output panel at a time. A component added without a card name is
 * filed under its component name, so show(parent, name) finds it either way.
 */
public class OutputCardLayout extends CardLayout {

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // With no card name, CardLayout would file the component under the empty string, so its
        // component name is used instead when it has one.
        if ((constraints == null || "".equals(constraints)) && comp.getName() != null) {
            constraints = comp.getName();
        }
        super.addLayoutComponent(comp, constraints);
    }

    /**
     * The card now shown in the parent, or null when none is.
     */
    public Component findCurrentComponent(Container parent) {
        // Relies on CardLayout keeping only the shown card visible, so the first visible child is
        // the current card.
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                return c;
            }
        }
        return null;
    }
}
