/*
 * Shows an AnimateImagesPanel as the dialog's whole content, stretched in both directions, and
 * disposes the dialog on close. The constructor that takes AnimationSettings hands them to the
 * panel and starts the panel's image creation thread at once. dispose calls the panel's dispose
 * before the window's own.
 */
package hec.metvue.nb.animate;

public class AnimateImagesDialog extends javax.swing.JDialog {

    /**
     * Creates the dialog without image information.
     */
    public AnimateImagesDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        buildLayout();
    }

    public AnimateImagesDialog(java.awt.Frame parent, boolean modal, AnimationSettings ainfoContainer) {
        super(parent, modal);
        // Must be set before buildLayout, which passes it to the new panel.
        _imageInfoContainer = ainfoContainer;
        this.buildLayout();
        // The panel only exists after buildLayout, so the thread can start only here.
        animateImagesPanel.startImageCreateThread();

    }

    @Override
    public void dispose() {
        animateImagesPanel.dispose();
        super.dispose();
    }

    private void buildLayout() {

        // With the first constructor the field is still null here.
        animateImagesPanel = new AnimateImagesPanel(_imageInfoContainer);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(animateImagesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(animateImagesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();

    }

    AnimationSettings _imageInfoContainer;
    private AnimateImagesPanel animateImagesPanel;
}
