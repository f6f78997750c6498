/*
 * Edits a depth-area-duration options object through a Swing panel of scale pickers, area and
 * duration units, axis orientation, DSS output path parts and log settings. The constructor copies
 * the options into the controls while _initializing is set, and it is then cleared. updateControls
 * recomputes enable states and rewrites the C and D path parts whenever an event handler runs.
 * validateSelections reports problems as status messages without touching the options, and
 * updateOptions writes the control values back into the same options object and returns it. Three
 * pieces of state outlive single events: _curveType (the order on neither axis),
 * _cachedMeasurement (the measurement type text typed into the editable path part) and
 * _initializing. Static package-level methods at the end forward a panel and event to the matching
 * private handler.
 */
package hec.metvue.gui.dialogs.deptharea;

import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.gui.dialogs.scaleeditors.ScaleDialog;
import hec.metvue.gui.prefs.palette.LinearScaleDefinition;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.ComputationMethod;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.DepthAreaDurationOrder;
import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleManager;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;
import hec.metvue.util.util.UnitNames;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This is the panel within which to select the depth/area/duration options.
 */
public class DepthAreaDurationPanel extends javax.swing.JPanel
{

    /**
     * Options object edited in place; when null, the constructor stops right after building the
     * components and updateOptions returns null.
     */
    private final IDepthAreaDurationOptions m_DepthAreaDurationOptions;
    /**
     * False for non-gridded data: point-value processing is forced on and both computation-method
     * radio buttons are disabled by updateControls.
     */
    private final boolean m_isTRNGrid;
    /**
     * Original TIN measurement type; it is shown in the hint label and used as the measurement
     * fallback in updateControls. When it is null, validation demands that the second C-part field
     * be filled.
     */
    private final String m_TinGridZType;
    /**
     * Depth units of the dataset; their unit system decides which area units are listed and
     * whether miles or km is the default area unit.
     */
    private final String m_depthUnits;

    /**
     * Passes null options, so only the components are built; no scale manager or unit lookups run
     * and the controls keep the states set in initComponents.
     */
    public DepthAreaDurationPanel()
    {
        this(null, true, null, null);
    }

    public DepthAreaDurationPanel(IDepthAreaDurationOptions daOptions,
                                  boolean isTRNGrid,
                                  String tinGridZType,
                                  String depthUnits)
    {
        // Set before any control is touched so that handlers fired by the selections below skip
        // cacheMeasurementType, instead of capturing half-loaded path-part text as the measurement
        // override.
        _initializing = true;
        try
        {
            m_DepthAreaDurationOptions = daOptions;
            m_isTRNGrid = isTRNGrid;
            m_TinGridZType = tinGridZType;
            m_depthUnits = depthUnits;

            // Must run first: every field used below is created here.
            initComponents();

            // Kept hidden, though updateControls still keeps its text current.
            jLabelTablularOutputHintsForRowCol.setVisible(false);

            // With no options there is nothing to load; the finally block still clears
            // _initializing.
            if(m_DepthAreaDurationOptions == null)
            {
                return;
            }
            // The scale manager supplies the scale names for the depth, area and duration combo
            // boxes and resolves saved scale names below.
            IScaleManager scm = WorkstationManager.getWorkstationManager().getScaleManager();

            // non-gridded datasets are always processed as point values
            jRadioButtonProcessAsPointValue
                    .setSelected(!isTRNGrid || m_DepthAreaDurationOptions.getComputationMethod() == ComputationMethod.PointValue);
            // Set to the opposite of the point-value button so exactly one of the two ends up
            // selected, whatever their initial state.
            jRadioButtonProcessAsGridCellAverage.setSelected(!jRadioButtonProcessAsPointValue.isSelected());

            jComboBoxDepthScale.setModel(new javax.swing.DefaultComboBoxModel<String>(scm.getScaleNames(true)));
            jComboBoxAreaScale.setModel(new javax.swing.DefaultComboBoxModel<String>(scm.getScaleNames(true)));

            // getBestMatch normalises the depth unit text; a null result here routes area-unit
            // selection to the workstation unit system further down.
            String units = Units.getBestMatch(m_depthUnits);
            // A unit system of 1 is paired with English names and "miles" in every ternary below;
            // any other value is treated as SI.
            int unitSys = Units.getUnitSystemForUnits(units);
            List<String> areaUnitList = null;
            try
            {
                // Lists units convertible to feet for the depth units' unit system; any exception
                // leaves the list null for the fallback below.
                areaUnitList = Units.getAllUnitsThatCanConvertTo(unitSys == 1 ? UnitNames.FOOT_NAME : UnitNames.FOOT_NAME,
                                                                 unitSys == 1 ? "English" : "SI");
            } catch (Exception e)
            {
            }

            // Fallback merges the English and SI units convertible to feet, so the combo still has
            // entries; addAll needs the first returned list to be mutable.
            if(areaUnitList == null || areaUnitList.isEmpty())
            {
                areaUnitList = Units.getAllUnitsThatCanConvertTo(UnitNames.FOOT_NAME, "English");
                areaUnitList.addAll(Units.getAllUnitsThatCanConvertTo(UnitNames.FOOT_NAME, "SI"));

            }

            // Natural String order, which is case-sensitive, so upper-case names sort ahead of
            // lower-case ones.
            Collections.sort(areaUnitList);
            jComboBoxAreaUnits.setModel(new javax.swing.DefaultComboBoxModel<String>(areaUnitList.toArray(new String[0])));

            // Saved area units are the starting point; the branches below may replace them.
            String areaScaleUnits = m_DepthAreaDurationOptions.getAreaScaleUnits();
            try
            {
                // Unrecognised depth units discard the saved area units entirely and use "miles"
                // or "km" from the workstation's English or other unit family.
                if(units == null)
                {
                    // fall back to the unit system of the workstation
                    String unitsName = WorkstationManager.getWorkstationManager().getUnitSystem() == UNITFAMILY.english
                                            ? "miles"
                                            : "km";
                    areaScaleUnits = Units.getBestMatch(unitsName);
                }
                else if(areaScaleUnits == null)
                {
                    // use miles for area if the depth units are English and km
                    // for area if the depth units are SI
                    areaScaleUnits = Units.getBestMatch(unitSys == 1 ? "miles" : "km");

                }
                else
                {
                    // use the same unit system for the area scale as the computation
                    // units if they are mixed
                    if(Units.getUnitSystemForUnits(areaScaleUnits) != unitSys)
                    {
                        // Example: English depth units with saved area units in SI give a
                        // different unit system, so the saved value is replaced by the best match
                        // for "miles".
                        areaScaleUnits = Units.getBestMatch(unitSys == 1 ? "miles" : "km");
                    }
                }
            } catch (Exception e)
            {
                // just ignore it.
            }

            // On a non-editable combo box, selecting a value not in the list leaves the current
            // selection unchanged, so an unknown unit falls back to the first sorted entry.
            if(areaScaleUnits != null)
            {
                jComboBoxAreaUnits.setSelectedItem(areaScaleUnits);
            }
            // The checkbox is the inverse of the auto-duration flag: auto on means no custom
            // durations.
            jCheckBoxUseCustomDurationScale.setSelected(!daOptions.isAutoDurationScale());

            jComboBoxDurationScale.setModel(new javax.swing.DefaultComboBoxModel<String>(scm.getScaleNames(true)));
            // The duration units combo lists every DURATIONCHOICES constant in declaration order.
            jComboBoxDurationScaleUnits
                    .setModel(new javax.swing.DefaultComboBoxModel<DURATIONCHOICES>(DURATIONCHOICES.values()));
            // Each scale is restored in its own try block so a lookup failure for one scale does
            // not skip the others; the combo then keeps the first name of its new model.
            try
            {

                IScaleDefinition scale = scm.getScale(daOptions.getDepthScaleName());
                if(scale != null)
                {
                    // Selects the name the manager reports for the scale, not the raw saved name;
                    // a null scale leaves the default first entry selected.
                    jComboBoxDepthScale.setSelectedItem(scale.getScaleName());
                }
            } catch (Exception e)
            {
                // just ignore it.
            }
            try
            {

                IScaleDefinition scale = scm.getScale(daOptions.getAreaScaleName());
                if(scale != null)
                {
                    jComboBoxAreaScale.setSelectedItem(scale.getScaleName());
                }
            } catch (Exception e)
            {
                // just ignore it.
            }
            try
            {

                IScaleDefinition scale = scm.getScale(daOptions.getDurationScaleName());
                if(scale != null)
                {
                    jComboBoxDurationScale.setSelectedItem(scale.getScaleName());
                }
                // Inside the same try block, so an exception from the duration scale lookup also
                // skips restoring the duration units.
                jComboBoxDurationScaleUnits.setSelectedItem(daOptions.getDurationScaleUnits());
            } catch (Exception e)
            {
                // just ignore it.
            }

            jCheckBoxAdjustDurations.setSelected(daOptions.isAdjustDurationsToInterval());
            jCheckBoxConstrainDurations.setSelected(daOptions.isConstrainDurations());
            jCheckBoxUseLogfile.setSelected(daOptions.isLogTofile());
            jCheckBoxUseScreen.setSelected(daOptions.isLogtoscreen());

            jTextFieldLogfile.setText(daOptions.getOutputfile());

            // Debug maps to FINEST and Detailed to FINE; every other level, including null, shows
            // as Normal. Since updateOptions maps Normal to INFO, a saved WARNING comes back as
            // INFO after one round trip.
            if(daOptions.getLogLevel() == java.util.logging.Level.FINEST)
            {
                jComboBoxLogLevel.setSelectedItem("Debug");
            }
            else if(daOptions.getLogLevel() == java.util.logging.Level.FINE)
            {
                jComboBoxLogLevel.setSelectedItem("Detailed");
            }
            else
            {
                jComboBoxLogLevel.setSelectedItem("Normal");
            }

            // Separate model instances are needed because a combo box's selection lives in its
            // model; sharing one would force both axes to the same value.
            DefaultComboBoxModel<DepthAreaDurationOrder> cbm1 = new DefaultComboBoxModel<>(DepthAreaDurationOrder.values());
            DefaultComboBoxModel<DepthAreaDurationOrder> cbm2 = new DefaultComboBoxModel<>(DepthAreaDurationOrder.values());
            // Duration is removed only from the Y axis choices, so Duration can sit on X or be the
            // curve type but never be the Y axis.
            cbm2.removeElement(DepthAreaDurationOrder.Duration);
            jComboBoxXAxis.setModel(cbm1);
            jComboBoxYAxis.setModel(cbm2);

            // The output parameter picks which stored order array to read; each holds [curve type,
            // X axis, Y axis]. The curve type goes into _curveType, not a control.
            if(m_DepthAreaDurationOptions.getOutputParam() == DepthAreaDurationOrder.Depth)
            {
                _curveType = m_DepthAreaDurationOptions.getDepthOutputOrder()[0];
                jComboBoxXAxis.setSelectedItem(m_DepthAreaDurationOptions.getDepthOutputOrder()[1]);
                jComboBoxYAxis.setSelectedItem(m_DepthAreaDurationOptions.getDepthOutputOrder()[2]);
            }
            else
            {
                _curveType = m_DepthAreaDurationOptions.getAreaOutputOrder()[0];
                jComboBoxXAxis.setSelectedItem(m_DepthAreaDurationOptions.getAreaOutputOrder()[1]);
                jComboBoxYAxis.setSelectedItem(m_DepthAreaDurationOptions.getAreaOutputOrder()[2]);
            }

            jCheckBoxSaveResultsToDss.setSelected(daOptions.isSaveToDss());
            // Saved DSS location fills the file and path-part fields; the C and D parts may be
            // rewritten right after by updateControls from the axis choices.
            if(m_DepthAreaDurationOptions.getDssDataObject() != null)
            {
                jTextFieldDssFile.setText(m_DepthAreaDurationOptions.getDssDataObject().getDssFileName());
                String[] path = DssDataObject.splitPath(m_DepthAreaDurationOptions.getDssDataObject().getDssPath());
                if(path != null)
                {
                    jTextFieldAPart.setText(path[0]);
                    jTextFieldBPart.setText(path[1]);
                    // The C part is split on hyphens into two fields. Example: "PRECIP-AREA" gives
                    // "PRECIP" and "AREA"; "PRECIP" alone leaves the second field empty; extra
                    // pieces beyond the second are dropped.
                    String edParts[] = path[2].split("\\-");
                    jTextFieldCPart1.setText(edParts.length > 0 ? edParts[0] : "");
                    jTextFieldCPart2.setText(edParts.length > 1 ? edParts[1] : "");
                    jTextFieldDPart.setText(path[3]);
                    jTextFieldEPart.setText(path[4]);
                    jTextFieldFPart.setText(path[5]);
                }
            }

            // With no original TIN type (null or blank) the hint is hidden; otherwise it shows the
            // trimmed type.
            if(m_TinGridZType == null || m_TinGridZType.trim().isEmpty())
            {
                jLabelTinMeasurementTypeOverrideHint.setVisible(false);
            }
            else
            {
                jLabelTinMeasurementTypeOverrideHint.setText("Original TIN type is " + m_TinGridZType.trim());
            }

            // Seeds the measurement type from the saved override so updateControls places it into
            // whichever path part is editable.
            _cachedMeasurement = m_DepthAreaDurationOptions.getTinMeasurementTypeOverride();

            // Runs while _initializing is still set, so no path-part text is cached back over the
            // seeded value.
            updateControls();
        } finally
        {
            // Cleared in finally so later events cache normally, even after the early return for
            // null options or an exception.
            _initializing = false;
        }
    }

    /**
     * Derives every enable state and the C and D path-part texts from the current control values
     * and the _curveType and _cachedMeasurement fields. Every event handler ends by calling it,
     * and it never reads or writes the options object.
     */
    private void updateControls()
    {
        // Only gridded datasets may choose between point and grid-cell-average processing.
        jRadioButtonProcessAsPointValue.setEnabled(m_isTRNGrid);
        jRadioButtonProcessAsGridCellAverage.setEnabled(m_isTRNGrid);

        // The duration scale controls, including the adjust-to-interval checkbox, follow the
        // custom duration checkbox.
        jLabelDurationScale.setEnabled(jCheckBoxUseCustomDurationScale.isSelected());
        jLabelDurationUnits.setEnabled(jCheckBoxUseCustomDurationScale.isSelected());
        jComboBoxDurationScale.setEnabled(jCheckBoxUseCustomDurationScale.isSelected());
        jComboBoxDurationScaleUnits.setEnabled(jCheckBoxUseCustomDurationScale.isSelected());
        jButtonSelectDurationScale.setEnabled(jCheckBoxUseCustomDurationScale.isSelected());
        jCheckBoxAdjustDurations.setEnabled(jCheckBoxUseCustomDurationScale.isSelected());

        // Log file name, level and browse button are usable only while logging to file is
        // selected.
        jTextFieldLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());
        jComboBoxLogLevel.setEnabled(jCheckBoxUseLogfile.isSelected());
        jButtonBrowseForLogfile.setEnabled(jCheckBoxUseLogfile.isSelected());

        // Each scale's "..." button is disabled when its scale list is empty. The cast holds
        // because every model set on these combos is a DefaultComboBoxModel, including the
        // JComboBox default.
        DefaultComboBoxModel<String> model = ((DefaultComboBoxModel<String>) jComboBoxDepthScale.getModel());
        jButtonSelectDepthScale.setEnabled(model.getSize() > 0);
        model = ((DefaultComboBoxModel<String>) jComboBoxAreaScale.getModel());
        jButtonSelectAreaScale.setEnabled(model.getSize() > 0);
        model = ((DefaultComboBoxModel<String>) jComboBoxDurationScale.getModel());
        jButtonSelectDurationScale.setEnabled(model.getSize() > 0);

        jTextFieldDssFile.setEnabled(jCheckBoxSaveResultsToDss.isSelected());
        jLabelDssFile.setEnabled(jCheckBoxSaveResultsToDss.isSelected());
        jButtonBrowseForDssFile.setEnabled(jCheckBoxSaveResultsToDss.isSelected());
        jLabelDssPathParts.setEnabled(jCheckBoxSaveResultsToDss.isSelected());
        // The path-part fields and labels inside their sub-panel follow the save-to-DSS checkbox
        // through a cascaded enable.
        ComponentUtilities.cascadeEnableChildComponents(jPanelDssPathParts, jCheckBoxSaveResultsToDss.isSelected());

        jLabelTinMeasurementTypeOverrideHint.setEnabled(jCheckBoxSaveResultsToDss.isSelected());

        // Measurement type precedence: a non-empty cached override, then the original TIN type,
        // then the Y axis item's text. Example: cached "" with no TIN type and Y = Area gives the
        // Area item's text. An empty cached value counts as absent, but any non-null TIN type
        // string is used.
        String mtType = null;
        if(_cachedMeasurement != null && !_cachedMeasurement.isEmpty())
        {
            mtType = _cachedMeasurement;
        }

        if(mtType == null)
        {
            mtType = m_TinGridZType;
        }

        if(mtType == null)
        {
            mtType = jComboBoxYAxis.getSelectedItem().toString();
        }

        // Without a curve type the hint keeps its previous text.
        if(_curveType != null)
        {
            jLabelDPartHint.setText("New Curve for Each " + _curveType.name().toUpperCase());
        }

        // All three parts are reset to read-only so at most one, the part that holds depth,
        // becomes editable below.
        jTextFieldCPart1.setEditable(false);
        jTextFieldCPart2.setEditable(false);
        jTextFieldDPart.setEditable(false);
        // the path part that holds the depth takes the measurement type and is editable
        if(jComboBoxXAxis.getSelectedItem().equals(DepthAreaDurationOrder.Depth))
        {
            // X is Depth: C1 holds the measurement, C2 the Y axis name and D the curve type, all
            // upper-cased except the measurement.
            jTextFieldCPart1.setEditable(true);
            jTextFieldCPart1.setText(mtType);
            jTextFieldCPart2.setText(jComboBoxYAxis.getSelectedItem().toString().toUpperCase());
            jTextFieldDPart.setText(_curveType == null ? "" : _curveType.toString().toUpperCase());
        }
        else if(jComboBoxYAxis.getSelectedItem().equals(DepthAreaDurationOrder.Depth))
        {
            // Y is Depth. Example: X = Duration, curve = Area, measurement "PRECIP" gives C
            // "DURATION-PRECIP" and D "AREA".
            jTextFieldCPart2.setEditable(true);
            jTextFieldCPart2.setText(mtType);
            jTextFieldCPart1.setText(jComboBoxXAxis.getSelectedItem().toString().toUpperCase());
            jTextFieldDPart.setText(_curveType == null ? "" : _curveType.toString().toUpperCase());
        }
        else if(_curveType != null && _curveType.equals(DepthAreaDurationOrder.Depth))
        {
            // Depth is the curve type, so D takes the measurement and the C part names both axes,
            // as in "DURATION-AREA".
            jTextFieldDPart.setEditable(true);
            jTextFieldDPart.setText(mtType);
            jTextFieldCPart1.setText(jComboBoxXAxis.getSelectedItem().toString().toUpperCase());
            jTextFieldCPart2.setText(jComboBoxYAxis.getSelectedItem().toString().toUpperCase());
        }

        // Shows the D part as table columns and C1 as table rows, using the texts just computed.
        jLabelTablularOutputHintsForRowCol
                .setText("<html>Table Output:&nbsp;&nbsp;&nbsp;Columns:&nbsp;" + jTextFieldDPart.getText()
                        + "&nbsp;&nbsp;&nbsp;Rows:&nbsp;" + jTextFieldCPart1.getText() + "</html>");

    }

    /**
     * Clears the given list, which must be non-null and mutable, then appends one SEVERE message
     * per problem found. Returns true only when nothing was added. Controls and options are left
     * unchanged.
     */
    public boolean validateSelections(List<StatusMessage> messages)
    {
        messages.clear();
        IScaleManager scm = WorkstationManager.getWorkstationManager().getScaleManager();

        // A negative index means nothing is selected, which happens when the scale list is empty.
        if(jComboBoxDepthScale.getSelectedIndex() < 0)
        {
            messages.add(new StatusMessage(Level.SEVERE, "No valid depth scale is selected"));
        }
        else
        {
            try
            {
                // Linear scales that auto-compute their interval are rejected because the
                // computation needs explicit values; scales of any other kind pass. A lookup
                // exception becomes a message holding the exception text.
                IScaleDefinition scale = scm.getScale((String) jComboBoxDepthScale.getSelectedItem());
                if((scale instanceof LinearScaleDefinition) && ((LinearScaleDefinition) scale)
                        .isAutoComputeInterval())
                {
                    messages.add(new StatusMessage(Level.SEVERE,
                                                       "The selected depth scale must be one where the computation interval is defined. "
                                                               + "Modify the scale or pick a different one."));

                }

            } catch (Exception ex)
            {
                messages.add(new StatusMessage(Level.SEVERE, ex.getMessage()));
            }
        }
        if(jComboBoxAreaScale.getSelectedIndex() < 0)
        {
            messages.add(new StatusMessage(Level.SEVERE, "No valid area scale is selected"));
        }
        else
        {
            try
            {
                IScaleDefinition scale = scm.getScale((String) jComboBoxAreaScale.getSelectedItem());
                if((scale instanceof LinearScaleDefinition) && ((LinearScaleDefinition) scale)
                        .isAutoComputeInterval())
                {
                    messages.add(new StatusMessage(Level.SEVERE,
                                                       "The selected area scale must be one where the computation interval is defined. "
                                                               + "Modify the scale or pick a different one."));

                }

            } catch (Exception ex)
            {
                messages.add(new StatusMessage(Level.SEVERE, ex.getMessage()));
            }
        }

        if(jComboBoxAreaUnits.getSelectedIndex() < 0)
        {
            messages.add(new StatusMessage(Level.SEVERE, "No valid area units are selected"));
        }

        // The duration scale is checked only when custom durations are on; otherwise it is
        // ignored.
        if(jCheckBoxUseCustomDurationScale.isSelected())
        {
            if(jComboBoxDurationScale.getSelectedIndex() < 0)
            {
                messages.add(new StatusMessage(Level.SEVERE, "No valid duration scale is selected"));
            }
            else
            {
                try
                {
                    IScaleDefinition scale = scm.getScale((String) jComboBoxDurationScale.getSelectedItem());
                    if((scale instanceof LinearScaleDefinition) && ((LinearScaleDefinition) scale)
                            .isAutoComputeInterval())
                    {
                        messages.add(new StatusMessage(Level.SEVERE,
                                                           "The selected duration scale must be one where the computation interval is defined. "
                                                                   + "Modify the scale or pick a different one."));

                    }

                } catch (Exception ex)
                {
                    messages.add(new StatusMessage(Level.SEVERE, ex.getMessage()));
                }
            }
        }

        // DSS checks run only when saving to DSS: a file name is required, and the assembled
        // pathname must be valid.
        if(jCheckBoxSaveResultsToDss.isSelected())
        {
            if(jTextFieldDssFile.getText().trim().isEmpty())
            {
                messages.add(new StatusMessage(Level.SEVERE,
                                                   "The option to save curves to DSS is selected but no DSS file is defined."));
            }

            // With no original TIN type, the second C-part field must hold a value.
            if(m_TinGridZType == null)
            {
                if(jTextFieldCPart2.getText().trim().isEmpty())
                {
                    messages.add(new StatusMessage(Level.SEVERE,
                                                       "No TIN grid type is defined for the dataset. "
                                                               + "This requires a TIN measurement type override to be defined."));
                }
            }
            // Assembled the same way as in updateOptions. Example: A "", B "BASIN", C "PRECIP" and
            // "AREA", D "DURATION", E "", F "RUN" give "//BASIN/PRECIP-AREA/DURATION//RUN/", which
            // the DSS library then judges.
            String path = "/" + jTextFieldAPart.getText().trim() + "/" + jTextFieldBPart.getText().trim()
                    + "/" + jTextFieldCPart1.getText().trim() + "-" + jTextFieldCPart2.getText().trim() + "/"
                    + jTextFieldDPart.getText().trim() + "/" + jTextFieldEPart.getText().trim() + "/"
                    + jTextFieldFPart.getText().trim() + "/";
            if(!DSSPathname.isValidPathname(path))
            {
                messages.add(new StatusMessage(Level.SEVERE, "The DSS pathname " + path + " is invalid"));
            }
        }

        // The log file is probed by trying to create it. A true result means it did not exist and
        // could be created; that probe file is deleted so validation leaves nothing behind.
        if(jCheckBoxUseLogfile.isSelected())
        {
            File file = new File(jTextFieldLogfile.getText());
            try
            {
                // createNewFile returns false when the file already exists, so the branches sort
                // out directories and read-only files; an existing writable file adds no message.
                if(!file.createNewFile())
                {
                    if(!file.exists())
                    {
                        messages.add(new StatusMessage(Level.SEVERE, "the output file '"
                                + jTextFieldLogfile.getText() + "' is an invalid filename"));

                    }
                    else if(!file.isFile())
                    {
                        messages.add(new StatusMessage(Level.SEVERE,
                                                           "the output file '" + jTextFieldLogfile.getText()
                                                                   + "' is a directory"));

                    }
                    else if(!file.canWrite())
                    {
                        messages.add(new StatusMessage(Level.SEVERE, "the output file '"
                                + jTextFieldLogfile.getText() + "' is a read only file"));
                    }
                }
                else
                {
                    file.delete();
                }
            } catch (IOException e)
            {
                messages.add(new StatusMessage(Level.SEVERE,
                                                   "the output file '" + jTextFieldLogfile.getText()
                                                           + "' is an invalid filename"));
            }
        }

        return messages.isEmpty();
    }

    /**
     * Writes every control value back into the options object given to the constructor and returns
     * that same object, or null when there was none. It does not validate; a caller wanting checks
     * runs validateSelections.
     */
    public IDepthAreaDurationOptions updateOptions()
    {
        if(m_DepthAreaDurationOptions == null)
        {
            return null;
        }
        // Captures the text of the currently editable path part first, so edits typed since the
        // last axis change reach the override.
        cacheMeasurementType();

        m_DepthAreaDurationOptions.setTinMeasurementTypeOverride(_cachedMeasurement);

        m_DepthAreaDurationOptions
                .setComputationMethod(jRadioButtonProcessAsPointValue.isSelected() ? ComputationMethod.PointValue
                        : ComputationMethod.AverageOverArea);
        m_DepthAreaDurationOptions.setConstrainDurations(jCheckBoxConstrainDurations.isSelected());
        m_DepthAreaDurationOptions.setDepthScaleName((String) jComboBoxDepthScale.getSelectedItem());
        m_DepthAreaDurationOptions.setAreaScaleName((String) jComboBoxAreaScale.getSelectedItem());
        m_DepthAreaDurationOptions.setAreaScaleUnits((String) jComboBoxAreaUnits.getSelectedItem());
        // Auto durations are the inverse of the custom checkbox; the adjust flag set here is
        // replaced inside the try below unless an earlier statement in it throws.
        m_DepthAreaDurationOptions.setAutoDurationScale(!jCheckBoxUseCustomDurationScale.isSelected());
        m_DepthAreaDurationOptions.setAdjustDurationsToInterval(!jCheckBoxUseCustomDurationScale.isSelected());
        // Casts of the duration selections are guarded; on an exception the remaining duration
        // fields keep their earlier values.
        try
        {
            m_DepthAreaDurationOptions.setDurationScaleName((String) jComboBoxDurationScale.getSelectedItem());
            m_DepthAreaDurationOptions
                    .setDurationScaleUnits((DURATIONCHOICES) jComboBoxDurationScaleUnits.getSelectedItem());
            m_DepthAreaDurationOptions.setAdjustDurationsToInterval(jCheckBoxAdjustDurations.isSelected());
        } catch (Exception ex)
        {
            // ignore
        }
        m_DepthAreaDurationOptions.setLogTofile(jCheckBoxUseLogfile.isSelected());
        m_DepthAreaDurationOptions.setLogtoscreen(jCheckBoxUseScreen.isSelected());
        m_DepthAreaDurationOptions.setOutputfile(jTextFieldLogfile.getText());

        // Reverse of the constructor's mapping; any other text leaves the stored level unchanged.
        String level = (String) jComboBoxLogLevel.getSelectedItem();
        if(level.equalsIgnoreCase("Debug"))
        {
            m_DepthAreaDurationOptions.setLogLevel(Level.FINEST);
        }
        else if(level.equalsIgnoreCase("Detailed"))
        {
            m_DepthAreaDurationOptions.setLogLevel(Level.FINE);
        }
        else if(level.equalsIgnoreCase("Normal"))
        {
            m_DepthAreaDurationOptions.setLogLevel(Level.INFO);
        }

        // The Y axis becomes the output parameter; it can only be Depth or Area because Duration
        // is absent from the Y model.
        m_DepthAreaDurationOptions.setOutputParam((DepthAreaDurationOrder) jComboBoxYAxis.getSelectedItem());
        // Stores [curve type, X, Y] into the order array for that parameter, leaving the other
        // parameter's array as it was.
        if(m_DepthAreaDurationOptions.getOutputParam() == DepthAreaDurationOrder.Depth)
        {
            m_DepthAreaDurationOptions.getDepthOutputOrder()[0] = _curveType;
            m_DepthAreaDurationOptions.getDepthOutputOrder()[1] = (DepthAreaDurationOrder) jComboBoxXAxis
                    .getSelectedItem();
            m_DepthAreaDurationOptions.getDepthOutputOrder()[2] = (DepthAreaDurationOrder) jComboBoxYAxis
                    .getSelectedItem();
        }
        else
        {
            m_DepthAreaDurationOptions.getAreaOutputOrder()[0] = _curveType;
            m_DepthAreaDurationOptions.getAreaOutputOrder()[1] = (DepthAreaDurationOrder) jComboBoxXAxis
                    .getSelectedItem();
            m_DepthAreaDurationOptions.getAreaOutputOrder()[2] = (DepthAreaDurationOrder) jComboBoxYAxis
                    .getSelectedItem();
        }
        m_DepthAreaDurationOptions.setSaveToDss(jCheckBoxSaveResultsToDss.isSelected());

        // A blank file name is stored as null.
        String dssFile = jTextFieldDssFile.getText().trim().isEmpty() ? null : jTextFieldDssFile.getText().trim();

        String path = "/" + jTextFieldAPart.getText().trim() + "/" + jTextFieldBPart.getText().trim() + "/"
                + jTextFieldCPart1.getText().trim() + "-" + jTextFieldCPart2.getText().trim() + "/"
                + jTextFieldDPart.getText().trim() + "/" + jTextFieldEPart.getText().trim() + "/"
                + jTextFieldFPart.getText().trim() + "/";
        if(path.equals("///////"))
        {
            path = null;
        }

        if(dssFile == null && path == null)
        {
            m_DepthAreaDurationOptions.setDssDataObject(null);
        }
        else
        {
            // A fresh DssDataObject using the JVM default time zone replaces any previous one.
            m_DepthAreaDurationOptions
                    .setDssDataObject(new DssDataObject(dssFile, path, java.util.TimeZone.getDefault()));
        }
        m_DepthAreaDurationOptions.setTinMeasurementTypeOverride(_cachedMeasurement);

        return m_DepthAreaDurationOptions;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        // Creates every control, sets texts, tooltips and sizes, attaches the listener objects
        // (each given this panel) and lays out two titled panels with GroupLayout. It must run
        // before the constructor touches any component field.
        buttonGroupComputationmethod = new javax.swing.ButtonGroup();
        jPanelOutputDetails = new javax.swing.JPanel();
        jCheckBoxUseLogfile = new javax.swing.JCheckBox();
        jTextFieldLogfile = new javax.swing.JTextField();
        jButtonBrowseForLogfile = new javax.swing.JButton();
        jCheckBoxUseScreen = new javax.swing.JCheckBox();
        jCheckBoxSaveResultsToDss = new javax.swing.JCheckBox();
        jPanelDssPathParts = new javax.swing.JPanel();
        jLabelAPart = new javax.swing.JLabel();
        jTextFieldAPart = new javax.swing.JTextField();
        jLabelBPart = new javax.swing.JLabel();
        jTextFieldBPart = new javax.swing.JTextField();
        jLabelCPart = new javax.swing.JLabel();
        jTextFieldCPart1 = new javax.swing.JTextField();
        jLabelDPart = new javax.swing.JLabel();
        jTextFieldDPart = new javax.swing.JTextField();
        jLabelEPart = new javax.swing.JLabel();
        jTextFieldEPart = new javax.swing.JTextField();
        jLabelFPart = new javax.swing.JLabel();
        jTextFieldFPart = new javax.swing.JTextField();
        jTextFieldCPart2 = new javax.swing.JTextField();
        jLabelCPart1 = new javax.swing.JLabel();
        jLabelDssPathParts = new javax.swing.JLabel();
        jLabelDssFile = new javax.swing.JLabel();
        jTextFieldDssFile = new javax.swing.JTextField();
        jButtonBrowseForDssFile = new javax.swing.JButton();
        jLabelTablularOutputHintsForRowCol = new javax.swing.JLabel();
        jLabelOutputCurveAxis = new javax.swing.JLabel();
        jLabelXAxis = new javax.swing.JLabel();
        jComboBoxXAxis = new javax.swing.JComboBox();
        jLabelYAxis = new javax.swing.JLabel();
        jComboBoxYAxis = new javax.swing.JComboBox();
        jLabelDPartHint = new javax.swing.JLabel();
        jLabelAreaScale = new javax.swing.JLabel();
        jComboBoxAreaScale = new javax.swing.JComboBox();
        jButtonSelectAreaScale = new javax.swing.JButton();
        jLabelProjectionUnits = new javax.swing.JLabel();
        jComboBoxAreaUnits = new javax.swing.JComboBox();
        jComboBoxLogLevel = new javax.swing.JComboBox();
        jLabelTinMeasurementTypeOverrideHint = new javax.swing.JLabel();
        jCheckBoxUseCustomDurationScale = new javax.swing.JCheckBox();
        jCheckBoxAdjustDurations = new javax.swing.JCheckBox();
        jLabelDurationScale = new javax.swing.JLabel();
        jComboBoxDurationScale = new javax.swing.JComboBox();
        jButtonSelectDurationScale = new javax.swing.JButton();
        jLabelDurationUnits = new javax.swing.JLabel();
        jComboBoxDurationScaleUnits = new javax.swing.JComboBox();
        jPanel2 = new javax.swing.JPanel();
        jLabelDepthScale = new javax.swing.JLabel();
        jComboBoxDepthScale = new javax.swing.JComboBox();
        jButtonSelectDepthScale = new javax.swing.JButton();
        jRadioButtonProcessAsPointValue = new javax.swing.JRadioButton();
        jRadioButtonProcessAsGridCellAverage = new javax.swing.JRadioButton();
        jCheckBoxConstrainDurations = new javax.swing.JCheckBox();

        setMinimumSize(new java.awt.Dimension(0, 0));

        jPanelOutputDetails.setBorder(javax.swing.BorderFactory.createTitledBorder("Output Settings"));

        jCheckBoxUseLogfile.setText("Log results to file");
        jCheckBoxUseLogfile.setToolTipText("Select this option to log all results to an output file");
        // The listeners on the log, DSS, scale, duration and axis controls each receive this panel
        // so they can call back into it.
        jCheckBoxUseLogfile.addActionListener(new OutputOptionListener(this));

        jButtonBrowseForLogfile.setText("...");
        jButtonBrowseForLogfile.setToolTipText("Browse for a log file");
        jButtonBrowseForLogfile.addActionListener(new LogFileBrowseListener(this));

        jCheckBoxUseScreen.setText("Log results to screen");
        jCheckBoxUseScreen.setToolTipText("Select this option to log all results to the output panel of the program.");
        jCheckBoxUseScreen.addActionListener(new RefreshListener(this));

        jCheckBoxSaveResultsToDss.setText("Save Results To DSS");
        jCheckBoxSaveResultsToDss.addActionListener(new SaveToDssToggleListener(this));

        jLabelAPart.setText("A:");
        jLabelAPart.setMaximumSize(new java.awt.Dimension(20, 14));
        jLabelAPart.setMinimumSize(new java.awt.Dimension(20, 0));
        jLabelAPart.setPreferredSize(new java.awt.Dimension(20, 14));

        jTextFieldAPart.setMinimumSize(new java.awt.Dimension(35, 20));
        jTextFieldAPart.setName(""); // NOI18N
        jTextFieldAPart.setPreferredSize(new java.awt.Dimension(35, 20));

        jLabelBPart.setText("B:");
        jLabelBPart.setMaximumSize(new java.awt.Dimension(20, 14));
        jLabelBPart.setMinimumSize(new java.awt.Dimension(20, 0));
        jLabelBPart.setPreferredSize(new java.awt.Dimension(20, 14));

        jTextFieldBPart.setMinimumSize(new java.awt.Dimension(35, 20));
        jTextFieldBPart.setPreferredSize(new java.awt.Dimension(35, 20));

        jLabelCPart.setText("C:");
        jLabelCPart.setMaximumSize(new java.awt.Dimension(20, 14));
        jLabelCPart.setMinimumSize(new java.awt.Dimension(20, 0));
        jLabelCPart.setPreferredSize(new java.awt.Dimension(20, 14));

        // C1, C2 and D start read-only; updateControls later makes the one holding depth editable.
        jTextFieldCPart1.setEditable(false);
        jTextFieldCPart1.setMinimumSize(new java.awt.Dimension(50, 20));
        jTextFieldCPart1.setPreferredSize(new java.awt.Dimension(50, 20));

        jLabelDPart.setText("D:");
        jLabelDPart.setMaximumSize(new java.awt.Dimension(20, 14));
        jLabelDPart.setMinimumSize(new java.awt.Dimension(20, 0));
        jLabelDPart.setPreferredSize(new java.awt.Dimension(20, 14));

        jTextFieldDPart.setEditable(false);
        // D and E also start disabled until the DSS checkbox cascade enables the path-part panel.
        jTextFieldDPart.setEnabled(false);
        jTextFieldDPart.setMinimumSize(new java.awt.Dimension(35, 20));
        jTextFieldDPart.setPreferredSize(new java.awt.Dimension(35, 20));

        jLabelEPart.setText("E:");
        jLabelEPart.setMaximumSize(new java.awt.Dimension(20, 14));
        jLabelEPart.setMinimumSize(new java.awt.Dimension(20, 0));
        jLabelEPart.setPreferredSize(new java.awt.Dimension(20, 14));

        jTextFieldEPart.setEnabled(false);
        jTextFieldEPart.setMinimumSize(new java.awt.Dimension(35, 20));
        jTextFieldEPart.setPreferredSize(new java.awt.Dimension(35, 20));

        jLabelFPart.setText("F:");
        jLabelFPart.setMaximumSize(new java.awt.Dimension(20, 14));
        jLabelFPart.setMinimumSize(new java.awt.Dimension(20, 0));
        jLabelFPart.setPreferredSize(new java.awt.Dimension(20, 14));

        jTextFieldFPart.setMinimumSize(new java.awt.Dimension(35, 20));
        jTextFieldFPart.setPreferredSize(new java.awt.Dimension(35, 20));

        jTextFieldCPart2.setEditable(false);
        jTextFieldCPart2.setMinimumSize(new java.awt.Dimension(50, 20));
        jTextFieldCPart2.setPreferredSize(new java.awt.Dimension(50, 20));

        jLabelCPart1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The "-" label sits between the two C-part fields, matching the hyphen used when the C
        // part is split and joined.
        jLabelCPart1.setText("-");
        jLabelCPart1.setMaximumSize(new java.awt.Dimension(20, 14));
        jLabelCPart1.setMinimumSize(new java.awt.Dimension(20, 0));
        jLabelCPart1.setPreferredSize(new java.awt.Dimension(20, 14));

        // One row: a fixed 20-pixel label followed by a stretchable field for each part A to F,
        // with C split into two fields.
        javax.swing.GroupLayout jPanelDssPathPartsLayout = new javax.swing.GroupLayout(jPanelDssPathParts);
        jPanelDssPathParts.setLayout(jPanelDssPathPartsLayout);
        jPanelDssPathPartsLayout.setHorizontalGroup(
            jPanelDssPathPartsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDssPathPartsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelAPart, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldAPart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelBPart, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldBPart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelCPart, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldCPart1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelCPart1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldCPart2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelDPart, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldDPart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelEPart, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldEPart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFPart, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldFPart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelDssPathPartsLayout.setVerticalGroup(
            jPanelDssPathPartsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDssPathPartsLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanelDssPathPartsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldDPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldCPart1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldBPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelBPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelAPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldAPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldEPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldFPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelEPart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldCPart2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCPart1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jLabelDssPathParts.setText("Path Parts:");

        jLabelDssFile.setText("DSS File:");
        jLabelDssFile.setAutoscrolls(true);

        jTextFieldDssFile.setToolTipText("<html>The name of the DSS file to use for the aggregate TIN.<br>\nFilename patterns can be used for the name.</html>");

        jButtonBrowseForDssFile.setText("...");
        jButtonBrowseForDssFile.setToolTipText("Browse for DSS file");
        jButtonBrowseForDssFile.setFocusPainted(false);
        jButtonBrowseForDssFile.setFocusable(false);
        jButtonBrowseForDssFile.setMaximumSize(new java.awt.Dimension(44, 20));
        jButtonBrowseForDssFile.setMinimumSize(new java.awt.Dimension(44, 20));
        jButtonBrowseForDssFile.setPreferredSize(new java.awt.Dimension(44, 20));
        jButtonBrowseForDssFile.addActionListener(new DssFileBrowseListener(this));

        jLabelTablularOutputHintsForRowCol.setText(" ");

        jLabelOutputCurveAxis.setText("Output Curve Orientation:");

        jLabelXAxis.setText("X Axis:");

        jComboBoxXAxis.addActionListener(new XAxisListener(this));

        jLabelYAxis.setText("Y Axis:");

        jComboBoxYAxis.addActionListener(new YAxisListener(this));

        jLabelDPartHint.setText("New Curve For Each...");

        jLabelAreaScale.setText("Area scale:");

        jComboBoxAreaScale.setToolTipText("<html>This defines the list of areas for which depths are computed\n<br>Consider using a log scale or a custom scale for this\n<br>Area units are based on the coordinate projection being used.\n<br>If the projection is unitless (e.g. lfm) then the application will use\n<br>either miles or kilometers depending on the units of the precipitation</html>");

        jButtonSelectAreaScale.setText("...");
        jButtonSelectAreaScale.addActionListener(new AreaScaleListener(this));

        jLabelProjectionUnits.setText("Units:");

        // These three strings must match the texts the constructor selects and updateOptions
        // compares against, or log levels will not map.
        jComboBoxLogLevel.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Normal", "Detailed", "Debug" }));

        jLabelTinMeasurementTypeOverrideHint.setText(" ");

        jCheckBoxUseCustomDurationScale.setText("Specify custom durations to output");
        // The custom duration checkbox drives the enable state of the duration controls through
        // its listener.
        jCheckBoxUseCustomDurationScale.setToolTipText("<html>Normally the program uses the TIN dataset with<br>\nits associated time information to determine an acceptable<br>\nset of durations to compute. When this value is selected a<br>\nset of custom duration values can be specified to limit output.<br><br>\nWhen not constraining shorter durations to occur within longer ones,<br>\nlimiting the durations to output may speed computations significantly.\n</html>");
        jCheckBoxUseCustomDurationScale.addActionListener(new CustomDurationToggleListener(this));

        jCheckBoxAdjustDurations.setText("Adjust to closest interval");
        jCheckBoxAdjustDurations.setToolTipText("<html>Checking this will automatically adjust the durations to the nearest\n<br>allowable duration. For example if the scale duration values defined\n<br>are 1, 1.5, 2.5, 5, ... hours and the actual TIN image durations are\n<br>one hour, the durations that cannot be computed (e.g. 1.5 hours)\n<br>will not cause an error. \n<br><br>If unchecked, any scale durations which do not correspond to\n<br>the TIN intervals will cause an error.</html>");

        jLabelDurationScale.setText("Duration scale:");

        jComboBoxDurationScale.setToolTipText("<html>This defines the list of durations to compute results for\n<br>Normally a linear scale is used.</html>");

        jButtonSelectDurationScale.setText("...");
        jButtonSelectDurationScale.addActionListener(new DurationScaleListener(this));

        jLabelDurationUnits.setText("Units:");

        jComboBoxDurationScaleUnits.setToolTipText("<html>This defines the list of areas for which depths are computed\n<br>Consider using a log scale or a custom scale for this\n<br>Area units are based on the coordinate projection being used.\n<br>If the projection is unitless (e.g. lfm) then the application will use\n<br>either miles or kilometers depending on the units of the precipitation</html>");

        // Output settings stack area scale, duration options, axis orientation, table hint, DSS
        // file and parts, log file, TIN hint and the screen logging option.
        javax.swing.GroupLayout jPanelOutputDetailsLayout = new javax.swing.GroupLayout(jPanelOutputDetails);
        jPanelOutputDetails.setLayout(jPanelOutputDetailsLayout);
        jPanelOutputDetailsLayout.setHorizontalGroup(
            jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addComponent(jLabelAreaScale, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(44, 44, 44)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jComboBoxAreaScale, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jComboBoxDurationScale, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelOutputDetailsLayout.createSequentialGroup()
                        .addComponent(jButtonSelectDurationScale, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelDurationUnits, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxDurationScaleUnits, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelOutputDetailsLayout.createSequentialGroup()
                        .addComponent(jButtonSelectAreaScale, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelProjectionUnits, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxAreaUnits, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2))))
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addComponent(jLabelDssFile)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldDssFile)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonBrowseForDssFile, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(jLabelOutputCurveAxis)
                .addGap(18, 18, 18)
                .addComponent(jLabelXAxis)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxXAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelYAxis)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxYAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelDPartHint, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(jLabelTablularOutputHintsForRowCol, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(jCheckBoxUseScreen))
                    .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelDurationScale)
                            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                                .addComponent(jCheckBoxUseCustomDurationScale)
                                .addGap(18, 18, 18)
                                .addComponent(jCheckBoxAdjustDurations)))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                        .addComponent(jCheckBoxUseLogfile)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxLogLevel, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldLogfile)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonBrowseForLogfile, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                        .addComponent(jLabelDssPathParts)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelDssPathParts, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBoxSaveResultsToDss)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelOutputDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTinMeasurementTypeOverrideHint, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelOutputDetailsLayout.setVerticalGroup(
            jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutputDetailsLayout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jButtonSelectAreaScale)
                    .addComponent(jComboBoxAreaScale, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelAreaScale)
                    .addComponent(jComboBoxAreaUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelProjectionUnits))
                .addGap(18, 18, 18)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxUseCustomDurationScale)
                    .addComponent(jCheckBoxAdjustDurations))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelDurationScale)
                    .addComponent(jComboBoxDurationScale, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSelectDurationScale)
                    .addComponent(jComboBoxDurationScaleUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDurationUnits))
                .addGap(18, 18, 18)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelOutputCurveAxis)
                    .addComponent(jLabelXAxis)
                    .addComponent(jComboBoxXAxis, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelYAxis)
                    .addComponent(jComboBoxYAxis, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDPartHint))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelTablularOutputHintsForRowCol, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(jCheckBoxSaveResultsToDss)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDssFile)
                    .addComponent(jTextFieldDssFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseForDssFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelDssPathParts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDssPathParts))
                .addGap(15, 15, 15)
                .addGroup(jPanelOutputDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxUseLogfile)
                    .addComponent(jTextFieldLogfile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseForLogfile)
                    .addComponent(jComboBoxLogLevel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelTinMeasurementTypeOverrideHint, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(jCheckBoxUseScreen))
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Compute Settings"));

        jLabelDepthScale.setText("Depth scale:");

        jComboBoxDepthScale.setToolTipText("<html>This defines the list of depth for which areas are computed<br>The units are the based on the image being displayed</html>");

        jButtonSelectDepthScale.setText("...");
        jButtonSelectDepthScale.addActionListener(new DepthScaleListener(this));

        // Both radio buttons share one ButtonGroup, so selecting one deselects the other.
        buttonGroupComputationmethod.add(jRadioButtonProcessAsPointValue);
        jRadioButtonProcessAsPointValue.setText("Process TINs as discrete point values");
        jRadioButtonProcessAsPointValue.setToolTipText("<html>Observer/gage precipitation data is<br>\nnormally processed as discrete point values</html>");

        buttonGroupComputationmethod.add(jRadioButtonProcessAsGridCellAverage);
        jRadioButtonProcessAsGridCellAverage.setText("Process TINs as grid cell average values");
        jRadioButtonProcessAsGridCellAverage.setToolTipText("<html>Data that is supplied as grid cell average values<br>\nshould use this option. Most gridded precipitation products<br>\nare grid cell averages.<br><br>\nThis option is not available for non-gridded datasets.</html>");

        jCheckBoxConstrainDurations.setText("<html>Constrain shorter durations to occur within longer durations</html>");
        jCheckBoxConstrainDurations.setToolTipText("<html><b>Example:</b> If not selected a 4 day storm may result in a 6 hour duration maximum\n<br>area occuring on day 1 and a 12 hour duration maximum area occurring\n<br>on day 3. If selected, the same storm would require the 6 hour duration\n<br>maximum area to be contained within the 12 hour duration timespan.</html>");

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabelDepthScale, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(49, 49, 49)
                .addComponent(jComboBoxDepthScale, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSelectDepthScale, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(212, 212, 212))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonProcessAsPointValue)
                        .addGap(45, 45, 45)
                        .addComponent(jRadioButtonProcessAsGridCellAverage))
                    .addComponent(jCheckBoxConstrainDurations, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(207, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonProcessAsPointValue)
                    .addComponent(jRadioButtonProcessAsGridCellAverage))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxConstrainDurations, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDepthScale)
                    .addComponent(jComboBoxDepthScale, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSelectDepthScale))
                .addGap(6, 6, 6))
        );

        // The panel stacks the compute settings above the output settings, both stretching to full
        // width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelOutputDetails, javax.swing.GroupLayout.DEFAULT_SIZE, 764, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelOutputDetails, javax.swing.GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens a ScaleDialog preset to the current depth scale, then rebuilds the combo from the
     * scale manager so it reflects the manager's current list before reselecting the dialog's
     * chosen name.
     */
    private void jButtonSelectDepthScaleActionPerformed(ActionEvent evt)// GEN-FIRST:event_jButtonSelectDepthScaleActionPerformed
    {// GEN-HEADEREND:event_jButtonSelectDepthScaleActionPerformed
        ScaleDialog dialog = new ScaleDialog(null,
                                             true,
                                             WorkstationManager.getWorkstationManager(),
                                             false,
                                             false,
                                             false);

        try
        {
            dialog.setSelectedScaleName((String) jComboBoxDepthScale.getSelectedItem());
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            String selName = dialog.getSelectedScaleName();
            IScaleManager scm = WorkstationManager.getWorkstationManager().getScaleManager();
            // A new model is needed because the list may differ after the dialog; a chosen name
            // not in it leaves the new model's first entry selected.
            jComboBoxDepthScale.setModel(new javax.swing.DefaultComboBoxModel<String>(scm.getScaleNames(true)));
            jComboBoxDepthScale.setSelectedItem(selName);
        } catch (Exception ex)
        {
            // ignore
        }
        // Runs even after an ignored exception, so the "..." button's state follows the rebuilt
        // list size.
        updateControls();
    }// GEN-LAST:event_jButtonSelectDepthScaleActionPerformed

    /**
     * Same flow as the depth scale handler, applied to the area scale combo.
     */
    private void jButtonSelectAreaScaleActionPerformed(ActionEvent evt)// GEN-FIRST:event_jButtonSelectAreaScaleActionPerformed
    {// GEN-HEADEREND:event_jButtonSelectAreaScaleActionPerformed
        ScaleDialog dialog = new ScaleDialog(null,
                                             true,
                                             WorkstationManager.getWorkstationManager(),
                                             false,
                                             false,
                                             false);

        try
        {
            dialog.setSelectedScaleName((String) jComboBoxAreaScale.getSelectedItem());
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            String selName = dialog.getSelectedScaleName();
            IScaleManager scm = WorkstationManager.getWorkstationManager().getScaleManager();
            jComboBoxAreaScale.setModel(new javax.swing.DefaultComboBoxModel<String>(scm.getScaleNames(true)));
            jComboBoxAreaScale.setSelectedItem(selName);
        } catch (Exception ex)
        {
            // ignore
        }
        updateControls();
    }// GEN-LAST:event_jButtonSelectAreaScaleActionPerformed

    /**
     * Same flow again for the duration scale combo; the chosen scale is stored only when
     * updateOptions runs.
     */
    private void jButtonSelectDurationScaleActionPerformed(ActionEvent evt)// GEN-FIRST:event_jButtonSelectDurationScaleActionPerformed
    {// GEN-HEADEREND:event_jButtonSelectDurationScaleActionPerformed
        ScaleDialog dialog = new ScaleDialog(null,
                                             true,
                                             WorkstationManager.getWorkstationManager(),
                                             false,
                                             false,
                                             false);

        try
        {
            dialog.setSelectedScaleName((String) jComboBoxDurationScale.getSelectedItem());
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            String selName = dialog.getSelectedScaleName();
            IScaleManager scm = WorkstationManager.getWorkstationManager().getScaleManager();
            jComboBoxDurationScale.setModel(new javax.swing.DefaultComboBoxModel<String>(scm.getScaleNames(true)));
            jComboBoxDurationScale.setSelectedItem(selName);
        } catch (Exception ex)
        {
            // ignore
        }
        updateControls();
    }// GEN-LAST:event_jButtonSelectDurationScaleActionPerformed

    /**
     * Only refreshes enable states; the log-to-file flag is read later by validation and
     * updateOptions.
     */
    private void jCheckBoxUseLogfileActionPerformed(ActionEvent evt)// GEN-FIRST:event_jCheckBoxUseLogfileActionPerformed
    {// GEN-HEADEREND:event_jCheckBoxUseLogfileActionPerformed
        updateControls();
    }// GEN-LAST:event_jCheckBoxUseLogfileActionPerformed

    /**
     * Refreshes the controls; screen logging itself enables or disables nothing.
     */
    private void jCheckBoxUseScreenActionPerformed(ActionEvent evt)// GEN-FIRST:event_jCheckBoxUseScreenActionPerformed
    {// GEN-HEADEREND:event_jCheckBoxUseScreenActionPerformed
        updateControls();
    }// GEN-LAST:event_jCheckBoxUseScreenActionPerformed

    /**
     * Keeps X and Y distinct and recomputes the curve type. The measurement is cached first, while
     * the editable field still matches the old axis layout.
     */
    private void jComboBoxXAxisActionPerformed(ActionEvent evt)// GEN-FIRST:event_jComboBoxXAxisActionPerformed
    {// GEN-HEADEREND:event_jComboBoxXAxisActionPerformed
        cacheMeasurementType();
        // On a clash, X moves to the first order that is neither Y nor the curve type. Example: X
        // changed to Depth while Y is Depth and the curve is Duration picks the first value that
        // is neither.
        if(jComboBoxXAxis.getSelectedItem().equals(jComboBoxYAxis.getSelectedItem()))
        {
            for(DepthAreaDurationOrder o : DepthAreaDurationOrder.values())
            {
                if(!(jComboBoxYAxis.getSelectedItem().equals(o)) && ((_curveType == null) || !(_curveType.equals(o))))
                {
                    jComboBoxXAxis.setSelectedItem(o);
                    break;
                }
            }

        }
        // The curve type becomes the first order, in declaration order, that sits on neither axis.
        for(DepthAreaDurationOrder o : DepthAreaDurationOrder.values())
        {
            if(!(jComboBoxXAxis.getSelectedItem().equals(o)) && !(jComboBoxYAxis.getSelectedItem().equals(o)))
            {
                _curveType = o;
                break;
            }
        }
        updateControls();
    }// GEN-LAST:event_jComboBoxXAxisActionPerformed

    /**
     * Keeps Y distinct from X and recomputes the curve type; the measurement is cached first, as
     * in the X handler.
     */
    private void jComboBoxYAxisActionPerformed(ActionEvent evt)// GEN-FIRST:event_jComboBoxYAxisActionPerformed
    {// GEN-HEADEREND:event_jComboBoxYAxisActionPerformed
        cacheMeasurementType();
        if(jComboBoxYAxis.getSelectedItem().equals(jComboBoxXAxis.getSelectedItem()))
        {
            // Y can hold only Depth or Area, so a clash is settled by swapping to the other one; X
            // = Duration cannot clash.
            if(jComboBoxXAxis.getSelectedItem().equals(DepthAreaDurationOrder.Area))
            {
                jComboBoxYAxis.setSelectedItem(DepthAreaDurationOrder.Depth);
            }
            else if(jComboBoxXAxis.getSelectedItem().equals(DepthAreaDurationOrder.Depth))
            {
                jComboBoxYAxis.setSelectedItem(DepthAreaDurationOrder.Area);
            }
        }
        for(DepthAreaDurationOrder o : DepthAreaDurationOrder.values())
        {
            if(!(jComboBoxXAxis.getSelectedItem().equals(o)) && !(jComboBoxYAxis.getSelectedItem().equals(o)))
            {
                _curveType = o;
                break;
            }
        }
        updateControls();
    }// GEN-LAST:event_jComboBoxYAxisActionPerformed

    /**
     * Lets the user pick the DSS output file; the extension filter matches case-insensitively, and
     * cancelling leaves the text unchanged.
     */
    private void jButtonBrowseForDssFileActionPerformed(ActionEvent evt)// GEN-FIRST:event_jButtonBrowseForDssFileActionPerformed
    {// GEN-HEADEREND:event_jButtonBrowseForDssFileActionPerformed
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        FileNameExtensionFilter filter = new FileNameExtensionFilter("DSS files", "DSS");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        try
        {
            // Presets the chooser to the current file if it exists, else to its parent directory
            // if that exists. Any exception here, such as from a name with no parent, is swallowed
            // and the chooser opens at its default location.
            File file = new File(jTextFieldDssFile.getText().trim());
            File dir = file.getParentFile();
            if(file.exists() && file.isFile())
            {
                chooser.setSelectedFile(file);
            }
            else
            {
                if(dir.exists())
                {
                    if(dir.isDirectory())
                    {
                        chooser.setCurrentDirectory(dir);
                    }
                }
            }

        } catch (Exception ex)
        {
            // ignore
        }

        int n = chooser.showDialog(this, "Select file to save curves to");
        if(n == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            // The absolute path replaces the field text; enable states need no refresh since the
            // checkbox is unchanged.
            jTextFieldDssFile.setText(file.getAbsolutePath());
        }
    }// GEN-LAST:event_jButtonBrowseForDssFileActionPerformed

    private void jCheckBoxSaveResultsToDssActionPerformed(ActionEvent evt)// GEN-FIRST:event_jCheckBoxSaveResultsToDssActionPerformed
    {// GEN-HEADEREND:event_jCheckBoxSaveResultsToDssActionPerformed
        updateControls();
    }// GEN-LAST:event_jCheckBoxSaveResultsToDssActionPerformed

    /**
     * Picks the log output file with no extension filter; an existing file or directory named in
     * the field is preselected.
     */
    private void jButtonBrowseForLogfileActionPerformed(ActionEvent evt)// GEN-FIRST:event_jButtonBrowseForLogfileActionPerformed
    {// GEN-HEADEREND:event_jButtonBrowseForLogfileActionPerformed
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        try
        {
            File file = new File(jTextFieldLogfile.getText().trim());
            if(file.exists())
            {
                chooser.setSelectedFile(file);
            }

        } catch (Exception ex)
        {
            // ignore
        }

        int n = chooser.showDialog(this, "Select output file");
        if(n == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            jTextFieldLogfile.setText(file.getAbsolutePath());
        }
    }// GEN-LAST:event_jButtonBrowseForLogfileActionPerformed

    /**
     * Refreshes the duration controls' enable states when custom durations are toggled.
     */
    private void jCheckBoxUseCustomDurationScaleActionPerformed(ActionEvent evt)// GEN-FIRST:event_jCheckBoxUseCustomDurationScaleActionPerformed
    {// GEN-HEADEREND:event_jCheckBoxUseCustomDurationScaleActionPerformed
        updateControls();
    }// GEN-LAST:event_jCheckBoxUseCustomDurationScaleActionPerformed

    /**
     * True only inside the constructor; it tells cacheMeasurementType to ignore events fired while
     * controls are loaded.
     */
    boolean _initializing = false;
    /**
     * Measurement type carried across axis changes: seeded from the options, refreshed by
     * cacheMeasurementType, read by updateControls and saved by updateOptions.
     */
    private String _cachedMeasurement = null;

    /**
     * Remembers the measurement type from whichever path part is currently editable.
     */
    void cacheMeasurementType()
    {
        // During construction the fields may not yet reflect the loaded options, so nothing is
        // captured.
        if(_initializing)
        {
            return;
        }
        // updateControls leaves at most one of these editable, so the first editable one holds the
        // measurement. The trimmed text may be empty, which updateControls treats as no override.
        if(jTextFieldCPart1.isEditable())
        {
            _cachedMeasurement = jTextFieldCPart1.getText().trim();
        }
        else if(jTextFieldCPart2.isEditable())
        {
            _cachedMeasurement = jTextFieldCPart2.getText().trim();
        }
        else if(jTextFieldDPart.isEditable())
        {
            _cachedMeasurement = jTextFieldDPart.getText().trim();
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupComputationmethod;
    /**
     * These component fields are public, so code outside this class can reach the browse buttons
     * and path-part controls.
     */
    public javax.swing.JButton jButtonBrowseForDssFile;
    public javax.swing.JButton jButtonBrowseForLogfile;
    private javax.swing.JButton jButtonSelectAreaScale;
    private javax.swing.JButton jButtonSelectDepthScale;
    private javax.swing.JButton jButtonSelectDurationScale;
    private javax.swing.JCheckBox jCheckBoxAdjustDurations;
    private javax.swing.JCheckBox jCheckBoxConstrainDurations;
    private javax.swing.JCheckBox jCheckBoxSaveResultsToDss;
    private javax.swing.JCheckBox jCheckBoxUseCustomDurationScale;
    private javax.swing.JCheckBox jCheckBoxUseLogfile;
    private javax.swing.JCheckBox jCheckBoxUseScreen;
    private javax.swing.JComboBox<String> jComboBoxAreaScale;
    private javax.swing.JComboBox<String> jComboBoxAreaUnits;
    private javax.swing.JComboBox<String> jComboBoxDepthScale;
    private javax.swing.JComboBox<String> jComboBoxDurationScale;
    private javax.swing.JComboBox<DURATIONCHOICES> jComboBoxDurationScaleUnits;
    private javax.swing.JComboBox jComboBoxLogLevel;
    private javax.swing.JComboBox<DepthAreaDurationOrder> jComboBoxXAxis;
    private javax.swing.JComboBox<DepthAreaDurationOrder> jComboBoxYAxis;
    public javax.swing.JLabel jLabelAPart;
    private javax.swing.JLabel jLabelAreaScale;
    public javax.swing.JLabel jLabelBPart;
    public javax.swing.JLabel jLabelCPart;
    public javax.swing.JLabel jLabelCPart1;
    public javax.swing.JLabel jLabelDPart;
    private javax.swing.JLabel jLabelDPartHint;
    private javax.swing.JLabel jLabelDepthScale;
    public javax.swing.JLabel jLabelDssFile;
    private javax.swing.JLabel jLabelDssPathParts;
    private javax.swing.JLabel jLabelDurationScale;
    private javax.swing.JLabel jLabelDurationUnits;
    public javax.swing.JLabel jLabelEPart;
    public javax.swing.JLabel jLabelFPart;
    private javax.swing.JLabel jLabelOutputCurveAxis;
    private javax.swing.JLabel jLabelProjectionUnits;
    private javax.swing.JLabel jLabelTablularOutputHintsForRowCol;
    private javax.swing.JLabel jLabelTinMeasurementTypeOverrideHint;
    private javax.swing.JLabel jLabelXAxis;
    private javax.swing.JLabel jLabelYAxis;
    private javax.swing.JPanel jPanel2;
    public javax.swing.JPanel jPanelDssPathParts;
    private javax.swing.JPanel jPanelOutputDetails;
    private javax.swing.JRadioButton jRadioButtonProcessAsGridCellAverage;
    private javax.swing.JRadioButton jRadioButtonProcessAsPointValue;
    public javax.swing.JTextField jTextFieldAPart;
    public javax.swing.JTextField jTextFieldBPart;
    public javax.swing.JTextField jTextFieldCPart1;
    public javax.swing.JTextField jTextFieldCPart2;
    public javax.swing.JTextField jTextFieldDPart;
    public javax.swing.JTextField jTextFieldDssFile;
    public javax.swing.JTextField jTextFieldEPart;
    public javax.swing.JTextField jTextFieldFPart;
    private javax.swing.JTextField jTextFieldLogfile;
    // End of variables declaration//GEN-END:variables

    private DepthAreaDurationOrder _curveType;

    // Entry points used by the listener classes of this package
    static void selectAreaScale(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Runs the area scale dialog flow for the given panel.
        panel.jButtonSelectAreaScaleActionPerformed(evt);
    }

    static void onCustomDurationToggled(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Refreshes the duration controls after the custom duration checkbox changes.
        panel.jCheckBoxUseCustomDurationScaleActionPerformed(evt);
    }

    static void selectDepthScale(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Runs the depth scale dialog flow for the given panel.
        panel.jButtonSelectDepthScaleActionPerformed(evt);
    }

    static void browseDssFile(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Opens the DSS file chooser for the given panel.
        panel.jButtonBrowseForDssFileActionPerformed(evt);
    }

    static void selectDurationScale(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Runs the duration scale dialog flow for the given panel.
        panel.jButtonSelectDurationScaleActionPerformed(evt);
    }

    static void browseLogFile(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Opens the log file chooser for the given panel.
        panel.jButtonBrowseForLogfileActionPerformed(evt);
    }

    static void onOutputOptionChanged(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Refreshes enable states after the log-to-file checkbox changes.
        panel.jCheckBoxUseLogfileActionPerformed(evt);
    }

    static void onRefresh(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Only calls updateControls through the screen logging handler.
        panel.jCheckBoxUseScreenActionPerformed(evt);
    }

    static void onSaveToDssToggled(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Refreshes the DSS controls after the save-to-DSS checkbox changes.
        panel.jCheckBoxSaveResultsToDssActionPerformed(evt);
    }

    static void onXAxisChanged(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Resolves an X axis clash, recomputes the curve type and rewrites the path parts.
        panel.jComboBoxXAxisActionPerformed(evt);
    }

    static void onYAxisChanged(DepthAreaDurationPanel panel, ActionEvent evt)
    {
        // Resolves a Y axis clash, recomputes the curve type and rewrites the path parts.
        panel.jComboBoxYAxisActionPerformed(evt);
    }
}
