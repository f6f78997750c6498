/*
 * Provides a quick-navigation toolbar that moves, widens and narrows a dynamic time window
 * (_begDate to _endDate) for a map panel's TIN display. The window is seeded from the single
 * active TIN read-settings provider in applyProviderSettings, and after each edit-stack change it
 * is reset from, or fitted to, the edited TIN's image times in propertyChange. Every button
 * handler adjusts the dates by getIncrement(), runs a new TinRefreshTask on this toolbar, and then
 * calls updateControls. updateControls reads the two flags _selectionSupported and _editStackOk to
 * enable the buttons and pick the info text. Package-level static accessors at the end expose the
 * handlers and shared state to other code.
 */
package hec.metvue.nb.ui;

import hec.metvue.base.tin.spatialUtil.AddTin;
import hec.metvue.client.util.IDateTimeHelper;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * Listens for property changes from both the map panel settings and its TIN editor; each change
 * event either reloads the window or recomputes the enable flags.
 */
public class MapPanelToolbar extends javax.swing.JPanel implements PropertyChangeListener
{
    /**
     * Null when built by the no-argument constructor; in that case no listeners are registered and
     * buildWindowLabel leaves the formatters in their default time zone.
     */
    private MapPanel _mapPanel;
    /**
     * Created once and never reassigned here; other package code reaches it through getTinMap.
     */
    private final java.util.Map<Object, ITINMetaData> _tinMap = new HashMap<>();

    /**
     * Set true in propertyChange only when the editor's first transformation entry is 0, 1.0, 0, 0
     * or the list is empty; it starts false, so the buttons stay off until an edit-stack event
     * arrives.
     */
    private boolean _editStackOk = false;
    /**
     * Raised only in the "EditStackChanged" branch; applyProviderSettings can only clear it, so a
     * provider change alone never enables the buttons.
     */
    private boolean _selectionSupported = false;
    /**
     * Reference instant ("now") that relative read-setting offsets are added to; buildWindowLabel
     * shows nothing while it is null.
     */
    private Date _sentinalDate = null;
    private Date _begDate = null;
    private Date _endDate = null;
    /**
     * Re-entrancy guard: while true, propertyChange and applyProviderSettings return immediately,
     * so events raised during a provider apply are dropped.
     */
    private boolean _ignoreTinMessages= false;

    /**
     * Shared with package code through getTinAddUtility; this class only constructs it.
     */
    private final AddTin _addTinUtility = new AddTin(2);

    /**
     * One-shot request, set through setKeepOriginalTimespan and cleared by the next edit-stack
     * event that finds a TIN, to keep the window length instead of resetting to the TIN's image
     * times.
     */
    private boolean _keepOriginalTimespan = false;

    /**
     * Leaves the toolbar detached: without a map panel the increment combo keeps its empty model
     * and no provider settings are applied.
     */
    public MapPanelToolbar()
    {
        this(null);
    }

    public MapPanelToolbar(MapPanel mapPanel)
    {
        _mapPanel = mapPanel;

        // Components must exist before the listener registration and increment setup below touch
        // them.
        initComponents();

        jLabelInfo.setToolTipText("Note: Requested time window will differ from displayed data when data availability is insufficient");

        if(_mapPanel != null)
        {
            // Weak registration, so the toolbar does not keep itself alive solely through these
            // listener lists.
            _mapPanel.getMapPanelSettings().addWeakPropertyChangeListener(this);
            _mapPanel.getTinEditor().addWeakPropertyChangeListener(this);

            // The model must hold the duration choices before setIncrement, because
            // setSelectedItem picks only from items in the model.
            jComboBoxIncrement.setModel(new DefaultComboBoxModel<>(IDateTimeHelper.DURATIONCHOICES.values()));
            setIncrement(_mapPanel.getMapPanelSettings().getQuickNaveToolbarIncrementInMs());

            // Seeds the window from the current providers before updateControls builds the label
            // from it.
            applyProviderSettings(_mapPanel.getMapPanelSettings().getTinProviderManager());
            updateControls();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelInfo = new javax.swing.JLabel();
        jButtonAddEarlier = new javax.swing.JButton();
        jButtonRemoveEarlier = new javax.swing.JButton();
        jButtonShiftEarlier = new javax.swing.JButton();
        jButtonShiftLater = new javax.swing.JButton();
        jButtonRemoveLater = new javax.swing.JButton();
        jButtonAddLater = new javax.swing.JButton();
        jSpinnerDurationCountIncrement = new javax.swing.JSpinner();
        jComboBoxIncrement = new javax.swing.JComboBox<>();
        jLabelIncrement = new javax.swing.JLabel();
        jToggleButtonPinControl = new javax.swing.JToggleButton();

        jLabelInfo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        // Icons are loaded from class-path resources; each button gets no border or content fill,
        // so only its icon shows.
        jButtonAddEarlier.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/leftArrowAdd.png"))); // NOI18N
        jButtonAddEarlier.setToolTipText("<html>Increase the timespan by including<br>an earlier image to the collection</html>");
        jButtonAddEarlier.setBorder(null);
        jButtonAddEarlier.setContentAreaFilled(false);
        jButtonAddEarlier.setFocusPainted(false);
        jButtonAddEarlier.setFocusable(false);
        // Each button routes its action to one private handler below; those same handlers are also
        // reachable through the static call* forwarders.
        jButtonAddEarlier.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                extendEarlier(evt);
            }
        });

        jButtonRemoveEarlier.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/rightArrowSubtract.png"))); // NOI18N
        jButtonRemoveEarlier.setToolTipText("<html>Decrease the timespan by removing<br>an earlier image from the collection</html>");
        jButtonRemoveEarlier.setBorder(null);
        jButtonRemoveEarlier.setContentAreaFilled(false);
        jButtonRemoveEarlier.setFocusPainted(false);
        jButtonRemoveEarlier.setFocusable(false);
        jButtonRemoveEarlier.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeEarlier(evt);
            }
        });

        jButtonShiftEarlier.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/leftArrow.png"))); // NOI18N
        jButtonShiftEarlier.setToolTipText("<html>Shift timespan one increment earlier</html>");
        jButtonShiftEarlier.setBorder(null);
        jButtonShiftEarlier.setContentAreaFilled(false);
        jButtonShiftEarlier.setFocusPainted(false);
        jButtonShiftEarlier.setFocusable(false);
        jButtonShiftEarlier.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                shiftEarlier(evt);
            }
        });

        jButtonShiftLater.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/rightArrow.png"))); // NOI18N
        jButtonShiftLater.setToolTipText("<html>Shift timespan one increment later</html>");
        jButtonShiftLater.setBorder(null);
        jButtonShiftLater.setContentAreaFilled(false);
        jButtonShiftLater.setFocusPainted(false);
        jButtonShiftLater.setFocusable(false);
        jButtonShiftLater.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                shiftLater(evt);
            }
        });

        jButtonRemoveLater.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/leftArrowSubtract.png"))); // NOI18N
        jButtonRemoveLater.setToolTipText("<html>Decrease the timespan by removing<br>a later image from the collection</html>");
        jButtonRemoveLater.setBorder(null);
        jButtonRemoveLater.setContentAreaFilled(false);
        jButtonRemoveLater.setFocusPainted(false);
        jButtonRemoveLater.setFocusable(false);
        jButtonRemoveLater.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeLater(evt);
            }
        });

        jButtonAddLater.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/rightArrowAdd.png"))); // NOI18N
        jButtonAddLater.setToolTipText("<html>Increase the timespan by including<br>a later image to the collection</html>");
        jButtonAddLater.setBorder(null);
        jButtonAddLater.setContentAreaFilled(false);
        jButtonAddLater.setFocusPainted(false);
        jButtonAddLater.setFocusable(false);
        jButtonAddLater.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                extendLater(evt);
            }
        });

        // Long values with a minimum of 1, no maximum and a step of 1, so the count is never below
        // one and getIncrement can unbox it as a long.
        jSpinnerDurationCountIncrement.setModel(new javax.swing.SpinnerNumberModel(Long.valueOf(1L), Long.valueOf(1L), null, Long.valueOf(1L)));

        jLabelIncrement.setText("Increment:");

        // Initial unpushed pin icon; updateControls swaps icon and tooltip whenever it runs,
        // depending on selection.
        jToggleButtonPinControl.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/redPushpin.png"))); // NOI18N
        jToggleButtonPinControl.setToolTipText("");
        jToggleButtonPinControl.setBorder(null);
        jToggleButtonPinControl.setBorderPainted(false);
        jToggleButtonPinControl.setContentAreaFilled(false);
        jToggleButtonPinControl.setFocusPainted(false);
        jToggleButtonPinControl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPinToggled(evt);
            }
        });

        // Horizontal order is pin, info label, the six time buttons, then the increment label,
        // spinner and combo; only the info label may grow (Short.MAX_VALUE), so it takes the spare
        // width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jToggleButtonPinControl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonAddEarlier)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonRemoveEarlier)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonShiftEarlier)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonShiftLater)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonRemoveLater)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonAddLater)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelIncrement)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSpinnerDurationCountIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        // All components share one center-aligned row; the info label is fixed at 17 pixels tall
        // and a flexible gap up to 5 pixels sits below the row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelInfo, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAddEarlier)
                    .addComponent(jButtonRemoveEarlier)
                    .addComponent(jButtonShiftEarlier)
                    .addComponent(jButtonShiftLater)
                    .addComponent(jButtonRemoveLater)
                    .addComponent(jButtonAddLater)
                    .addComponent(jSpinnerDurationCountIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelIncrement)
                    .addComponent(jToggleButtonPinControl))
                .addGap(0, 5, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Widens the window backward: with beg 06:00, end 12:00 and a one-hour increment, beg becomes
     * 05:00 and end is unchanged.
     */
    private void extendEarlier(java.awt.event.ActionEvent evt)//GEN-FIRST:event_extendEarlier
    {//GEN-HEADEREND:event_extendEarlier
        long increment = getIncrement();

        // A new Date is assigned rather than mutating the old one, so a Date object taken from
        // read settings is not altered by this button.
        _begDate = new Date(_begDate.getTime() - increment);

        // The task gets this toolbar and null, and its run method is called directly, so
        // updateControls only runs after run returns.
        new TinRefreshTask(this, null).run();

        updateControls();
    }//GEN-LAST:event_extendEarlier

    /**
     * Narrows the window from the front but never past the end.
     */
    private void removeEarlier(java.awt.event.ActionEvent evt)//GEN-FIRST:event_removeEarlier
    {//GEN-HEADEREND:event_removeEarlier
        long increment = getIncrement();

        _begDate = new Date(_begDate.getTime() + increment);

        // Clamp example: beg 11:30 plus one hour is 12:30, after end 12:00, so beg becomes 12:00
        // and the window has zero length.
        if(_begDate.after(_endDate))
        {
            _begDate = new Date(_endDate.getTime());
        }

        new TinRefreshTask(this, null).run();

        updateControls();
    }//GEN-LAST:event_removeEarlier

    /**
     * Moves both ends back by the same increment, so the window length stays the same.
     */
    private void shiftEarlier(java.awt.event.ActionEvent evt)//GEN-FIRST:event_shiftEarlier
    {//GEN-HEADEREND:event_shiftEarlier
        long increment = getIncrement();

        _begDate = new Date(_begDate.getTime() - increment);
        _endDate = new Date(_endDate.getTime() - increment);

        new TinRefreshTask(this, null).run();

        updateControls();
    }//GEN-LAST:event_shiftEarlier

    /**
     * Moves both ends forward by one increment; the length again stays the same.
     */
    private void shiftLater(java.awt.event.ActionEvent evt)//GEN-FIRST:event_shiftLater
    {//GEN-HEADEREND:event_shiftLater
        long increment = getIncrement();

        _begDate = new Date(_begDate.getTime() + increment);
        _endDate = new Date(_endDate.getTime() + increment);

        new TinRefreshTask(this, null).run();

        updateControls();
    }//GEN-LAST:event_shiftLater

    /**
     * Narrows the window from the back; the clamp below is the mirror of the one in removeEarlier.
     */
    private void removeLater(java.awt.event.ActionEvent evt)//GEN-FIRST:event_removeLater
    {//GEN-HEADEREND:event_removeLater
        long increment = getIncrement();

        _endDate = new Date(_endDate.getTime() - increment);

        // With beg 06:00 and end 06:30, subtracting one hour gives 05:30, before beg, so end is
        // set to 06:00.
        if(_endDate.before(_begDate))
        {
            _endDate = new Date(_begDate.getTime());
        }

        new TinRefreshTask(this, null).run();

        updateControls();
    }//GEN-LAST:event_removeLater

    /**
     * Widens the window forward by one increment, with no upper bound.
     */
    private void extendLater(java.awt.event.ActionEvent evt)//GEN-FIRST:event_extendLater
    {//GEN-HEADEREND:event_extendLater
        long increment = getIncrement();

        _endDate = new Date(_endDate.getTime() + increment);

        new TinRefreshTask(this, null).run();

        updateControls();
    }//GEN-LAST:event_extendLater

    /**
     * Only refreshes the pin icon and tooltip; toggling does not change the window or any dates.
     */
    private void onPinToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onPinToggled
    {//GEN-HEADEREND:event_onPinToggled
        updateControls();
    }//GEN-LAST:event_onPinToggled

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Drops events fired while applyProviderSettings is running, including those produced by
        // its own work.
        if(_ignoreTinMessages)
        {
            return;
        }

        // Only the two property names below are handled; any other name falls through and changes
        // nothing.
        switch(evt.getPropertyName())
        {
            // The new value is cast to the provider manager and passed to applyProviderSettings,
            // which reseeds the dates or clears them.
            case "tinprovidersettingschanged":
                applyProviderSettings((ITINProviderManager)evt.getNewValue());
                updateControls();
                break;
            // Recomputes both enable flags after the TIN editor's stack changes, and may reset the
            // window to the edited TIN.
            case "EditStackChanged":
                List<? extends Map.Entry<?, double[]>> transformationEntries =
                    _mapPanel.getTinEditor().getRotationScalingTranslationConstants();

                // Quick nav is allowed only when there are no transformation entries, or when the
                // first entry's first four values are exactly 0, 1.0, 0 and 0; any other values
                // disable it.
                if(transformationEntries.isEmpty()
                    || (transformationEntries.get(0).getValue()[0] == 0 && transformationEntries.get(0).getValue()[1] == 1.0
                    && transformationEntries.get(0).getValue()[2] == 0 && transformationEntries.get(0).getValue()[3] == 0))
                {
                    _editStackOk = true;

                    // With no TIN grid, the flag is still set but the dates keep their previous
                    // values.
                    ITINGrid tin = _mapPanel.getTinEditor().getTinGrid();

                    if(tin != null)
                    {
                        // Refreshes the reference instant so buildWindowLabel can show the window
                        // again after applyProviderSettings cleared it.
                        _sentinalDate = new Date();

                        //keep the timespan as close as possible to what it was
                        //before the edit stack changed
                        if(_keepOriginalTimespan && _begDate != null && _endDate != null)
                        {
                            // Cleared before use, so only one edit-stack event honours the keep
                            // request.
                            _keepOriginalTimespan = false;
                            long originalTimespan = _endDate.getTime() - _begDate.getTime();

                            //we will keep the earlier date and change the later date
                            if(_begDate.equals(tin.getTINMetaData().getImageBegTime()))
                            {
                                // setTime changes the existing Date objects, so any other holder
                                // of the same reference sees the change. Example: beg equals the
                                // image start 00:00 and the old span is 6 h, so end becomes 06:00.
                                _endDate.setTime(_begDate.getTime() + originalTimespan);
                            }
                            //we will keep the later date and change the earlier Date
                            else if(_endDate.equals(tin.getTINMetaData().getImageEndTime()))
                            {
                                // Used only when the start does not match; if neither end matches
                                // the image times, both dates are left as they were.
                                _begDate.setTime(_endDate.getTime() - originalTimespan);
                            }
                        }
                        else
                        {
                            // Copies the image times into new Date objects so that later button
                            // edits never modify the metadata's own dates.
                            _begDate = new Date(tin.getTINMetaData().getImageBegTime().getTime());
                            _endDate = new Date(tin.getTINMetaData().getImageEndTime().getTime());
                        }
                    }
                }
                else
                {
                    // Non-identity transformation: updateControls will show the rotated/scaled
                    // text, unless the selection text takes priority.
                    _editStackOk = false;
                }

                // Applies the same three provider conditions as applyProviderSettings, re-read
                // from the current manager, plus the rule that exactly one provider is active.
                List<ITINProviderReadSettings> providers = _mapPanel.getMapPanelSettings().getTinProviderManager().getActiveReadSettingsProviders();

                // Zero or several active providers leave this false, which disables every time
                // button.
                _selectionSupported = providers.size() == 1
                    && providers.get(0).isAggregateTemporally()
                    && providers.get(0).getSelectionType() == TINSELECTIONTYPE.DYNAMIC
                    && providers.get(0).isEnableTimeFiltering();

                updateControls();
                break;
        }
    }

    /**
     * Sets the window from the single qualifying read-settings provider, or clears all window
     * state when there is none.
     */
    private void applyProviderSettings(ITINProviderManager itinManager)
    {
        // Prevents nested applies when a provider change is signalled while one is already in
        // progress.
        if(_ignoreTinMessages)
        {
            return;
        }

        try
        {
            // The flag is raised inside try so that the finally block always lowers it, even if a
            // provider call throws.
            _ignoreTinMessages = true;
            boolean enableQuickNav = false;
            if(itinManager != null)
            {
                List<ITINProviderReadSettings> readSettingsProviders = itinManager.getActiveReadSettingsProviders();

                // Exactly one active provider is required; with two or more, the window is cleared
                // just as with none.
                if(readSettingsProviders.size() == 1)
                {
                    ITINProviderReadSettings readSettings = readSettingsProviders.get(0);
                    if(readSettings.isAggregateTemporally()
                        && readSettings.getSelectionType() == TINSELECTIONTYPE.DYNAMIC
                        && readSettings.isEnableTimeFiltering())
                    {
                        applyReadSettings(readSettings);
                        enableQuickNav = true;
                    }
                }
            }

            // Clearing all three dates makes buildWindowLabel return an empty string; lowering
            // _selectionSupported makes the buttons and label show the disabled state.
            if(!enableQuickNav)
            {
                _sentinalDate = null;
                _begDate = null;
                _endDate = null;
                _selectionSupported = false;
            }
        }
        finally
        {
            _ignoreTinMessages = false;
        }
    }

    /**
     * Sets the dynamic time window to the given times and refreshes the display.
     */
    public void shiftTinDisplayTime(long begTimeMs, long endTimeMs)
    {
        // No clamp is applied here, unlike the remove handlers, so callers pass begTimeMs no later
        // than endTimeMs to keep the window ordered.
        _begDate = new Date(begTimeMs);
        _endDate = new Date(endTimeMs);

        new TinRefreshTask(this, null).run();

        updateControls();
    }

    /**
     * Splits a millisecond length into the spinner count and combo unit; public and final because
     * the constructor calls it.
     */
    public final void setIncrement(long milliseconds)
    {
        IDateTimeHelper.DURATIONCHOICES durationChoice = IDateTimeHelper.DURATIONCHOICES.getLargestIntegralDuration(milliseconds);
        // Integer division drops any remainder: if the chosen unit is 3,600,000 ms and
        // milliseconds is 7,200,000, the count is 2; with 7,500,000 it is still 2.
        long count = milliseconds / durationChoice.getMilliseconds();

        jSpinnerDurationCountIncrement.setValue(count);

        jComboBoxIncrement.setSelectedItem(durationChoice);
    }

    /**
     * Returns the spinner count times the combo unit's length in milliseconds; the handlers use it
     * as the step size.
     */
    public long getIncrement()
    {
        try
        {
            // Pushes any typed spinner text into its model first; on a ParseException the
            // spinner's last valid value is used instead.
            jSpinnerDurationCountIncrement.commitEdit();
        }
        catch(ParseException e)
        {
        }

        // The spinner model holds Long values, so this unboxing works. For example, 3 with a
        // 3,600,000 ms unit gives 10,800,000 ms.
        long count = (long)(jSpinnerDurationCountIncrement).getValue();
        IDateTimeHelper.DURATIONCHOICES durationChoice = (IDateTimeHelper.DURATIONCHOICES)jComboBoxIncrement.getSelectedItem();

        return count * durationChoice.getMilliseconds();
    }

    /**
     * Selected pin means locked; the toolbar itself only uses this state for the pin's icon and
     * tooltip.
     */
    public boolean isToolbarLocked()
    {
        return jToggleButtonPinControl.isSelected();
    }

    /**
     * Programmatic setSelected fires no ActionEvent, so the pin icon stays unchanged until
     * updateControls next runs.
     */
    public void setToolbarLocked(boolean locked)
    {
        jToggleButtonPinControl.setSelected(locked);
    }

    /**
     * Decides enablement and label text from the two flags, then syncs the pin appearance.
     */
    private void updateControls()
    {
        boolean enable = true;

        String infoLabel = buildWindowLabel();

        // The selection check comes first, so when both flags are false the selection message is
        // the one shown.
        if(!_selectionSupported)
        {
            infoLabel = "Disabled. Requires TIN 'Specified Criteria' selection and date range filter.";
            enable = false;
        }
        else if(!_editStackOk)
        {
            infoLabel = "Disabled. TIN has been scaled/rotated/translated which is currently incompatible with quick nav.";
            enable = false;
        }

        jLabelInfo.setText(infoLabel);

        // Only the panel and the six time buttons are toggled; the spinner, combo and pin stay
        // usable.
        setEnabled(enable);

        jButtonAddEarlier.setEnabled(enable);
        jButtonAddLater.setEnabled(enable);
        jButtonRemoveEarlier.setEnabled(enable);
        jButtonRemoveLater.setEnabled(enable);
        jButtonShiftEarlier.setEnabled(enable);
        jButtonShiftLater.setEnabled(enable);

        // Icons are reloaded from resources on every call; the tooltip states the action the next
        // press will take.
        if(jToggleButtonPinControl.isSelected())
        {
            jToggleButtonPinControl.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/redPushpinPushed.png")));
            jToggleButtonPinControl.setToolTipText("Toolbar is locked. Press pin to unlock");
        }
        else
        {
            jToggleButtonPinControl.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hec/metvue/nb/resources/icons/redPushpin.png")));
            jToggleButtonPinControl.setToolTipText("Toolbar is unlocked. Press pin to lock");
        }
    }

    /**
     * Sets both ends either relative to a fresh "now" or to the provider's absolute dates.
     */
    private void applyReadSettings(ITINProviderReadSettings readSettings)
    {
        _sentinalDate = new Date();

        // A relative offset is added to the sentinel: an offset of -86,400,000 ms puts the start
        // 24 hours before now.
        if(readSettings.isBegDateRelative())
        {
            _begDate = new Date(_sentinalDate.getTime() + readSettings.getRelativeBegDateMs());
        }
        else
        {
            // The provider's Date is stored by reference, so code that mutates _begDate in place
            // (the setTime calls in propertyChange) also changes that shared object.
            _begDate = readSettings.getAbsoluteBegDate();
        }

        if(readSettings.isEndDateRelative())
        {
            _endDate = new Date(_sentinalDate.getTime() + readSettings.getRelativeEndDateMs());
        }
        else
        {
            _endDate = readSettings.getAbsoluteEndDate();
        }
    }

    /**
     * Returns a label describing the dynamic time window.
     * @return Returns a label describing the dynamic time window.
     */
    private String buildWindowLabel()
    {
        // Returns an empty string until all three dates are set, and the formatted window text
        // after that.
        String windowLabel;

         if(_sentinalDate == null || _begDate == null || _endDate == null)
         {
             windowLabel = "";
         }
         else
         {
            // Pattern gives a two-digit day, abbreviated month, four-digit year and 24-hour time,
            // with no separators between the date parts.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMMyyyy HH:mm:ss");
            // A separate formatter appends the zone name only once, after the end time, and it is
            // computed for the end instant.
            SimpleDateFormat tzFormatter = new SimpleDateFormat(" z");

            if(_mapPanel != null)
            {
                // Both formatters use the display time zone from the map panel settings; without a
                // panel they keep the JVM default zone.
                dateFormatter.setTimeZone(_mapPanel.getMapPanelSettings().getTimeZoneForDisplay());
                tzFormatter.setTimeZone(_mapPanel.getMapPanelSettings().getTimeZoneForDisplay());
            }

            StringBuilder infoText = new StringBuilder();

            // Produces "Dynamic time window is <beg> - <end> <zone>".
            infoText.append("Dynamic time window is ")
                .append(dateFormatter.format(_begDate))
                .append(" - ").append(dateFormatter.format(_endDate))
                .append(tzFormatter.format(_endDate));

             windowLabel = infoText.toString();
         }

         return windowLabel;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAddEarlier;
    private javax.swing.JButton jButtonAddLater;
    private javax.swing.JButton jButtonRemoveEarlier;
    private javax.swing.JButton jButtonRemoveLater;
    private javax.swing.JButton jButtonShiftEarlier;
    private javax.swing.JButton jButtonShiftLater;
    /**
     * Protected, unlike the buttons, so subclasses can read or change the chosen duration unit.
     */
    protected javax.swing.JComboBox jComboBoxIncrement;
    private javax.swing.JLabel jLabelIncrement;
    private javax.swing.JLabel jLabelInfo;
    /**
     * Protected too; it holds the count that getIncrement multiplies by the unit.
     */
    protected javax.swing.JSpinner jSpinnerDurationCountIncrement;
    private javax.swing.JToggleButton jToggleButtonPinControl;
    // End of variables declaration//GEN-END:variables

    static void callExtendEarlier(MapPanelToolbar toolbar, java.awt.event.ActionEvent evt) { toolbar.extendEarlier(evt); }
    /**
     * These static forwarders let package code run the private handlers on a given toolbar exactly
     * as a button press would, including the refresh and control update.
     */
    static void callRemoveEarlier(MapPanelToolbar toolbar, java.awt.event.ActionEvent evt) { toolbar.removeEarlier(evt); }
    static void callShiftEarlier(MapPanelToolbar toolbar, java.awt.event.ActionEvent evt) { toolbar.shiftEarlier(evt); }
    static void callShiftLater(MapPanelToolbar toolbar, java.awt.event.ActionEvent evt) { toolbar.shiftLater(evt); }
    static void callRemoveLater(MapPanelToolbar toolbar, java.awt.event.ActionEvent evt) { toolbar.removeLater(evt); }
    static void callExtendLater(MapPanelToolbar toolbar, java.awt.event.ActionEvent evt) { toolbar.extendLater(evt); }
    static void callPinToggled(MapPanelToolbar toolbar, java.awt.event.ActionEvent evt) { toolbar.onPinToggled(evt); }

    /**
     * Package accessors that return the live fields, not copies, so callers see and can mutate the
     * same objects the toolbar uses.
     */
    static AddTin getTinAddUtility(MapPanelToolbar toolbar) { return toolbar._addTinUtility; }
    static MapPanel getMapPanel(MapPanelToolbar toolbar) { return toolbar._mapPanel; }
    static java.util.Map<Object, ITINMetaData> getTinMap(MapPanelToolbar toolbar) { return toolbar._tinMap; }
    static Date getBegDate(MapPanelToolbar toolbar) { return toolbar._begDate; }
    static Date getEndDate(MapPanelToolbar toolbar) { return toolbar._endDate; }
    static Date getSentinalDate(MapPanelToolbar toolbar) { return toolbar._sentinalDate; }
    static void setIgnoreTinMessages(MapPanelToolbar toolbar, boolean ignore) { toolbar._ignoreTinMessages = ignore; }
    /**
     * Setting this true makes the next edit-stack event with a TIN keep the current window length
     * instead of resetting it.
     */
    static void setKeepOriginalTimespan(MapPanelToolbar toolbar, boolean keep) { toolbar._keepOriginalTimespan = keep; }
}
