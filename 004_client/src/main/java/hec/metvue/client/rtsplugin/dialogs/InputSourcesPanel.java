/*
 * Swing panel that lets a user pick a MetVue session and, for that session, choose which map
 * panels feed a forecast and edit their input options. The constructor builds a working
 * ForecastOptions from the one given, merges its session name with the session names read from the
 * MetVue settings document, and fills an editable combo box. Each selection change runs
 * adjustMapPanelModel, which writes the old table's alternative flags back into the previous
 * session's cached options and then rebuilds the table. Options are cached per session under the
 * lower-cased name, so a session keeps its edits while the user switches away and back. The
 * table's button column opens MapPanelOptionsDialog through MyButtonEditor and MyButtonAction, and
 * getForecastOptions flushes the table and checkboxes into the selected session's options and
 * returns them.
 */
package hec.metvue.client.rtsplugin.dialogs;

import hec.metvue.client.MpvtPluginClientBase;
import hec.metvue.client.rtsplugin.ForecastOptions;
import hec.metvue.client.rtsplugin.MpvtPluginClient;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdom.Document;
import org.jdom.Element;

public class InputSourcesPanel extends JPanel {
    /**
     * MetVue settings XML, read for session and map panel names and, when a map panel is first
     * edited, for its shapefile and TIN defaults. adjustMapPanelModel skips the MetVue lookup when
     * it is null.
     */
    private final Document _currentMetVueSettings;
    private boolean _mapEditingChangesMade = false;
    /**
     * Combo box index of the session whose map panels the table currently shows, or -1 before any
     * session has been shown. adjustMapPanelModel compares it with the new selection to decide
     * whether the table's flags must first be written back to the previous session.
     */
    private int _cachedSessionIndex = -1;
    /**
     * Working options per session, keyed by the lower-cased session name, so "Basin" and "basin"
     * share one entry. The constructor seeds it with the given session, and adjustMapPanelModel
     * adds an entry with default flags for any other name the user selects or types.
     */
    private final Map<String, ForecastOptions> _cacheOfForecastOptionsBySession = new HashMap<>();
    private final ForecastOptions _forecastOptionsOrig; // the original input
    private ForecastOptions _forecastOptionsNew = null; // shadows the current working data and will be optionally returned
    /**
     * Creates new form InputSourcesPanel
     */
    public InputSourcesPanel() {
        // With no options, the constructor returns right after building the components, leaving
        // the combo box and table unpopulated.
        this (null, null, true);
    }

    /**
     * Creates new form InputSourcesPanel
     * @param forecastOptionsOrig original data to use to populate the panel.
     * @param currentMetVueSettings the current MetVue settings used to get a list of MetVue sessions.
     * @param canEditSession whether the MetVue session can be edited
     */
    public InputSourcesPanel(ForecastOptions forecastOptionsOrig, Document currentMetVueSettings, boolean canEditSession) {
        _currentMetVueSettings = currentMetVueSettings;
        _forecastOptionsOrig = forecastOptionsOrig;
        // The components must exist before the checkboxes and combo box are filled below.
        initComponents();
        if (_forecastOptionsOrig == null)
            return;

        // Panel edits go to this new object built from the original, and it is also the cache
        // entry for the given session.
        _forecastOptionsNew = new ForecastOptions(_forecastOptionsOrig, true);
        Vector<String> sessionNames = new Vector<>();
        if (_forecastOptionsNew.getSessionInfo() != null) {
            sessionNames.add(_forecastOptionsNew.getSessionInfo().getSessionName());
            _cacheOfForecastOptionsBySession.put(_forecastOptionsNew.getSessionInfo().getSessionName().toLowerCase(),
                    _forecastOptionsNew);
            // The given session becomes combo index 0, so the selection below starts on it.
            _cachedSessionIndex = 0;

            // Only the given session's flags set the checkboxes; with no session info they keep
            // their unselected defaults.
            jCheckBoxCloseMapPanels.setSelected(_forecastOptionsNew.getSessionInfo().isCloseOtherOpenMapPanels());
            jCheckBoxCloseOtherSessions.setSelected(_forecastOptionsNew.getSessionInfo().isCloseOtherOpenSessions());
            jCheckBoxHideClosedSessions.setSelected(_forecastOptionsNew.getSessionInfo().isHideOtherOpenSessions());
        }
        // find any additional session names. We need the original case from MetVue to save the session to storage
        List<MpvtPluginClientBase.MetVueSettings> sessionAndMapPanelInfo = MpvtPluginClient.getSessionAndMapPanelInfo(_currentMetVueSettings);
        if (sessionAndMapPanelInfo != null) {
            for(MpvtPluginClientBase.MetVueSettings session : sessionAndMapPanelInfo) {
                // Only session entries count; other kinds of MetVueSettings in the list are
                // skipped.
                if (session instanceof MpvtPluginClientBase.MetVueSessionSettings) {
                    // names match ignoring case; MetVue's spelling replaces a differently cased one
                    boolean found = false;
                    // Example: names ["basin"] and MetVue session "Basin" give found = true, and
                    // the entry becomes "Basin"; MetVue session "River" matches nothing and is
                    // appended, giving ["Basin", "River"]. The cache key stays "basin", so the
                    // respelled entry still finds its options.
                    for (String sessionName : sessionNames) {
                        if (!sessionName.equalsIgnoreCase(session.getObjectName()))
                            continue;
                        found = true;
                        if (!sessionName.equals(session.getObjectName())) {
                            int idx = sessionNames.indexOf(sessionName);
                            sessionNames.setElementAt(session.getObjectName(), idx);
                            break;
                        }
                    }

                    if (!found)
                        sessionNames.add(session.getObjectName()) ;
                }
            }
        }

        // The given session comes first, followed by any further MetVue sessions in the order the
        // settings list them.
        jComboBoxSession.setModel(new DefaultComboBoxModel<>(sessionNames));
        if (_cachedSessionIndex >= 0) {
            // The combo box fires its action listener on this selection, which calls
            // adjustMapPanelModel; because index 0 equals the cached index, nothing is written
            // back and the table is simply built.
            jComboBoxSession.setSelectedIndex(_cachedSessionIndex);
        } else {
            // With no given session, nothing is cached at index -1, so the table is built directly
            // for whatever the new model selected: its first name, or null for an empty list.
            adjustMapPanelModel();
        }
        // Locks the session choice when the caller disallows changing it; the map panel table
        // stays usable.
        jComboBoxSession.setEnabled(canEditSession);
    }

    /**
     * Rebuilds the map panel table for the session now selected in the combo box. The old table
     * must be flushed into the previous session's options before setModel replaces it, because
     * updateForecastOptionsForSession reads whatever model the table currently holds.
     */
    private void adjustMapPanelModel() {
        if (_cachedSessionIndex >= 0) {
            // update prior to changing selected row
            if (jComboBoxSession.getSelectedIndex() != _cachedSessionIndex) {
                // Name of the previously shown session, taken from the model by the cached index;
                // its options are looked up under this name, lower-cased.
                String sessionName = jComboBoxSession.getModel().getElementAt(_cachedSessionIndex);
                updateForecastOptionsForSession(sessionName);
            }
        }
        _cachedSessionIndex = jComboBoxSession.getSelectedIndex();

        String selectedItem = (String) jComboBoxSession.getSelectedItem();
        // A name typed into the editable combo box may not be in the cache yet. A null selection
        // leaves forecastOptions null and disables the table.
        ForecastOptions forecastOptions = selectedItem != null
                ? _cacheOfForecastOptionsBySession.get(selectedItem.toLowerCase()) : null;
        MapPanelModel mpm = new MapPanelModel( );
        Set<String> used = new HashSet<>();
        if (selectedItem != null) {
            if (forecastOptions == null) {
                // could be a new session not in the map
                forecastOptions = new ForecastOptions(_forecastOptionsNew, false);
                forecastOptions.getSessionInfo().setSessionName(selectedItem);
                forecastOptions.getSessionInfo().setCloseOtherOpenMapPanels(true);
                forecastOptions.getSessionInfo().setCreateSessionIfRequired(true);
                forecastOptions.getSessionInfo().setCloseOtherOpenSessions(true);
                forecastOptions.getSessionInfo().setHideOtherOpenSessions(false);
                _cacheOfForecastOptionsBySession.put(selectedItem.toLowerCase(), forecastOptions);
            }

            // Map panels already stored in the options come first, each with its stored
            // alternative flag; the used set keeps a repeated name to one row.
            for(ForecastOptions.MapPanelInfo mpi : forecastOptions.getSessionInfo().getMapPanelInfoList()) {
                if (!used.contains(mpi.getMapPanelName())) {
                    mpm.addRow(mpi.getMapPanelName(), true, mpi.isMapPanelAnAlternative());
                    used.add(mpi.getMapPanelName());
                }
            }

            // MetVue's own map panels for the same session, matched by name ignoring case, follow
            // as extra rows, passing false where option rows pass their stored alternative flag.
            // Names already listed with the exact same case are skipped. Example: options
            // ["A","B"] and MetVue ["B","C"] give rows A, B, C, then the blank row.
            if (_currentMetVueSettings != null) {
                List<MpvtPluginClientBase.MetVueSettings> sessionAndMapPanelInfo = MpvtPluginClient.getSessionAndMapPanelInfo(_currentMetVueSettings);
                for(MpvtPluginClientBase.MetVueSettings session : sessionAndMapPanelInfo) {
                    if (session instanceof MpvtPluginClientBase.MetVueSessionSettings && session.getObjectName().equalsIgnoreCase(selectedItem)){
                        for(MpvtPluginClientBase.MetVueSettings mapPanel : session.getChildSettings()) {
                            if (mapPanel instanceof MpvtPluginClientBase.MetVueMapPanelSettings) {
                                // do not allow duplicate map panels in the model
                                if (!used.contains(mapPanel.getObjectName())) {
                                    mpm.addRow(mapPanel.getObjectName(), true, false);
                                    used.add(mapPanel.getObjectName());
                                }
                            }
                        }
                    }
                }
            }
            // final row used to add a new map panel
            mpm.addRow("", true, false);
            // With a session selected, the table is editable; with none, it is disabled but still
            // gets the empty model below.
            jTableMapPanels.setEnabled(true);
        } else {
            jTableMapPanels.setEnabled(false);
        }

        // setModel recreates the table's columns from the new model and drops their renderers and
        // editors, so the button column's renderer and editor are installed again after every
        // rebuild.
        jTableMapPanels.setModel(mpm);
        jTableMapPanels.getColumnModel().getColumn(2).setCellRenderer(new MyButtonRenderer());
        jTableMapPanels.getColumnModel().getColumn(2).setCellEditor(new MyButtonEditor());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jComboBoxSession = new JComboBox<>();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTableMapPanels = new JTable();
        jCheckBoxCloseMapPanels = new JCheckBox();
        jCheckBoxCloseOtherSessions = new JCheckBox();
        jCheckBoxHideClosedSessions = new JCheckBox();

        // Editable, so a user can type a session name MetVue does not list; adjustMapPanelModel
        // then creates cached options for it.
        jComboBoxSession.setEditable(true);
        jComboBoxSession.setToolTipText("<html>This specifies the session in the MetVuie application to use for all<br>"
                + "forecasting tasks for the project.</html>");
        // Every selection change, including programmatic ones and edits committed in the editor,
        // goes through adjustMapPanelModel.
        jComboBoxSession.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBoxSessionActionPerformed(evt);
            }
        });

        jLabel1.setText("Session:");

        jTableMapPanels.setToolTipText("<html>This specifies the map panels MetVue will use to show the results of computations. <br>"
                + "A map panel is analogous to a forecast alternative in the CAVI. For example, one forecast  <br>"
                + "alternative may be required to manipulate the gage data TINS and create hyetographs <br>"
                + "for an HMS lumped model. Another alternative may do the same for Nexrad radar data </html>");
        jScrollPane1.setViewportView(jTableMapPanels);

        jCheckBoxCloseMapPanels.setText("Close session map panels that are not alternatives");
        jCheckBoxCloseMapPanels.setToolTipText("<html>If this is selected, all the map panels within the session selected for this forecast<br>"
                + "that are not related to model alternatives, will be closed<br>"
                + "MetVue will use less memory if fewer map panels are opened.</html>");

        jCheckBoxCloseOtherSessions.setText("Close other sessions");
        jCheckBoxCloseOtherSessions.setToolTipText("<html>If this is selected, when the first forecast for a project is opened the CAVI will<br>"
                + "close all the other opened sessions in MetVue. MetVue will use less memory and<br>"
                + "perform faster if fewer sessions are opened.</html>");
        // Keeps the hide checkbox enabled only while closing other sessions is selected.
        jCheckBoxCloseOtherSessions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxCloseOtherSessionsActionPerformed(evt);
            }
        });

        jCheckBoxHideClosedSessions.setText("Hide closed sessions");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBoxSession, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jCheckBoxCloseMapPanels)
                    .addComponent(jCheckBoxCloseOtherSessions)
                    .addComponent(jCheckBoxHideClosedSessions))
                .addGap(133, 133, 133))
        );
        // Vertically the checkboxes run close-other-sessions, hide, then close-map-panels, with
        // the table below at a preferred height of 98.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxSession, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxCloseOtherSessions)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxHideClosedSessions)
                .addGap(1, 1, 1)
                .addComponent(jCheckBoxCloseMapPanels)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jComboBoxSessionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxSessionActionPerformed
        adjustMapPanelModel();
    }//GEN-LAST:event_jComboBoxSessionActionPerformed

    private void jCheckBoxCloseOtherSessionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxCloseOtherSessionsActionPerformed
        // Hiding only matters when other sessions are closed, so the hide option is disabled
        // otherwise; its selected state is kept either way.
        jCheckBoxHideClosedSessions.setEnabled(jCheckBoxCloseOtherSessions.isSelected());
    }//GEN-LAST:event_jCheckBoxCloseOtherSessionsActionPerformed

    /**
     * Returns the working options for the selected session after writing back the table's
     * alternative flags and the three checkbox states. It expects a selected session whose options
     * are cached. The returned object is the cache entry itself, so later edits in the panel
     * change it too.
     */
    public ForecastOptions getForecastOptions() {
        // jComboBoxSession may have a new session. Update the map data to the caching with the current
        // combo box text
        String sessionName = (String) jComboBoxSession.getSelectedItem();
        updateForecastOptionsForSession(sessionName);
        // now we can get the data
        ForecastOptions fo = _cacheOfForecastOptionsBySession.get(jComboBoxSession.getSelectedItem().toString().toLowerCase());
        // The checkboxes apply to the whole panel, so their states go only to the session selected
        // at the moment of return.
        fo.getSessionInfo().setCloseOtherOpenSessions(jCheckBoxCloseOtherSessions.isSelected());
        fo.getSessionInfo().setHideOtherOpenSessions(jCheckBoxHideClosedSessions.isSelected());
        fo.getSessionInfo().setCloseOtherOpenMapPanels(jCheckBoxCloseMapPanels.isSelected());
        return fo;
    }

    /**
     * updates the forecast options object for the session
     * @param session the session with data in the UI to update
     */
    private void updateForecastOptionsForSession(String session) {
        // Expects an entry cached under the lower-cased name. Only rows whose name already exists
        // in the options are updated. The blank row and MetVue-only rows have no MapPanelInfo yet,
        // so they are ignored and stay out of the options until edited through the button.
        ForecastOptions fo = _cacheOfForecastOptionsBySession.get(session.toLowerCase());

        MapPanelModel mpm = ((MapPanelModel)jTableMapPanels.getModel());
        for (int i = 0; i < mpm.getRowCount(); i++) {
            String mapPanelName = (String) mpm.getValueAt(i, 0);
            // Column 0 holds the name and column 1 the alternative flag.
            boolean isAlternative = (Boolean) mpm.getValueAt(i, 1);
            ForecastOptions.MapPanelInfo mpi = fo.getSessionInfo().getMapPanel(mapPanelName);
            if (mpi != null) {
                mpi.setMapPanelIsAnAlternative(isAlternative);
            }
        }
    }

    /**
     * One shared button paints every cell of the edit column. It is enabled only when the row has
     * a non-blank name and its column 1 flag is true, so rows ("", true) and ("A", false) both
     * show it disabled.
     */
    private class MyButtonRenderer implements TableCellRenderer {
        JButton _button = new JButton("Edit...");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int col) {
            String mapPanelName = (String) table.getModel().getValueAt(row, 0);
            boolean isMapPanelAnAlternative = (Boolean) table.getModel().getValueAt(row, 1);
            _button.setEnabled(mapPanelName != null && mapPanelName.trim().length() > 0 && isMapPanelAnAlternative);
            return _button;
        }
    }

    /**
     * Provides a live button for the edit column. getTableCellEditorComponent first tells the
     * shared action which row is being edited, so a click acts on that row.
     */
    private class MyButtonEditor implements TableCellEditor {

        private final MyButtonAction _buttonAction = new MyButtonAction("Edit...");
        private final JButton _buttonForMapEditColumn = new JButton(_buttonAction);

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int col) {
            ((MyButtonAction)_buttonForMapEditColumn.getAction()).setRow(row);
            return _buttonForMapEditColumn;
        }

        @Override
        public Object getCellEditorValue() {
            return _buttonForMapEditColumn;
        }

        @Override
        public boolean isCellEditable(EventObject eo) {
            // Any event may start editing the button cell.
            return true;
        }

        @Override
        public boolean shouldSelectCell(EventObject eo) {
            // Returning false keeps a click on the button from changing the row selection.
            return false;
        }

        @Override
        public boolean stopCellEditing() {
            // Editing ends whenever asked. Listeners are not stored, so the table gets no
            // editing-stopped notice from this editor.
            return true;
        }

        @Override
        public void cancelCellEditing() {
        }

        @Override
        public void addCellEditorListener(CellEditorListener cl) {
        }

        @Override
        public void removeCellEditorListener(CellEditorListener cl) {
        }
    }

    /**
     * Opens MapPanelOptionsDialog for the map panel in row _row of the selected session; setRow
     * must run before the button fires.
     */
    private class MyButtonAction extends AbstractAction {
        /**
         * Stays -1 until the editor sets the row.
         */
        int _row = -1;
        int _col = -1;

        private MyButtonAction(String actionName) {
            putValue(Action.NAME, actionName);
        }

        private void setRow(int row) {
            _row = row;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Options of the session selected now; adjustMapPanelModel built the table's rows for
            // this session.
            ForecastOptions fo = _cacheOfForecastOptionsBySession.get(jComboBoxSession
                    .getSelectedItem().toString().toLowerCase());

            String mapPanelName = (String) jTableMapPanels.getModel().getValueAt(_row, 0);
            // A blank name, such as the add row before a name is entered, leaves nothing to edit.
            if (mapPanelName == null || mapPanelName.trim().length() == 0)
                return;

            // Trimmed, so " A " and "A" refer to the same map panel in lookup and creation.
            mapPanelName = mapPanelName.trim();
            ForecastOptions.MapPanelInfo mapPanel = fo.getSessionInfo().getMapPanel(mapPanelName);
            boolean mapPanelCreated = false;
            // A panel not yet in the options is created with a dss input setup and, when MetVue
            // knows the session and panel, seeded with their shapefiles and TIN settings.
            // mapPanelCreated lets a dialog exit other than 0 undo the creation.
            if (mapPanel == null) {
                mapPanel = fo.getSessionInfo().createMapPanelInfo(mapPanelName);
                mapPanel.createNewTinImageInputInfo(ForecastOptions.DataLocationType.dss);
                mapPanelCreated = true;
                Element sessionElement = MpvtPluginClient.getSessionElement(_currentMetVueSettings,
                        fo.getSessionInfo().getSessionName());
                if (sessionElement != null) {
                    // try and get GIS layers
                    Element mapPanelElement = MpvtPluginClient.getMapPanelElement(sessionElement, mapPanelName);
                    if (mapPanelElement != null) {
                        // Each setting is searched from the most specific element outward, map
                        // panel then session then document root, and the first non-null result is
                        // used.
                        List<String> mapFiles = MpvtPluginClient
                                .getMapPanelShapefiles(mapPanelElement, "bordersandlayers");
                        if (mapFiles == null) {
                            mapFiles = MpvtPluginClient.getMapPanelShapefiles(sessionElement, "bordersandlayers");
                        }
                        if (mapFiles == null) {
                            mapFiles = MpvtPluginClient.getMapPanelShapefiles(_currentMetVueSettings.getRootElement(),
                                    "bordersandlayers");
                        }
                        if (mapFiles != null)
                            mapPanel.setMapFilesForExplicitOption(mapFiles);

                        // try and get polygon layers
                        List<String> polygonFiles = MpvtPluginClient
                                .getMapPanelShapefiles(mapPanelElement, "basinaveragebordersandlayers");
                        if (polygonFiles == null) {
                            polygonFiles = MpvtPluginClient.getMapPanelShapefiles(sessionElement,
                                    "basinaveragebordersandlayers");
                        }
                        if (polygonFiles == null) {
                            polygonFiles = MpvtPluginClient.getMapPanelShapefiles(_currentMetVueSettings.getRootElement(),
                                    "basinaveragebordersandlayers");
                        }
                        if (polygonFiles != null)
                            mapPanel.setBasinFilesForExplicitOption(polygonFiles);

                        // try and get TIN options
                        MpvtPluginClientBase.MetVueTinFileSelectionSettings tinDefinitions =
                                MpvtPluginClient.getMapPanelTinDefinition(mapPanelElement);
                        if (tinDefinitions == null) {
                            tinDefinitions =
                                    MpvtPluginClient.getMapPanelTinDefinition(sessionElement);
                        }
                        if (tinDefinitions == null) {
                            tinDefinitions =
                                    MpvtPluginClient.getMapPanelTinDefinition(_currentMetVueSettings.getRootElement());
                        }
                        // The TIN definition found sets the default location type and both masks,
                        // and its file timespan is applied to both the file and dss types.
                        if (tinDefinitions != null) {
                            if (mapPanel.getTinImageInputInfo() == null)
                                mapPanel.createNewTinImageInputInfo(tinDefinitions._defaultType);
                            else
                                mapPanel.getTinImageInputInfo().setDataLocationType(tinDefinitions._defaultType);

                            mapPanel.getTinImageInputInfo().setTinDssPathMask(tinDefinitions._dssTypeFileMask);
                            mapPanel.getTinImageInputInfo().setTinInputFileMask(tinDefinitions._fileTypeMask);
                            mapPanel.getTinImageInputInfo()
                                    .setTinTimespanForType(tinDefinitions._timespanForFileMs, ForecastOptions.DataLocationType.file);
                            mapPanel.getTinImageInputInfo()
                                    .setTinTimespanForType(tinDefinitions._timespanForFileMs, ForecastOptions.DataLocationType.dss);

                        }
                    }
                }
            }

            // Finds the enclosing JFrame to own the dialog; if the panel has no JFrame ancestor, c
            // ends null and the dialog gets a null owner.
            Component c = InputSourcesPanel.this;
            while (c != null && !(c instanceof JFrame)) {
                c = c.getParent();
            }
            MapPanelOptionsDialog mpod = new MapPanelOptionsDialog((JFrame) c, true, fo, mapPanel);
            mpod.setLocationRelativeTo(InputSourcesPanel.this);
            mpod.setTitle(mapPanel.getMapPanelName());
            mpod.setVisible(true);

            // The exit option is read once setVisible returns. With 0, the dialog's revised info
            // is copied into mapPanel, which is added to the session's list if a lookup by name
            // does not find it there.
            if (mpod.getExitOption() == 0) {
                ForecastOptions.MapPanelInfo revisedMapPanelInfo = mpod.getRevisedMapPanelInfo();
                mapPanel.copyMapPanelInfo(revisedMapPanelInfo);
                ForecastOptions.MapPanelInfo mapPanelTest = fo.getSessionInfo().getMapPanel(mapPanel.getMapPanelName());
                if (mapPanelTest == null)
                    fo.getSessionInfo().getMapPanelInfoList().add(mapPanel);

                _mapEditingChangesMade = true;
            } else if (mapPanelCreated) {
                // the created map panel may have been added to the session's list
                List<ForecastOptions.MapPanelInfo> mapPanelInfoList = fo.getSessionInfo().getMapPanelInfoList();
                // Removes only the first entry whose name matches ignoring case; breaking right
                // after the remove also stops the loop from continuing over a list it has just
                // changed.
                for (ForecastOptions.MapPanelInfo mpi : mapPanelInfoList) {
                    if (mapPanelName.equalsIgnoreCase(mpi.getMapPanelName())) {
                        mapPanelInfoList.remove(mpi);
                        break;
                    }
                }
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox jCheckBoxCloseMapPanels;
    private JCheckBox jCheckBoxCloseOtherSessions;
    private JCheckBox jCheckBoxHideClosedSessions;
    /**
     * Holds session names as given or as spelled by MetVue; cache lookups lower-case the selected
     * item.
     */
    private JComboBox<String> jComboBoxSession;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    /**
     * Column 0 is the map panel name, column 1 the alternative flag read back by
     * updateForecastOptionsForSession, and column 2 the Edit button.
     */
    private JTable jTableMapPanels;
    // End of variables declaration//GEN-END:variables
}
