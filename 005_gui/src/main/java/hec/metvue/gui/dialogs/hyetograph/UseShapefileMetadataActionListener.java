package hec.metvue.gui.dialogs.hyetograph;

/**
 * Passes the shapefile metadata check box's toggle actions on to the hyetograph panel.
 */
class UseShapefileMetadataActionListener implements java.awt.event.ActionListener {
    final HyetographSpecificationPanel panel;

    UseShapefileMetadataActionListener(HyetographSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        // Runs once per click, after the check box's selected state has already changed.
        panel.dispatchUseShapefileMetadataToggle(panel, evt);
    }

}
