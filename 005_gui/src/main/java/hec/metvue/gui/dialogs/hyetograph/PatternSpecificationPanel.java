/*
 * Lets the user pick a distribution pattern, optionally smooth it, and see how it will map onto
 * the image timespan. The constructor fills the pattern combo from the workstation pattern manager
 * and restores the saved pattern name and smoothing flag from the settings. Pattern changes, the
 * smoothing checkbox, pattern editing and setImageTimeWindow all refresh a read-only message
 * describing the resulting ordinal count and interval, which getResultantOrdinalCount computes.
 * Callers should run validateSelections before updateHyetographSurfaceToolSettings, which writes
 * the pattern name, smoothing flag and ordinal count back into the settings object given at
 * construction.
 */
package hec.metvue.gui.dialogs.hyetograph;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.gui.dialogs.patterns.PatternDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.pattern.IPatternDefinition;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class PatternSpecificationPanel
        extends javax.swing.JPanel {

    /**
     * Image window bounds; null until setImageTimeWindow is called, and while null the message
     * stays empty and smoothing yields 0 ordinals.
     */
    private Date _imageStartTime = null;
    private Date _imageEndTime = null;
    /**
     * Requested output interval in milliseconds; 0 means none, which makes smoothing produce 0
     * ordinals and fail validation.
     */
    private long _desiredSmoothedDurationIntervalMs = 0;
    /**
     * Settings object read at construction and written by updateHyetographSurfaceToolSettings;
     * null leaves the panel without anything to restore or update.
     */
    IHyetographSurfaceToolSettings _hyetographSurfaceToolSettings;

    /**
     * Creates the panel without settings, so the pattern combo is not filled and the checkbox
     * keeps its default.
     */
    public PatternSpecificationPanel() {
        this(null);
    }

    /**
     * Creates new form PatternSpecificationPanel.
     *
     * @param hyetographSurfaceToolSettings the settings to show and update, may be null
     */
    PatternSpecificationPanel(IHyetographSurfaceToolSettings hyetographSurfaceToolSettings) {
        _hyetographSurfaceToolSettings = hyetographSurfaceToolSettings;
        initComponents();
        if (_hyetographSurfaceToolSettings == null) {
            return;
        }
        //fill the pattern choices combo
        jComboBoxPattern.setModel(new DefaultComboBoxModel(
                WorkstationManager.getWorkstationManager().getPatternManager().getPatternNames(true)));
        // A saved name missing from the list falls back to the first pattern when any exist; with
        // no saved name the new model's own selection stays.
        if (_hyetographSurfaceToolSettings.getPatternName() != null) {
            jComboBoxPattern.setSelectedItem(_hyetographSurfaceToolSettings.getPatternName());
            if (jComboBoxPattern.getSelectedIndex() < 0) { //not found
                if (jComboBoxPattern.getItemCount() > 0) {
                    jComboBoxPattern.setSelectedIndex(0);
                }
            }
        }
        //set the state of the smooth pattern checkbox
        jCheckBoxSmoothOrdinals.setSelected(_hyetographSurfaceToolSettings.isSmoothPattern());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jComboBoxPattern = new javax.swing.JComboBox<>();
        jLabelPattern = new javax.swing.JLabel();
        jButtonEditPatterns = new javax.swing.JButton();
        jCheckBoxSmoothOrdinals = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaMessages = new javax.swing.JTextArea();

        jComboBoxPattern.addActionListener(new PatternComboActionListener(this));

        jLabelPattern.setText("Pattern:");

        jButtonEditPatterns.setText("New/Edit...");
        jButtonEditPatterns.addActionListener(new EditPatternsActionListener(this));

        jCheckBoxSmoothOrdinals.setText("Smooth pattern to match timespan and selected output interval");
        jCheckBoxSmoothOrdinals.setToolTipText("<html>Selecting this causes the selected pattern to be smoothed or resampled if the<br>\nnumber of necessary time periods over the aggregated TIN duration is greater than the<br>\nnumber of pattern ordinates.<br>\nFor example, if there are 6 pattern ordinates, a 24 hour TIN and a requested duration of 2 hours<br>\nthe pattern will be smoothed to create 12 ordinates.</html>\n");
        jCheckBoxSmoothOrdinals.addActionListener(new SmoothOrdinalsActionListener(this));

        jTextAreaMessages.setEditable(false);
        jTextAreaMessages.setLineWrap(true);
        jTextAreaMessages.setRows(5);
        jTextAreaMessages.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextAreaMessages);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabelPattern)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboBoxPattern, 0, 288, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonEditPatterns))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jCheckBoxSmoothOrdinals)
                                .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(jComboBoxPattern, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelPattern)
                                        .addComponent(jButtonEditPatterns))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jCheckBoxSmoothOrdinals)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void onPatternChanged(ActionEvent evt) {//GEN-FIRST:event_onPatternChanged
        updateMessages();
    }//GEN-LAST:event_onPatternChanged

    /**
     * Opens a PatternDialog on the current selection and, after it returns, rebuilds the combo
     * from the pattern manager so that added, renamed or removed patterns appear. On OK it tries
     * to keep the dialog's selected pattern, otherwise the previously selected name. Either name
     * is dropped if it no longer resolves to a pattern with at least two ordinals, leaving
     * whatever the rebuilt model selects. Any exception is swallowed, so a failure leaves the
     * combo as it was at that point.
     */
    private void onEditPatterns(ActionEvent evt) {//GEN-FIRST:event_onEditPatterns
        PatternDialog pd = new PatternDialog(null, true,
                                   WorkstationManager
                                           .getWorkstationManager()
                                           .getPatternManager(), (String) jComboBoxPattern.getSelectedItem(), false);
        try {
            pd.setLocationRelativeTo(this);
            pd.setVisible(true);
            // Captured before the OK check so that Cancel still reselects the same name after the
            // reload.
            String previousPatternName = (String) jComboBoxPattern.getSelectedItem();
            IPatternDefinition pattern;
            if (pd.getExitOption() == JOptionPane.OK_OPTION) {
                try {
                    previousPatternName = pd.getSelectedPattern().getPatternName();
                } catch (Exception e) { //new or modified pattern is not valid
                    previousPatternName = null; //should select another
                }
            }
            // reload pattern names in combo
            jComboBoxPattern.setModel(new DefaultComboBoxModel(
                    WorkstationManager.getWorkstationManager().getPatternManager().getPatternNames(true)));
            if (previousPatternName != null) {
                pattern = WorkstationManager.getWorkstationManager().getPatternManager().getPattern(previousPatternName);
                // Patterns with fewer than two ordinals are not reselected.
                if (pattern == null || pattern.getOrdinalCount() < 2) {
                    previousPatternName = null; //should select another
                }
                if (previousPatternName != null) {
                    jComboBoxPattern.setSelectedItem(previousPatternName);
                }
            }
            updateMessages();
        } catch (Exception e1) {
            // silent catch
        }
    }//GEN-LAST:event_onEditPatterns

    private void onSmoothToggled(ActionEvent evt) {//GEN-FIRST:event_onSmoothToggled
        updateMessages();
    }//GEN-LAST:event_onSmoothToggled

    /**
     * Stores the image window and output interval, then recomputes the message at once.
     */
    public void setImageTimeWindow(Date imageStartTime, Date imageEndTime, long durationMs) {
        _imageStartTime = imageStartTime;
        _imageEndTime = imageEndTime;
        _desiredSmoothedDurationIntervalMs = durationMs;
        updateMessages();
    }

    /**
     * Looks up the combo's name in the pattern manager; returns null when nothing matches or the
     * lookup throws, which validateSelections reports.
     */
    public IPatternDefinition getSelectedPattern() {
        try {
            String selectedPatternName = (String) jComboBoxPattern.getSelectedItem();
            return WorkstationManager
                    .getWorkstationManager()
                    .getPatternManager().getPattern(selectedPatternName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the message from getResultantOrdinalCount: the image span is split into that many
     * ordinals, and each ordinal's length is expressed in the DURATIONCHOICES unit that
     * getLargestIntegralDuration returns for it. For example a 24-hour span and 12 ordinals give
     * 7,200,000 ms each, which a unit of 3,600,000 ms turns into 2. A null pattern or time, or a
     * zero ordinal count (division by zero), throws and leaves the area blank.
     */
    private void updateMessages() {
        jTextAreaMessages.setText("");
        String msg;
        try {
            long duration;
            double value;
            int sourceOrdinalCount = getSelectedPattern().getOrdinalCount();
            int ordinalCount = getResultantOrdinalCount();
            duration = (_imageEndTime.getTime() - _imageStartTime.getTime()) / (long) ordinalCount;
            DURATIONCHOICES choice = DURATIONCHOICES.getLargestIntegralDuration(duration);
            duration = duration / choice.getMilliseconds();  //now an integral number of intervals of the chosen unit
            // A different count means smoothing raised the ordinal count above the pattern's own.
            if (sourceOrdinalCount != ordinalCount) {
                msg = "Pattern will be adjusted to have " + ordinalCount + " " +
                      "ordinals. Each ordinal will be " + duration + " " + choice +
                      " based on the image timespan and the requested output duration interval";
            } else {
                msg = "Pattern has " + ordinalCount + " " +
                      "ordinals. Each ordinal will be " + duration + " " + choice +
                      " based on the image timespan";
            }
            jTextAreaMessages.setText(msg);
        } catch (Exception e1) {
            //nothing to do but exit
        }
    }

    /**
     * Without smoothing this is the pattern's ordinal count; with smoothing it is ceil(span /
     * interval), but never less than the pattern's count. As in the tooltip, 6 ordinals, a 24-hour
     * span and a 2-hour interval give ceil(86,400,000 / 7,200,000) = 12; a 6-hour interval gives
     * 4, so 6 is kept; a 25-hour span at 2 hours gives ceil(12.5) = 13. Returns 0 when smoothing
     * has no interval or any value is missing.
     */
    public int getResultantOrdinalCount() {
        try {
            int ordinalCount = getSelectedPattern().getOrdinalCount();
            if (!jCheckBoxSmoothOrdinals.isSelected()) {
                return ordinalCount;
            }
            //Determine the number of ordinals required so that each one of the ordinals in the pattern will
            //be used in no greater than all but the last (and possibly partial) interval.
            if (_desiredSmoothedDurationIntervalMs == 0) {
                return 0;
            }
            int requiredOrdinals = (int) Math
                    .ceil((double) (_imageEndTime.getTime() - _imageStartTime.getTime()) /
                          (double) _desiredSmoothedDurationIntervalMs);
            //If the result is greater than the pattern ordinals then the pattern will be smoothed, otherwise it will generally
            //be sampled.
            return requiredOrdinals > ordinalCount ? requiredOrdinals : ordinalCount;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Adds a SEVERE message for an unresolved pattern and another for a non-positive ordinal
     * count, so a missing pattern yields both. A null list is replaced by a local one, so the
     * result is still right but the caller sees no messages. Returns true only if the list is
     * empty afterwards, so messages already in a caller's list also make it fail.
     */
    public boolean validateSelections(List<StatusMessage> messages) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        //ensure pattern selection is valid
        if (getSelectedPattern() == null) {
            messages.add(new StatusMessage(Level.SEVERE, "The pattern selected for the distribution is invalid"));
        }
        //ensure that there is a positive number of ordinals
        if (getResultantOrdinalCount() < 1) {
            messages.add(new StatusMessage(Level.SEVERE,
                                               "Cannot compute the required number of ordinals for the given pattern."));
        }
        return messages.isEmpty();
    }

    public void prepareForClose() {
        // unsubscribe from any external events here
    }

    /**
     * Updates the _hyetographSurfaceToolSettings underlying data with the selected pattern, the smoothing choice and
     * the resultant ordinal count.
     *
     * @return the updated settings, or null if there are none
     */
    public IHyetographSurfaceToolSettings updateHyetographSurfaceToolSettings() {
        // Writes into the same object given to the constructor and returns it. The selected
        // pattern must resolve, as it does after validateSelections passes, or getPatternName
        // throws NullPointerException.
        if (_hyetographSurfaceToolSettings == null) {
            return null;
        }
        _hyetographSurfaceToolSettings.setPatternName(getSelectedPattern().getPatternName());
        _hyetographSurfaceToolSettings.setSmoothPattern(jCheckBoxSmoothOrdinals.isSelected());
        // Stores the computed count, which includes any smoothing, not the pattern's own count.
        _hyetographSurfaceToolSettings.setPatternOrdinalCount_volatile(getResultantOrdinalCount());
        return _hyetographSurfaceToolSettings;
    }

    /**
     * Static bridges so listener classes in this package can reach the private handlers; each
     * handler ends in updateMessages.
     */
    static void handlePatternChanged(PatternSpecificationPanel panel, ActionEvent event) {
        panel.onPatternChanged(event);
    }

    static void handleEditPatterns(PatternSpecificationPanel panel, ActionEvent event) {
        panel.onEditPatterns(event);
    }

    static void handleSmoothToggled(PatternSpecificationPanel panel, ActionEvent event) {
        panel.onSmoothToggled(event);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonEditPatterns;
    private JComboBox<String> jComboBoxPattern;
    private JLabel jLabelPattern;
    private JScrollPane jScrollPane1;
    private JTextArea jTextAreaMessages;
    /**
     * Public, unlike the other components, so code outside the panel can read the smoothing choice
     * directly.
     */
    public JCheckBox jCheckBoxSmoothOrdinals;
    // End of variables declaration//GEN-END:variables
}
