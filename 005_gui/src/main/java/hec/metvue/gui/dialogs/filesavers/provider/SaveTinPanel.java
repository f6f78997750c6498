/*
 * Builds a Swing panel where the user picks a TIN write target, edits that target's settings, and
 * optionally overrides the write time zone and applies a time shift. At construction,
 * populateFromProvider asks each provider known to the ITINProviderManager which targets it can
 * write for the grid, wraps each in a TinWriteObject, sorts them into the combo box and reselects
 * the entry saved last time. Changing the selection fetches or reuses a settings component keyed
 * by its ITINProviderWriteSettings, swaps it into jPanelIOWriter, pushes the write time zone to it
 * and repacks the enclosing window. The time zone and time shift controls start from the manager's
 * stored values and keep a read-only message describing the shift up to date.
 * saveSettingsForCurrentSelection writes the shown component's settings and the time options back
 * to the manager and reports whether any validation message is an error.
 */
package hec.metvue.gui.dialogs.filesavers.provider;

import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.client.util.IDateTimeHelper;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.gui.DateAndTimespanPanel;
import hec.metvue.util.gui.TimeZonePickerDialog;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.StatusMessage;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * SaveTinPanel has a selection of ways to save TINs from TINProviderManager
 *
 *
 */
public class SaveTinPanel extends javax.swing.JPanel {

  private final ITINGrid _tingrid;
  private final ITINProviderManager _tinProviderManager;
  /**
   * Passed through unchanged to each provider's canWriteWithDialog and to
   * getWriteOptionsComponent.
   */
  private final double[] _rotationScalingTranslationConstants;
  private final ICoordinateConversion _ccUsedForEdits;
  private final ITINGrid.GridType _originalGridType;
  private final boolean _includeAggregateTinSaveOption;
  private final boolean _includeDiscreteTinSaveOption;
  /**
   * Never null: the constructor falls back to the JVM default zone; it must be set before
   * initComponents because the date panel is built with it.
   */
  private final TimeZone _tzForDisplay;
  private final boolean _showTimeShiftControl;
  /**
   * Filled once by populateFromProvider with one entry per provider and file type pair, then
   * sorted by natural ordering.
   */
  private final List<TinWriteObject> _tinObjectTypes = new ArrayList();
  /**
   * Entry whose settings component is currently shown; null before the first swap or after an
   * invalid component, which forces the next valid selection to swap its panel in.
   */
  private TinWriteObject _lastSelectedItem = null;

  // only display one object per ITINProderWriteSettings
  // map of the component displayed in jPanelIOWriter
  private final Map<ITINProviderWriteSettings, Component> _writeSettingsPanelCache = new HashMap();

  /**
   * With every collaborator null, populateFromProvider returns at once, so the panel is built with
   * an empty combo box and no settings component.
   */
  public SaveTinPanel() {
    this(null, null, null, null, null, true, true, true, null);
  }

  /**
   * Fields are assigned first, then widgets are created, then filled from the manager;
   * populateFromProvider throws IllegalArgumentException when no provider offers any write target
   * for the grid.
   */
  public SaveTinPanel(ITINProviderManager tinProviderManager, ITINGrid grid,
          double[] rotationScalingTranslationConstants,
          ICoordinateConversion ccUsedForEdits,
          ITINGrid.GridType originalGridType,
          boolean includeAggregateTinSaveOption,
          boolean includeDiscreteTinSaveOption, boolean showTimeShiftControl, TimeZone tzForDisplay) {
    _tinProviderManager = tinProviderManager;
    _tingrid = grid;
    _rotationScalingTranslationConstants = rotationScalingTranslationConstants;
    _ccUsedForEdits = ccUsedForEdits;
    _originalGridType = originalGridType;
    _includeAggregateTinSaveOption = includeAggregateTinSaveOption;
    _includeDiscreteTinSaveOption = includeDiscreteTinSaveOption;
    _showTimeShiftControl = showTimeShiftControl;
    _tzForDisplay = tzForDisplay != null ? tzForDisplay : TimeZone.getDefault();
    initComponents();
    populateFromProvider();
  }

  /**
   * Copies the manager's stored time options into the controls, builds the list of write targets
   * and selects one; does nothing when the manager or grid is missing.
   */
  private void populateFromProvider() {
    if (_tinProviderManager == null || _tingrid == null) {
      return;
    }
    jCheckBoxOverrideWriteTimezone.setSelected(_tinProviderManager.isUseAlternateTimeZoneForWrite());

    // The shift box is only restored as checked when the shift controls are shown, so a hidden
    // control never starts active.
    jCheckBoxApplyTimeShift.setSelected(_tinProviderManager.isApplyWriteTimeShift() && _showTimeShiftControl);
    dateAndTimespanPanel.setDateLabel("Start Time:");
    dateAndTimespanPanel.setDateRelative(_tinProviderManager.isWriteTimeShiftDateIsRelative());
    // The explicit start date defaults to the grid's image begin time when the manager has none
    // stored.
    dateAndTimespanPanel.setExplicitDate(_tinProviderManager.getWriteTimeShiftDateExplicit() == null ? _tingrid.getTINMetaData().getImageBegTime() : _tinProviderManager.getWriteTimeShiftDateExplicit());
    dateAndTimespanPanel.setRelativeDateOffset(_tinProviderManager.getWriteTimeShiftDateRelative());
    // Registered after the initial values are loaded; from then on any date panel change refreshes
    // the shift message.
    dateAndTimespanPanel.addPropertyChangeListener(new DatePanelChangeListener(this));

    jPanelTimeShiftPanel.setVisible(_showTimeShiftControl);

    TinWriteObject lastSelected = null;
    // Providers mapped to a null write settings object are skipped, since they have no settings
    // component to show.
    Map<ITINProvider, ITINProviderWriteSettings> writeSettingsOnly = _tinProviderManager.getAllWriteSettingsProviders();
    for (Map.Entry<ITINProvider, ITINProviderWriteSettings> thisMapPair : writeSettingsOnly.entrySet()) {
      if (thisMapPair.getValue() == null) {
        continue; // don't display ones with no side panel.
      }
      // Each returned pair is a file type key and its display label; an empty or null list means
      // the provider cannot write this grid.
      List<Map.Entry<Object, String>> canSaveTo = thisMapPair.getKey().canWriteWithDialog(_tingrid, _rotationScalingTranslationConstants, _originalGridType, _ccUsedForEdits);
      if (canSaveTo == null || canSaveTo.isEmpty()) {
        continue; // The writer says we can't do this.
      }
      for (Map.Entry<Object, String> thisFileType : canSaveTo) {
        // Targets of the same provider share one provider and one write settings object and differ
        // only in file type and label.
        TinWriteObject thisTypeObject = new TinWriteObject(thisMapPair.getKey(), thisMapPair.getValue(), thisFileType.getKey(), thisFileType.getValue());
        _tinObjectTypes.add(thisTypeObject);
        // Matched by display string against the name stored at the last successful save; when
        // several match, the last one found wins.
        if (thisTypeObject.toString().equals(_tinProviderManager.getLastValidWriteProviderSelectionName())) {
          lastSelected = thisTypeObject;
        }
      }
    }
    if (_tinObjectTypes.isEmpty()) {
      throw new IllegalArgumentException("No valid write providers exist.");
    }

    // A null comparator sorts by the elements' natural ordering.
    _tinObjectTypes.sort(null);

    // The sorted list is copied into a Vector for the combo box model.
    DefaultComboBoxModel<TinWriteObject> comboBoxModel = new DefaultComboBoxModel(new Vector(_tinObjectTypes));
    jComboBoxSaveOptions.setModel(comboBoxModel);
    if (lastSelected != null) {
      jComboBoxSaveOptions.setSelectedItem(lastSelected);
    } else {
      if (jComboBoxSaveOptions.getItemCount() > 0) {
        jComboBoxSaveOptions.setSelectedItem(0);
      }
    }
    // Called directly so the initial selection's settings component is shown; if the selection
    // listener already showed it, the same-settings check returns early.
    onSaveOptionChanged(null);

    refreshTimeShiftMessage();
  }

  /**
   * Enables the date panel only while the shift box is checked and the zone button only while the
   * override box is checked, labels the button with the write zone's name, then rebuilds the shift
   * message.
   */
  private void refreshTimeShiftMessage() {
    ComponentUtilities.cascadeEnableComponent(dateAndTimespanPanel, jCheckBoxApplyTimeShift.isSelected());
    jButtonOverrideWriteTimezone.setEnabled(jCheckBoxOverrideWriteTimezone.isSelected());
    TimeZone tz = getWriteTimeZone();
    if (tz != null) {
      jButtonOverrideWriteTimezone.setText(tz.getDisplayName());
    }
    // The baseline is the manager's stored explicit date, or the image begin time when none is
    // stored, not the date currently typed into the panel.
    Date initialDate = _tinProviderManager.getWriteTimeShiftDateExplicit() == null ? _tingrid.getTINMetaData().getImageBegTime() : _tinProviderManager.getWriteTimeShiftDateExplicit();
    Date writeDate = initialDate;
    // Relative mode adds the offset to the baseline, e.g. a 00:00 baseline plus 3600000 ms gives a
    // start of 01:00, shown in the write zone; a zero offset clears the message.
    if (dateAndTimespanPanel.isDateRelative()) {
      long offset = dateAndTimespanPanel.getRelativeDateOffset();
      writeDate = new Date(writeDate.getTime() + dateAndTimespanPanel.getRelativeDateOffset());
      if (!writeDate.equals(initialDate)) {
        // Day, abbreviated month, year, then hours, minutes and zone, formatted in the write time
        // zone.
        SimpleDateFormat dateAndTimeSFormat = new SimpleDateFormat("ddMMMyyyy HHmm z");
        dateAndTimeSFormat.setTimeZone(tz);
        jTextFieldTimeShiftMessage.setText("Shifted series will begin at " + dateAndTimeSFormat.format(writeDate));
      } else {
        jTextFieldTimeShiftMessage.setText("");
      }
    } else {
      // Explicit mode reports the difference from the baseline, e.g. an entered date one day after
      // it gives 86400000 ms for toPrettyFormat; an equal date clears the message.
      writeDate = dateAndTimespanPanel.getExplicitDate();
      if (!writeDate.equals(initialDate)) {
        long offset = writeDate.getTime() - initialDate.getTime();
        jTextFieldTimeShiftMessage.setText("Series will be shifted " + IDateTimeHelper.DURATIONCHOICES.toPrettyFormat(offset));
      } else {
        jTextFieldTimeShiftMessage.setText("");
      }
    }
  }

  /**
   * With the override checked, uses the manager's alternate zone and falls back to the grid's
   * encoding zone when none is set; otherwise always the encoding zone.
   */
  private TimeZone getWriteTimeZone() {
    return jCheckBoxOverrideWriteTimezone.isSelected() ? (_tinProviderManager.getAlternateWriteTimezone() == null ? _tingrid.getTINMetaData().getTimezoneOfDataEncoding() : _tinProviderManager.getAlternateWriteTimezone()) : _tingrid.getTINMetaData().getTimezoneOfDataEncoding();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jComboBoxSaveOptions = new javax.swing.JComboBox<>();
    jLabel1 = new javax.swing.JLabel();
    jPanelIOWriter = new javax.swing.JPanel();
    jPanelTimeShiftPanel = new javax.swing.JPanel();
    jCheckBoxApplyTimeShift = new javax.swing.JCheckBox();
    // Built with the display zone, not the write zone; setTimeZone changes it later.
    dateAndTimespanPanel = new DateAndTimespanPanel(_tzForDisplay);
    jTextFieldTimeShiftMessage = new javax.swing.JTextField();
    jCheckBoxOverrideWriteTimezone = new javax.swing.JCheckBox();
    jButtonOverrideWriteTimezone = new javax.swing.JButton();

    jComboBoxSaveOptions.setToolTipText("");
    jComboBoxSaveOptions.addActionListener(new SaveOptionListener(this));

    jLabel1.setText("Save to:");

    jPanelIOWriter.setMinimumSize(new java.awt.Dimension(100, 100));
    // Holds at most one settings component at a time because onSaveOptionChanged removes all
    // children before adding one.
    jPanelIOWriter.setLayout(new java.awt.CardLayout());

    jCheckBoxApplyTimeShift.setText("Apply Time Shift to TINs when Saving");
    jCheckBoxApplyTimeShift.addActionListener(new TimeShiftCheckListener(this));

    jTextFieldTimeShiftMessage.setEditable(false);

    javax.swing.GroupLayout jPanelTimeShiftPanelLayout = new javax.swing.GroupLayout(jPanelTimeShiftPanel);
    jPanelTimeShiftPanel.setLayout(jPanelTimeShiftPanelLayout);
    jPanelTimeShiftPanelLayout.setHorizontalGroup(
      jPanelTimeShiftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelTimeShiftPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanelTimeShiftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(jPanelTimeShiftPanelLayout.createSequentialGroup()
            .addComponent(jCheckBoxApplyTimeShift)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jTextFieldTimeShiftMessage))
          .addGroup(jPanelTimeShiftPanelLayout.createSequentialGroup()
            .addGap(32, 32, 32)
            .addComponent(dateAndTimespanPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        .addContainerGap())
      );
    jPanelTimeShiftPanelLayout.setVerticalGroup(
      jPanelTimeShiftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelTimeShiftPanelLayout.createSequentialGroup()
        .addGap(0, 0, Short.MAX_VALUE)
        .addGroup(jPanelTimeShiftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jCheckBoxApplyTimeShift)
          .addComponent(jTextFieldTimeShiftMessage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(dateAndTimespanPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

    jCheckBoxOverrideWriteTimezone.setText("Override Timezone Used to Write Data");
    jCheckBoxOverrideWriteTimezone.setToolTipText("<html>\nUse this to set the timezone to use when saving the disaggregated TINs<br>\nWhen not selected the timezone used for reading will be used for writing.\n</html>");
    jCheckBoxOverrideWriteTimezone.addActionListener(new OverrideZoneCheckListener(this));

    jButtonOverrideWriteTimezone.setText("TimeZone for Writing...");
    jButtonOverrideWriteTimezone.addActionListener(new OverrideZoneButtonListener(this));

    // Rows from top to bottom: target label and combo box, the settings card panel, which takes
    // the spare height, the time zone row and the time shift panel.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(jLabel1)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jComboBoxSaveOptions, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jCheckBoxOverrideWriteTimezone)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(jButtonOverrideWriteTimezone, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE))
      .addComponent(jPanelIOWriter, javax.swing.GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE)
      .addComponent(jPanelTimeShiftPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jComboBoxSaveOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel1))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPanelIOWriter, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jCheckBoxOverrideWriteTimezone)
          .addComponent(jButtonOverrideWriteTimezone))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPanelTimeShiftPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
      );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Shows the settings component for the selected target and repacks the window; a null selection
   * does nothing.
   */
  private void onSaveOptionChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSaveOptionChanged
    TinWriteObject selected = (TinWriteObject) jComboBoxSaveOptions.getSelectedItem();
    if (selected != null) {
      jComboBoxSaveOptions.setToolTipText(selected.toolTip);
      // One component per write settings object, so targets of the same provider share and reuse
      // it.
      Component writeSettingsComponent = _writeSettingsPanelCache.get(selected.writeSettings);
      if (writeSettingsComponent == null) {
        // First use of this write settings object: the provider builds a new component for the
        // chosen file type.
        writeSettingsComponent = selected.writeSettings.getWriteOptionsComponent(selected.fileType, _tingrid, _tinProviderManager, _rotationScalingTranslationConstants, _ccUsedForEdits, _originalGridType, _includeAggregateTinSaveOption, _includeDiscreteTinSaveOption);
      } else {
        // Reuse: the provider receives the existing component and the new file type and may return
        // a different component, which replaces it in the cache.
        writeSettingsComponent = selected.writeSettings.providerObjectChanged(writeSettingsComponent, selected.fileType);
      }
      _writeSettingsPanelCache.put(selected.writeSettings, writeSettingsComponent);
      // A component that is not ISaveSettings is dropped from the cache so the next selection
      // rebuilds it, and the card panel is emptied.
      if (!(writeSettingsComponent instanceof ISaveSettings)) {
        _writeSettingsPanelCache.remove(selected.writeSettings);
        JOptionPane.showMessageDialog(this, "The provider " + selected.provider.getProviderName() + " has an invalid Component defined (Does not implement the ISaveSetting Interface)");
        jPanelIOWriter.removeAll();
        _lastSelectedItem = null;
      } else {
        // nothing to swap when the same write settings panel is already shown
        if (_lastSelectedItem != null && _lastSelectedItem.writeSettings == selected.writeSettings) {
          return;
        }
        // Replaces the shown component and copies its preferred and minimum sizes so the layout
        // can grow or shrink around it.
        jPanelIOWriter.removeAll();
        jPanelIOWriter.add(writeSettingsComponent);
        jPanelIOWriter.setPreferredSize(new Dimension(writeSettingsComponent.getPreferredSize()));
        jPanelIOWriter.setMinimumSize(new Dimension(writeSettingsComponent.getMinimumSize()));
        jPanelIOWriter.revalidate();
        CardLayout cd = (CardLayout) jPanelIOWriter.getLayout();
        cd.preferredLayoutSize(jPanelIOWriter);
        cd.minimumLayoutSize(jPanelIOWriter);
        _lastSelectedItem = selected;
        // The newly shown component is told the current write zone, since it may have missed
        // earlier zone changes.
        TimeZone writeTZ = getWriteTimeZone();
        if (writeTZ != null) {
          ((ISaveSettings) writeSettingsComponent).timeZoneChanged(writeTZ);
        }
      }

      // pack up the window:
      Component parent = this;
      // Walks up the parent chain to the first Window and packs it; afterwards parent is that
      // Window, or null when there is none.
      while (parent != null) {
        if (parent instanceof Window) {
          ((Window) parent).pack();
          break;
        }
        parent = parent.getParent();
      }
      // need to invokelater to make this called after the save selection panel layout is complete
      SwingUtilities.invokeLater(new WindowPacker(this, parent));
    }
  }//GEN-LAST:event_onSaveOptionChanged

  /**
   * Only the message and enabled states depend on the shift box, so a refresh is enough.
   */
  private void onTimeShiftToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onTimeShiftToggled
    refreshTimeShiftMessage();
  }//GEN-LAST:event_onTimeShiftToggled

  /**
   * On first use seeds the manager's alternate zone from the grid's encoding zone so the override
   * has a value, then pushes the resulting write zone to the shown settings component and the date
   * panel.
   */
  private void onOverrideTimezoneToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOverrideTimezoneToggled
    if (_tinProviderManager.getAlternateWriteTimezone() == null) {
      _tinProviderManager.setAlternateWriteTimezone(_tingrid.getTINMetaData().getTimezoneOfDataEncoding());
    }
    TimeZone writeTZ = getWriteTimeZone();
    if (writeTZ != null) {
      // The card panel is empty after an invalid selection, so the cast is only attempted when a
      // component is present.
      if (jPanelIOWriter.getComponents().length > 0) {
        ((ISaveSettings) jPanelIOWriter.getComponents()[0]).timeZoneChanged(writeTZ);
      }
    }
    setTimeZone(writeTZ);
    refreshTimeShiftMessage();
  }//GEN-LAST:event_onOverrideTimezoneToggled

  /**
   * Opens a time zone picker starting at the alternate zone, or the encoding zone when none is
   * set; only an OK exit stores the new selection type and zone in the manager.
   */
  private void onChooseTimezone(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onChooseTimezone
    TimeZone defaultTimezone = _tinProviderManager.getAlternateWriteTimezone() == null ? _tingrid.getTINMetaData().getTimezoneOfDataEncoding() : _tinProviderManager.getAlternateWriteTimezone();
    TimeZonePickerDialog dlg = new TimeZonePickerDialog(null, true, defaultTimezone, _tinProviderManager.getWriteTimeZoneSelectionType());
    dlg.setLocationRelativeTo(this);
    dlg.setVisible(true);
    if (dlg.getExitOption() == JOptionPane.OK_OPTION) {
      _tinProviderManager.setWriteTimeZoneSelectionType(dlg.getTimeZoneSelectionType());
      _tinProviderManager.setAlternateWriteTimezone(dlg.getSelectedTimeZone());
      TimeZone writeTZ = getWriteTimeZone();
      if (writeTZ != null) {
        if (jPanelIOWriter.getComponents().length > 0) {
          ((ISaveSettings) jPanelIOWriter.getComponents()[0]).timeZoneChanged(writeTZ);
        }
      }
    }
    // Runs even on cancel so the button label and message match the manager's current state.
    refreshTimeShiftMessage();
  }//GEN-LAST:event_onChooseTimezone

  /**
   * Save the Options displayed to _tinProviderManager. Returns true if there
   * were errors.
   *
   * @param validationMessages A list to populate any validation messages to.
   * @return true if there was at least 1 error, false otherwise.
   */
  public boolean saveSettingsForCurrentSelection(List<StatusMessage> validationMessages) {
    // The caller's list is emptied first, so it holds only this call's messages.
    validationMessages.clear();
    TinWriteObject selected = (TinWriteObject) jComboBoxSaveOptions.getSelectedItem();
    if (selected != null) {
      Component writeSettingsComponent = _writeSettingsPanelCache.get(selected.writeSettings);
      // A missing or invalid component returns true at once, and then none of the time options
      // below are written to the manager.
      if (!(writeSettingsComponent instanceof ISaveSettings)) {
        validationMessages.add(new StatusMessage(Level.SEVERE, "The selection " + selected.provider.getProviderName() + " does not have valid settings."));
        return true;
      }
      validationMessages.addAll(((ISaveSettings) writeSettingsComponent).saveSettings(true));
      // Stored under its display string so populateFromProvider can reselect this entry next time.
      _tinProviderManager.setLastValidWriteProviderSelectionName(selected.toString());
    }
    _tinProviderManager.setUseAlternateTimeZoneForWrite(jCheckBoxOverrideWriteTimezone.isSelected());
    // With the shift controls hidden, the manager's stored shift settings are left untouched.
    if (_showTimeShiftControl) {
      _tinProviderManager.setApplyWriteTimeShift(jCheckBoxApplyTimeShift.isSelected());
      _tinProviderManager.setWriteTimeShiftDateIsRelative(dateAndTimespanPanel.isDateRelative());
      _tinProviderManager.setWriteTimeShiftDateRelative(dateAndTimespanPanel.getRelativeDateOffset());
      _tinProviderManager.setWriteTimeShiftDateExplicit(dateAndTimespanPanel.getExplicitDate());
    }
    // Only messages counted by getErrorCount make the result true; any others are returned in the
    // list without failing the save.
    int errorLevel = StatusMessage.getErrorCount(validationMessages);
    return (errorLevel > 0);
  }

  /**
   * The selection in the drop down. getSelection().toString() is the
   * displayed name.
   *
   * @return The TinWriteObject the user has selected
   */
  public TinWriteObject getSelection() {
    // Null when the combo box is empty.
    return (TinWriteObject) jComboBoxSaveOptions.getSelectedItem();
  }

  /**
   * Static entry points with package access that forward to the private instance handlers.
   */
  static void onSaveOptionChanged(SaveTinPanel panel, java.awt.event.ActionEvent evt) {
    panel.onSaveOptionChanged(evt);
  }

  static void onTimeShiftToggled(SaveTinPanel panel, java.awt.event.ActionEvent evt) {
    panel.onTimeShiftToggled(evt);
  }

  static void onOverrideTimezoneToggled(SaveTinPanel panel, java.awt.event.ActionEvent evt) {
    panel.onOverrideTimezoneToggled(evt);
  }

  static void onChooseTimezone(SaveTinPanel panel, java.awt.event.ActionEvent evt) {
    panel.onChooseTimezone(evt);
  }

  /**
   * Lets code outside the instance trigger the same refresh the date listener uses.
   */
  static void refreshTimeShiftMessage(SaveTinPanel panel) {
    panel.refreshTimeShiftMessage();
  }

  /**
   * Changes only the zone the date panel uses; the write zone still comes from getWriteTimeZone.
   */
  public void setTimeZone(TimeZone tz) {
    dateAndTimespanPanel.setTimeZone(tz);
  }

  /**
   * Refreshes the time shift display whenever the date panel reports a change.
   */
  private static class DatePanelChangeListener implements PropertyChangeListener {

    /**
     * Panel whose shift message is rebuilt on every property change from the date panel.
     */
    private final SaveTinPanel panel;

    DatePanelChangeListener(SaveTinPanel panel) {
      this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      panel.refreshTimeShiftMessage();
    }
  }

  /**
   * Packs the enclosing window again once pending layout work is done.
   */
  private static class WindowPacker implements Runnable {

    private final Component parent;

    WindowPacker(SaveTinPanel panel, Component parent) {
      this.parent = parent;
    }

    @Override
    public void run() {
      // Does nothing when no Window ancestor was found.
      if (parent instanceof Window) {
        ((Window) parent).pack();
      }
    }
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private DateAndTimespanPanel dateAndTimespanPanel;
  /**
   * Its text is replaced by the current write zone's display name on each refresh.
   */
  private javax.swing.JButton jButtonOverrideWriteTimezone;
  private javax.swing.JCheckBox jCheckBoxApplyTimeShift;
  private javax.swing.JCheckBox jCheckBoxOverrideWriteTimezone;
  private javax.swing.JComboBox<TinWriteObject> jComboBoxSaveOptions;
  private javax.swing.JLabel jLabel1;
  /**
   * Card panel hosting the selected target's settings component; handlers treat its first child as
   * ISaveSettings.
   */
  private javax.swing.JPanel jPanelIOWriter;
  private javax.swing.JPanel jPanelTimeShiftPanel;
  /**
   * Read-only; filled by refreshTimeShiftMessage.
   */
  private javax.swing.JTextField jTextFieldTimeShiftMessage;
  // End of variables declaration//GEN-END:variables
}
