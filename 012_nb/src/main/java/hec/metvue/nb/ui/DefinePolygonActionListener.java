/*
 * Forwards action events from the define-polygon toggle button to the owning MouseModeButtonBar's
 * definePolygonActionPerformed handler.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefinePolygonActionListener implements ActionListener {
    final MouseModeButtonBar owner;

    DefinePolygonActionListener(final MouseModeButtonBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        owner.definePolygonActionPerformed(evt);
    }}
