package hec.metvue.client.rtsplugin.dialogs;

import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.rtsplugin.ForecastOptions;
import hec.metvue.client.util.IDateTimeHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import rma.util.RMAUtil;

public class MapPanelOptionsPanel extends javax.swing.JPanel
{
    private final static String ModelLinkingRequired = "Undefined. Use Model Linking to Resolve.";
    
    /**
     * Supplies the session info whose copyMapPanel produces the working object. When it is null,
     * as with the no-argument constructor, the constructor stops after building the controls and
     * setVisualCues returns at once.
     */
    private final ForecastOptions _forecastOptions;
    /**
     * The MapPanelInfo handed in by the caller. It is read only once, as the argument to
     * copyMapPanel.
     */
    private final ForecastOptions.MapPanelInfo _mapPanelInfoOrig;
    /**
     * Working object that receives every edit and is returned by getMapPanelInfo. It stays null
     * when either constructor argument is null, so getMapPanelInfo needs the two-argument
     * constructor with non-null arguments.
     */
    private ForecastOptions.MapPanelInfo _mapPanelInfoNew = null;
    
    /**
     * True only while the constructor pushes stored values into the controls. Programmatic
     * selections can fire the same listeners a user would. The flag makes setVisualCues return
     * early and the input Browse handler do nothing. It also keeps adjustTinImageInputFields from
     * writing the controls' placeholder values back into the working object.
     */
    private boolean _initializing = false;
    
    /**
     * Right-click menus for the two file lists. Each gets a single remove item in the constructor
     * and is shown by the matching mouse-release handler.
     */
    private final JPopupMenu _mapMenu = new JPopupMenu();
    private final JPopupMenu _polygonMenu = new JPopupMenu();
    

    /**
     * Creates new form MapPanelOptionsPanel
     */
    public MapPanelOptionsPanel()
    {
        // Builds the full set of controls with no data behind them. The combo boxes keep their
        // placeholder models and _mapPanelInfoNew stays null.
        this(null, null);
    }
    
    /**
     * Creates new form MapPanelOptionsPanel
     * @param forecastOptions
     * @param mapPanelInfo
     */
    public MapPanelOptionsPanel(ForecastOptions forecastOptions, ForecastOptions.MapPanelInfo mapPanelInfo)
    {
        this._forecastOptions = forecastOptions;
        this._mapPanelInfoOrig = mapPanelInfo;
        // Runs before the null check so that even the no-argument form has every control created
        // and laid out; all later code assumes these fields are non-null.
        initComponents();
        // Without both objects there is nothing to load, and no remove menus are attached to the
        // lists.
        if(null == _forecastOptions || null == _mapPanelInfoOrig)
        {
            return;
        }
        
        // From here on, the controls are filled from and written back to this object only.
        _mapPanelInfoNew = _forecastOptions.getSessionInfo().copyMapPanel(_mapPanelInfoOrig);
        
        try
        {
            // Set inside the try so the finally below clears it even if one of the getters throws;
            // otherwise every later setVisualCues call would silently do nothing.
            _initializing = true;
            //Maps
            jRadioButtonMapsUseList.setSelected(_mapPanelInfoNew.getMapFilesMode() ==
                                                ForecastOptions.ShapeFilesMode.usedefinedlist);
            // The three mode buttons share a ButtonGroup, so setting one true deselects the
            // others. If the stored mode matches none of the three constants, no button ends up
            // selected and getMapPanelInfo later leaves the map mode unchanged.
            jRadioButtonMapsUseCAVI.setSelected(_mapPanelInfoNew.getMapFilesMode() ==
                                                ForecastOptions.ShapeFilesMode.syncwithcavi);
            jRadioButtonMapsUseHMS.setSelected(_mapPanelInfoNew.getMapFilesMode() ==
                                               ForecastOptions.ShapeFilesMode.syncwithhms);
            jCheckBoxMapsCopy.setSelected(_mapPanelInfoNew.isIncludeMapsInArchive());
            // The list always shows the usedefinedlist entries, whatever mode is active. A user
            // can switch to a sync mode and back without losing the explicit list, and
            // getMapPanelInfo writes these entries back as the explicit option.
            DefaultListModel<String> listModel = new DefaultListModel<String>();
            for(String map : _mapPanelInfoNew.getMapFilesForMode(ForecastOptions.ShapeFilesMode.usedefinedlist))
            {
                listModel.addElement(map);
            }
            // A DefaultListModel is required here: the remove menu, the Browse handler and
            // getMapPanelInfo all cast the list's model to DefaultListModel.
            jListMapFilesBrowse.setModel(listModel);
            
            //Polygons
            jRadioButtonPolygonsUseList.setSelected(_mapPanelInfoNew.getBasinFilesMode() ==
                                                    ForecastOptions.ShapeFilesMode.usedefinedlist);
            // Same mapping as for maps, applied to the sub-area (basin) mode and its separate
            // ButtonGroup.
            jRadioButtonPolygonsUseCAVI.setSelected(_mapPanelInfoNew.getBasinFilesMode() ==
                                                    ForecastOptions.ShapeFilesMode.syncwithcavi);
            jRadioButtonPolygonsUseHMS.setSelected(_mapPanelInfoNew.getBasinFilesMode() ==
                                                   ForecastOptions.ShapeFilesMode.syncwithhms);
            jCheckBoxPolygonsCopy.setSelected(_mapPanelInfoNew.isIncludeBasinsInArchive());
            // A fresh model is needed so the two lists never share contents; removing from one
            // must not affect the other.
            listModel = new DefaultListModel<String>();
            for(String map : _mapPanelInfoNew.getBasinFilesForMode(ForecastOptions.ShapeFilesMode.usedefinedlist))
            {
                listModel.addElement(map);
            }
            jListPolygonFilesBrowse.setModel(listModel);
            
            //TIN files input
            jComboBoxInputType.setModel(new DefaultComboBoxModel<hec.metvue.client.rtsplugin.ForecastOptions.DataLocationType>(ForecastOptions.DataLocationType.values()));
            // JComboBox.setSelectedItem notifies action listeners, so the input-type handler can
            // run here. Because _initializing is set, that pass only loads the stored mask and
            // interval for the type and skips the save step.
            jComboBoxInputType.setSelectedItem(_mapPanelInfoNew.getTinImageInputInfo().getDataLocationType());
            
            // Offered levels run from OFF through increasing verbosity to ALL. The stored level is
            // preselected when it equals one of these entries.
            Level[] lmodel = {Level.OFF, Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE, Level.FINER, Level.FINEST, Level.ALL};
            jComboBoxLogLevel.setModel(new DefaultComboBoxModel<Level>(lmodel));
            jComboBoxLogLevel.setSelectedItem(_mapPanelInfoNew.getTinImageInputInfo().getLogLevel());

            
            // Replaces the String placeholder model from initComponents with the duration enum.
            // This must happen before the next call, which selects a DURATIONCHOICES value in this
            // combo; a later save step also casts its selection to that enum.
            jComboBoxTimespanForInputTins.setModel(new DefaultComboBoxModel<IDateTimeHelper.DURATIONCHOICES>(IDateTimeHelper.DURATIONCHOICES.values()));
            // Loads the text field, spinner and unit for the selected input type. It also records
            // that type as _lastDataLocationType, so the first user-driven change saves under the
            // right type.
            adjustTinImageInputFields();
            
            //TIN files output
            ForecastOptions.DataLocationType selectedItem = (ForecastOptions.DataLocationType)jComboBoxInputType.getSelectedItem();
            _mapPanelInfoNew.getTinImageInputInfo().getTinTimespanForType(selectedItem);

            // Output settings are copied straight across; unlike the input section, no control
            // here is shared between modes.
            jCheckBoxGenerateFileTins.setSelected(_mapPanelInfoNew.getTinImageOutputInfo().isGenerateTinsForFile());
            jRadioButtonGenerateFileTypeHrap.setSelected(_mapPanelInfoNew.getTinImageOutputInfo().getFileTinImageType() ==
                                                         IMpvtConstants.TinImageType.hrap);
            jRadioButtonGenerateFileTypeTin.setSelected(_mapPanelInfoNew.getTinImageOutputInfo().getFileTinImageType() ==
                                                        IMpvtConstants.TinImageType.tin);
            // The pattern control receives the stored file template; validateResults treats a null
            // pattern read back from it as invalid.
            filePatternControlOutputFileTins.setFilenamePattern(_mapPanelInfoNew.getTinImageOutputInfo().getFileTemplate());
            
            //DSS TIN output
            jCheckBoxGenerateDssTins.setSelected(_mapPanelInfoNew.getTinImageOutputInfo().isGenerateTinsForDss());
            jRadioButtonGenerateDssTypeShg.setSelected(_mapPanelInfoNew.getTinImageOutputInfo().getDssTinImageType() ==
                                                         IMpvtConstants.TinImageType.shg);
            jRadioButtonGenerateDssTypeHrap.setSelected(_mapPanelInfoNew.getTinImageOutputInfo().getDssTinImageType() ==
                                                        IMpvtConstants.TinImageType.hrap);            
            // The DSS output path template is shown as stored. It reaches the working object again
            // only through getMapPanelInfo, not through any change handler.
            jTextFieldDssOutputPathMaskForTins.setText(_mapPanelInfoNew.getTinImageOutputInfo().getDssPathTemplate());
            
            //Hyetograph output
            jCheckBoxGenerateHyetographs.setSelected(_mapPanelInfoNew.getHyetographOutputInfo().isGenerate());
            // Splits the stored duration into a unit and a count. If the chosen unit is 3,600,000
            // ms and the duration is 7,200,000 ms, the spinner shows 2. The division is integral,
            // so any remainder is dropped from what is shown.
            IDateTimeHelper.DURATIONCHOICES durChoice = IDateTimeHelper.DURATIONCHOICES.getLargestIntegralDuration(_mapPanelInfoNew.getHyetographOutputInfo().getHyetographDurationInMs());
            jSpinnerTimespanForHyetographs.setValue(_mapPanelInfoNew.getHyetographOutputInfo().getHyetographDurationInMs()/durChoice.getMilliseconds());
            // The combo's model is replaced before the unit is selected, because the
            // initComponents model holds Strings and would not contain the enum value.
            jComboBoxTimespanForHyetographs.setModel(new DefaultComboBoxModel<IDateTimeHelper.DURATIONCHOICES>(IDateTimeHelper.DURATIONCHOICES.values()));
            jComboBoxTimespanForHyetographs.setSelectedItem(durChoice);
            jCheckBoxWriteHyetographsToDss.setSelected(_mapPanelInfoNew.getHyetographOutputInfo().isGenerateToDss());
            jCheckBoxTabulateHyetographsToFile.setSelected(_mapPanelInfoNew.getHyetographOutputInfo().isGenerateToFile());
            jTextFieldTabulateHyetographsToFile.setText(_mapPanelInfoNew.getHyetographOutputInfo().getFile());
            jComboBoxTabulateHyetographsOutputFormat.setModel(new DefaultComboBoxModel<IMpvtConstants.HyetographOutputFormatType>(IMpvtConstants.HyetographOutputFormatType.values()));
            // Format choices come from HyetographOutputFormatType.values(); the stored format is
            // preselected if it is one of them.
            jComboBoxTabulateHyetographsOutputFormat.setSelectedItem(_mapPanelInfoNew.getHyetographOutputInfo().getHyetographOutputFormatType());
        }
        finally
        {
            // Cleared in finally so the guard never outlives construction, even when loading
            // throws.
            _initializing = false;
        }
        // Called only after the flag is cleared, because setVisualCues returns immediately while
        // _initializing is true.
        setVisualCues();
        
        JMenuItem mi;

        // Right-clicking on map shape files list gives an option to remove selected file(s)
        mi = new JMenuItem("Remove Selected Item(s)");
        // The selection is captured as a list before any removal, so shrinking the model does not
        // shift what is removed. removeElement drops only the first equal entry for each selected
        // value.
        mi.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                List<String> selectedValuesList = jListMapFilesBrowse.getSelectedValuesList();
                for(String s : selectedValuesList)
                {
                    ((DefaultListModel)jListMapFilesBrowse.getModel()).removeElement(s);
                }
            }
        });
        // Shown by jListMapFilesBrowseMouseReleased only while the list is enabled, that is, while
        // the usedefinedlist mode is selected.
        this._mapMenu.add(mi);
        
        // Right-clicking on map polygon files list gives an option to remove selected file(s)
        mi = new JMenuItem("Remove Selected Item(s)");
        // Same remove action for the sub-area list, working on that list's own DefaultListModel.
        mi.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                List<String> selectedValuesList = jListPolygonFilesBrowse.getSelectedValuesList();
                for(String s : selectedValuesList)
                {
                    ((DefaultListModel)jListPolygonFilesBrowse.getModel()).removeElement(s);
                }
            }
        });
        // Shown by jListPolygonFilesBrowseMouseReleased under the same enabled-list rule.
        this._polygonMenu.add(mi);
    }
    
    /**
     * Lets the single text field and interval spinner hold a separate value for each input type. A
     * save step first writes the control values into the working object under the previously shown
     * type (_lastDataLocationType). A load step then shows the stored values for the newly
     * selected type. Example: with dss shown, mask "/A/B/C///F/" and 1 of some unit, switching to
     * file stores that mask and interval for dss and then displays the file mask. getMapPanelInfo
     * also calls this with the type unchanged, which saves the current edits and reloads them.
     */
    final void adjustTinImageInputFields()
    {
        ForecastOptions.DataLocationType selectedItem = (ForecastOptions.DataLocationType)jComboBoxInputType.getSelectedItem();

        // The save step is skipped during construction and on the very first call, when no type
        // has been shown yet and the controls hold only placeholders.
        if(!_initializing && null != _lastDataLocationType)
        {
            // Casts to the enum, so the combo must already hold the DURATIONCHOICES model
            // installed by the constructor.
            IDateTimeHelper.DURATIONCHOICES durChoice = (IDateTimeHelper.DURATIONCHOICES)jComboBoxTimespanForInputTins.getSelectedItem();
            Object o = jSpinnerTimespanForInputTins.getValue();
            // A null spinner value counts as 0. Otherwise the value is parsed from its text, so a
            // Long 3 becomes 3.
            long value = 0;
            if(null != o)
            {
                value = Long.parseLong(o.toString());
            }
            // Converts the count to milliseconds. For a count of 2 and a unit of 60,000 ms this
            // stores 120,000 ms under the previous type.
            value *= durChoice.getMilliseconds();
            _mapPanelInfoNew.getTinImageInputInfo().setTinTimespanForType(value, _lastDataLocationType);
            // Only the mask or file matching the previous type is written. An empty or blank field
            // is stored as null rather than an empty string.
            switch(_lastDataLocationType)
            {
                case dss:
                    _mapPanelInfoNew.getTinImageInputInfo().setTinDssPathMask(jTextFieldInputData1.getText().trim().isEmpty() ?
                                                                              null :
                                                                              jTextFieldInputData1.getText().trim());
                    break;
                case file:
                    _mapPanelInfoNew.getTinImageInputInfo().setTinInputFileMask(jTextFieldInputData1.getText().trim().isEmpty() ?
                                                                              null :
                                                                              jTextFieldInputData1.getText().trim());
                    break;
                case gageinterp:
                    _mapPanelInfoNew.getTinImageInputInfo().setGageInterpInputFile(jTextFieldInputData1.getText().trim().isEmpty() ?
                                                                              null :
                                                                              jTextFieldInputData1.getText().trim());
                    break;
                default:
                    break;
            }
        }
        // Recorded before loading, so the next call saves into the type that is now on screen.
        _lastDataLocationType = selectedItem;

        // The selection is null only when the combo has no entries, as with the no-argument
        // constructor; then nothing is loaded.
        if(null != selectedItem)
        {
            _mapPanelInfoNew.getTinImageInputInfo().setDataLocationType(selectedItem);
            // Chooses the unit and count the same way the constructor does for hyetographs. For
            // example, 900,000 ms shown with a 60,000 ms unit gives a count of 15.
            long durationMs = _mapPanelInfoNew.getTinImageInputInfo().getTinTimespanForType(selectedItem);
            IDateTimeHelper.DURATIONCHOICES durChoice = IDateTimeHelper.DURATIONCHOICES.getLargestIntegralDuration(durationMs);
            jComboBoxTimespanForInputTins.setSelectedItem(durChoice);
            jSpinnerTimespanForInputTins.setValue(durationMs/durChoice.getMilliseconds());
            // Each type shows its own stored value and tooltip in the shared field. The gageinterp
            // case ends by falling into default, which only breaks.
            switch(selectedItem)
            {
                case dss:
                    jTextFieldInputData1.setText(_mapPanelInfoNew.getTinImageInputInfo().getTinDssPathMask());
                    jTextFieldInputData1.setToolTipText("<html>This specifies the DSS path mask to use for the SHG/HRAP grids.<br>" +
                                                        "For DSS paths it is typically a path mask defining A, B, C and F parts e.g.<br>" +
                                                        "/SHG/LMRFC/PRECIP///RADAR/.<br>" +
                                                        "The D and E parts will be ignored.<br>" +
                                                        "The CAVI will supply the time bounds and the required intervals can be specified below.</html>");
                    break;
                case file:
                    jTextFieldInputData1.setText(_mapPanelInfoNew.getTinImageInputInfo().getTinInputFileMask());
                    jTextFieldInputData1.setToolTipText("<html>This is the filemask to use for the TIN files.<br>" +
                                                        "A typical a mask may be something like 'c:\\rainfall\\*.rf'<br>" +
                                                        "The CAVI will supply the time bounds and the required intervals can be specified below.</html>");
                    break;
                case gageinterp:
                    jTextFieldInputData1.setText(_mapPanelInfoNew.getTinImageInputInfo().getGageInterpInputFile(true));
                    jTextFieldInputData1.setToolTipText("<html>This specifies the GageInterp control file name to use.<br>" +
                                                        "If it is external to the forecast directories it will be copied to the MetVue forecast directory.</html>");
                default:
                    break;
            }
        }
    }
    
    /**
     * Recomputes enabled, visible and label states from the current control values, not from the
     * working object. It can therefore run after any change, in any order, with the same result.
     * Every checkbox and radio handler, focus changes, the tab change and the browse actions call
     * it.
     */
    final void setVisualCues()
    {
        // Skipped while the constructor loads values; the constructor calls it once after loading
        // finishes.
        if(_initializing)
        {
            return;
        }
        if(null == _forecastOptions || null == _mapPanelInfoNew)
        {
            return;
        }
        
        // Maps
        jCheckBoxMapsCopy.setEnabled(jRadioButtonMapsUseList.isSelected());
        jListMapFilesBrowse.setEnabled(jRadioButtonMapsUseList.isSelected());
        jButtonMapFiles.setEnabled(jRadioButtonMapsUseList.isSelected());
        
        // Polygons
        jCheckBoxPolygonsCopy.setEnabled(jRadioButtonPolygonsUseList.isSelected());
        jListPolygonFilesBrowse.setEnabled(jRadioButtonPolygonsUseList.isSelected());
        jButtonPolygonFiles.setEnabled(jRadioButtonPolygonsUseList.isSelected());
        
        // Inputs
        ForecastOptions.DataLocationType type = (ForecastOptions.DataLocationType)jComboBoxInputType.getSelectedItem();
        // Enables or disables the whole input sub-panel, including the text field, Browse button,
        // spinner, unit combo and log level, depending on whether any input type is chosen.
        cascadeEnableComponent(jPanelInputSubPanel, (null != type));
        if(null != type)
        {
            // Relabels the shared text field to match the meaning the load step gave it.
            switch(type)
            {
                case dss:
                    jLabelInputData1.setText("Path Template:");
                    break;
                case file:
                    jLabelInputData1.setText("File Mask:");
                    break;
                case gageinterp:
                    jLabelInputData1.setText("GageInterp File:");
                    jCheckBoxGenerateDssTins.setEnabled(false);
                    jCheckBoxGenerateDssTins.setText("Save Modified TINs to File (disabled. Controlled by GageInterp file)");
                    jCheckBoxGenerateDssTins.setEnabled(false);
                    jCheckBoxGenerateDssTins.setText("Save Modified TINs to DSS (disabled. Controlled by GageInterp file)");
                    break;
            }
            // The interval row is hidden, not just disabled, for gageinterp. The revalidate calls
            // at the end let the layout close the gap.
            jLabelTimespanForInputTins.setVisible(type != ForecastOptions.DataLocationType.gageinterp);
            jSpinnerTimespanForInputTins.setVisible(type != ForecastOptions.DataLocationType.gageinterp);
            jComboBoxTimespanForInputTins.setVisible(type != ForecastOptions.DataLocationType.gageinterp);                    
        }
        
        // Outputs
        jCheckBoxGenerateFileTins.setEnabled(type != ForecastOptions.DataLocationType.gageinterp);
        jCheckBoxGenerateDssTins.setEnabled(type != ForecastOptions.DataLocationType.gageinterp);
        if(type == ForecastOptions.DataLocationType.gageinterp)
        {
            jCheckBoxGenerateFileTins.setText("Save Modified TINs to File (disabled. Controlled by GageInterp file)");
            jCheckBoxGenerateDssTins.setText("Save Modified TINs to DSS (disabled. Controlled by GageInterp file)");
        }
        else
        {
            jCheckBoxGenerateFileTins.setText("Save Modified TINs to File");
            jCheckBoxGenerateDssTins.setText("Save Modified TINs to DSS");            
        }
        // Each dependent control requires its checkbox to be both ticked and enabled. Switching to
        // gageinterp therefore greys out the TIN type buttons and the pattern control even when
        // the File box is still ticked.
        jLabelGenerateFileTinsType.setEnabled(jCheckBoxGenerateFileTins.isSelected() && jCheckBoxGenerateFileTins.isEnabled());
        jRadioButtonGenerateFileTypeHrap.setEnabled(jCheckBoxGenerateFileTins.isSelected() && jCheckBoxGenerateFileTins.isEnabled());
        jRadioButtonGenerateFileTypeTin.setEnabled(jCheckBoxGenerateFileTins.isSelected() && jCheckBoxGenerateFileTins.isEnabled());
        // The pattern control is a container, so the recursive helper reaches its inner fields and
        // buttons as well as the control itself.
        cascadeEnableComponent(filePatternControlOutputFileTins, (jCheckBoxGenerateFileTins.isSelected() && jCheckBoxGenerateFileTins.isEnabled()));
        jLabelGenerateDssTinsType.setEnabled(jCheckBoxGenerateDssTins.isSelected() && jCheckBoxGenerateDssTins.isEnabled());
        jRadioButtonGenerateDssTypeHrap.setEnabled(jCheckBoxGenerateDssTins.isSelected() && jCheckBoxGenerateDssTins.isEnabled());
        jRadioButtonGenerateDssTypeShg.setEnabled(jCheckBoxGenerateDssTins.isSelected() && jCheckBoxGenerateDssTins.isEnabled());
        jLabelDssOutputPathMaskForTins.setEnabled(jCheckBoxGenerateDssTins.isSelected() && jCheckBoxGenerateDssTins.isEnabled());
        jTextFieldDssOutputPathMaskForTins.setEnabled(jCheckBoxGenerateDssTins.isSelected() && jCheckBoxGenerateDssTins.isEnabled());
        jButtonBrowsForOutputDssPath.setEnabled(jCheckBoxGenerateDssTins.isSelected() && jCheckBoxGenerateDssTins.isEnabled());
        
        // This method never disables the hyetograph checkbox itself, so in practice these controls
        // follow its ticked state alone.
        jLabelTimespanForHyetographs.setEnabled(jCheckBoxGenerateHyetographs.isSelected() && jCheckBoxGenerateHyetographs.isEnabled());
        jSpinnerTimespanForHyetographs.setEnabled(jCheckBoxGenerateHyetographs.isSelected() && jCheckBoxGenerateHyetographs.isEnabled());
        jComboBoxTimespanForHyetographs.setEnabled(jCheckBoxGenerateHyetographs.isSelected() && jCheckBoxGenerateHyetographs.isEnabled());
        jCheckBoxWriteHyetographsToDss.setEnabled(jCheckBoxGenerateHyetographs.isSelected() && jCheckBoxGenerateHyetographs.isEnabled());
        jCheckBoxTabulateHyetographsToFile.setEnabled(jCheckBoxGenerateHyetographs.isSelected() && jCheckBoxGenerateHyetographs.isEnabled());
        // A two-level chain: the file path, Browse button and format need Tabulate to be ticked
        // and enabled, and Tabulate is enabled only while Generate Hyetographs is ticked.
        jTextFieldTabulateHyetographsToFile.setEnabled(jCheckBoxTabulateHyetographsToFile.isSelected() && jCheckBoxTabulateHyetographsToFile.isEnabled());
        jButtonTabulateHyetographsToFile.setEnabled(jCheckBoxTabulateHyetographsToFile.isSelected() && jCheckBoxTabulateHyetographsToFile.isEnabled());
        jLabelTabulateHyetographsOutputFormat.setEnabled(jCheckBoxTabulateHyetographsToFile.isSelected() && jCheckBoxTabulateHyetographsToFile.isEnabled());
        jComboBoxTabulateHyetographsOutputFormat.setEnabled(jCheckBoxTabulateHyetographsToFile.isSelected() && jCheckBoxTabulateHyetographsToFile.isEnabled());

        // Needed because visibility changes above alter the preferred layout of both tabs.
        jPanelInput.revalidate();
        jPanelOutput.revalidate();
    }

    /**
     * Applies one enabled state to a component and, depending on depth first, to every descendant,
     * including Swing's internal parts such as spinner editors. Unlike cascadeDisableComponents it
     * records nothing. Re-enabling therefore turns on every descendant, whatever state each had
     * before.
     */
    private void cascadeEnableComponent(Component c, boolean enable)
    {
        c.setEnabled(enable);
        if(c instanceof Container)
        {
            Container container = (Container)c;
            for(Component child : container.getComponents())
            {
                cascadeEnableComponent(child, enable);
            }
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // ButtonGroups make the radio buttons in each set mutually exclusive; the constructor and
        // getMapPanelInfo rely on at most one per group being selected.
        buttonGroupMapChoice = new javax.swing.ButtonGroup();
        buttonGroupSubAreaChoice = new javax.swing.ButtonGroup();
        buttonGroupFileTinType = new javax.swing.ButtonGroup();
        buttonGroupDssTinType = new javax.swing.ButtonGroup();
        buttonGroupIntervalType = new javax.swing.ButtonGroup();
        // The order of the two addTab calls below fixes the tab indices that
        // jTabbedPane1StateChanged tests: Input is 0 and Output is 1.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanelInput = new javax.swing.JPanel();
        jPanelMapFiles = new javax.swing.JPanel();
        jRadioButtonMapsUseList = new javax.swing.JRadioButton();
        jRadioButtonMapsUseCAVI = new javax.swing.JRadioButton();
        jRadioButtonMapsUseHMS = new javax.swing.JRadioButton();
        jCheckBoxMapsCopy = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        jListMapFilesBrowse = new javax.swing.JList<String>();
        jButtonMapFiles = new javax.swing.JButton();
        jPanelPolygonFiles = new javax.swing.JPanel();
        jRadioButtonPolygonsUseList = new javax.swing.JRadioButton();
        jRadioButtonPolygonsUseCAVI = new javax.swing.JRadioButton();
        jRadioButtonPolygonsUseHMS = new javax.swing.JRadioButton();
        jCheckBoxPolygonsCopy = new javax.swing.JCheckBox();
        jScrollPane2 = new javax.swing.JScrollPane();
        jListPolygonFilesBrowse = new javax.swing.JList<String>();
        jButtonPolygonFiles = new javax.swing.JButton();
        jPanelInputTins = new javax.swing.JPanel();
        jLabelInputType = new javax.swing.JLabel();
        jComboBoxInputType = new javax.swing.JComboBox<hec.metvue.client.rtsplugin.ForecastOptions.DataLocationType>();
        jPanelInputSubPanel = new javax.swing.JPanel();
        jSpinnerTimespanForInputTins = new javax.swing.JSpinner();
        jButtonInputData1 = new javax.swing.JButton();
        jLabelInputData1 = new javax.swing.JLabel();
        jTextFieldInputData1 = new javax.swing.JTextField();
        jLabelTimespanForInputTins = new javax.swing.JLabel();
        jComboBoxTimespanForInputTins = new javax.swing.JComboBox<hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES>();
        jComboBoxLogLevel = new javax.swing.JComboBox<java.util.logging.Level>();
        jLabelLogLevel = new javax.swing.JLabel();
        jPanelOutput = new javax.swing.JPanel();
        jCheckBoxGenerateFileTins = new javax.swing.JCheckBox();
        jRadioButtonGenerateFileTypeTin = new javax.swing.JRadioButton();
        jRadioButtonGenerateFileTypeHrap = new javax.swing.JRadioButton();
        jLabelGenerateFileTinsType = new javax.swing.JLabel();
        jCheckBoxGenerateDssTins = new javax.swing.JCheckBox();
        jLabelDssOutputPathMaskForTins = new javax.swing.JLabel();
        jTextFieldDssOutputPathMaskForTins = new javax.swing.JTextField();
        jButtonBrowsForOutputDssPath = new javax.swing.JButton();
        jLabelGenerateDssTinsType = new javax.swing.JLabel();
        jRadioButtonGenerateDssTypeShg = new javax.swing.JRadioButton();
        jRadioButtonGenerateDssTypeHrap = new javax.swing.JRadioButton();
        jCheckBoxGenerateHyetographs = new javax.swing.JCheckBox();
        jLabelTimespanForHyetographs = new javax.swing.JLabel();
        jSpinnerTimespanForHyetographs = new javax.swing.JSpinner();
        jComboBoxTimespanForHyetographs = new javax.swing.JComboBox<hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES>();
        jCheckBoxWriteHyetographsToDss = new javax.swing.JCheckBox();
        jCheckBoxTabulateHyetographsToFile = new javax.swing.JCheckBox();
        jTextFieldTabulateHyetographsToFile = new javax.swing.JTextField();
        jButtonTabulateHyetographsToFile = new javax.swing.JButton();
        jLabelTabulateHyetographsOutputFormat = new javax.swing.JLabel();
        jComboBoxTabulateHyetographsOutputFormat = new javax.swing.JComboBox<hec.metvue.client.IMpvtConstants.HyetographOutputFormatType>();
        filePatternControlOutputFileTins = new hec.metvue.client.rtsplugin.dialogs.FilePatternControl();

        jTabbedPane1.setName(""); // NOI18N
        // Fires on every tab switch; the handler acts only when the Output tab becomes selected.
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        jPanelInput.setName("Input"); // NOI18N

        jPanelMapFiles.setBorder(javax.swing.BorderFactory.createTitledBorder("Maps"));

        // Each mode button only triggers setVisualCues; the chosen mode is read from the buttons
        // when getMapPanelInfo runs.
        buttonGroupMapChoice.add(jRadioButtonMapsUseList);
        jRadioButtonMapsUseList.setText("Use List");
        jRadioButtonMapsUseList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMapsUseListActionPerformed(evt);
            }
        });

        buttonGroupMapChoice.add(jRadioButtonMapsUseCAVI);
        jRadioButtonMapsUseCAVI.setText("Sync with CAVI");
        jRadioButtonMapsUseCAVI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMapsUseCAVIActionPerformed(evt);
            }
        });

        buttonGroupMapChoice.add(jRadioButtonMapsUseHMS);
        jRadioButtonMapsUseHMS.setText("Sync with HMS");
        jRadioButtonMapsUseHMS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMapsUseHMSActionPerformed(evt);
            }
        });

        jCheckBoxMapsCopy.setText("Copy to forecast directory");

        // Popup handling is tied to mouse release, where the handler checks isPopupTrigger before
        // showing the remove menu.
        jListMapFilesBrowse.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jListMapFilesBrowseMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jListMapFilesBrowse);

        jButtonMapFiles.setText("Browse...");
        // Adds chosen files to the explicit map list; the handler skips paths already present.
        jButtonMapFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMapFilesActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelMapFilesLayout = new javax.swing.GroupLayout(jPanelMapFiles);
        jPanelMapFiles.setLayout(jPanelMapFilesLayout);
        jPanelMapFilesLayout.setHorizontalGroup(
            jPanelMapFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMapFilesLayout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonMapFiles)
                .addContainerGap())
            .addGroup(jPanelMapFilesLayout.createSequentialGroup()
                .addGroup(jPanelMapFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelMapFilesLayout.createSequentialGroup()
                        .addComponent(jRadioButtonMapsUseList)
                        .addGap(10, 10, 10)
                        .addComponent(jRadioButtonMapsUseCAVI)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButtonMapsUseHMS))
                    .addComponent(jCheckBoxMapsCopy))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // The scroll pane's minimum height is 0 and its maximum unlimited, so the list takes
        // whatever vertical space the panel gets.
        jPanelMapFilesLayout.setVerticalGroup(
            jPanelMapFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMapFilesLayout.createSequentialGroup()
                .addGroup(jPanelMapFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonMapsUseList)
                    .addComponent(jRadioButtonMapsUseCAVI)
                    .addComponent(jRadioButtonMapsUseHMS))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxMapsCopy)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelMapFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jButtonMapFiles)))
        );

        // The sub-area panel mirrors the map panel, with its own ButtonGroup, list, popup menu and
        // Browse button.
        jPanelPolygonFiles.setBorder(javax.swing.BorderFactory.createTitledBorder("Sub-Areas"));

        buttonGroupSubAreaChoice.add(jRadioButtonPolygonsUseList);
        jRadioButtonPolygonsUseList.setText("Use List");
        jRadioButtonPolygonsUseList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonPolygonsUseListActionPerformed(evt);
            }
        });

        buttonGroupSubAreaChoice.add(jRadioButtonPolygonsUseCAVI);
        jRadioButtonPolygonsUseCAVI.setText("Sync with CAVI");
        jRadioButtonPolygonsUseCAVI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonPolygonsUseCAVIActionPerformed(evt);
            }
        });

        buttonGroupSubAreaChoice.add(jRadioButtonPolygonsUseHMS);
        jRadioButtonPolygonsUseHMS.setText("Sync with HMS");
        jRadioButtonPolygonsUseHMS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonPolygonsUseHMSActionPerformed(evt);
            }
        });

        jCheckBoxPolygonsCopy.setText("Copy to forecast directory");

        // Same popup wiring as the map list, routed to the sub-area handler and _polygonMenu.
        jListPolygonFilesBrowse.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jListPolygonFilesBrowseMouseReleased(evt);
            }
        });
        jScrollPane2.setViewportView(jListPolygonFilesBrowse);

        jButtonPolygonFiles.setText("Browse...");
        jButtonPolygonFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPolygonFilesActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelPolygonFilesLayout = new javax.swing.GroupLayout(jPanelPolygonFiles);
        jPanelPolygonFiles.setLayout(jPanelPolygonFilesLayout);
        jPanelPolygonFilesLayout.setHorizontalGroup(
            jPanelPolygonFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPolygonFilesLayout.createSequentialGroup()
                .addComponent(jScrollPane2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonPolygonFiles, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanelPolygonFilesLayout.createSequentialGroup()
                .addGroup(jPanelPolygonFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelPolygonFilesLayout.createSequentialGroup()
                        .addComponent(jRadioButtonPolygonsUseList)
                        .addGap(10, 10, 10)
                        .addComponent(jRadioButtonPolygonsUseCAVI)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButtonPolygonsUseHMS))
                    .addComponent(jCheckBoxPolygonsCopy))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanelPolygonFilesLayout.setVerticalGroup(
            jPanelPolygonFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPolygonFilesLayout.createSequentialGroup()
                .addGroup(jPanelPolygonFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonPolygonsUseList)
                    .addComponent(jRadioButtonPolygonsUseCAVI)
                    .addComponent(jRadioButtonPolygonsUseHMS))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxPolygonsCopy)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelPolygonFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jButtonPolygonFiles)))
        );

        jPanelInputTins.setBorder(javax.swing.BorderFactory.createTitledBorder("TIN/Grid Input"));

        jLabelInputType.setText("TIN/Grid input:");

        // Runs on every selection of the input type, whether made by the user or by code. It first
        // swaps the shared field's contents, then updates the visual cues.
        jComboBoxInputType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxInputTypeActionPerformed(evt);
            }
        });

        // Long-typed model: default 1, minimum 0, maximum 2,147,483,648, step 1. The constructor
        // and adjustTinImageInputFields set a long quotient, which autoboxes to Long and so fits
        // this model.
        jSpinnerTimespanForInputTins.setModel(new javax.swing.SpinnerNumberModel(Long.valueOf(1L), Long.valueOf(0L), Long.valueOf(2147483648L), Long.valueOf(1L)));
        jSpinnerTimespanForInputTins.setToolTipText("<html>\nThis specifies the timespan for the images, from either files or DSS paths, to select.<br>\nIf this is set to 0 then MetVue will find the data with shortest intervals for the given forecast time span <br>\nand use those values.\n</html>");

        jButtonInputData1.setText("Browse...");
        jButtonInputData1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonInputData1ActionPerformed(evt);
            }
        });

        jLabelInputData1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelInputData1.setText("Input File or Mask:");

        jTextFieldInputData1.setToolTipText("<html>\nFor files this is typically a mask e.g. 'c:\\rainfall\\*.rf'<br>\nFor DSS paths it is tyipcally a path mask defining A, B, C and F parts e.g.<br>\n/SHG/LMRFC/PRECIP///RADAR/\n</html>");
        // Losing focus saves the typed mask or file into the working object under the current
        // type; without this, an edit could be lost when the type changes.
        jTextFieldInputData1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextFieldInputData1FocusLost(evt);
            }
        });

        jLabelTimespanForInputTins.setText("Interval:");

        // Placeholder model only. The constructor replaces it with the duration enum, and
        // adjustTinImageInputFields casts the selection to that enum when saving.
        jComboBoxTimespanForInputTins.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Seconds", "Minutes", "Hours" }));
        jComboBoxTimespanForInputTins.setSelectedIndex(2);
        jComboBoxTimespanForInputTins.setToolTipText("<html>\nThis specifies the timespan for the images, from either files or DSS paths, to select.<br>\nIf this is set to 0 then MetVue will find the data with shortest intervals for the given forecast time span <br>\nand use those values.\n</html>");

        jLabelLogLevel.setText("Log Level:");

        javax.swing.GroupLayout jPanelInputSubPanelLayout = new javax.swing.GroupLayout(jPanelInputSubPanel);
        jPanelInputSubPanel.setLayout(jPanelInputSubPanelLayout);
        jPanelInputSubPanelLayout.setHorizontalGroup(
            jPanelInputSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInputSubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelInputSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelInputSubPanelLayout.createSequentialGroup()
                        .addComponent(jLabelInputData1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldInputData1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonInputData1, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelInputSubPanelLayout.createSequentialGroup()
                        .addGroup(jPanelInputSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(jPanelInputSubPanelLayout.createSequentialGroup()
                                .addComponent(jLabelTimespanForInputTins, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jSpinnerTimespanForInputTins, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelInputSubPanelLayout.createSequentialGroup()
                                .addComponent(jLabelLogLevel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(10, 10, 10)
                                .addComponent(jComboBoxLogLevel, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxTimespanForInputTins, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the Interval and Log Level labels equal widths so the spinner and the log-level
        // combo start at the same horizontal position.
        jPanelInputSubPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabelLogLevel, jLabelTimespanForInputTins});

        jPanelInputSubPanelLayout.setVerticalGroup(
            jPanelInputSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInputSubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelInputSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelInputData1)
                    .addComponent(jTextFieldInputData1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonInputData1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelInputSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSpinnerTimespanForInputTins, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxTimespanForInputTins, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTimespanForInputTins))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelInputSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxLogLevel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelLogLevel))
                .addGap(14, 14, 14))
        );

        javax.swing.GroupLayout jPanelInputTinsLayout = new javax.swing.GroupLayout(jPanelInputTins);
        jPanelInputTins.setLayout(jPanelInputTinsLayout);
        jPanelInputTinsLayout.setHorizontalGroup(
            jPanelInputTinsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInputTinsLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanelInputTinsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelInputTinsLayout.createSequentialGroup()
                        .addComponent(jLabelInputType)
                        .addGap(18, 18, 18)
                        .addComponent(jComboBoxInputType, javax.swing.GroupLayout.PREFERRED_SIZE, 131, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jPanelInputSubPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        jPanelInputTinsLayout.setVerticalGroup(
            jPanelInputTinsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInputTinsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelInputTinsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelInputType)
                    .addComponent(jComboBoxInputType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanelInputSubPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        javax.swing.GroupLayout jPanelInputLayout = new javax.swing.GroupLayout(jPanelInput);
        jPanelInput.setLayout(jPanelInputLayout);
        jPanelInputLayout.setHorizontalGroup(
            jPanelInputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelPolygonFiles, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelMapFiles, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelInputTins, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanelInputLayout.setVerticalGroup(
            jPanelInputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInputLayout.createSequentialGroup()
                .addComponent(jPanelMapFiles, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelPolygonFiles, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelInputTins, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        // Added first, so the Input tab has index 0.
        jTabbedPane1.addTab("Input", jPanelInput);

        jPanelOutput.setName("Output"); // NOI18N
        // Another trigger for setVisualCues, alongside the tab change listener.
        jPanelOutput.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jPanelOutputFocusGained(evt);
            }
        });

        jCheckBoxGenerateFileTins.setText("Save Modified TINs to File");
        jCheckBoxGenerateFileTins.setToolTipText("<html>This creates new TINs from the original ones if selected.<br>\nThis happens when either the requested TIN type is different than<br>\nwhat was read or the TIN has been edited.<br>\nNote that there is no way to currently link these using the CAVI linking editor</html>");
        // Ticking or unticking only updates dependent enablement; the flag itself is read later by
        // validateResults and getMapPanelInfo.
        jCheckBoxGenerateFileTins.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxGenerateFileTinsActionPerformed(evt);
            }
        });

        buttonGroupFileTinType.add(jRadioButtonGenerateFileTypeTin);
        jRadioButtonGenerateFileTypeTin.setText("TIN");

        buttonGroupFileTinType.add(jRadioButtonGenerateFileTypeHrap);
        jRadioButtonGenerateFileTypeHrap.setText("HRAP");

        jLabelGenerateFileTinsType.setText("TIN Type:");

        jCheckBoxGenerateDssTins.setText("Save Modified TINs to DSS");
        jCheckBoxGenerateDssTins.setToolTipText("<html>This creates new TIN grids from the original ones if selected.<br>\nThis happens when either the requested TIN type is different than<br>\nwhat was read or the TIN has been edited.</html>");
        jCheckBoxGenerateDssTins.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxGenerateDssTinsActionPerformed(evt);
            }
        });

        jLabelDssOutputPathMaskForTins.setText("Path Template:");

        // The template is typed or filled by the DSS selector; getMapPanelInfo stores it trimmed.
        jTextFieldDssOutputPathMaskForTins.setToolTipText("<html>This defines the DSS path template to use for generating projected grids<br>\nOnly the A, B and C parts will be used. The D and E parts are based on the input data<br>\nduration and time interval and the F part will be the forecast altenative.</html>");

        jButtonBrowsForOutputDssPath.setText("Browse...");
        jButtonBrowsForOutputDssPath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowsForOutputDssPathActionPerformed(evt);
            }
        });

        jLabelGenerateDssTinsType.setText("Grid Type:");

        buttonGroupDssTinType.add(jRadioButtonGenerateDssTypeShg);
        jRadioButtonGenerateDssTypeShg.setText("SHG");

        buttonGroupDssTinType.add(jRadioButtonGenerateDssTypeHrap);
        jRadioButtonGenerateDssTypeHrap.setText("HRAP");

        jCheckBoxGenerateHyetographs.setText("Generate Hyetographs");
        jCheckBoxGenerateHyetographs.setToolTipText("<html>This is used to generate hyetographs from the TIN set.<br>\nAlthough it is possible to generate both grids and hyetographs<br>\nusually only one or the other is required for upstream models and<br>\ngenerating both would require additional time</html>");
        jCheckBoxGenerateHyetographs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxGenerateHyetographsActionPerformed(evt);
            }
        });

        jLabelTimespanForHyetographs.setText("Interval:");

        // Long-typed model with minimum 0 and no maximum. getMapPanelInfo casts this spinner's
        // value directly to Long, so the model must keep producing Long values.
        jSpinnerTimespanForHyetographs.setModel(new javax.swing.SpinnerNumberModel(Long.valueOf(1L), Long.valueOf(0L), null, Long.valueOf(1L)));

        // Placeholder model, replaced with the duration enum in the constructor before a unit is
        // selected.
        jComboBoxTimespanForHyetographs.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Seconds", "Minutes", "Hours" }));
        jComboBoxTimespanForHyetographs.setSelectedIndex(2);

        jCheckBoxWriteHyetographsToDss.setText("Write to DSS");

        jCheckBoxTabulateHyetographsToFile.setText("Tabulate to File");
        jCheckBoxTabulateHyetographsToFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxTabulateHyetographsToFileActionPerformed(evt);
            }
        });

        jButtonTabulateHyetographsToFile.setText("Browse...");
        jButtonTabulateHyetographsToFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTabulateHyetographsToFileActionPerformed(evt);
            }
        });

        jLabelTabulateHyetographsOutputFormat.setText("Output Format:");

        javax.swing.GroupLayout jPanelOutputLayout = new javax.swing.GroupLayout(jPanelOutput);
        jPanelOutput.setLayout(jPanelOutputLayout);
        jPanelOutputLayout.setHorizontalGroup(
            jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutputLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelOutputLayout.createSequentialGroup()
                        .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBoxGenerateFileTins)
                            .addGroup(jPanelOutputLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabelGenerateFileTinsType)
                                    .addComponent(filePatternControlOutputFileTins, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))))
                        .addGap(18, 18, 18))
                    .addGroup(jPanelOutputLayout.createSequentialGroup()
                        .addGap(118, 118, 118)
                        .addComponent(jRadioButtonGenerateFileTypeTin)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRadioButtonGenerateFileTypeHrap)
                        .addGap(0, 0, Short.MAX_VALUE))))
            .addGroup(jPanelOutputLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelOutputLayout.createSequentialGroup()
                        .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBoxGenerateDssTins)
                            .addComponent(jCheckBoxGenerateHyetographs))
                        .addContainerGap(336, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutputLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelDssOutputPathMaskForTins)
                            .addComponent(jLabelGenerateDssTinsType)
                            .addComponent(jLabelTimespanForHyetographs)
                            .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabelTabulateHyetographsOutputFormat, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jCheckBoxTabulateHyetographsToFile)
                                    .addComponent(jCheckBoxWriteHyetographsToDss))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelOutputLayout.createSequentialGroup()
                                .addComponent(jComboBoxTabulateHyetographsOutputFormat, javax.swing.GroupLayout.PREFERRED_SIZE, 108, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(263, 263, 263))
                            .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPanelOutputLayout.createSequentialGroup()
                                    .addComponent(jSpinnerTimespanForHyetographs, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jComboBoxTimespanForHyetographs, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(jPanelOutputLayout.createSequentialGroup()
                                    .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanelOutputLayout.createSequentialGroup()
                                            .addComponent(jTextFieldTabulateHyetographsToFile)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jButtonTabulateHyetographsToFile, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelOutputLayout.createSequentialGroup()
                                            .addComponent(jTextFieldDssOutputPathMaskForTins)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jButtonBrowsForOutputDssPath, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanelOutputLayout.createSequentialGroup()
                                            .addComponent(jRadioButtonGenerateDssTypeShg)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                            .addComponent(jRadioButtonGenerateDssTypeHrap)))
                                    .addGap(12, 12, 12)))))))
        );
        jPanelOutputLayout.setVerticalGroup(
            jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutputLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBoxGenerateFileTins)
                .addGap(1, 1, 1)
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonGenerateFileTypeTin)
                    .addComponent(jRadioButtonGenerateFileTypeHrap)
                    .addComponent(jLabelGenerateFileTinsType))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(filePatternControlOutputFileTins, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jCheckBoxGenerateDssTins)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonGenerateDssTypeShg)
                    .addComponent(jRadioButtonGenerateDssTypeHrap)
                    .addComponent(jLabelGenerateDssTinsType))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDssOutputPathMaskForTins)
                    .addComponent(jTextFieldDssOutputPathMaskForTins, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowsForOutputDssPath))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxGenerateHyetographs)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSpinnerTimespanForHyetographs, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxTimespanForHyetographs, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTimespanForHyetographs))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxWriteHyetographsToDss)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxTabulateHyetographsToFile)
                    .addComponent(jTextFieldTabulateHyetographsToFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonTabulateHyetographsToFile))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxTabulateHyetographsOutputFormat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTabulateHyetographsOutputFormat))
                .addGap(120, 120, 120))
        );

        // Added second, so this tab has index 1, the value that jTabbedPane1StateChanged checks.
        jTabbedPane1.addTab("Output", jPanelOutput);

        // The tabbed pane fills the whole panel in both directions.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens a multi-select chooser in the last directory used by any panel, since LastDirectory is
     * static. Only absolute paths not already in the list are appended, so choosing an already
     * listed file adds nothing.
     */
    private void jButtonMapFilesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonMapFilesActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        if(null != LastDirectory)
        {
            File dir = new File(LastDirectory);
            fc.setCurrentDirectory(dir);
        }
        if (JFileChooser.APPROVE_OPTION == fc.showDialog(this, "Open"))
        {
            File[] files = fc.getSelectedFiles();
            DefaultListModel<String> model = (DefaultListModel<String>)jListMapFilesBrowse.getModel();
            for(File f : files)
            {
                if(!model.contains(f.getAbsolutePath()))
                {
                    model.addElement(f.getAbsolutePath());
                }
            }
        }
        // Recorded even when the chooser is cancelled, so the next chooser opens where the user
        // last browsed.
        LastDirectory = fc.getCurrentDirectory().getAbsolutePath();
        setVisualCues();
    }//GEN-LAST:event_jButtonMapFilesActionPerformed

    /**
     * The three map mode buttons share this behaviour: only the enablement changes; the mode
     * itself is read when getMapPanelInfo runs.
     */
    private void jRadioButtonMapsUseListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonMapsUseListActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jRadioButtonMapsUseListActionPerformed

    private void jRadioButtonMapsUseCAVIActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonMapsUseCAVIActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jRadioButtonMapsUseCAVIActionPerformed

    private void jRadioButtonMapsUseHMSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonMapsUseHMSActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jRadioButtonMapsUseHMSActionPerformed

    /**
     * Same add-without-duplicates logic as the map Browse button, applied to the sub-area list and
     * sharing the same static LastDirectory.
     */
    private void jButtonPolygonFilesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonPolygonFilesActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        if(null != LastDirectory)
        {
            File dir = new File(LastDirectory);
            fc.setCurrentDirectory(dir);
        }
        if (JFileChooser.APPROVE_OPTION == fc.showDialog(this, "Open"))
        {
            File[] files = fc.getSelectedFiles();
            DefaultListModel<String> model = (DefaultListModel<String>)jListPolygonFilesBrowse.getModel();
            for(File f : files)
            {
                if(!model.contains(f.getAbsolutePath()))
                {
                    model.addElement(f.getAbsolutePath());
                }
            }
        }
        LastDirectory = fc.getCurrentDirectory().getAbsolutePath();
        setVisualCues();
    }//GEN-LAST:event_jButtonPolygonFilesActionPerformed

    /**
     * The sub-area mode buttons, like the map ones, only refresh enablement.
     */
    private void jRadioButtonPolygonsUseListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonPolygonsUseListActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jRadioButtonPolygonsUseListActionPerformed

    private void jRadioButtonPolygonsUseCAVIActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonPolygonsUseCAVIActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jRadioButtonPolygonsUseCAVIActionPerformed

    private void jRadioButtonPolygonsUseHMSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonPolygonsUseHMSActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jRadioButtonPolygonsUseHMSActionPerformed

    /**
     * Shows the remove menu only while the list is enabled (usedefinedlist mode) and the release
     * is a popup trigger. If nothing is selected, the row nearest the pointer is selected first;
     * JList's locationToIndex gives that row, or -1 for an empty list. With three rows and a
     * right-click below the last, row 2 is selected and the menu appears; with an empty list no
     * menu is shown. An existing selection is used as is, even if the click lands on another row.
     */
    private void jListMapFilesBrowseMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListMapFilesBrowseMouseReleased
        if(jListMapFilesBrowse.isEnabled() && evt.isPopupTrigger())
        {
            List<String> selectedValuesList = jListMapFilesBrowse.getSelectedValuesList();
            boolean show = !selectedValuesList.isEmpty();
            if(selectedValuesList.isEmpty())
            {
                int locationToIndex = jListMapFilesBrowse.locationToIndex(evt.getPoint());
                if(locationToIndex >= 0)
                {
                    jListMapFilesBrowse.setSelectedIndex(locationToIndex);
                    show = true;
                }
            }
            if(show)
            {
                _mapMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }//GEN-LAST:event_jListMapFilesBrowseMouseReleased

    /**
     * Same popup rule as the map list, applied to the sub-area list and its menu.
     */
    private void jListPolygonFilesBrowseMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListPolygonFilesBrowseMouseReleased
        if(jListPolygonFilesBrowse.isEnabled() && evt.isPopupTrigger())
        {
            List<String> selectedValuesList = jListPolygonFilesBrowse.getSelectedValuesList();
            boolean show = !selectedValuesList.isEmpty();
            if(selectedValuesList.isEmpty())
            {
                int locationToIndex = jListPolygonFilesBrowse.locationToIndex(evt.getPoint());
                if(locationToIndex >= 0)
                {
                    jListPolygonFilesBrowse.setSelectedIndex(locationToIndex);
                    show = true;
                }
            }
            if(show)
            {
                _polygonMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }//GEN-LAST:event_jListPolygonFilesBrowseMouseReleased

    private void jCheckBoxTabulateHyetographsToFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTabulateHyetographsToFileActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jCheckBoxTabulateHyetographsToFileActionPerformed

    /**
     * Starts the chooser in the folder of the current text. For "c:\out\h.csv" that is "c:\out".
     * Empty text gives a null parent, and getFileChoice then falls back to LastDirectory. The
     * field changes only when a file is approved.
     */
    private void jButtonTabulateHyetographsToFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonTabulateHyetographsToFileActionPerformed
        String startDir = new File(jTextFieldTabulateHyetographsToFile.getText().trim()).getParent();
        String fileName = getFileChoice(startDir);
        if (null != fileName)
        {
            jTextFieldTabulateHyetographsToFile.setText(fileName);
        }
    }//GEN-LAST:event_jButtonTabulateHyetographsToFileActionPerformed

    /**
     * Saves the typed input value into the working object, then refreshes the cues.
     */
    private void jTextFieldInputData1FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextFieldInputData1FocusLost
        adjustTinImageInputFields();
        setVisualCues();
    }//GEN-LAST:event_jTextFieldInputData1FocusLost

    /**
     * For dss, opens the shared DSS selector with this panel disabled; the listener restores the
     * panel when the selector closes. For file and gageinterp, opens a single-file chooser and
     * stores an approved choice at once. The button sits in the input sub-panel, which
     * setVisualCues disables when no type is chosen, so the switch normally sees a non-null type.
     */
    private void jButtonInputData1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonInputData1ActionPerformed
        if(_initializing)
        {
            return;
        }
        ForecastOptions.DataLocationType selectedItem = (ForecastOptions.DataLocationType)jComboBoxInputType.getSelectedItem();
        switch(selectedItem)
        {
            case dss:
                try
                {
                    // Starts a fresh record so the later restore covers only the components
                    // disabled for this browse.
                    ComponentEnableMap.clear();
                    cascadeDisableComponents(this);
                    // Tells processDssSelectionInfo which text field should receive the chosen
                    // path.
                    _dssPathSelectorFocusControl = jTextFieldInputData1;
                    this.browseDssPath();
                }
                catch(Exception e)
                {
                    // browseDssPath catches its own exceptions, so this restore runs only for
                    // exceptions raised before it, such as in the disabling walk.
                    cascadeReEnableComponents();
                }
                break;
            case file:
            case gageinterp:
                // Opens in the folder of whatever is typed, or in LastDirectory when the field is
                // empty.
                String startDir = new File(jTextFieldInputData1.getText().trim()).getParent();
                String fileName = getFileChoice(startDir);
                if(null != fileName)
                {
                    jTextFieldInputData1.setText(fileName);
                    // Pushes the chosen file into the working object right away, just as a focus
                    // loss would.
                    adjustTinImageInputFields();
                    setVisualCues();
                }
                break;
            default:
                break;
        }
    }//GEN-LAST:event_jButtonInputData1ActionPerformed

    /**
     * Order matters: the field contents are swapped for the new type before setVisualCues relabels
     * the field and shows or hides the interval row.
     */
    private void jComboBoxInputTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxInputTypeActionPerformed
        adjustTinImageInputFields();
        setVisualCues();
    }//GEN-LAST:event_jComboBoxInputTypeActionPerformed

    /**
     * Same disable-and-browse sequence as the input DSS browse, but the chosen path goes to the
     * output template field, whatever the input type.
     */
    private void jButtonBrowsForOutputDssPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBrowsForOutputDssPathActionPerformed
        try
        {
            ComponentEnableMap.clear();
            cascadeDisableComponents(this);
            _dssPathSelectorFocusControl = jTextFieldDssOutputPathMaskForTins;
            this.browseDssPath();
        }
        catch(Exception e)
        {
            cascadeReEnableComponents();
        }
    }//GEN-LAST:event_jButtonBrowsForOutputDssPathActionPerformed

    private void jPanelOutputFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jPanelOutputFocusGained
        setVisualCues();
    }//GEN-LAST:event_jPanelOutputFocusGained

    private void jCheckBoxGenerateFileTinsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxGenerateFileTinsActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jCheckBoxGenerateFileTinsActionPerformed

    private void jCheckBoxGenerateDssTinsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxGenerateDssTinsActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jCheckBoxGenerateDssTinsActionPerformed

    private void jCheckBoxGenerateHyetographsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxGenerateHyetographsActionPerformed
        setVisualCues();
    }//GEN-LAST:event_jCheckBoxGenerateHyetographsActionPerformed

    /**
     * Recomputes cues only on switching to index 1, the Output tab. Reordering the addTab calls
     * would break this check.
     */
    private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
        if(evt.getSource() instanceof javax.swing.JTabbedPane)
        {
            JTabbedPane pane = (JTabbedPane)evt.getSource();
            if(pane.getSelectedIndex() == 1) // Switched to the "Output" tab
            {
                setVisualCues();
            }
        }
    }//GEN-LAST:event_jTabbedPane1StateChanged

    
    /**
     * Records each component's current enabled state in the static map, then disables it, walking
     * the whole tree depth first. The walk includes the panel itself and Swing's internal
     * children. Component does not override equals, so entries are keyed by identity.
     */
    private void cascadeDisableComponents(Component c)
    {
        ComponentEnableMap.put(c, c.isEnabled());
        c.setEnabled(false);
        if(c instanceof Container)
        {
            for(Component child : ((Container)c).getComponents())
            {
                cascadeDisableComponents(child);
            }
        }
    }
    /**
     * Puts back every recorded state, then empties the map. Both listener callbacks call this, and
     * whichever runs second finds the map empty and changes nothing.
     */
    private void cascadeReEnableComponents()
    {
        for(Map.Entry<Component, Boolean> entry : ComponentEnableMap.entrySet())
        {
            entry.getKey().setEnabled(entry.getValue());
        }
        ComponentEnableMap.clear();
    }

    /**
     * Single-file, files-only convenience form of the chooser below.
     */
    private String getFileChoice(String directoryToStartIn)
    {
        return getFileChoice(directoryToStartIn, JFileChooser.FILES_ONLY);
    }
    /**
     * Starts in the given directory, otherwise in LastDirectory, otherwise in JFileChooser's
     * default. Returns the approved file's absolute path, or null when the dialog is cancelled or
     * closed.
     */
    private String getFileChoice(String directoryToStartIn, final int mode)
    {
        JFileChooser fc = new JFileChooser();
        try
        {
            fc.setMultiSelectionEnabled(false);
            if(null != directoryToStartIn)
            {
                File dir = new File(directoryToStartIn);
                fc.setCurrentDirectory(dir);
            }
            else if(null != LastDirectory)
            {
                File dir = new File(LastDirectory);
                fc.setCurrentDirectory(dir);
            }
            fc.setFileSelectionMode(mode);
            if (JFileChooser.APPROVE_OPTION != fc.showDialog(this, "Select"))
            {
                return null;
            }
            return fc.getSelectedFile().getAbsolutePath();
        }
        finally
        {
            // Runs on both the approve and cancel paths, so LastDirectory always follows the
            // chooser's final folder.
            LastDirectory = fc.getCurrentDirectory().getAbsolutePath();
        }
    }
    
    /**
     * Checks the controls directly, not the working object, so it can run before getMapPanelInfo.
     * It clears the builder, appends one message per failed rule, and returns true only when
     * nothing was appended. Example: no input type and no output ticked gives two messages: the
     * missing type, and the missing output, because null is not gageinterp.
     */
    boolean validateResults(StringBuilder errors)
    {
        errors.setLength(0);
        if(null == jComboBoxInputType.getSelectedItem())
        {
            errors.append("The TIN/Grid input type must be specified.\r\n");
        }
        
        // A null type matches none of the three branches, so no mask message is added beyond the
        // one above.
        ForecastOptions.DataLocationType type = (ForecastOptions.DataLocationType)jComboBoxInputType.getSelectedItem();
        if(type == ForecastOptions.DataLocationType.dss)
        {
            if(jTextFieldInputData1.getText().trim().isEmpty())
            {
                errors.append("No path template is specified for the input images");
            }
        }
        else if(type == ForecastOptions.DataLocationType.file)
        {
            if(jTextFieldInputData1.getText().trim().isEmpty())
            {
                errors.append("No filemask is specified for input images");
            }
        }
        else if(type == ForecastOptions.DataLocationType.gageinterp)
        {
            if(jTextFieldInputData1.getText().trim().isEmpty())
            {
                errors.append("No file is specified for GageInterp input file");
            }
        }
        
        // Output rules apply only to boxes that are both enabled and ticked. Under gageinterp the
        // TIN boxes are disabled, so their type and template checks are skipped.
        if(jCheckBoxGenerateFileTins.isEnabled() && jCheckBoxGenerateFileTins.isSelected())
        {
            if(!jRadioButtonGenerateFileTypeHrap.isSelected() && !jRadioButtonGenerateFileTypeTin.isSelected())
            {
                errors.append("It was requested to output file TINs but no TIN type was selected.");
            }
            // A null pattern from the pattern control counts as invalid; any non-null value passes
            // here.
            if(null == this.filePatternControlOutputFileTins.getFilenamePattern())
            {
                errors.append("The pattern for the output filename TINS is invalid.");
            }
        }
        
        if(jCheckBoxGenerateDssTins.isEnabled() && jCheckBoxGenerateDssTins.isSelected())
        {
            if(!jRadioButtonGenerateDssTypeHrap.isSelected() && !jRadioButtonGenerateDssTypeShg.isSelected())
            {
                errors.append("It was requested to output DSS TINs but no TIN type was selected.");
            }
            if(jTextFieldDssOutputPathMaskForTins.getText().trim().isEmpty())
            {
                errors.append("The DSS path template for the output TINS is invalid.");
            }
        }

        
        // At least one target is required. The file-name check runs only when the file target is
        // ticked and the first rule passed.
        if(jCheckBoxGenerateHyetographs.isEnabled() && jCheckBoxGenerateHyetographs.isSelected())
        {
            if(!jCheckBoxTabulateHyetographsToFile.isSelected() && !jCheckBoxWriteHyetographsToDss.isSelected())
            {
                errors.append("The option to generate hyetographs was selected but no target (file or DSS) was chosen to write the results to.");
            }
            else if(jCheckBoxTabulateHyetographsToFile.isSelected() && jTextFieldTabulateHyetographsToFile.getText().trim().isEmpty())
            {
                errors.append("No output file was specified for the option to generate hyetographs to a file.");
            }
        }
        // For every type except gageinterp, at least one output box must be ticked. Only the
        // ticked state is tested here, not whether the box is enabled.
        if((type != ForecastOptions.DataLocationType.gageinterp) &&
           !jCheckBoxGenerateFileTins.isSelected() &&
           !jCheckBoxGenerateDssTins.isSelected() &&
           !jCheckBoxGenerateHyetographs.isSelected())
        {
            errors.append("In order to be a valid alternative, at least one output type of data (file TINs, DSS TINs, or hyetographs) must be selected when the input option is not GageInterp.");
        }
        
        return errors.length() == 0;
    }
    
    /**
     * Copies every control into the working object in a fixed order and returns that same object:
     * shape file settings, input type, a save of the shared input field, log level, TIN outputs,
     * then hyetograph output. Repeated calls return the same instance updated again.
     */
    ForecastOptions.MapPanelInfo getMapPanelInfo()
    {
        // If no mode button is selected, the stored map mode is left as it was.
        if(this.jRadioButtonMapsUseList.isSelected())
        {
            _mapPanelInfoNew.setMapFilesMode(ForecastOptions.ShapeFilesMode.usedefinedlist);
        }
        else if(this.jRadioButtonMapsUseCAVI.isSelected())
        {
            _mapPanelInfoNew.setMapFilesMode(ForecastOptions.ShapeFilesMode.syncwithcavi);
        }
        else if(this.jRadioButtonMapsUseHMS.isSelected())
        {
            _mapPanelInfoNew.setMapFilesMode(ForecastOptions.ShapeFilesMode.syncwithhms);
        }
        _mapPanelInfoNew.setIncludeMapsInArchive(this.jCheckBoxMapsCopy.isSelected());
        
        DefaultListModel<String> model = new DefaultListModel<String>();
        // Entries are trimmed and written as the explicit list, whichever mode is selected, so the
        // explicit list survives a sync mode.
        Object[] values = ((DefaultListModel<String>)this.jListMapFilesBrowse.getModel()).toArray();
        List<String> mapFiles = new ArrayList<String>(values.length);
        for(Object o : values)
        {
            mapFiles.add(o.toString().trim());
        }
        _mapPanelInfoNew.setMapFilesForExplicitOption(mapFiles);
        
        
        
        if(this.jRadioButtonPolygonsUseList.isSelected())
        {
            _mapPanelInfoNew.setBasinFilesMode(ForecastOptions.ShapeFilesMode.usedefinedlist);
        }
        else if(this.jRadioButtonPolygonsUseCAVI.isSelected())
        {
            _mapPanelInfoNew.setBasinFilesMode(ForecastOptions.ShapeFilesMode.syncwithcavi);
        }
        else if(this.jRadioButtonPolygonsUseHMS.isSelected())
        {
            _mapPanelInfoNew.setBasinFilesMode(ForecastOptions.ShapeFilesMode.syncwithhms);
        }
        
        _mapPanelInfoNew.setIncludeBasinsInArchive(this.jCheckBoxPolygonsCopy.isSelected());
        
        // Same copy for the sub-area list, stored as the explicit basin list.
        values = ((DefaultListModel<String>)this.jListPolygonFilesBrowse.getModel()).toArray();
        List<String> basinFiles = new ArrayList<String>();
        for(Object o : values)
        {
            basinFiles.add(o.toString().trim());
        }
        _mapPanelInfoNew.setBasinFilesForExplicitOption(basinFiles);
        
        // The type is set first; the following call then saves the shared field and interval under
        // _lastDataLocationType, which matches the current selection once the combo handler has
        // run.
        _mapPanelInfoNew.getTinImageInputInfo().setDataLocationType((ForecastOptions.DataLocationType)jComboBoxInputType.getSelectedItem());
        
        adjustTinImageInputFields();
        _mapPanelInfoNew.getTinImageInputInfo().setLogLevel((Level)jComboBoxLogLevel.getSelectedItem());
        
        _mapPanelInfoNew.getTinImageOutputInfo().setGenerateTinsForFile(jCheckBoxGenerateFileTins.isSelected());
        // A radio pair with neither button selected leaves the stored file TIN type unchanged.
        if(jRadioButtonGenerateFileTypeHrap.isSelected())
        {
            _mapPanelInfoNew.getTinImageOutputInfo().setFileTinImageType(IMpvtConstants.TinImageType.hrap);
        }
        else if(jRadioButtonGenerateFileTypeTin.isSelected())
        {
            _mapPanelInfoNew.getTinImageOutputInfo().setFileTinImageType(IMpvtConstants.TinImageType.tin);
        }
        // Stores whatever the pattern control returns, including null; validateResults is where a
        // null pattern is reported.
        _mapPanelInfoNew.getTinImageOutputInfo().setFileTemplate(filePatternControlOutputFileTins.getFilenamePattern());
        
        _mapPanelInfoNew.getTinImageOutputInfo().setGenerateTinsForDss(jCheckBoxGenerateDssTins.isSelected());
        // As with file TINs, the DSS grid type changes only when one of its buttons is selected.
        if(jRadioButtonGenerateDssTypeShg.isSelected())
        {
            _mapPanelInfoNew.getTinImageOutputInfo().setDssTinImageType(IMpvtConstants.TinImageType.shg);
        }
        else if(jRadioButtonGenerateDssTypeHrap.isSelected())
        {
            _mapPanelInfoNew.getTinImageOutputInfo().setDssTinImageType(IMpvtConstants.TinImageType.hrap);
        }
        _mapPanelInfoNew.getTinImageOutputInfo().setDssPathTemplate(this.jTextFieldDssOutputPathMaskForTins.getText().trim());
        
        _mapPanelInfoNew.getHyetographOutputInfo().setGenerate(jCheckBoxGenerateHyetographs.isSelected());
        // Count times unit gives the stored duration. A count of 3 with a 3,600,000 ms unit stores
        // 10,800,000 ms.
        long durChoice = ((Long)this.jSpinnerTimespanForHyetographs.getValue()).longValue();
        IDateTimeHelper.DURATIONCHOICES interval = (IDateTimeHelper.DURATIONCHOICES)this.jComboBoxTimespanForHyetographs.getSelectedItem();
        _mapPanelInfoNew.getHyetographOutputInfo().setHyetographDurationInMs(durChoice*interval.getMilliseconds());
        _mapPanelInfoNew.getHyetographOutputInfo().setGenerateToDss(jCheckBoxWriteHyetographsToDss.isSelected());
        _mapPanelInfoNew.getHyetographOutputInfo().setGenerateToFile(jCheckBoxTabulateHyetographsToFile.isSelected());
        _mapPanelInfoNew.getHyetographOutputInfo().setFile(this.jTextFieldTabulateHyetographsToFile.getText().trim());
        // The selected format is read, the combo is reloaded with all format values and that
        // format is reselected before it is stored.
        IMpvtConstants.HyetographOutputFormatType formatType = (IMpvtConstants.HyetographOutputFormatType)this.jComboBoxTabulateHyetographsOutputFormat.getSelectedItem();
        this.jComboBoxTabulateHyetographsOutputFormat.setModel(new DefaultComboBoxModel<IMpvtConstants.HyetographOutputFormatType>(IMpvtConstants.HyetographOutputFormatType.values()));
        this.jComboBoxTabulateHyetographsOutputFormat.setSelectedItem(formatType);
        _mapPanelInfoNew.getHyetographOutputInfo().setHyetographOutputFormatType(formatType);
        // This is the working object from the constructor, not a fresh copy; callers that keep it
        // see later calls' changes.
        return _mapPanelInfoNew;
    }
// <editor-fold defaultstate="collapsed" desc="Variables">
    private javax.swing.ButtonGroup buttonGroupDssTinType;
    private javax.swing.ButtonGroup buttonGroupFileTinType;
    private javax.swing.ButtonGroup buttonGroupIntervalType;
    private javax.swing.ButtonGroup buttonGroupMapChoice;
    private javax.swing.ButtonGroup buttonGroupSubAreaChoice;
    /**
     * getFilenamePattern returning null is what validateResults reports as an invalid output
     * pattern.
     */
    private hec.metvue.client.rtsplugin.dialogs.FilePatternControl filePatternControlOutputFileTins;
    private javax.swing.JButton jButtonBrowsForOutputDssPath;
    private javax.swing.JButton jButtonInputData1;
    private javax.swing.JButton jButtonMapFiles;
    private javax.swing.JButton jButtonPolygonFiles;
    private javax.swing.JButton jButtonTabulateHyetographsToFile;
    private javax.swing.JCheckBox jCheckBoxGenerateDssTins;
    private javax.swing.JCheckBox jCheckBoxGenerateFileTins;
    private javax.swing.JCheckBox jCheckBoxGenerateHyetographs;
    private javax.swing.JCheckBox jCheckBoxMapsCopy;
    private javax.swing.JCheckBox jCheckBoxPolygonsCopy;
    private javax.swing.JCheckBox jCheckBoxTabulateHyetographsToFile;
    private javax.swing.JCheckBox jCheckBoxWriteHyetographsToDss;
    /**
     * Holds DataLocationType values; its selection drives the shared input field, the label text
     * and the output checkbox rules.
     */
    private javax.swing.JComboBox<ForecastOptions.DataLocationType> jComboBoxInputType;
    private javax.swing.JComboBox<Level> jComboBoxLogLevel;
    private javax.swing.JComboBox<IMpvtConstants.HyetographOutputFormatType> jComboBoxTabulateHyetographsOutputFormat;
    private javax.swing.JComboBox<IDateTimeHelper.DURATIONCHOICES> jComboBoxTimespanForHyetographs;
    /**
     * Declared with the enum type but filled with Strings until the constructor installs the
     * DURATIONCHOICES model.
     */
    private javax.swing.JComboBox<IDateTimeHelper.DURATIONCHOICES> jComboBoxTimespanForInputTins;
    private javax.swing.JLabel jLabelDssOutputPathMaskForTins;
    private javax.swing.JLabel jLabelGenerateDssTinsType;
    private javax.swing.JLabel jLabelGenerateFileTinsType;
    private javax.swing.JLabel jLabelInputData1;
    private javax.swing.JLabel jLabelInputType;
    private javax.swing.JLabel jLabelLogLevel;
    private javax.swing.JLabel jLabelTabulateHyetographsOutputFormat;
    private javax.swing.JLabel jLabelTimespanForHyetographs;
    private javax.swing.JLabel jLabelTimespanForInputTins;
    private javax.swing.JList<String> jListMapFilesBrowse;
    private javax.swing.JList<String> jListPolygonFilesBrowse;
    private javax.swing.JPanel jPanelInput;
    private javax.swing.JPanel jPanelInputSubPanel;
    private javax.swing.JPanel jPanelInputTins;
    private javax.swing.JPanel jPanelMapFiles;
    private javax.swing.JPanel jPanelOutput;
    private javax.swing.JPanel jPanelPolygonFiles;
    private javax.swing.JRadioButton jRadioButtonGenerateDssTypeHrap;
    private javax.swing.JRadioButton jRadioButtonGenerateDssTypeShg;
    private javax.swing.JRadioButton jRadioButtonGenerateFileTypeHrap;
    private javax.swing.JRadioButton jRadioButtonGenerateFileTypeTin;
    private javax.swing.JRadioButton jRadioButtonMapsUseCAVI;
    private javax.swing.JRadioButton jRadioButtonMapsUseHMS;
    private javax.swing.JRadioButton jRadioButtonMapsUseList;
    private javax.swing.JRadioButton jRadioButtonPolygonsUseCAVI;
    private javax.swing.JRadioButton jRadioButtonPolygonsUseHMS;
    private javax.swing.JRadioButton jRadioButtonPolygonsUseList;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSpinner jSpinnerTimespanForHyetographs;
    /**
     * Its value is read via toString in adjustTinImageInputFields, so any numeric model value
     * parses correctly.
     */
    private javax.swing.JSpinner jSpinnerTimespanForInputTins;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextField jTextFieldDssOutputPathMaskForTins;
    private javax.swing.JTextField jTextFieldInputData1;
    private javax.swing.JTextField jTextFieldTabulateHyetographsToFile;
    // End of variables declaration//GEN-END:variables
// </editor-fold>

    private ForecastOptions.DataLocationType _lastDataLocationType = null;

    //Following are for the ability to select DSS paths
    // <editor-fold defaultstate="collapsed" desc="DSS Path Selection Code">
    private static String LastDirectory = null;
    private long _lastCachedInputInterval;
    /**
     * One selector for all panels, created lazily by the first browseDssPath call and reused
     * afterwards.
     */
    private static DSSListSelector DssListSelectorInstance = null;
    /**
     * Created alongside the shared selector; browseDssPath points it at the panel that opened the
     * selector before each showing.
     */
    private static DssPathSelectorListener PathSelectionListener;
    /**
     * Static record of enabled states taken before a DSS browse; filled by
     * cascadeDisableComponents and emptied by cascadeReEnableComponents.
     */
    private static final Map<Component, Boolean> ComponentEnableMap = new HashMap<Component, Boolean>();
    /**
     * The text field that the next DSS selection fills: either the input field or the output
     * template field.
     */
    private JComponent _dssPathSelectorFocusControl = null;

    /**
     * Lazily creates the shared selector, using one listener both as its parent callback and as a
     * window listener. Before each showing it points the listener at this panel. It exempts the
     * selector from application-modal blocking so it stays usable under a modal dialog, centres it
     * on this panel, shows it, and asks RMAUtil to keep it on top. Exceptions are swallowed here.
     */
    public void browseDssPath()
    {
        try
        {
            if(DssListSelectorInstance == null)
            {
                PathSelectionListener = new DssPathSelectorListener();
                DssListSelectorInstance = new DSSListSelector(PathSelectionListener, "Select Time Series Path", 1, 1, false, false);
                DssListSelectorInstance.addWindowListener(PathSelectionListener);
            }
            PathSelectionListener.setCurrentParent(this);
            // With APPLICATION_EXCLUDE, AWT does not let application-modal dialogs block input to
            // this window.
            DssListSelectorInstance.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            DssListSelectorInstance.setLocationRelativeTo(this);
            DssListSelectorInstance.setVisible(true);
            RMAUtil.setWindowAlwaysOnTop(DssListSelectorInstance, true);
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Only the first selected pathname is used. Nothing changes unless at least one path was
     * selected. The input field is only set while the input type is currently dss.
     */
    private void processDssSelectionInfo()
    {
        // Reads the selection from the shared selector after dssListSelectorClosed has hidden it.
        // An empty or null selection changes nothing, not even the cues.
        hec.dssgui.DataReferenceSet selectedPathnames = DssListSelectorInstance.getSelectedPathnames();
        ForecastOptions.DataLocationType selectedItem = (ForecastOptions.DataLocationType)jComboBoxInputType.getSelectedItem();
        if(selectedPathnames != null && !selectedPathnames.isEmpty())
        {
            // The input field is filled only when it was the browse target and the type is dss, so
            // a DSS path never lands in a file mask or gageinterp field.
            if(_dssPathSelectorFocusControl == jTextFieldInputData1 && selectedItem == ForecastOptions.DataLocationType.dss)
            {
                jTextFieldInputData1.setText(selectedPathnames.get(0).getPathname());
                // Saves the new input path into the working object immediately, under the dss
                // type.
                adjustTinImageInputFields();
            }
            else if(_dssPathSelectorFocusControl == jTextFieldDssOutputPathMaskForTins)
            {
                // The output template reaches the working object only when getMapPanelInfo later
                // runs.
                jTextFieldDssOutputPathMaskForTins.setText(selectedPathnames.get(0).getPathname());
            }
            setVisualCues();
        }
    }

    /**
     * Static so one listener can serve the shared selector for every panel; _parent identifies the
     * panel that last opened it. Both callbacks restore the recorded enabled states, and only
     * dssListSelectorClosed processes a selection.
     */
    private static class DssPathSelectorListener extends WindowAdapter implements DSSListSelectorParent
    {

        /**
         * Null until the first setCurrentParent call; browseDssPath always sets it before showing
         * the selector.
         */
        MapPanelOptionsPanel _parent;

        public void setCurrentParent(MapPanelOptionsPanel parent)
        {
            _parent = parent;
        }

        /**
         * Restores enabled states when the selector window is disposed; if dssListSelectorClosed
         * already restored them, the map is empty and nothing changes.
         */
        @Override
        public void windowClosed(WindowEvent windowEvent)
        {
            _parent.cascadeReEnableComponents();
        }

        /**
         * Restoring the states comes before processing, so the setVisualCues call inside
         * processDssSelectionInfo has the last word over the blanket restore. The selector is
         * hidden, not disposed, so the shared instance can be shown again.
         */
        public void dssListSelectorClosed(boolean bln, DSSListSelector dlstslctr)
        {
            _parent.cascadeReEnableComponents();
            dlstslctr.setVisible(false);
            _parent.processDssSelectionInfo();
        }
    }
// </editor-fold>
}
