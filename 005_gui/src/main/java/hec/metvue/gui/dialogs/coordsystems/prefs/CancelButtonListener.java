/*
 * Forwards each action event it receives, with the dialog passed at construction, to the static
 * cancel handler on CoordinateSystemDefinitionDialog.
 */
package hec.metvue.gui.dialogs.coordsystems.prefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener
{
    final CoordinateSystemDefinitionDialog dialog;

    CancelButtonListener(CoordinateSystemDefinitionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // The static handler takes the dialog explicitly, so this listener holds no logic of its
        // own.
        CoordinateSystemDefinitionDialog.onCancelActionPerformed( dialog, evt );
    }
}
