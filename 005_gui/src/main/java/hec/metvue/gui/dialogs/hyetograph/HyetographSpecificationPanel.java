/*
 * Shows and edits the settings for placing hyetographs on the map and for choosing which DSS
 * hyetograph paths to use. The constructor copies a settings object into check boxes, a shapefile
 * name, a column-name combo box and a path table. The user edits them, validateSelections reports
 * problems, and updateHyetographSurfaceToolSettings writes the choices back into that same object.
 * Paths enter the table through a non-modal DSS browser whose close event resolves and adds them.
 * Each selection is matched to a grid path using the date strings set by setDateRangeForNewPaths.
 * prepareForClose must run before the panel goes away, so that a later browser close adds nothing.
 */
package hec.metvue.gui.dialogs.hyetograph;

import hec.dssgui.BrowseDSS;
import hec.metvue.base.geo.io.GeoDataFactory.FILEOVERWRITEOPTION;
import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.DssPathSelectionModel;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * User choices live only in the controls and in the table's DssPathSelectionModel until
 * updateHyetographSurfaceToolSettings copies them out. The listener objects reach the private
 * handlers through the static dispatch methods at the end of the class.
 */
public class HyetographSpecificationPanel extends javax.swing.JPanel {

    /**
     * May be null. In that case the constructor loads nothing into the controls and
     * updateHyetographSurfaceToolSettings returns null.
     */
    private final IHyetographSurfaceToolSettings _hyetographSurfaceToolSettings;
    /**
     * One browser is built on the first Select click and reused on later clicks until
     * prepareForClose sets this back to null.
     */
    private BrowseDSS _browseDSS = null;
    /**
     * Read by the browser's windowClosed handler, which adds the selected paths only while this is
     * true. prepareForClose clears it, and each new browser sets it again.
     */
    private boolean _processPaths = true;
    /**
     * Both date strings are either set together in the ddMMMyyyy pattern or both null. They are
     * passed as the date criteria to each DatagridPathFinder.
     */
    private String _startDateForPath = null;
    private String _endDateForPath = null;
    private DateFormat _dssPathDateFormat = new SimpleDateFormat("ddMMMyyyy");

    /**
     * Maps time zone abbreviations to fixed GMT offsets.
     */
    private static final Map<String, String> AlternateTimeZones;

    static {
        // Passed with every selected path to PathnameDataDefinition. Each daylight abbreviation
        // maps one hour ahead of its standard one: CDT gives GMT-5 and CST gives GMT-6.
        AlternateTimeZones = new HashMap<String, String>();
        AlternateTimeZones.put("EDT", "GMT-4");
        AlternateTimeZones.put("CDT", "GMT-5");
        AlternateTimeZones.put("MDT", "GMT-6");
        AlternateTimeZones.put("PDT", "GMT-7");
        AlternateTimeZones.put("AKDT", "GMT-8");
        AlternateTimeZones.put("EST", "GMT-5");
        AlternateTimeZones.put("CST", "GMT-6");
        AlternateTimeZones.put("MST", "GMT-7");
        AlternateTimeZones.put("PST", "GMT-8");
        AlternateTimeZones.put("AKST", "GMT-9");
    }

    /**
     * With no settings provided, the default values will be used.
     */
    public HyetographSpecificationPanel() {
        // Same as passing null for both the settings and the date range, so the table starts empty
        // and the date strings are null.
        this(null, null);
    }

    public HyetographSpecificationPanel(IHyetographSurfaceToolSettings hyetographSpecificationData) {
        this(hyetographSpecificationData, null);
    }

    public HyetographSpecificationPanel(IHyetographSurfaceToolSettings hyetographSpecificationData, DateRange dateRange) {
        super();
        _hyetographSurfaceToolSettings = hyetographSpecificationData;
        // Runs before initComponents because it needs only the formatter. A null range leaves both
        // date strings null.
        this.setDateRangeForNewPaths(dateRange);
        // Creates every control. All later lines in the constructor read or set these controls, so
        // this call must come first.
        this.initComponents();

        // With no settings the controls keep their built defaults and the table gets an empty
        // DssPathSelectionModel.
        if (_hyetographSurfaceToolSettings == null) {
            this.jDataTableSelectedPaths.setModel(new DssPathSelectionModel(new ArrayList(),
                    false, true, true, DssDataObject.DefaultDSSImageTimezone));
            return;
        }

        // Both check boxes and the file name are set before refreshShapefileColumns, because that
        // method reads the shapefile check box and the text field.
        this.jCheckBoxUseDSSMetadata.setSelected(_hyetographSurfaceToolSettings.isUseDssPathMetadataForLocationInformation());
        this.jCheckBoxUseShapefileMetadata.setSelected(_hyetographSurfaceToolSettings.isUseShapefileForLocationInformation());
        this.jTextFieldShapefile.setText(hyetographSpecificationData.getShapefileForLocationInformation());
        // The boolean result is ignored here. If the file cannot be read, the combo box keeps
        // whatever model it already had.
        refreshShapefileColumns();
        if (_hyetographSurfaceToolSettings.getShapefileColumnNameForBPart() != null && !_hyetographSurfaceToolSettings.getShapefileColumnNameForBPart().isEmpty()) {
            // Set after the refresh, because the refresh installs a new combo model and would
            // otherwise replace this choice. A null or empty saved name keeps the refresh's own
            // choice.
            this.jComboBoxShapefileColumnName.setSelectedItem(_hyetographSurfaceToolSettings.getShapefileColumnNameForBPart());
        }

        this.jCheckBoxUseAggregateTINForNameMatch.setSelected(_hyetographSurfaceToolSettings.isUseAggregateImageForLocationInformation());

        // A null list from the settings gets an empty model, so later casts to
        // DssPathSelectionModel always work.
        if (_hyetographSurfaceToolSettings.getDssDataObjects() != null) {
            this.jDataTableSelectedPaths.setModel(new DssPathSelectionModel(_hyetographSurfaceToolSettings.getDssDataObjects(),
                    false, true, true, DssDataObject.DefaultDSSImageTimezone));
        } else {
            this.jDataTableSelectedPaths.setModel(new DssPathSelectionModel(new ArrayList(),
                    false, true, true, DssDataObject.DefaultDSSImageTimezone));
        }
        // Headers are set after setModel because a new model makes the table rebuild its columns.
        // The model must supply at least three columns.
        this.jDataTableSelectedPaths.getColumnModel().getColumn(0).setHeaderValue("Path");
        this.jDataTableSelectedPaths.getColumnModel().getColumn(1).setHeaderValue("Source Time Zone");
        this.jDataTableSelectedPaths.getColumnModel().getColumn(2).setHeaderValue("File");
        // Whole rows only, in several ranges, so Remove Sel can drop any mix of rows at once.
        this.jDataTableSelectedPaths.setColumnSelectionAllowed(false);
        this.jDataTableSelectedPaths.setRowSelectionAllowed(true);
        this.jDataTableSelectedPaths.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Brings the enabled state of the shapefile controls in line with the loaded check box.
        this.setVisualCues();
    }

    /**
     * Sets the date range used for paths added later; a missing range clears it.
     */
    public void setDateRangeForNewPaths(DateRange newDateRange) {
        try {
            // Any exception clears both strings, including the NullPointerException from a null
            // range. If the start date formats but the end date fails, the start is cleared as
            // well.
            this._startDateForPath = this._dssPathDateFormat.format(newDateRange.getStartDate());
            this._endDateForPath = this._dssPathDateFormat.format(newDateRange.getEndDate());

        } catch (Exception ex1) {
            // Both are cleared together, so the finder never gets only one date bound.
            this._startDateForPath = null;
            this._endDateForPath = null;

        }
    }

    /**
     * Reflects various settings in more visual cues.
     */
    public final void setVisualCues() {
        // Only the four shapefile controls follow the check box. The DSS-metadata and TIN check
        // boxes and the path table stay enabled whatever its state.
        this.jTextFieldShapefile.setEnabled(this.jCheckBoxUseShapefileMetadata.isSelected());
        this.jButtonBrowseForShapefile.setEnabled(this.jCheckBoxUseShapefileMetadata.isSelected());
        this.jLabelShapefileColumnName.setEnabled(this.jCheckBoxUseShapefileMetadata.isSelected());
        this.jComboBoxShapefileColumnName.setEnabled(this.jCheckBoxUseShapefileMetadata.isSelected());

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanelGeoreferencing = new javax.swing.JPanel();
        jCheckBoxUseAggregateTINForNameMatch = new javax.swing.JCheckBox();
        jTextFieldShapefile = new javax.swing.JTextField();
        jCheckBoxUseShapefileMetadata = new javax.swing.JCheckBox();
        jCheckBoxUseDSSMetadata = new javax.swing.JCheckBox();
        jButtonBrowseForShapefile = new javax.swing.JButton();
        jLabelShapefileColumnName = new javax.swing.JLabel();
        jComboBoxShapefileColumnName = new javax.swing.JComboBox<String>();
        jPanelSelectedPaths = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jDataTableSelectedPaths = new javax.swing.JTable();
        jButtonRemoveSelected = new javax.swing.JButton();
        jButtonRemoveAll = new javax.swing.JButton();
        jButtonShowDSSPathBrowser = new javax.swing.JButton();

        jPanelGeoreferencing.setBorder(javax.swing.BorderFactory.createTitledBorder("Georeference Hyetographs"));

        jCheckBoxUseAggregateTINForNameMatch.setText("Use aggregate TIN to define hyetograph locations");
        jCheckBoxUseAggregateTINForNameMatch.setToolTipText("<html>\nSelecting this will attempt to match DSS B part path information to location names in the TIN.<br>\nThis may work for TINs formed from distinct locations but does not apply to gridded data\n</html>");

        jTextFieldShapefile.setToolTipText("The shape file that containes the location information for the hyetographs specified in the DSS file.");
        // This listener and the others wired below hold this panel and call the matching static
        // dispatch method. Losing focus here reloads the column names, so a typed file name is
        // picked up.
        jTextFieldShapefile.addFocusListener(new ShapefileFocusLostAdapter(this));

        jCheckBoxUseShapefileMetadata.setText("Use shape file to define hyetograph locations");
        jCheckBoxUseShapefileMetadata.setToolTipText("<html>\nThis must be a shapefile that contains Point data.\n</html>");
        jCheckBoxUseShapefileMetadata.addActionListener(new UseShapefileMetadataActionListener(this));

        jCheckBoxUseDSSMetadata.setText("Use DSS path metadata information if present");
        jCheckBoxUseDSSMetadata.setToolTipText("<html>\nSome DSS paths contain the longitude/latitude in the supplemental data.\n</html>");

        jButtonBrowseForShapefile.setText("Browse...");
        jButtonBrowseForShapefile.addActionListener(new BrowseForShapefileAdapter(this));

        jLabelShapefileColumnName.setText("Column name to use for match:");

        javax.swing.GroupLayout jPanelGeoreferencingLayout = new javax.swing.GroupLayout(jPanelGeoreferencing);
        jPanelGeoreferencing.setLayout(jPanelGeoreferencingLayout);
        jPanelGeoreferencingLayout.setHorizontalGroup(
                jPanelGeoreferencingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelGeoreferencingLayout.createSequentialGroup()
                        .addComponent(jCheckBoxUseShapefileMetadata)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldShapefile)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonBrowseForShapefile))
                .addGroup(jPanelGeoreferencingLayout.createSequentialGroup()
                        .addGroup(jPanelGeoreferencingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jCheckBoxUseDSSMetadata)
                                .addComponent(jCheckBoxUseAggregateTINForNameMatch))
                        .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(jPanelGeoreferencingLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jLabelShapefileColumnName)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxShapefileColumnName, 0, 181, Short.MAX_VALUE)
                        .addGap(164, 164, 164))
                );
        jPanelGeoreferencingLayout.setVerticalGroup(
                jPanelGeoreferencingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelGeoreferencingLayout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jCheckBoxUseDSSMetadata)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanelGeoreferencingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jCheckBoxUseShapefileMetadata)
                                .addComponent(jTextFieldShapefile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jButtonBrowseForShapefile))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelGeoreferencingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jComboBoxShapefileColumnName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelShapefileColumnName))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jCheckBoxUseAggregateTINForNameMatch))
                );

        jPanelSelectedPaths.setBorder(javax.swing.BorderFactory.createTitledBorder("Selected Hyetographs to use for temporal distribution:"));

        // A placeholder with no columns. The constructor always replaces it with a
        // DssPathSelectionModel.
        jDataTableSelectedPaths.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                new String[]{})
        );
        jScrollPane1.setViewportView(jDataTableSelectedPaths);

        jButtonRemoveSelected.setText("Remove Sel");
        jButtonRemoveSelected.setMaximumSize(new java.awt.Dimension(69, 23));
        jButtonRemoveSelected.setMinimumSize(new java.awt.Dimension(69, 23));
        jButtonRemoveSelected.addActionListener(new RemoveSelectedAdapter(this));

        jButtonRemoveAll.setText("Remove All");
        jButtonRemoveAll.setMaximumSize(new java.awt.Dimension(89, 23));
        jButtonRemoveAll.setMinimumSize(new java.awt.Dimension(89, 23));
        jButtonRemoveAll.setPreferredSize(new java.awt.Dimension(89, 23));
        jButtonRemoveAll.addActionListener(new RemoveAllAdapter(this));

        jButtonShowDSSPathBrowser.setText("Select...");
        jButtonShowDSSPathBrowser.addActionListener(new ShowDssPathBrowserAdapter(this));

        javax.swing.GroupLayout jPanelSelectedPathsLayout = new javax.swing.GroupLayout(jPanelSelectedPaths);
        jPanelSelectedPaths.setLayout(jPanelSelectedPathsLayout);
        jPanelSelectedPathsLayout.setHorizontalGroup(
                jPanelSelectedPathsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelSelectedPathsLayout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelSelectedPathsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jButtonShowDSSPathBrowser, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jButtonRemoveAll, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButtonRemoveSelected, javax.swing.GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE))
                        .addGap(12, 12, 12))
                );

        // The three path buttons share one width, whatever their text lengths.
        jPanelSelectedPathsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{jButtonRemoveAll, jButtonRemoveSelected, jButtonShowDSSPathBrowser});

        jPanelSelectedPathsLayout.setVerticalGroup(
                jPanelSelectedPathsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGroup(jPanelSelectedPathsLayout.createSequentialGroup()
                        .addComponent(jButtonShowDSSPathBrowser, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(14, 14, 14)
                        .addComponent(jButtonRemoveAll, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonRemoveSelected, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanelGeoreferencing, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanelSelectedPaths, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanelGeoreferencing, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelSelectedPaths, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
    }// </editor-fold>

    /**
     * Enable/disable controls based on settings.
     */
    private void jCheckBoxUseShapefileMetadataActionPerformed(java.awt.event.ActionEvent evt) {
        // Only changes the enabled state. Column names are reloaded by the browse button or by
        // focus loss on the text field, not here.
        this.setVisualCues();
    }

    private void jButtonBrowseForShapefileActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser jFileChooser1 = new JFileChooser();
        jFileChooser1.setMultiSelectionEnabled(false);
        // Two filters are offered, one for .shp and one for .zip files, next to the chooser's
        // default all-files filter.
        jFileChooser1.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Shape files", "SHP"));
        jFileChooser1.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Zip files containing shape files", "ZIP"));
        try {
            // Preselects the current text only if it names a file that exists. Any error while
            // checking is ignored, and the chooser opens at its own default.
            File existingFile = new File(this.jTextFieldShapefile.getText().trim());
            try {
                if (existingFile.exists()) {
                    jFileChooser1.setSelectedFile(existingFile);

                }
            } catch (Exception innerex) {

            }
        } catch (Exception ex) {

        }
        // Zero is JFileChooser.APPROVE_OPTION. Cancel or close leaves the text field unchanged.
        if (0 == jFileChooser1.showDialog(this, "Select shape file")) {
            File newFile = jFileChooser1.getSelectedFile();
            this.jTextFieldShapefile.setText(newFile.getAbsolutePath());
        }
        // Runs even after cancel, so the combo box always matches the current text.
        refreshShapefileColumns();
    }

    private void jButtonRemoveSelectedActionPerformed(java.awt.event.ActionEvent evt) {
        // The removeRows and getData calls below need the DssPathSelectionModel, which the
        // constructor always installs.
        int[] selectedRows = this.jDataTableSelectedPaths.getSelectedRows();
        ((DssPathSelectionModel) this.jDataTableSelectedPaths.getModel()).removeRows(selectedRows);
        ((DssPathSelectionModel) this.jDataTableSelectedPaths.getModel()).getData();
    }

    /**
     * Replaces the model's data with a new empty list. The settings object is unchanged until
     * updateHyetographSurfaceToolSettings is called.
     */
    private void jButtonRemoveAllActionPerformed(java.awt.event.ActionEvent evt) {
        ((DssPathSelectionModel) this.jDataTableSelectedPaths.getModel()).setData(new java.util.ArrayList());
        ((DssPathSelectionModel) this.jDataTableSelectedPaths.getModel()).getData();
    }

    /**
     * Shows the non-modal DSS browser; selected paths are added when it closes.
     */
    private void jButtonShowDSSPathBrowserActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The browser and its close listener are created only here. A later click while the
            // browser exists just shows it again.
            if (this._browseDSS == null) {
                // Set again because prepareForClose may have cleared it for an earlier browser.
                this._processPaths = true;
                // No owner, and false makes it non-modal, so the panel stays usable while paths
                // are browsed.
                this._browseDSS = new hec.dssgui.BrowseDSS(null, "Browse HEC-DSS", false);
                java.util.List vec = ((DssPathSelectionModel) this.jDataTableSelectedPaths.getModel()).getData();
                if (vec.size() > 0) {
                    try {
                        // Starts browsing in the folder of the last row's DSS file. A null name, a
                        // missing parent or any other error is ignored, and the browser keeps its
                        // own starting folder.
                        String filename = new File(((DssDataObject) vec.get(vec.size() - 1)).getDssFileName()).getParentFile().getAbsolutePath();
                        this._browseDSS.setDirectory(filename);

                    } catch (Exception ex2) {

                    }
                }

                // Attached once, when the browser is created. All path handling happens when the
                // window closes, not on each selection.
                this._browseDSS.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosed(java.awt.event.WindowEvent evt) {
                        ((java.awt.Window) evt.getSource()).dispose();
                        // False only after prepareForClose, so a browser closed by the panel's own
                        // shutdown adds nothing.
                        if (_processPaths) {
                            java.util.List<String> pathnames = ((hec.dssgui.BrowseDSS) evt.getSource()).getSelectionVector();
                            java.util.List<DssPathSelectionModel.PathnameDataDefinition> data = ((DssPathSelectionModel) jDataTableSelectedPaths.getModel()).getData();
                            int sz = 0;
                            boolean containsSelections = false;
                            if (pathnames != null) {
                                sz = pathnames.size();
                                DssPathSelectionModel.PathnameDataDefinition pdd;
                                // Stops at the first path already in the table, so the user gets
                                // one notice for the whole batch, not one per duplicate.
                                for (String p : pathnames) {
                                    pdd = new DssPathSelectionModel.PathnameDataDefinition(p, AlternateTimeZones);
                                    if (!data.contains(pdd)) {
                                        continue;
                                    }
                                    containsSelections = true;
                                    break;
                                }
                            }
                            if (containsSelections) {
                                JOptionPane.showMessageDialog(HyetographSpecificationPanel.this, "One or more selected paths are already present and will not be added again.");
                            }
                            // A missing selection list is treated as empty, as in the duplicate
                            // scan above.
                            for (String pn : (pathnames != null ? pathnames : new ArrayList<String>())) {
                                try {
                                    // Each path is parsed with the time-zone map and the default
                                    // DSS image time zone. Paths already in the table are compared
                                    // with this parsed form, not the raw text.
                                    DssPathSelectionModel.PathnameDataDefinition pd = new DssPathSelectionModel.PathnameDataDefinition(pn, AlternateTimeZones).
                                            processPathName(false, true,
                                                    DssDataObject.DefaultDSSImageTimezone, null, false, true, "Existing");
                                    if (!data.contains(pd)) {
                                        // A new finder is made for each path not yet in the table.
                                        // It searches for a grid path with the same A and F parts
                                        // and any B and C parts.
                                        DatagridPathFinder datagridPathFinder = new DatagridPathFinder();
                                        // For a parsed path with A part BASIN, F part OBS and a
                                        // 60-minute step, the criteria become
                                        // /BASIN/%BPART%/%CPART%/%NOMINALTIME%60/OBS/, bounded by
                                        // the stored date strings.
                                        String EPartTemplate = "%NOMINALTIME%" + pd.getNominalTimeStepInMinutes();

                                        datagridPathFinder.setCriteria("/" + pd.getAPart() + "/%BPART%/%CPART%/" + EPartTemplate + "/" + pd.getFPart() + "/",
                                                _startDateForPath, _endDateForPath, "");
                                        // The finder runs on its own thread while its dialog is
                                        // shown from this handler.
                                        new Thread(datagridPathFinder).start();
                                        datagridPathFinder.showGetPathDialog(true, 1);

                                        String DSSPath = datagridPathFinder.getPathname();
                                        // A null or empty result means nothing was found or
                                        // chosen, and the path is skipped without a message.
                                        if (DSSPath != null && !DSSPath.isEmpty()) {
                                            java.util.List<String> DSSPathList = new java.util.ArrayList<>();

                                            DSSPathList.add(DSSPath);

                                            java.util.List<DssDataObject> dob = hec.cwmsgrid.cwmsUtil.buildGridDssDataObjectFromDssPath(DSSPathList, DssDataObject.DefaultDSSImageTimezone, null);
                                            // Only a result of exactly one object is added. Zero
                                            // or several objects are skipped silently.
                                            if (dob.size() == 1) {
                                                data.add(dob.get(0).createDssPathnameObject(AlternateTimeZones).processPathName(false, true, DssDataObject.DefaultDSSImageTimezone, null, false, true, null));
                                            }
                                        }
                                    } else {
                                        // Already present: that row is selected instead. Each call
                                        // replaces the selection, so with several duplicates only
                                        // the last one stays selected.
                                        jDataTableSelectedPaths.setRowSelectionInterval(data.indexOf(pd), data.indexOf(pd));
                                    }
                                } catch (Exception innerEx) {
                                    // A failure skips only this path. The loop goes on with the
                                    // rest, and rows already added stay.
                                    JOptionPane.showMessageDialog(HyetographSpecificationPanel.this,
                                            "Exception occurred processing the following selected path: '"
                                            + pn
                                            + "'\nAll other valid paths were added.\n"
                                            + innerEx.getMessage());
                                }
                            }
                            ((DssPathSelectionModel) jDataTableSelectedPaths.getModel()).fireTableDataChanged();
                        }
                    }

                });
            }
            // Keeps the browser usable even while an application-modal dialog is open elsewhere.
            this._browseDSS.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            this._browseDSS.setLocationRelativeTo(this);
            this._browseDSS.setVisible(true);
        } catch (Exception ex) {
            // Ordinary exceptions are only logged. Other throwables are logged and also shown to
            // the user.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "exception trying to browse for dss files", ex);
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "exception trying to browse for dss files", t);
            javax.swing.JOptionPane.showMessageDialog(HyetographSpecificationPanel.this, t.getMessage());
        }

    }

    private void jTextFieldShapefileFocusLost(java.awt.event.FocusEvent evt) {
        // Lets a typed or pasted file name fill the column list without using the browse button.
        this.refreshShapefileColumns();

    }

    /**
     * Adds a message for each problem found to the given list.
     *
     * @return true if no problems were found
     */
    public boolean validateSelections(java.util.List<StatusMessage> messageList) {
        // A null list is replaced by a local one. The caller then gets only the boolean result,
        // not the messages.
        if (messageList == null) {
            messageList = new java.util.ArrayList<StatusMessage>();
        }

        // At least one of the three placement options must be checked.
        if (!this.jCheckBoxUseDSSMetadata.isSelected() && !this.jCheckBoxUseShapefileMetadata.isSelected() && !this.jCheckBoxUseAggregateTINForNameMatch.isSelected()) {
            messageList.add(new StatusMessage(Level.SEVERE, "At least one hyetograph georeferencing option must be selected."));
        }
        // The two shapefile checks are separate, so a checked box with a blank name and no column
        // gives two messages.
        if (this.jCheckBoxUseShapefileMetadata.isSelected() && this.jTextFieldShapefile.getText().trim().length() == 0) {
            messageList.add(new StatusMessage(Level.SEVERE, "The option to georeference hyetographs using a shapefile was selected but no filename is given."));
        }
        if (this.jCheckBoxUseShapefileMetadata.isSelected() && (this.jComboBoxShapefileColumnName.getSelectedItem() == null || this.jComboBoxShapefileColumnName.getSelectedItem().toString().trim().length() == 0)) {
            messageList.add(new StatusMessage(Level.SEVERE, "The option to georeference hyetographs using a shapefile was selected but no shape file DBF column was selected to match the DSS B pathname part."));
        }
        // The row count is read through the cast, so this check also needs the
        // DssPathSelectionModel installed by the constructor.
        if (((DssPathSelectionModel) this.jDataTableSelectedPaths.getModel()).getRowCount() < 1) {
            // An empty path table always fails, whatever options are checked.
            messageList.add(new StatusMessage(Level.SEVERE, "At least one hyetograph must be defined in order to proceed."));
        }
        // The result covers the whole list, so any messages the caller put in beforehand make it
        // false.
        return messageList.isEmpty();
    }

    /**
     * Closes the non-modal DSS browser dialog.
     */
    public void prepareForClose() {
        try {
            if (this._browseDSS != null) {
                // Cleared before dispose, so the windowClosed handler this triggers skips adding
                // paths.
                this._processPaths = false;
                this._browseDSS.setVisible(false);
                this._browseDSS.dispose();
                // Set to null so the next Select click builds a new browser with a fresh listener.
                // Any exception during shutdown is ignored.
                this._browseDSS = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Retrieves a hyetograph settings object reflecting the user-selections.
     */
    public IHyetographSurfaceToolSettings updateHyetographSurfaceToolSettings() {
        // Returns null when the panel was built without settings. No new object is created.
        if (_hyetographSurfaceToolSettings == null) {
            return null;
        }
        _hyetographSurfaceToolSettings.setUseDssPathMetadataForLocationInformation(this.jCheckBoxUseDSSMetadata.isSelected());
        _hyetographSurfaceToolSettings.setUseShapefileForLocationInformation(this.jCheckBoxUseShapefileMetadata.isSelected());
        _hyetographSurfaceToolSettings.setUseAggregateImageForLocationInformation(this.jCheckBoxUseAggregateTINForNameMatch.isSelected());
        // The name is trimmed, matching the trimmed text used by validation and by the column
        // refresh.
        _hyetographSurfaceToolSettings.setShapefileForLocationInformation(this.jTextFieldShapefile.getText().trim());
        // May be null if no column is selected, for example when no shapefile could be read.
        _hyetographSurfaceToolSettings.setShapefileColumnNameForBPart((String) this.jComboBoxShapefileColumnName.getSelectedItem());

        // Stores the list returned by the model's getData.
        _hyetographSurfaceToolSettings.setDssDataObjects(((DssPathSelectionModel) this.jDataTableSelectedPaths.getModel()).getData());
        // The same object passed to the constructor, now changed in place.
        return _hyetographSurfaceToolSettings;
    }

    /**
     * Reloads the column names from the shapefile, keeping the previous choice if still present.
     *
     * @return false if the columns could not be read
     */
    private boolean refreshShapefileColumns() {
        try {
            // Read before the model is replaced, so the earlier choice can be restored afterwards.
            String previousString = (String) this.jComboBoxShapefileColumnName.getSelectedItem();
            if (!this.jCheckBoxUseShapefileMetadata.isSelected()) {
                // With the shapefile option off, this returns true without touching the combo box.
                return true;
            } else {
                String filename = this.jTextFieldShapefile.getText().trim();
                java.util.List<IGeoData> geoDatas = new ArrayList<IGeoData>();
                try {
                    // First attempt, with the name as the second argument. An exception here is
                    // swallowed and leaves the list empty.
                    geoDatas = GeoDataFactory.getGeoDataProcessors(null, filename, WorkstationManager.
                            getWorkstationManager().getTempfilesLocation(), FILEOVERWRITEOPTION.never, true);
                } catch (Exception innerEx) {

                }
                if (geoDatas.isEmpty()) {
                    // Second attempt, with the name as the first argument, used only when the
                    // first found nothing. An exception here reaches the outer catch and gives
                    // false.
                    geoDatas = GeoDataFactory.getGeoDataProcessors(filename, null, WorkstationManager.
                            getWorkstationManager().getTempfilesLocation(), FILEOVERWRITEOPTION.never, true);
                }

                if (!geoDatas.isEmpty()) {
                    // Sorted and free of duplicates across all processors. Two processors that
                    // both list NAME and ID give the list ID, NAME.
                    java.util.Set<String> columns = new java.util.TreeSet<String>();
                    for (IGeoData geoData : geoDatas) {
                        columns.addAll(geoData.getMetadataIDs());
                    }
                    java.util.Vector vec = new java.util.Vector(columns);

                    try {
                        // A DefaultComboBoxModel built from a non-empty vector selects its first
                        // item by default.
                        this.jComboBoxShapefileColumnName.setModel(new DefaultComboBoxModel<String>(vec));
                    } catch (Exception ex) {
                        throw ex;
                    }
                    if (previousString != null) {
                        try {
                            // The earlier choice is kept only if the new file still has that
                            // column. Otherwise the first sorted column stays selected.
                            if (columns.contains(previousString)) {
                                this.jComboBoxShapefileColumnName.setSelectedItem(previousString);
                            }
                        } catch (Exception innerex) {
                            throw innerex;
                        }
                    }
                } else {
                    // Nothing readable was found. The combo box keeps its earlier model and
                    // choice.
                    return false;
                }
            }
        } catch (Exception ex) {
            return false;
        }

        // Reached after the new column list is installed.
        return true;
    }

    //Start of variables Declarations
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Public, unlike the other controls.
     */
    public javax.swing.JButton jButtonBrowseForShapefile;
    private javax.swing.JButton jButtonRemoveAll;
    private javax.swing.JButton jButtonRemoveSelected;
    private javax.swing.JButton jButtonShowDSSPathBrowser;
    private javax.swing.JCheckBox jCheckBoxUseAggregateTINForNameMatch;
    private javax.swing.JCheckBox jCheckBoxUseDSSMetadata;
    private javax.swing.JCheckBox jCheckBoxUseShapefileMetadata;
    private javax.swing.JComboBox<String> jComboBoxShapefileColumnName;
    private javax.swing.JTable jDataTableSelectedPaths;
    private javax.swing.JLabel jLabelShapefileColumnName;
    private javax.swing.JPanel jPanelGeoreferencing;
    private javax.swing.JPanel jPanelSelectedPaths;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextFieldShapefile;
    //End of variables Declarations

    // Entry points used by the listener classes of this package
    static void dispatchUseShapefileMetadataToggle(HyetographSpecificationPanel panel, java.awt.event.ActionEvent evt) {
        // The listener objects created in initComponents call these methods, because the handlers
        // they reach are private.
        panel.jCheckBoxUseShapefileMetadataActionPerformed(evt);
    }

    static void dispatchBrowseForShapefile(HyetographSpecificationPanel panel, java.awt.event.ActionEvent evt) {
        panel.jButtonBrowseForShapefileActionPerformed(evt);
    }

    static void dispatchRemoveSelected(HyetographSpecificationPanel panel, java.awt.event.ActionEvent evt) {
        panel.jButtonRemoveSelectedActionPerformed(evt);
    }

    static void dispatchRemoveAll(HyetographSpecificationPanel panel, java.awt.event.ActionEvent evt) {
        panel.jButtonRemoveAllActionPerformed(evt);
    }

    static void dispatchShowDssBrowser(HyetographSpecificationPanel panel, java.awt.event.ActionEvent evt) {
        panel.jButtonShowDSSPathBrowserActionPerformed(evt);
    }

    static void dispatchShapefileFocusLost(HyetographSpecificationPanel panel, java.awt.event.FocusEvent evt) {
        panel.jTextFieldShapefileFocusLost(evt);
    }

    /**
     * Read-only access to panel state for other classes in this package. These do not change the
     * browser or the table.
     */
    static boolean isProcessPaths(HyetographSpecificationPanel panel) {
        return panel._processPaths;
    }

    static BrowseDSS getBrowseDSS(HyetographSpecificationPanel panel) {
        return panel._browseDSS;
    }

    static javax.swing.JTable getDataTable(HyetographSpecificationPanel panel) {
        return panel.jDataTableSelectedPaths;
    }

    static String getStartDateForPath(HyetographSpecificationPanel panel) {
        return panel._startDateForPath;
    }

    static String getEndDateForPath(HyetographSpecificationPanel panel) {
        return panel._endDateForPath;
    }

    Map<String, String> getAlternateTimeZones() {
        // Returns the shared static map itself, not a copy. A change made through it affects every
        // panel.
        return AlternateTimeZones;
    }
}
