/*
 * Routes a control-file browse click back to the gage interpolation panel by passing the panel
 * itself and the event to its dispatchBrowseControlFile method.
 */
package hec.metvue.gui.dialogs.hyetograph;

class ControlFileBrowseActionListener implements java.awt.event.ActionListener {
    final GageInterpSpecificationPanel panel;

    ControlFileBrowseActionListener(GageInterpSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        panel.dispatchBrowseControlFile(panel, evt);
    }

}
