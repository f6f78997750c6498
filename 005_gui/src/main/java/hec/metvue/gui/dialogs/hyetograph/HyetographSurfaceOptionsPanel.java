/*
 * Edits a shared IHyetographSurfaceToolSettings object for disaggregating a gridded TIN over time,
 * and writes the edits back when asked. The constructor builds the controls and loads the stored
 * settings into them. It selects one of three temporal adjustment modes: name-matched hyetographs,
 * a temporal pattern or a GageInterp control file. It also takes a default output choice from
 * SaveTinDialog. Handlers reached through the static package entry points show the matching
 * sub-panel, toggle enablement, refit the enclosing dialog and keep the pattern panel's time
 * window in step. validateSelections gathers errors, and updateHyetographSurfaceToolSettings
 * copies the controls back into the same object.
 */
package hec.metvue.gui.dialogs.hyetograph;

import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.gui.dialogs.filesavers.provider.SaveTinDialog;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.gui.TimeZonePickerPanel;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings.ImageExtents;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings.TemporalAdjustmentType;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.StatusMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A panel that handles settings for operating on a GriddedTin to disaggregate
 * it
 *
 */
public class HyetographSurfaceOptionsPanel extends javax.swing.JPanel
{

    /**
     * the settings associated with this panel. This panel shares settings with
     * any other panel displayed in the interface.
     */
    private final IHyetographSurfaceToolSettings _hyetographSurfaceToolSettings;
    /**
     * the TINEditor that contains the GriddedTIN that will be operated on and
     * the spatial coordinate conversion that will be applied to any output
     */
    private final TinEditor _tinEditor;
    /**
     * Zone in which the start and end date fields display and parse times, and whose short name
     * labels them; the constructor falls back to the JVM default zone when it is given null.
     */
    private final TimeZone _tzToDisplay;
    /**
     * the number of discrete TINs that were aggregated into the TIN being
     * processed
     */
    private final int _tinsAggregated;
    /**
     * the output settings chosen in the save dialog
     */
    private TinWriteObject _writeObject = null;
    /**
     * Groups the two process-mode radio buttons so that selecting one clears the other.
     */
    private javax.swing.ButtonGroup buttonGroup1ProcessAsAggregate;
    /**
     * Groups the three adjustment-type radio buttons so at most one is on; validateSelections and
     * updateHyetographSurfaceToolSettings test them in turn and act on the first selected.
     */
    private javax.swing.ButtonGroup buttonGroupAdjustmentType;
    private javax.swing.ButtonGroup buttonGroupDefineConvexHull;
    /**
     * Groups the two image-extent radio buttons; when neither is selected,
     * updateHyetographSurfaceToolSettings records DefinedByIndexHyetographs.
     */
    private javax.swing.ButtonGroup buttonGroupImageExtents;
    /**
     * One sub-panel per adjustment type, all built over the same settings object; the mode
     * handlers make only the one for the chosen type visible.
     */
    private hec.metvue.gui.dialogs.hyetograph.GageInterpSpecificationPanel gageInterpSpecificationPanel;
    private hec.metvue.gui.dialogs.hyetograph.HyetographSpecificationPanel hyetographSpecificationPanel;
    /**
     * Use this button to select the log file
     */
    public javax.swing.JButton jButtonBrowseForLogfile;
    /**
     * Opens the save dialog through configureOutputs(true) so the user can change the output
     * choice.
     */
    private javax.swing.JButton jButtonOutputType;
    private javax.swing.JCheckBox jCheckBoxUseLogfile;
    /**
     * Unit of the resultant interval. Its model is filled with every DURATIONCHOICES value only on
     * the settings-driven constructor path, so after the no-argument constructor it has no items.
     */
    public javax.swing.JComboBox<DURATIONCHOICES> jComboBoxDurationUnits;
    /**
     * Holds the strings Normal, Detailed and Debug, which map to Level.INFO, FINE and FINEST when
     * settings are read and written.
     */
    private javax.swing.JComboBox jComboBoxLogLevel;
    private javax.swing.JLabel jLabel1;
    public javax.swing.JLabel jLabelHyetographDuration;
    /**
     * Shows the short name of the zone outputs are encoded in; configureOutputs sets it, replacing
     * the placeholder text.
     */
    private javax.swing.JLabel jLabelOutputTimezone;
    /**
     * Labels the read-only field that shows the toString of the chosen output.
     */
    private javax.swing.JLabel jLabelOutputType;
    private javax.swing.JLabel jLabelPercentMissingAllowed;
    /**
     * Shows the short standard-time name of the display zone beside the end date field.
     */
    private javax.swing.JLabel jLabelTimezone;
    private javax.swing.JLabel jLabelTinEndDate;
    private javax.swing.JLabel jLabelTinStartDate;
    private javax.swing.JPanel jPanelOutputs;
    /**
     * The two process-mode buttons are hidden when fewer than two TINs were aggregated, and
     * aggregate processing is then forced.
     */
    private javax.swing.JRadioButton jRadioButtonProcessAsDiscreteImages;
    private javax.swing.JRadioButton jRadioButtonProcessAsSingleAggregate;
    /**
     * The two extent buttons are hidden in pattern mode and shown in hyetograph and GageInterp
     * modes.
     */
    private javax.swing.JRadioButton jRadioButtonUseAggregateImageConvexHull;
    private javax.swing.JRadioButton jRadioButtonUseGageInterpControlFile;
    private javax.swing.JRadioButton jRadioButtonUseHyetographAdj;
    private javax.swing.JRadioButton jRadioButtonUseHyetographConvexHull;
    private javax.swing.JRadioButton jRadioButtonUsePatternAdj;
    /**
     * Percent of hyetograph ordinates allowed to be missing, on the slider's default 0 to 100
     * range; it is stored as a ratio, so the value is divided by 100.
     */
    private javax.swing.JSlider jSliderAllowableMissingPercent;
    /**
     * Count of interval units; it uses a Long model with minimum 1, and the code casts its value
     * to Long.
     */
    public javax.swing.JSpinner jSpinnerDurationCount;
    /**
     * Read-only echo of the slider value with a percent sign.
     */
    private javax.swing.JTextField jTextFieldAllowableMissingPercent;
    /**
     * Log file path; it is enabled only while the log checkbox is ticked.
     */
    private javax.swing.JTextField jTextFieldLogfile;
    private javax.swing.JTextField jTextFieldOutputType;
    /**
     * stores the aggregate end date of the griddedTIN. The user can change it
     * if they wish.
     */
    private hec.metvue.util.gui.wrappers.MilitaryDateTimeField militaryDateTimeFieldEnd;
    /**
     * stores the aggregate start date of the griddedTIN. The user can change
     * it if they wish.
     */
    private hec.metvue.util.gui.wrappers.MilitaryDateTimeField militaryDateTimeFieldStart;
    /**
     * Its image time window is refreshed from the date fields and the current interval in
     * setVisualCues.
     */
    private hec.metvue.gui.dialogs.hyetograph.PatternSpecificationPanel patternSpecificationPanel;

    /**
     * Creates new form HyetographSurfaceOptionsPanel
     */
    public HyetographSurfaceOptionsPanel()
    {
        // Delegates with null settings, editor and zone. The controls are built and the zone label
        // is set, but the constructor returns before any settings are loaded, listeners are
        // attached or outputs are configured.
        this(null, null, 0, null);
    }

    /**
     * Creates new form HyetographSurfaceOptionsPanel
     *
     * @param hyetographSurfaceToolSettings
     * @param tinEditor
     * @param tinsAggregated
     * @param timezone
     */
    public HyetographSurfaceOptionsPanel(IHyetographSurfaceToolSettings hyetographSurfaceToolSettings, TinEditor tinEditor, int tinsAggregated, TimeZone timezone)
    {
        _hyetographSurfaceToolSettings = hyetographSurfaceToolSettings;
        _tinEditor = tinEditor;
        _tinsAggregated = tinsAggregated;
        // Set before initComponents because the date fields are constructed with this zone.
        _tzToDisplay = timezone == null ? TimeZone.getDefault() : timezone;
        initComponents();
        // Passing false for daylight gives the standard-time abbreviation even while daylight time
        // is in effect.
        jLabelTimezone.setText(_tzToDisplay.getDisplayName(false, TimeZone.SHORT));

        // Without settings nothing can be loaded, so the form keeps the defaults set in
        // initComponents.
        if (_hyetographSurfaceToolSettings == null)
        {
            return;
        }
        if (_tinEditor != null)
        {
            // With two or more source TINs the user may choose aggregate or discrete processing;
            // the date fields and the pattern option are enabled only while aggregate processing
            // is selected.
            if (_tinsAggregated > 1)
            {
                jRadioButtonProcessAsSingleAggregate.setSelected(_hyetographSurfaceToolSettings.isProcessAsAggregateTIN());
                jRadioButtonProcessAsDiscreteImages.setSelected(!_hyetographSurfaceToolSettings.isProcessAsAggregateTIN());
                jLabelTinStartDate.setEnabled(jRadioButtonProcessAsSingleAggregate.isSelected());
                jLabelTinEndDate.setEnabled(jRadioButtonProcessAsSingleAggregate.isSelected());

                militaryDateTimeFieldStart.setEnabled(jRadioButtonProcessAsSingleAggregate.isSelected());
                militaryDateTimeFieldEnd.setEnabled(jRadioButtonProcessAsSingleAggregate.isSelected());
                jRadioButtonUsePatternAdj.setEnabled(jRadioButtonProcessAsSingleAggregate.isSelected());
            }
            else
            {
                // With zero or one source TIN, aggregate processing is forced on and both
                // process-mode buttons are hidden.
                jRadioButtonProcessAsSingleAggregate.setSelected(true);
                jRadioButtonProcessAsSingleAggregate.setVisible(false);
                jRadioButtonProcessAsDiscreteImages.setVisible(false);
            }

        }
        else
        {
            // Without an editor there is no grid for configureOutputs to read, so the rest of the
            // setup, which ends by calling it, is skipped.
            return;
        }

        // Stored override dates, when present, replace whatever the date fields hold; a null
        // override leaves its field as initialised.
        if (_hyetographSurfaceToolSettings.getImageStartTimeOverride_volatile() != null)
        {
            militaryDateTimeFieldStart.setDate(_hyetographSurfaceToolSettings.getImageStartTimeOverride_volatile());
        }
        if (_hyetographSurfaceToolSettings.getImageEndTimeOverride_volatile() != null)
        {
            militaryDateTimeFieldEnd.setDate(_hyetographSurfaceToolSettings.getImageEndTimeOverride_volatile());
        }
        // Both date documents get a TimeWindowDocumentListener bound to this panel, so text edits
        // are observed and not only focus loss.
        militaryDateTimeFieldStart.getDocument().addDocumentListener(new TimeWindowDocumentListener(this, null));
        militaryDateTimeFieldEnd.getDocument().addDocumentListener(new TimeWindowDocumentListener(this, null));
        try
        {
            // Seeds the hyetograph panel with the stored override range. Any exception is
            // swallowed, which leaves that panel's range as it was.
            DateRange dateRange = new DateRange(_hyetographSurfaceToolSettings.getImageStartTimeOverride_volatile(), _hyetographSurfaceToolSettings.getImageEndTimeOverride_volatile());
            hyetographSpecificationPanel.setDateRangeForNewPaths(dateRange);
        }
        catch (Exception ex)
        {
           
        }
        // Converts the stored ratio to a whole percent: 0.15 becomes 15 and 1.0 becomes 100. The
        // cast truncates, so 0.157 gives 15, and the modulo wraps values of 101 and above, so 1.05
        // gives 105 % 101 = 4.
        int missingOrdinates = ((int) (_hyetographSurfaceToolSettings.getHyetographOrdinateMaxMissingRatio() * 100)) % 101;
        jSliderAllowableMissingPercent.setValue(missingOrdinates);
        jTextFieldAllowableMissingPercent.setText(Integer.toString(missingOrdinates) + "%");
        // Gives the pattern panel the image window together with the stored interval, before the
        // duration controls are filled in.
        patternSpecificationPanel.setImageTimeWindow(
                                                    militaryDateTimeFieldStart.getDate(),
                                                    militaryDateTimeFieldEnd.getDate(),
                                                     _hyetographSurfaceToolSettings.getIncrementalSurfaceTinDurationInMs());
        // The unit list is filled here. The stored duration is then split into the unit chosen by
        // getLargestIntegralDuration and a count of that unit.
        jComboBoxDurationUnits.setModel(new DefaultComboBoxModel<>(DURATIONCHOICES.values()));
        long durationMs = _hyetographSurfaceToolSettings.getIncrementalSurfaceTinDurationInMs();
        DURATIONCHOICES durationUnit = DURATIONCHOICES.getLargestIntegralDuration(durationMs);
        // Example: a stored 21,600,000 ms with a unit whose getMilliseconds() is 3,600,000 shows a
        // count of 6. Integer division drops any remainder.
        long durationCount = durationMs / durationUnit.getMilliseconds();
        // Passes a Long, matching the spinner's Long model that the later casts rely on.
        jSpinnerDurationCount.setValue(durationCount);
        jComboBoxDurationUnits.setSelectedItem(durationUnit);

        // The checkbox is ticked only when logging is on and a non-empty path is stored; the path
        // itself is copied even when logging is off.
        jCheckBoxUseLogfile.setSelected(_hyetographSurfaceToolSettings.isUseLogFile() && _hyetographSurfaceToolSettings.getLogFile() != null && !_hyetographSurfaceToolSettings.getLogFile().isEmpty());
        jTextFieldLogfile.setText(_hyetographSurfaceToolSettings.getLogFile());
        // Levels are compared by identity against the Level constants; any other level, including
        // INFO or null, selects Normal.
        if (_hyetographSurfaceToolSettings.getLogLevel() == Level.FINEST)
        {
            jComboBoxLogLevel.setSelectedItem("Debug");
        }
        else if (_hyetographSurfaceToolSettings.getLogLevel() == Level.FINE)
        {
            jComboBoxLogLevel.setSelectedItem("Detailed");
        }
        else
        {
            jComboBoxLogLevel.setSelectedItem("Normal");
        }

        // Each adjustment button reflects the stored type; for UsePatterns the next block chooses
        // between the pattern and hyetograph buttons.
        jRadioButtonUseHyetographAdj.setSelected(_hyetographSurfaceToolSettings.getTemporalAdjustmentType() == TemporalAdjustmentType.UseHyetographs);
        jRadioButtonUseGageInterpControlFile.setSelected(_hyetographSurfaceToolSettings.getTemporalAdjustmentType() == TemporalAdjustmentType.UseGageInterpFile);
        if (_hyetographSurfaceToolSettings.getTemporalAdjustmentType() == TemporalAdjustmentType.UsePatterns)
        {
            // Pattern adjustment is only honoured when the panel processes a single aggregate;
            // otherwise the stored pattern choice falls back to
            // name-matched hyetographs.
            if (jRadioButtonProcessAsSingleAggregate.isSelected())
            {
                jRadioButtonUsePatternAdj.setSelected(true);
            }
            else
            {
                this.jRadioButtonUseHyetographAdj.setSelected(true);
            }
        }
        // In pattern mode the extent buttons are hidden and left unselected; otherwise they
        // reflect the stored extent source.
        if (jRadioButtonUsePatternAdj.isSelected())
        {
            this.jRadioButtonUseAggregateImageConvexHull.setVisible(false);
            this.jRadioButtonUseHyetographConvexHull.setVisible(false);
        }
        else
        {
            jRadioButtonUseAggregateImageConvexHull.setSelected(_hyetographSurfaceToolSettings.getResultantImageExtents() == ImageExtents.DefinedByAggregateTIN);
            jRadioButtonUseHyetographConvexHull.setSelected(_hyetographSurfaceToolSettings.getResultantImageExtents() == ImageExtents.DefinedByIndexHyetographs);
        }
        // The matching mode switch is queued with invokeLater, so it runs on the event thread
        // after construction finishes. If no adjustment button is selected, nothing is queued.
        if (this.jRadioButtonUseHyetographAdj.isSelected())
        {
            SwingUtilities.invokeLater(new UseHyetographAdjRunnable(this));
        }
        else if (jRadioButtonUsePatternAdj.isSelected())
        {
            SwingUtilities.invokeLater(new UsePatternAdjRunnable(this));
        }
        else if (this.jRadioButtonUseGageInterpControlFile.isSelected())
        {
            SwingUtilities.invokeLater(new UseGageInterpControlFileRunnable(this));
        }
        // setVisualCues makes duration enablement depend on this smoothing checkbox, so its
        // actions must reach this panel.
        patternSpecificationPanel.jCheckBoxSmoothOrdinals.addActionListener(new VisualCuesListener(this));
        // Builds the output selection from a SaveTinDialog without showing it, which fills
        // _writeObject and the output labels with the dialog's initial values.
        configureOutputs(false);
        // Refitting and the cue refresh run last, once every control holds its loaded value.
        resizeParents();
        setVisualCues();
    }

    /**
     * Recomputes enablement from the current control values and pushes the current dates and
     * interval to the pattern panel. It reads the duration combo's selected item as a
     * DURATIONCHOICES, so the combo must already hold one.
     */
    public final void setVisualCues()
    {
        // The log level, path and browse button follow the log checkbox.
        jComboBoxLogLevel.setEnabled(jCheckBoxUseLogfile.isSelected());
        jTextFieldLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());
        jButtonBrowseForLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());


        // Duration controls are enabled when the pattern panel is hidden, or when it is visible
        // with smoothing ticked; they are disabled only when it is visible with smoothing off.
        boolean areDurationControlsEnabled = (!patternSpecificationPanel.isVisible()
                                              || (patternSpecificationPanel.isVisible()
                                                  && patternSpecificationPanel.jCheckBoxSmoothOrdinals.isSelected()));
        jLabelHyetographDuration.setEnabled(areDurationControlsEnabled);
        jSpinnerDurationCount.setEnabled(areDurationControlsEnabled);
        jComboBoxDurationUnits.setEnabled(areDurationControlsEnabled);
        // The interval in ms is count times unit; for example 3 with a 3,600,000 ms unit gives
        // 10,800,000.
        long newDuration = (Long) jSpinnerDurationCount.getValue() * ((DURATIONCHOICES) jComboBoxDurationUnits.getSelectedItem()).getMilliseconds();
        patternSpecificationPanel.setImageTimeWindow(
                                                    militaryDateTimeFieldStart.getDate(),
                                                    militaryDateTimeFieldEnd.getDate(),
                                                     newDuration);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {

        // Every control is created before any is configured, because the layout code at the end of
        // this method refers to all of them.
        buttonGroupDefineConvexHull = new javax.swing.ButtonGroup();
        buttonGroupAdjustmentType = new javax.swing.ButtonGroup();
        buttonGroup1ProcessAsAggregate = new javax.swing.ButtonGroup();
        buttonGroupImageExtents = new javax.swing.ButtonGroup();
        jLabelTinStartDate = new javax.swing.JLabel();
        // Built with _tzToDisplay, which the constructor assigns before calling this method.
        militaryDateTimeFieldStart = new hec.metvue.util.gui.wrappers.MilitaryDateTimeField(_tzToDisplay);
        jLabelTinEndDate = new javax.swing.JLabel();
        militaryDateTimeFieldEnd = new hec.metvue.util.gui.wrappers.MilitaryDateTimeField(_tzToDisplay);
        jLabelPercentMissingAllowed = new javax.swing.JLabel();
        jSliderAllowableMissingPercent = new javax.swing.JSlider();
        jTextFieldAllowableMissingPercent = new javax.swing.JTextField();
        jPanelOutputs = new javax.swing.JPanel();
        jLabelHyetographDuration = new javax.swing.JLabel();
        jSpinnerDurationCount = new javax.swing.JSpinner();
        jComboBoxDurationUnits = new javax.swing.JComboBox<>();
        jCheckBoxUseLogfile = new javax.swing.JCheckBox();
        jComboBoxLogLevel = new javax.swing.JComboBox();
        jTextFieldLogfile = new javax.swing.JTextField();
        jButtonBrowseForLogfile = new javax.swing.JButton();
        jLabelOutputType = new javax.swing.JLabel();
        jTextFieldOutputType = new javax.swing.JTextField();
        jButtonOutputType = new javax.swing.JButton();
        jLabelOutputTimezone = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jRadioButtonUseHyetographAdj = new javax.swing.JRadioButton();
        jRadioButtonUsePatternAdj = new javax.swing.JRadioButton();
        // Each sub-panel gets the shared settings object, which is null when the no-argument
        // constructor is used.
        gageInterpSpecificationPanel = new hec.metvue.gui.dialogs.hyetograph.GageInterpSpecificationPanel(_hyetographSurfaceToolSettings);
        hyetographSpecificationPanel = new hec.metvue.gui.dialogs.hyetograph.HyetographSpecificationPanel(_hyetographSurfaceToolSettings);
        patternSpecificationPanel = new hec.metvue.gui.dialogs.hyetograph.PatternSpecificationPanel(_hyetographSurfaceToolSettings);
        jRadioButtonUseGageInterpControlFile = new javax.swing.JRadioButton();
        jRadioButtonUseHyetographConvexHull = new javax.swing.JRadioButton();
        jRadioButtonUseAggregateImageConvexHull = new javax.swing.JRadioButton();
        jRadioButtonProcessAsSingleAggregate = new javax.swing.JRadioButton();
        jRadioButtonProcessAsDiscreteImages = new javax.swing.JRadioButton();
        jLabelTimezone = new javax.swing.JLabel();

        jLabelTinStartDate.setText("Aggregate TIN Start Date:");
        jLabelTinStartDate.setToolTipText("By default this information is extracted from the aggregate TIN metadata");

        militaryDateTimeFieldStart.setText("militaryDateTimeField1");
        militaryDateTimeFieldStart.setToolTipText("<html>\nBy default this information is extracted from the aggregate TIN metadata.<br>\nUse this to override image starting time. This capability is not available when<br>\nusing the option to process multiple images incrementally\n</html>");
        militaryDateTimeFieldStart.addFocusListener(new StartDateFocusAdapter(this));

        jLabelTinEndDate.setText("End Date:");

        militaryDateTimeFieldEnd.setText("militaryDateTimeField1");
        militaryDateTimeFieldEnd.setToolTipText("<html>\nBy default this information is extracted from the aggregate TIN metadata.<br>\nUse this to override image ending time. This capability is not available when<br>\nusing the option to process multiple images incrementally\n</html>");
        militaryDateTimeFieldEnd.addFocusListener(new EndDateFocusAdapter(this));

        jLabelPercentMissingAllowed.setText("Allowable % hyetograph ordinates missing:");

        jSliderAllowableMissingPercent.setMajorTickSpacing(10);
        jSliderAllowableMissingPercent.setMinorTickSpacing(5);
        jSliderAllowableMissingPercent.setPaintTicks(true);
        jSliderAllowableMissingPercent.setToolTipText("<html>this specifies the percentage of hyetograph ordinates\n<br>that can be missing before the enitre hyetograph is\n<br>discarded.<br>\nWhen using the option to process a set of TINs as individual<br>\nTINs each hyetograph is evaluated independently for each<br>\ntimespan </html>");
        // 15 is only the initial position; the constructor overwrites it from the stored ratio
        // when settings and an editor exist.
        jSliderAllowableMissingPercent.setValue(15);
        jSliderAllowableMissingPercent.addChangeListener(new AllowableMissingPercentStateListener(this));

        jTextFieldAllowableMissingPercent.setEditable(false);

        jPanelOutputs.setBorder(javax.swing.BorderFactory.createTitledBorder("Define outputs"));

        jLabelHyetographDuration.setText("Resultant image interval duration:");

        // Long values with minimum 1, no maximum and step 1. Later code casts getValue() to Long
        // and multiplies it by the unit, so both the model type and the minimum matter.
        jSpinnerDurationCount.setModel(new javax.swing.SpinnerNumberModel(Long.valueOf(1L), Long.valueOf(1L), null, Long.valueOf(1L)));
        jSpinnerDurationCount.setToolTipText("Duration to use if 'Explicit' is specified or not specified in shapefile");
        jSpinnerDurationCount.addChangeListener(new DurationCountStateListener(this));

        jComboBoxDurationUnits.setToolTipText("Duration time element to use if 'Explicit' is specified or not specified in shapefile");
        jComboBoxDurationUnits.addActionListener(new DurationUnitsActionListener(this));

        jCheckBoxUseLogfile.setText("Log results to file");
        jCheckBoxUseLogfile.setToolTipText("This must be a shapefile that contains Point data with a NAME, ID, or DSSB column in the .dbf file");
        jCheckBoxUseLogfile.addActionListener(new UseLogfileAdapter(this));

        // These three strings are matched exactly in the constructor and case-insensitively in
        // updateHyetographSurfaceToolSettings; renaming one breaks both mappings.
        jComboBoxLogLevel.setModel(new javax.swing.DefaultComboBoxModel(new String[]
        {
            "Normal", "Detailed", "Debug"
        }));

        jButtonBrowseForLogfile.setText("Browse...");
        jButtonBrowseForLogfile.addActionListener(new BrowseForLogfileAdapter(this));

        jLabelOutputType.setText("Output Type/Location:");

        // Read-only, so the output changes only through the Settings dialog.
        jTextFieldOutputType.setEditable(false);

        jButtonOutputType.setText("Settings...");
        jButtonOutputType.addActionListener(new OutputTypeAdapter(this));

        // Placeholder until configureOutputs writes the output zone.
        jLabelOutputTimezone.setText("TimeZone is ???");

        // Stacks three rows from top to bottom: the interval row with the output zone label, the
        // output type row, then the log row.
        GroupLayout jPanelOutputsLayout = new GroupLayout(jPanelOutputs);
        jPanelOutputs.setLayout(jPanelOutputsLayout);
        jPanelOutputsLayout.setHorizontalGroup(
            jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutputsLayout.createSequentialGroup()
                .addComponent(jCheckBoxUseLogfile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxLogLevel, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldLogfile, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonBrowseForLogfile))
            .addGroup(jPanelOutputsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelOutputsLayout.createSequentialGroup()
                        .addComponent(jLabelHyetographDuration, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerDurationCount, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBoxDurationUnits, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabelOutputTimezone, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanelOutputsLayout.createSequentialGroup()
                        .addComponent(jLabelOutputType)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextFieldOutputType)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonOutputType))))
        );
        jPanelOutputsLayout.setVerticalGroup(
            jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutputsLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelHyetographDuration)
                    .addComponent(jSpinnerDurationCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxDurationUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelOutputTimezone))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelOutputType)
                    .addComponent(jTextFieldOutputType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonOutputType))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxUseLogfile)
                    .addComponent(jTextFieldLogfile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseForLogfile)
                    .addComponent(jComboBoxLogLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                )
        );

        jLabel1.setText("Adjustment type:");

        // The three adjustment buttons share one group, so choosing one clears the others.
        buttonGroupAdjustmentType.add(jRadioButtonUseHyetographAdj);
        jRadioButtonUseHyetographAdj.setText("Use name matching to georeference hyetographs");
        jRadioButtonUseHyetographAdj.setToolTipText("Use this option when performing analysis using actual hyetographs/gages");
        jRadioButtonUseHyetographAdj.addActionListener(new UseHyetographAdjAdapter(this));

        buttonGroupAdjustmentType.add(jRadioButtonUsePatternAdj);
        jRadioButtonUsePatternAdj.setText("Use a temporal pattern");
        jRadioButtonUsePatternAdj.setToolTipText("use this option to specify a temporal pattern to apply to the entire image.");
        jRadioButtonUsePatternAdj.addActionListener(new UsePatternAdjAdapter(this));

        gageInterpSpecificationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("GageInterp Properties"));

        hyetographSpecificationPanel.setToolTipText("");
        hyetographSpecificationPanel.setName("hyetograph"); // NOI18N

        patternSpecificationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Specify Hyetograph Pattern"));
        patternSpecificationPanel.setName("pattern"); // NOI18N

        buttonGroupAdjustmentType.add(jRadioButtonUseGageInterpControlFile);
        jRadioButtonUseGageInterpControlFile.setText("Use a GageInterp control file to define hyetographs and their locations");
        jRadioButtonUseGageInterpControlFile.setToolTipText("Use the GageInterp control file to define the hyetographs to use for disaggregating the TIN(s)");
        jRadioButtonUseGageInterpControlFile.addActionListener(new UseGageInterpControlFileAdapter(this));

        // The extent buttons form their own group, independent of the adjustment type.
        buttonGroupImageExtents.add(jRadioButtonUseHyetographConvexHull);
        jRadioButtonUseHyetographConvexHull.setText("Hyetographs define resultant image extent");

        buttonGroupImageExtents.add(jRadioButtonUseAggregateImageConvexHull);
        jRadioButtonUseAggregateImageConvexHull.setText("Aggregate image defines resultant image extent");

        buttonGroup1ProcessAsAggregate.add(jRadioButtonProcessAsSingleAggregate);
        jRadioButtonProcessAsSingleAggregate.setText("Process TIN/grid as single aggregate surface");
        jRadioButtonProcessAsSingleAggregate.setToolTipText("<html>\nWhen the supplied TIN is an aggregate of multiple TINs, select this option<br>\nto disaggregate the aggregate TIN and ignore the individual discrete TINs that<br>\nwere used to create it.\n</html>");
        jRadioButtonProcessAsSingleAggregate.addActionListener(new ProcessAsSingleAggregateAdapter(this));

        buttonGroup1ProcessAsAggregate.add(jRadioButtonProcessAsDiscreteImages);
        jRadioButtonProcessAsDiscreteImages.setText("Process each discrete TIN/Grid individually");
        jRadioButtonProcessAsDiscreteImages.setToolTipText("<html>\nWhen discrete TINs are available for the distribution it is normal<br>\nto process each one individually to maintain the totals at the discrete boundaries.\n</html>");
        jRadioButtonProcessAsDiscreteImages.addActionListener(new ProcessAsDiscreteImagesAdapter(this));

        // Placeholder; the constructor always replaces it with the display zone's short name.
        jLabelTimezone.setText("jLabel2");

        // From top to bottom: process mode, the date row with its zone label, the adjustment
        // buttons, the three sub-panels, the extent buttons, the missing-percent row and the
        // outputs panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The sub-panels and the outputs panel span the full width; the smaller rows sit inside a
        // container gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(hyetographSpecificationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(gageInterpSpecificationPanel, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
            .addComponent(patternSpecificationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelOutputs, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jRadioButtonUseHyetographConvexHull)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButtonUseAggregateImageConvexHull)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelPercentMissingAllowed)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSliderAllowableMissingPercent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldAllowableMissingPercent, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jRadioButtonUsePatternAdj)
                                    .addComponent(jRadioButtonUseHyetographAdj)
                                    .addComponent(jRadioButtonUseGageInterpControlFile)))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(jLabelTinStartDate)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(militaryDateTimeFieldStart, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jRadioButtonProcessAsSingleAggregate)
                                        .addGap(19, 19, 19)))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jRadioButtonProcessAsDiscreteImages)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(21, 21, 21)
                                        .addComponent(jLabelTinEndDate)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(militaryDateTimeFieldEnd, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jLabelTimezone, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))))
                        .addContainerGap(43, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonProcessAsSingleAggregate)
                    .addComponent(jRadioButtonProcessAsDiscreteImages))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(militaryDateTimeFieldStart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTinStartDate)
                    .addComponent(militaryDateTimeFieldEnd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTinEndDate)
                    .addComponent(jLabelTimezone))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jRadioButtonUseHyetographAdj))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonUseGageInterpControlFile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonUsePatternAdj)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(patternSpecificationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(gageInterpSpecificationPanel, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(hyetographSpecificationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonUseHyetographConvexHull)
                    .addComponent(jRadioButtonUseAggregateImageConvexHull))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelPercentMissingAllowed)
                    .addComponent(jSliderAllowableMissingPercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldAllowableMissingPercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelOutputs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    /**
     * Shows the slider value as a percent; for example 25 becomes "25%".
     */
    private void jSliderAllowableMissingPercentStateChanged(javax.swing.event.ChangeEvent evt)
    {
        jTextFieldAllowableMissingPercent.setText(Integer.toString(jSliderAllowableMissingPercent.getValue()) + "%");
    }

    /**
     * A new count changes the interval, so setVisualCues re-sends it to the pattern panel.
     */
    private void jSpinnerDurationCountStateChanged(javax.swing.event.ChangeEvent evt)
    {
        setVisualCues();
    }

    /**
     * A new unit changes the interval in the same way as a new count.
     */
    private void jComboBoxDurationUnitsActionPerformed(java.awt.event.ActionEvent evt)
    {
        setVisualCues();
    }

    /**
     * Enables or disables the log controls to match the checkbox.
     */
    private void jCheckBoxUseLogfileActionPerformed(java.awt.event.ActionEvent evt)
    {
        setVisualCues();
    }

    /**
     * Opens a single-selection chooser, preselected on the current path when that file exists. On
     * approval, the path text is replaced with the chosen file's absolute path.
     */
    private void jButtonBrowseForLogfileActionPerformed(java.awt.event.ActionEvent evt)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        // A path that cannot be checked is tolerated: any exception just leaves the chooser
        // without a preselection.
        try
        {
            File file = new File(jTextFieldLogfile.getText().trim());
            if (file.exists())
            {
                chooser.setSelectedFile(file);
            }
        }
        catch (Exception ex)
        {
           
        }
        // OPEN_DIALOG and APPROVE_OPTION share the value 0, so this branch runs when the user
        // approves a selection; cancel or error leaves the text unchanged.
        if (chooser.OPEN_DIALOG == chooser.showDialog(this, "Select log file"))
        {
            File f = chooser.getSelectedFile();
            jTextFieldLogfile.setText(f.getAbsolutePath());
        }
    }

    /**
     * Hyetograph mode shows the hyetograph sub-panel and the extent and missing-percent controls,
     * and hides the other two sub-panels. It then refits the dialog and refreshes the cues. Other
     * code also calls it directly with a null event.
     */
    private void jRadioButtonUseHyetographAdjActionPerformed(java.awt.event.ActionEvent evt)
    {
        hyetographSpecificationPanel.setVisible(true);
        patternSpecificationPanel.setVisible(false);
        gageInterpSpecificationPanel.setVisible(false);
        jRadioButtonUseHyetographConvexHull.setVisible(true);
        jRadioButtonUseAggregateImageConvexHull.setVisible(true);
        jLabelPercentMissingAllowed.setVisible(true);
        jSliderAllowableMissingPercent.setVisible(true);
        jTextFieldAllowableMissingPercent.setVisible(true);
        resizeParents();
        setVisualCues();
    }

    /**
     * Pattern mode also hides the extent and missing-percent controls. The now-visible pattern
     * panel then governs duration enablement in setVisualCues.
     */
    private void jRadioButtonUsePatternAdjActionPerformed(java.awt.event.ActionEvent evt)
    {
        hyetographSpecificationPanel.setVisible(false);
        patternSpecificationPanel.setVisible(true);
        gageInterpSpecificationPanel.setVisible(false);
        jRadioButtonUseHyetographConvexHull.setVisible(false);
        jRadioButtonUseAggregateImageConvexHull.setVisible(false);
        jLabelPercentMissingAllowed.setVisible(false);
        jSliderAllowableMissingPercent.setVisible(false);
        jTextFieldAllowableMissingPercent.setVisible(false);
        resizeParents();
        setVisualCues();
    }

    /**
     * Shows the save dialog; cancelling keeps the previous output.
     */
    private void jButtonOutputTypeActionPerformed(java.awt.event.ActionEvent evt)
    {
        configureOutputs(true);
    }

    /**
     * GageInterp mode shows the same extent and missing-percent controls as hyetograph mode, with
     * the GageInterp sub-panel in place of the hyetograph one.
     */
    private void jRadioButtonUseGageInterpControlFileActionPerformed(java.awt.event.ActionEvent evt)
    {
        hyetographSpecificationPanel.setVisible(false);
        patternSpecificationPanel.setVisible(false);
        gageInterpSpecificationPanel.setVisible(true);
        jRadioButtonUseHyetographConvexHull.setVisible(true);
        jRadioButtonUseAggregateImageConvexHull.setVisible(true);
        jLabelPercentMissingAllowed.setVisible(true);
        jSliderAllowableMissingPercent.setVisible(true);
        jTextFieldAllowableMissingPercent.setVisible(true);
        resizeParents();
        setVisualCues();
    }

    /**
     * Aggregate processing re-enables the date fields and the pattern option.
     */
    private void enableAggregateDates(java.awt.event.ActionEvent evt)
    {
        jLabelTinStartDate.setEnabled(true);
        jLabelTinEndDate.setEnabled(true);
        militaryDateTimeFieldStart.setEnabled(true);
        militaryDateTimeFieldEnd.setEnabled(true);
        jRadioButtonUsePatternAdj.setEnabled(true);
        resizeParents();
        setVisualCues();
    }

    /**
     * Discrete processing disables the date fields and the pattern option.
     */
    private void disableAggregateDates(java.awt.event.ActionEvent evt)
    {
        jLabelTinStartDate.setEnabled(false);
        jLabelTinEndDate.setEnabled(false);
        militaryDateTimeFieldStart.setEnabled(false);
        militaryDateTimeFieldEnd.setEnabled(false);
        jRadioButtonUsePatternAdj.setEnabled(false);
        // A selected pattern option would be left disabled, so the hyetograph option is selected
        // instead. setSelected fires no action event, so the hyetograph handler is called directly
        // to swap the sub-panels.
        if (jRadioButtonUsePatternAdj.isSelected())
        {
            jRadioButtonUseHyetographAdj.setSelected(true);
            jRadioButtonUseHyetographAdjActionPerformed(null);
        }
        resizeParents();
        setVisualCues();
    }

    /**
     * Passes the current start and end to the hyetograph panel as the range for new paths. The
     * start field's focus handler below does nothing, so this range changes only when the end
     * field loses focus.
     */
    private void jDateTimeFieldEndFocusLost(java.awt.event.FocusEvent evt)
    {
        DateRange dateRange = new DateRange(militaryDateTimeFieldStart.getDate(), militaryDateTimeFieldEnd.getDate());        
        hyetographSpecificationPanel.setDateRangeForNewPaths(dateRange);
    }

    private void jDateStartTimeFieldStartFocusLost(java.awt.event.FocusEvent evt)
    {
    }

    /**
     * ensures settings and UI is all existing before we allow them to continue
     *
     * @return true if ok
     */
    public boolean validateSelections(List<StatusMessage> validationMessages)
    {
        // With a null argument, messages go into a local list the caller never sees, and only the
        // boolean result reports failure.
        if (validationMessages == null)
        {
            validationMessages = new ArrayList<>();
        }
        Date begin = militaryDateTimeFieldStart.getDate();
        Date end = militaryDateTimeFieldEnd.getDate();
        // Both dates are required, and the start must be strictly before the end; equal dates are
        // rejected.
        if (begin != null && end != null)
        {
            if (!begin.before(end))
            {
                validationMessages.add(new StatusMessage(Level.SEVERE, "Aggregate TIN start date must be before the end date."));
            }
        }
        else
        {
            validationMessages.add(new StatusMessage(Level.SEVERE, "Aggregate TIN start and end dates must be defined for this operation."));
        }

        // The casts rely on the spinner's Long model and on the combo holding a DURATIONCHOICES.
        long duration = (Long) jSpinnerDurationCount.getValue();
        DURATIONCHOICES durationUnits = ((DURATIONCHOICES) jComboBoxDurationUnits.getSelectedItem());
        if (begin != null && end != null)
        {
            long span = end.getTime() - begin.getTime();
            long durationMs = duration * durationUnits.getMilliseconds();
            // The span must hold a whole number of intervals. Example: span 90,000,000 ms, count 6
            // and unit 3,600,000 ms give an interval of 21,600,000 and a remainder of 3,600,000.
            // The message then reports 1.0, because the partial amount is expressed in units, not
            // intervals.
            long remainder = span % durationMs;
            if (remainder != 0)
            {
                double partialIntervals = (double) remainder / durationUnits.getMilliseconds();
                validationMessages.add(
                    new StatusMessage(Level.SEVERE, "The start and end date do not create an integral number of intervals. Based on the output duration of " + Long.toString(duration) + " "
                                                        + durationUnits.name() + ", this leaves a partial interval of " + Double.toString(partialIntervals) + " " + durationUnits.name()));
            }
        }
        // An empty or whitespace-only path counts as missing only when logging is ticked.
        if (jCheckBoxUseLogfile.isSelected())
        {
            if (jTextFieldLogfile.getText().trim().length() < 1)
            {
                validationMessages.add(new StatusMessage(Level.SEVERE, "The option to log the results to a file is selected but no logfile is provided."));
            }
        }
        // Only the sub-panel for the selected adjustment type adds its own checks to the list.
        if (jRadioButtonUseHyetographAdj.isSelected())
        {
            hyetographSpecificationPanel.validateSelections(validationMessages);
        }
        else if (jRadioButtonUsePatternAdj.isSelected())
        {
            patternSpecificationPanel.validateSelections(validationMessages);
        }
        else if (jRadioButtonUseGageInterpControlFile.isSelected())
        {
            gageInterpSpecificationPanel.validateSelections(validationMessages);
        }
        // Outputs must have been chosen; _writeObject is null until configureOutputs receives a
        // write object.
        if (_writeObject == null)
        {
            validationMessages.add(new StatusMessage(Level.SEVERE, "No valid output TINs have been specified."));
        }

        // True when StatusMessage.getErrorCount finds no errors in the list, including any the
        // caller put there before the call.
        return StatusMessage.getErrorCount(validationMessages) == 0;
    }

    /**
     * writes the selections made in this panel into the settings
     *
     * @return the settings that will determine how the tin is processed
     */
    public IHyetographSurfaceToolSettings updateHyetographSurfaceToolSettings()
    {
        // With no settings object there is nothing to write into, so null is returned and no
        // control is read.
        if (_hyetographSurfaceToolSettings == null)
        {
            return null;
        }

        _hyetographSurfaceToolSettings.setProcessAsAggrgegateTIN(jRadioButtonProcessAsSingleAggregate.isSelected());
        // The dates are stored even in discrete mode, where their fields are disabled.
        _hyetographSurfaceToolSettings.setImageStartTimeOverride_volatile(militaryDateTimeFieldStart.getDate());
        _hyetographSurfaceToolSettings.setImageEndTimeOverride_volatile(militaryDateTimeFieldEnd.getDate());

        // Converts the slider percent to a ratio, the inverse of the constructor's conversion; for
        // example 15 becomes 0.15.
        _hyetographSurfaceToolSettings.setHyetographOrdinateMaxMissingRatio((double) jSliderAllowableMissingPercent.getValue() / 100.0);
        long duration = (Long) jSpinnerDurationCount.getValue();
        DURATIONCHOICES durationUnit = ((DURATIONCHOICES) jComboBoxDurationUnits.getSelectedItem());
        // Stored as count times the unit's milliseconds; for example 2 with a 900,000 ms unit
        // gives 1,800,000.
        _hyetographSurfaceToolSettings.setIncrementalSurfaceTinDurationInMs(duration * durationUnit.getMilliseconds());

        _hyetographSurfaceToolSettings.setUseLogFile(jCheckBoxUseLogfile.isSelected());
        // The trimmed path is stored whether or not logging is enabled.
        _hyetographSurfaceToolSettings.setLogFile(jTextFieldLogfile.getText().trim());
        String level = (String) jComboBoxLogLevel.getSelectedItem();
        // A string matching none of the three leaves the stored log level as it was.
        if (level.equalsIgnoreCase("Debug"))
        {
            _hyetographSurfaceToolSettings.setLogLevel(Level.FINEST);
        }
        else if (level.equalsIgnoreCase("Detailed"))
        {
            _hyetographSurfaceToolSettings.setLogLevel(Level.FINE);
        }
        else if (level.equalsIgnoreCase("Normal"))
        {
            _hyetographSurfaceToolSettings.setLogLevel(Level.INFO);
        }

        // The type comes from the first selected button, and that sub-panel writes its own fields;
        // with none selected, neither the type nor any sub-panel is written.
        if (jRadioButtonUseHyetographAdj.isSelected())
        {
            _hyetographSurfaceToolSettings.setTemporalAdjustmentType(TemporalAdjustmentType.UseHyetographs);
            hyetographSpecificationPanel.updateHyetographSurfaceToolSettings();
        }
        else if (jRadioButtonUseGageInterpControlFile.isSelected())
        {
            _hyetographSurfaceToolSettings.setTemporalAdjustmentType(TemporalAdjustmentType.UseGageInterpFile);
            gageInterpSpecificationPanel.updateHyetographSurfaceToolSettings();
        }
        else if (jRadioButtonUsePatternAdj.isSelected())
        {
            _hyetographSurfaceToolSettings.setTemporalAdjustmentType(TemporalAdjustmentType.UsePatterns);
            patternSpecificationPanel.updateHyetographSurfaceToolSettings();
        }
        // Any state other than the aggregate button selected, including neither selected in
        // pattern mode, records DefinedByIndexHyetographs.
        if (jRadioButtonUseAggregateImageConvexHull.isSelected())
        {
            _hyetographSurfaceToolSettings.setResultantImageExtents(ImageExtents.DefinedByAggregateTIN);
        }
        else
        {
            _hyetographSurfaceToolSettings.setResultantImageExtents(ImageExtents.DefinedByIndexHyetographs);
        }

        return _hyetographSurfaceToolSettings;
    }

    /**
     * Forwards to all three sub-panels, whether visible or not.
     */
    public void prepareForClose()
    {
        hyetographSpecificationPanel.prepareForClose();
        patternSpecificationPanel.prepareForClose();
        gageInterpSpecificationPanel.prepareForClose();
    }

    /**
     * Package-private accessor for the output choice; null when the save dialog supplied none.
     */
    TinWriteObject getWriteObject()
    {
        return _writeObject;
    }

    /**
     * grows or shrinks the parents up to the enclosing dialog by the change in
     * this panel's preferred size, then packs the dialog
     */
    private void resizeParents()
    {
        // The laid-out size is read before revalidate; the preferred size read after it reflects
        // the latest visibility changes, and the difference drives the resize.
        Dimension currentSize = this.getSize();
        this.revalidate();
        Dimension newSize = this.getPreferredSize();
        // Example: a panel laid out at 650 by 500 whose preferred size becomes 650 by 700 gives
        // deltaH 0 and deltaV 200.
        int deltaH = newSize.width - currentSize.width;
        int deltaV = newSize.height - currentSize.height;
        Component component = this.getParent();
        // Each ancestor below the dialog gets a preferred size equal to its current size plus the
        // deltas, so containers that honour preferred size grow or shrink by the same amount.
        while (component != null && !(component instanceof JDialog))
        {
            Dimension sz = component.getSize();
            sz.width += deltaH;
            sz.height += deltaV;
            component.setPreferredSize(sz);
            component.revalidate();
            component = component.getParent();
        }
        // The dialog is packed only when a JDialog ancestor exists; otherwise the walk ends at
        // null after adjusting every ancestor, and nothing is packed.
        if (component != null)
        {
            component.revalidate();
            JDialog dlg = (JDialog) component;
            dlg.pack();
        }
    }

    /**
     * Reads the grid and spatial-edit results from _tinEditor and the provider manager from the
     * settings, then updates _writeObject and both output labels.
     */
    private void configureOutputs(boolean showGUI)
    {
        GridEditContext spatialEditResults = _tinEditor.getTinSpatialEditAccumulationResults();
        // The dialog gets the editor's grid, its rotation, scaling and translation constants, the
        // value of getCcUsedForEdits, the original grid type and the display zone; the boolean
        // flags are passed as literals.
        SaveTinDialog dlg = new SaveTinDialog(null,
                                              true, _hyetographSurfaceToolSettings.getTINProviderManager(), _tinEditor.getTinGrid(),
                                              spatialEditResults.getRotationScalingTranslationConstants(), spatialEditResults.getCcUsedForEdits(),
                                              spatialEditResults.getOriginalGridType(), false,
                                              true,
                                              false,
                                              _tzToDisplay
        );
        // When showGUI is false, the dialog is never shown and its initial write object is taken;
        // this is how the constructor gets a default output.
        if (showGUI)
        {
            ComponentUtilities.CenterDialog(dlg);
            // If the dialog failed to initialise, the method returns before _writeObject or the
            // labels are touched.
            if (!dlg.initializedOk())
            {
                return;
            }
            dlg.setVisible(true);
            // A cancelled dialog keeps the earlier _writeObject and labels.
            if (dlg.getExitOption() != JFileChooser.APPROVE_OPTION)
            {
                dlg.dispose();
                return;
            }
        }
        // Whether the dialog was approved or never shown, its write object replaces the current
        // one, even if it is null.
        _writeObject = dlg.getWriteObject();
        if (_writeObject != null && _writeObject.output != null)
        {
            jTextFieldOutputType.setText(_writeObject.output.toString());
        }
        else
        {
            jTextFieldOutputType.setText(null);
        }
        // The output zone is the provider manager's alternate write zone when that option is on,
        // and otherwise the zone recorded in the grid's TIN metadata.
        TimeZone dataEncodingTimezone
            = _hyetographSurfaceToolSettings.getTINProviderManager().isUseAlternateTimeZoneForWrite() ? _hyetographSurfaceToolSettings.getTINProviderManager().getAlternateWriteTimezone() : _tinEditor.getTinGrid().
            getTINMetaData().getTimezoneOfDataEncoding();
        dataEncodingTimezone = dataEncodingTimezone == null ? TimeZone.getDefault() : dataEncodingTimezone;
        // Pattern "z" formats the short zone name for the current instant, so the label shows the
        // daylight name when daylight time is in effect now.
        SimpleDateFormat sdf = new SimpleDateFormat("z");
        sdf.setTimeZone(dataEncodingTimezone);
        jLabelOutputTimezone.setText("Output Time Zone: " + sdf.format(new Date()));
        // The tooltip carries the fuller zone description built by TimeZonePickerPanel.
        String fullTimezoneString = TimeZonePickerPanel.getTimeZoneInfo(dataEncodingTimezone, true, true);
        jLabelOutputTimezone.setToolTipText(fullTimezoneString);
        dlg.dispose();
    }

    /**
     * Shows the hyetograph specification panel.
     */
    private class ShowHyetographPanelTask implements Runnable
    {
        @Override
        public void run()
        {
            // Calls the same handler as clicking the hyetograph button, so visibility, refit and
            // cues change together.
            jRadioButtonUseHyetographAdjActionPerformed(null);
        }
    }

    /**
     * Shows the pattern specification panel.
     */
    private class ShowPatternPanelTask implements Runnable
    {
        @Override
        public void run()
        {
            // Calls the pattern button's handler with a null event.
            jRadioButtonUsePatternAdjActionPerformed(null);
        }
    }

    /**
     * Shows the GageInterp specification panel.
     */
    private class ShowGageInterpPanelTask implements Runnable
    {
        @Override
        public void run()
        {
            // Calls the GageInterp button's handler with a null event.
            jRadioButtonUseGageInterpControlFileActionPerformed(null);
        }
    }

    /**
     * Keeps the pattern panel's time window in step with the edited dates.
     */
    private class DateDocumentListener implements DocumentListener
    {

        @Override
        public void insertUpdate(DocumentEvent e)
        {
            // Insertions and removals both recompute the window, so each edit to an observed
            // document updates the pattern panel.
            updateImageTimeWindow();
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            updateImageTimeWindow();
        }

        /**
         * Attribute changes leave the text unchanged, so they are ignored.
         */
        @Override
        public void changedUpdate(DocumentEvent e)
        {
        }

        private void updateImageTimeWindow()
        {
            // Same interval computation as setVisualCues, without the enablement updates.
            long newDuration = (Long) jSpinnerDurationCount.getValue() * ((DURATIONCHOICES) jComboBoxDurationUnits.getSelectedItem()).getMilliseconds();
            patternSpecificationPanel.setImageTimeWindow(militaryDateTimeFieldStart.getDate(), militaryDateTimeFieldEnd.getDate(), newDuration);
        }
    }

    /**
     * Action listener that runs setVisualCues, refreshing duration enablement and the pattern
     * panel's time window each time it fires.
     */
    private class SmoothOrdinalsListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            setVisualCues();
        }
    }

    // Entry points used by the listener classes of this package
    static void handleDurationUnitsAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        panel.jComboBoxDurationUnitsActionPerformed(evt);
    }

    static void handleUseLogfileAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        panel.jCheckBoxUseLogfileActionPerformed(evt);
    }

    static void handleBrowseForLogfileAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        panel.jButtonBrowseForLogfileActionPerformed(evt);
    }

    static void handleOutputTypeAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        // Reached from the Settings button; it opens the save dialog through
        // configureOutputs(true).
        panel.jButtonOutputTypeActionPerformed(evt);
    }

    static void handleUseHyetographAdjAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        panel.jRadioButtonUseHyetographAdjActionPerformed(evt);
    }

    static void handleUsePatternAdjAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        panel.jRadioButtonUsePatternAdjActionPerformed(evt);
    }

    static void handleUseGageInterpControlFileAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        panel.jRadioButtonUseGageInterpControlFileActionPerformed(evt);
    }

    static void handleProcessAsSingleAggregateAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        // Choosing aggregate processing enables the date fields and the pattern option.
        panel.enableAggregateDates(evt);
    }

    static void handleProcessAsDiscreteImagesAction(HyetographSurfaceOptionsPanel panel, java.awt.event.ActionEvent evt)
    {
        // Choosing discrete processing disables them, and moves the selection from pattern to
        // hyetograph mode when needed.
        panel.disableAggregateDates(evt);
    }

    static void handleAllowableMissingPercentChanged(HyetographSurfaceOptionsPanel panel, javax.swing.event.ChangeEvent evt)
    {
        // Keeps the percent text in step with the slider.
        panel.jSliderAllowableMissingPercentStateChanged(evt);
    }

    static void handleDurationCountChanged(HyetographSurfaceOptionsPanel panel, javax.swing.event.ChangeEvent evt)
    {
        panel.jSpinnerDurationCountStateChanged(evt);
    }

    static void dispatchEndDateFocusLost(HyetographSurfaceOptionsPanel panel, java.awt.event.FocusEvent evt)
    {
        // Routes focus loss on the end field to the handler that updates the hyetograph panel's
        // date range.
        panel.jDateTimeFieldEndFocusLost(evt);
    }

    static void dispatchStartDateFocusLost(HyetographSurfaceOptionsPanel panel, java.awt.event.FocusEvent evt)
    {
        panel.jDateStartTimeFieldStartFocusLost(evt);
    }

    static PatternSpecificationPanel accessPatternSpecificationPanel(HyetographSurfaceOptionsPanel panel)
    {
        // Returns the sub-panel itself, so package code can reach its controls.
        return panel.patternSpecificationPanel;
    }

    static hec.metvue.util.gui.wrappers.MilitaryDateTimeField accessStartDateChooser(HyetographSurfaceOptionsPanel panel)
    {
        // Returns the start field component shown on screen.
        return panel.militaryDateTimeFieldStart;
    }

    static hec.metvue.util.gui.wrappers.MilitaryDateTimeField accessEndDateChooser(HyetographSurfaceOptionsPanel panel)
    {
        // Returns the end field component shown on screen.
        return panel.militaryDateTimeFieldEnd;
    }
}
