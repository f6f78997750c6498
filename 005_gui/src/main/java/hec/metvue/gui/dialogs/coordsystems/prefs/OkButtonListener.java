/*
 * Forwards each action event it receives, with the dialog passed at construction, to the static OK
 * handler on CoordinateSystemDefinitionDialog.
 */
package hec.metvue.gui.dialogs.coordsystems.prefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener
{
    final CoordinateSystemDefinitionDialog dialog;

    OkButtonListener(CoordinateSystemDefinitionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        CoordinateSystemDefinitionDialog.onOkActionPerformed( dialog, evt );
    }
}
