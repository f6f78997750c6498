package hec.metvue.gui.dialogs.hyetograph;

/**
 * Passes toggle actions on to the hyetograph panel.
 */
class HyetographActionListener implements java.awt.event.ActionListener {
    final HyetographSpecificationPanel panel;

    HyetographActionListener(HyetographSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        panel.dispatchToggle(panel, evt);
    }

}
