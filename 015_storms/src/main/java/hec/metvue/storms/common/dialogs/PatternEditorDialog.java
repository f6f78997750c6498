/*
 * Dialog that hosts a PatternEditorForm above OK and Cancel buttons and records how it was closed.
 * The button listeners call the static relay methods, which invoke onOk or onCancel. OK first
 * makes the form save its patterns and then disposes the dialog. The caller reads getExitOption
 * and getPatternDef afterwards, and the fields passed to the constructor must be set before
 * initComponents builds the form from them.
 */
package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class PatternEditorDialog extends javax.swing.JDialog {

    /**
     * Stays CLOSED_OPTION when the window is closed from its frame, because DISPOSE_ON_CLOSE
     * bypasses both handlers.
     */
    private int _exitOption = JOptionPane.CLOSED_OPTION;
    private final PatternDef _defaultPattern;
    private final Preferences _prefsRoot;
    private final int _intervalCount;
    private final boolean _countMustMatchExactly;

    /**
     * Creates new form PatternEditorDialog
     */
    public PatternEditorDialog(java.awt.Window parent, boolean modal) {
        // Defaults to no initial pattern, no preferences node, 12 intervals and a count that must
        // match exactly.
        this(parent, modal, null, null, 12, true);

    }

    public PatternEditorDialog(java.awt.Window parent, boolean modal,
                               PatternDef defaultPattern, Preferences prefsRoot,
                               int countOfIntervals, boolean countMustMatchExactly) {
        // The flag selects application-modal or modeless behaviour. Application-modal blocks input
        // to all other windows of the application.
        super(parent, "Edit hyetograph pattern",
              (modal) ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);

        _defaultPattern = defaultPattern;
        _prefsRoot = prefsRoot;
        _intervalCount = countOfIntervals;
        _countMustMatchExactly = countMustMatchExactly;
        // Must run after the field assignments, because the form is constructed from those fields.
        initComponents();
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The form receives the dialog's pattern, preferences node, interval count and matching
        // rule unchanged.
        patternEditorForm2 = new PatternEditorForm(_defaultPattern, _prefsRoot, _intervalCount, _countMustMatchExactly);
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jButtonOK.setText("OK");
        // Each relay gets this dialog so the static dispatch can reach the instance handler.
        jButtonOK.addActionListener(new OkButtonActionRelay(this));

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new CancelButtonActionRelay(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The form spans the full width. The buttons sit at the trailing edge after a fixed
        // 259-pixel gap and may stretch.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(patternEditorForm2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(259, 259, 259)
                .addComponent(jButtonOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5)
                .addComponent(jButtonCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The form prefers a height of 260 and absorbs extra vertical space, with the buttons kept
        // in one row below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(patternEditorForm2, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onOk(ActionEvent evt) {
        // Saving happens before dispose, so the form's patterns are stored while the dialog is
        // still live.
        patternEditorForm2.savePatterns();
        _exitOption = JOptionPane.YES_OPTION;
        dispose();
    }
    
    private void onCancel(ActionEvent evt) {
        _exitOption = JOptionPane.CANCEL_OPTION;
        dispose();
    }
    
    /**
     * @return the _exitOption
     */
    public int getExitOption() {
        return _exitOption;
    }

    /**
     * @return the selected pattern
     */
    public PatternDef getPatternDef() {
        // Returns the form's current selection however the dialog ended, so getExitOption is what
        // tells whether the choice was confirmed.
        return patternEditorForm2.getSelectedPattern();
    }
   
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private PatternEditorForm patternEditorForm2;
    // End of variables declaration//GEN-END:variables
    
    // Called by the button listeners to dispatch the events to the instance handlers.
    static void okPressed(PatternEditorDialog inst, java.awt.event.ActionEvent evt) {
        // Lets the listener classes reach the private handler without it being exposed publicly.
        inst.onOk(evt);
    }

    static void cancelPressed(PatternEditorDialog inst, java.awt.event.ActionEvent evt) {
        inst.onCancel(evt);
    }
}
