/*
 * Lets the user choose where a lat/lon target rectangle comes from: the map panel's current
 * bounds, the hull of the TIN it shows, the bounding box of its user-drawn polygon, or four typed
 * coordinates. The constructor restores the saved source and rectangle from a BaseTinReadSettings
 * object. Each radio handler then refills the four fields from the chosen source.
 * _lastExtentsWasCustom and _customExtents keep typed Custom values aside, so switching away and
 * back brings them back. saveSettings optionally validates the fields and writes the source and a
 * normalized rectangle back into the same settings object. Only Custom leaves the fields editable;
 * the other sources show computed values.
 */
package hec.metvue.plugins.tinprovider.base.common;

import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * One BaseTinReadSettings instance is read at construction and written only by saveSettings;
 * nothing is written while the user switches options.
 */
public class ReadConstraintsPanel extends javax.swing.JPanel {
    
    /**
     * Shared with the caller and edited in place by saveSettings. If null, the constructor stops
     * before selecting any option.
     */
    private final BaseTinReadSettings _tinProviderReadSettings;
    /**
     * When null, updateEnabledState disables the Map Panel, Source TIN and Polygon options.
     */
    private IMapPanel _associatedMapPanel;
    /**
     * True when Custom was selected before the latest click. The fields then hold values the user
     * may have typed, and these must be captured before they are overwritten.
     */
    private boolean _lastExtentsWasCustom = false;
    /**
     * The rectangle saved when leaving Custom and shown again when Custom is chosen; null clears
     * the fields instead.
     */
    private LatLonBox _customExtents = null;

    /**
     * Creates new form ReadConstraintsPanel
     */
    public ReadConstraintsPanel() {
        // With no settings and no map panel, no option is selected and the fields start empty.
        this(null, null);
    }
    
    /**
     * Creates new form ReadConstraintsPanel
     * @param tinFileSelectionSettings
     * @param associatedMapPanel
     */
    public ReadConstraintsPanel(BaseTinReadSettings tinFileSelectionSettings, IMapPanel associatedMapPanel) {
        _tinProviderReadSettings = tinFileSelectionSettings;
        _associatedMapPanel = associatedMapPanel;
        initComponents();
        // There are no settings to restore, so the radio selection and the enabled state keep the
        // defaults set by initComponents.
        if(_tinProviderReadSettings == null) {
            return;
        }
        LatLonBox targetExtent = null;
        // A stored rectangle opens as Custom when Custom was saved, or when there is no map panel
        // to take another source from; else the saved source is selected again.
        if (_tinProviderReadSettings.getSubimageConstraintRect() != null && (_associatedMapPanel == null
                || _tinProviderReadSettings.getSubImageConstraintSource() == ITINProviderProjectionPanelSettings.TargetExtents.Custom)) {
            targetExtent = _tinProviderReadSettings.getSubimageConstraintRect();
            this.jRadioButtonExtentsTypeCustom.setSelected(true);
        } else if (_associatedMapPanel != null) {
            if (_tinProviderReadSettings.getSubImageConstraintSource() == ITINProviderProjectionPanelSettings.TargetExtents.MapPanel) {
                this.jRadioButtonExtentsTypeMapPanel.setSelected(true);
                // Map Panel extents are read live from the panel, not from the stored rectangle.
                targetExtent = _associatedMapPanel.getCurrentLLBounds();
            } else if (_tinProviderReadSettings.getSubImageConstraintSource() == ITINProviderProjectionPanelSettings.TargetExtents.SourceTin && _associatedMapPanel.getTinGrid() != null) {
                this.jRadioButtonExtentsTypeSourceTin.setSelected(true);
                // Chosen only if the map panel currently holds a TIN; otherwise the saved choice
                // falls through to Custom.
                targetExtent = _associatedMapPanel.getTinGrid().getHullExtentLL();
            } else if (_tinProviderReadSettings.getSubImageConstraintSource() == ITINProviderProjectionPanelSettings.TargetExtents.Polygon && _associatedMapPanel.getUserDefinedPolygon() != null && _associatedMapPanel.getUserDefinedPolygon().size() > 1) {
                this.jRadioButtonExtentsTypePolygonRect.setSelected(true);
                targetExtent = LatLonBox.getMinMaxBox(_associatedMapPanel.getUserDefinedPolygon());
            } else {
                this.jRadioButtonExtentsTypeCustom.setSelected(true);
                targetExtent = _tinProviderReadSettings.getSubimageConstraintRect();
            }
        }
        // Seeds the flag from the restored selection so that leaving a restored Custom rectangle
        // saves it into _customExtents. Example: stored Custom box lon -100..-90, lat 30..40.
        // Clicking Source Map Panel stores that box, and clicking Custom again refills the fields
        // with -100, 30, -90, 40.
        _lastExtentsWasCustom = this.jRadioButtonExtentsTypeCustom.isSelected();
        if(targetExtent != null) {
            // The box's minimum corner fills the "1" fields and its maximum corner fills the "2"
            // fields.
            jFormattedTextFieldRectLon1.setValue(targetExtent.min().getLon());
            jFormattedTextFieldRectLat1.setValue(targetExtent.min().getLat());
            jFormattedTextFieldRectLon2.setValue(targetExtent.max().getLon());
            jFormattedTextFieldRectLat2.setValue(targetExtent.max().getLat());
        }
        // Runs after the selection is made, because the coordinate fields are enabled only when
        // Custom is selected.
        updateEnabledState();
    }
    
    // Enables the extent options that are available and the fields only for a custom extent
    private void updateEnabledState() {
        this.jRadioButtonExtentsTypeMapPanel.setEnabled(_associatedMapPanel != null);
        // These conditions match the ones the constructor checks before selecting each option.
        this.jRadioButtonExtentsTypeSourceTin.setEnabled(_associatedMapPanel != null && _associatedMapPanel.getTinGrid() != null);
        this.jRadioButtonExtentsTypePolygonRect.setEnabled(_associatedMapPanel != null && _associatedMapPanel.getUserDefinedPolygon() != null && _associatedMapPanel.getUserDefinedPolygon().size() > 1);
        // Labels and fields are editable only for Custom; for the other sources they display
        // values taken from the map panel.
        this.jLabelRectLon1.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
        this.jLabelRectLat1.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
        this.jLabelRectLon2.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
        this.jLabelRectLat2.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
        this.jFormattedTextFieldRectLon1.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
        this.jFormattedTextFieldRectLat1.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
        this.jFormattedTextFieldRectLon2.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
        this.jFormattedTextFieldRectLat2.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
    }

    // Formats up to four decimal places and always yields Double values, including whole numbers
    private static javax.swing.text.DefaultFormatterFactory doubleFormatterFactory() {
        // "0.####" shows at most four decimals and drops trailing zeros; for example, 12.345678
        // displays as 12.3457 and 45.0 as 45.
        javax.swing.text.NumberFormatter formatter = new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("0.####"));
        // Without this, the parser returns a Long for whole numbers such as 45, and the (Double)
        // casts in validateSettings and buildCustomExtents would throw.
        formatter.setValueClass(Double.class);
        // Called once per field, so each field gets its own formatter.
        return new javax.swing.text.DefaultFormatterFactory(formatter);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabelExtentsType = new javax.swing.JLabel();
        jRadioButtonExtentsTypeMapPanel = new javax.swing.JRadioButton();
        jRadioButtonExtentsTypeSourceTin = new javax.swing.JRadioButton();
        jRadioButtonExtentsTypePolygonRect = new javax.swing.JRadioButton();
        jRadioButtonExtentsTypeCustom = new javax.swing.JRadioButton();
        jLabelRectLon1 = new javax.swing.JLabel();
        jLabelRectLat1 = new javax.swing.JLabel();
        jFormattedTextFieldRectLat1 = new javax.swing.JFormattedTextField();
        jFormattedTextFieldRectLon1 = new javax.swing.JFormattedTextField();
        jLabelRectLon2 = new javax.swing.JLabel();
        jLabelRectLat2 = new javax.swing.JLabel();
        jFormattedTextFieldRectLon2 = new javax.swing.JFormattedTextField();
        jFormattedTextFieldRectLat2 = new javax.swing.JFormattedTextField();

        jLabelExtentsType.setText("Target Extents From:");

        // All four extent options share buttonGroup1, so selecting one deselects the others.
        buttonGroup1.add(jRadioButtonExtentsTypeMapPanel);
        jRadioButtonExtentsTypeMapPanel.setText("Source Map Panel");
        jRadioButtonExtentsTypeMapPanel.setToolTipText("<html>This specifies the reader to creates a target TIN large enough<br>\nto encompass the entire map panel in the current projection.</html>");
        jRadioButtonExtentsTypeMapPanel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonExtentsTypeMapPanelActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonExtentsTypeSourceTin);
        jRadioButtonExtentsTypeSourceTin.setText("Source TIN");
        jRadioButtonExtentsTypeSourceTin.setToolTipText("<html>This uses the TIN that is currently in the target map window<br>\nto set the extent constraints for the TINs being retrieved.<br>\nIf the map window does not contain a TIN this option will be disabled.</html>");
        jRadioButtonExtentsTypeSourceTin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonExtentsTypeSourceTinActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonExtentsTypePolygonRect);
        jRadioButtonExtentsTypePolygonRect.setText("Defined Polygon");
        jRadioButtonExtentsTypePolygonRect.setToolTipText("<html>This creates a target TIN large enough to encompass<br>\nthe defined polygon in the current projection.<br>\nIf no polygon is defined this will be disabled.<html>");
        jRadioButtonExtentsTypePolygonRect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonExtentsTypePolygonRectActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonExtentsTypeCustom);
        jRadioButtonExtentsTypeCustom.setText("Custom");
        jRadioButtonExtentsTypeCustom.setToolTipText("<html>Use this to define a custom rectangle that defines the extents<br>\nof the retrieved TINs</html>");
        jRadioButtonExtentsTypeCustom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonExtentsTypeCustomActionPerformed(evt);
            }
        });

        jLabelRectLon1.setText("Longitude 1:");

        jLabelRectLat1.setText("Latitude 1:");

        jFormattedTextFieldRectLat1.setFormatterFactory(doubleFormatterFactory());

        jFormattedTextFieldRectLon1.setFormatterFactory(doubleFormatterFactory());

        jLabelRectLon2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRectLon2.setText("Longitude 2:");

        jLabelRectLat2.setText("Latitude 2:");

        jFormattedTextFieldRectLon2.setFormatterFactory(doubleFormatterFactory());

        jFormattedTextFieldRectLat2.setFormatterFactory(doubleFormatterFactory());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelRectLat1)
                    .addComponent(jLabelRectLon1))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jFormattedTextFieldRectLon1)
                    .addComponent(jFormattedTextFieldRectLat1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelRectLon2)
                    .addComponent(jLabelRectLat2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jFormattedTextFieldRectLon2)
                    .addComponent(jFormattedTextFieldRectLat2, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelExtentsType, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(jRadioButtonExtentsTypeMapPanel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonExtentsTypeSourceTin)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonExtentsTypePolygonRect)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonExtentsTypeCustom))
        );
        // Places the option row on top, then the longitude row and the latitude row, each with its
        // "1" and "2" fields side by side.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelExtentsType)
                    .addComponent(jRadioButtonExtentsTypeSourceTin)
                    .addComponent(jRadioButtonExtentsTypeMapPanel)
                    .addComponent(jRadioButtonExtentsTypeCustom)
                    .addComponent(jRadioButtonExtentsTypePolygonRect))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelRectLon1)
                    .addComponent(jFormattedTextFieldRectLon1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRectLon2)
                    .addComponent(jFormattedTextFieldRectLon2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelRectLat1)
                    .addComponent(jFormattedTextFieldRectLat1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRectLat2)
                    .addComponent(jFormattedTextFieldRectLat2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jRadioButtonExtentsTypeMapPanelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonExtentsTypeMapPanelActionPerformed
        // Captures the fields before updateExtentFields overwrites them, but only when they showed
        // Custom values. Switching between the computed sources leaves _customExtents unchanged.
        if(_lastExtentsWasCustom) {
            _customExtents = buildCustomExtents();
        }
        _lastExtentsWasCustom = false;
        // Depends on the radio already being selected, which Swing does before firing the action.
        updateExtentFields();
        updateEnabledState();
    }//GEN-LAST:event_jRadioButtonExtentsTypeMapPanelActionPerformed

    private void jRadioButtonExtentsTypeSourceTinActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonExtentsTypeSourceTinActionPerformed
        // Same sequence as the Source Map Panel handler: save Custom values if leaving Custom,
        // then refill the fields and update the enabled state.
        if(_lastExtentsWasCustom) {
            _customExtents = buildCustomExtents();
        }
        _lastExtentsWasCustom = false;
        updateExtentFields();
        updateEnabledState();
    }//GEN-LAST:event_jRadioButtonExtentsTypeSourceTinActionPerformed

    private void jRadioButtonExtentsTypePolygonRectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonExtentsTypePolygonRectActionPerformed
        // Same sequence again; here the fields receive the min/max box of the user-defined
        // polygon.
        if(_lastExtentsWasCustom) {
            _customExtents = buildCustomExtents();
        }
        _lastExtentsWasCustom = false;
        updateExtentFields();
        updateEnabledState();
    }//GEN-LAST:event_jRadioButtonExtentsTypePolygonRectActionPerformed

    private void jRadioButtonExtentsTypeCustomActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonExtentsTypeCustomActionPerformed
        // Refills the fields from _customExtents before the flag is set. If Custom has not been
        // left since construction, _customExtents is null and the fields are cleared.
        updateExtentFields();
        _lastExtentsWasCustom = true;
        updateEnabledState();
    }//GEN-LAST:event_jRadioButtonExtentsTypeCustomActionPerformed

    // Adds a message for each invalid extent value; returns true if none was added
    private boolean validateSettings(java.util.List<StatusMessage> messages) {
        // Compares counts rather than testing for an empty list, so messages already in the
        // caller's list do not count as failures.
        int origMessageCount = messages.size();
        try {
            // A null field, or a value that is not a Double, throws here and yields the single
            // "Extents are invalid" message.
            Double rectLon1 = (Double)jFormattedTextFieldRectLon1.getValue();
            Double rectLon2 = (Double)jFormattedTextFieldRectLon2.getValue();
            Double rectLat1 = (Double)jFormattedTextFieldRectLat1.getValue();
            Double rectLat2 = (Double)jFormattedTextFieldRectLat2.getValue();
            // Longitudes may range from -360 to 360 inclusive; for example, lon1 -370 with lon2
            // -90 adds this message.
            if(Math.min(rectLon1, rectLon2) < -360 || Math.max(rectLon1, rectLon2) > 360) {
                messages.add(new StatusMessage(Level.SEVERE, "Extent longitudes are invalid. Must be betweeen -360 and 360"));
            }
            // Equal values give a zero width, e.g. both -95.5. Several messages can be added in
            // one call, such as this one and a latitude range message.
            if(rectLon1.equals(rectLon2)) {
                messages.add(new StatusMessage(Level.SEVERE, "Extent longitudes define invalid rectangle with size of 0"));
            }
            if(Math.min(rectLat1, rectLat2) < -90 || Math.max(rectLat1, rectLat2) > 90) {
                messages.add(new StatusMessage(Level.SEVERE, "Extent latitudes are invalid. Must be betweeen -90 and 90"));
            }
            if(rectLat1.equals(rectLat2)) {
                messages.add(new StatusMessage(Level.SEVERE, "Extent latitudes define invalid rectangle with size of 0"));
            }
        } catch (Exception ex) {
            messages.add(new StatusMessage(Level.SEVERE, "Extents are invalid"));
        }
        // True only when this call added nothing.
        return origMessageCount == messages.size();
    }
    
    /**
     * Returns the messages added by validation, which is empty when the settings were written. On
     * failed validation the settings are left unchanged. With validate false the fields are
     * written unchecked, and an empty or invalid field stores a null rectangle.
     */
    public List<StatusMessage> saveSettings(boolean validate) {
        ArrayList<StatusMessage> messages = new ArrayList<>();
        if(validate && !validateSettings(messages)) {
            return messages;
        }
        // If no option is selected, the stored source keeps its previous value.
        if(this.jRadioButtonExtentsTypeMapPanel.isSelected()) {
            _tinProviderReadSettings.setSubImageConstraintSource(ITINProviderProjectionPanelSettings.TargetExtents.MapPanel);
        } else if(this.jRadioButtonExtentsTypeSourceTin.isSelected()) {
            _tinProviderReadSettings.setSubImageConstraintSource(ITINProviderProjectionPanelSettings.TargetExtents.SourceTin);
        } else if(this.jRadioButtonExtentsTypePolygonRect.isSelected()) {
            _tinProviderReadSettings.setSubImageConstraintSource(ITINProviderProjectionPanelSettings.TargetExtents.Polygon);
        } else if(this.jRadioButtonExtentsTypeCustom.isSelected()) {
            _tinProviderReadSettings.setSubImageConstraintSource(ITINProviderProjectionPanelSettings.TargetExtents.Custom);
        }
        // The rectangle is stored for every source and holds whatever the fields show, with
        // corners ordered by buildCustomExtents.
        _tinProviderReadSettings.setSubimageConstraintRect(buildCustomExtents());
        return messages;
    }

    /**
     * Orders the corners so the field order does not matter. lon1 -90, lon2 -100, lat1 40, lat2 30
     * give a lower-left point from -100 and 30 and an upper-right point from -90 and 40. Returns
     * null if any field is empty or not a Double.
     */
    private LatLonBox buildCustomExtents() {
        LatLonBox extent;
        try {
            Double rectLon1 = (Double)jFormattedTextFieldRectLon1.getValue();
            Double rectLat1 = (Double)jFormattedTextFieldRectLat1.getValue();
            Double rectLon2 = (Double)jFormattedTextFieldRectLon2.getValue();
            Double rectLat2 = (Double)jFormattedTextFieldRectLat2.getValue();
            LatLonPoint ll = new LatLonPoint(Math.min(rectLon1, rectLon2), Math.min(rectLat1, rectLat2));
            LatLonPoint ur = new LatLonPoint(Math.max(rectLon1, rectLon2), Math.max(rectLat1, rectLat2));
            extent = new LatLonBox(ll, ur);
        } catch (Exception ex) {
            extent = null;
        }
        return extent;
    }

    // Fills the extent fields from the selected source, or clears them if none is available
    private void updateExtentFields() {
        LatLonBox extent = null;
        // A null map panel, or a map panel with no TIN, throws inside this block. The exception is
        // caught, extent stays null, and the fields are cleared.
        try {
            if (this.jRadioButtonExtentsTypeMapPanel.isSelected()) {
                extent = this._associatedMapPanel.getCurrentLLBounds();
            } else if (this.jRadioButtonExtentsTypeSourceTin.isSelected()) {
                extent = this._associatedMapPanel.getTinGrid().getHullExtentLL();
            } else if(this.jRadioButtonExtentsTypePolygonRect.isSelected()) {
                extent = LatLonBox.getMinMaxBox(this._associatedMapPanel.getUserDefinedPolygon());
            } else if(this.jRadioButtonExtentsTypeCustom.isSelected()) {
                extent = this._customExtents;
            }
        } catch (Exception ex) {
        }
        if (extent != null) {
            this.jFormattedTextFieldRectLon1.setValue(extent.min().getLon());
            this.jFormattedTextFieldRectLat1.setValue(extent.min().getLat());
            this.jFormattedTextFieldRectLon2.setValue(extent.max().getLon());
            this.jFormattedTextFieldRectLat2.setValue(extent.max().getLat());
        } else {
            // Empty fields make the next validation report "Extents are invalid".
            this.jFormattedTextFieldRectLon1.setValue(null);
            this.jFormattedTextFieldRectLat1.setValue(null);
            this.jFormattedTextFieldRectLon2.setValue(null);
            this.jFormattedTextFieldRectLat2.setValue(null);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Variables">//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    protected javax.swing.JFormattedTextField jFormattedTextFieldRectLat1;
    protected javax.swing.JFormattedTextField jFormattedTextFieldRectLat2;
    protected javax.swing.JFormattedTextField jFormattedTextFieldRectLon1;
    protected javax.swing.JFormattedTextField jFormattedTextFieldRectLon2;
    protected javax.swing.JLabel jLabelExtentsType;
    protected javax.swing.JLabel jLabelRectLat1;
    protected javax.swing.JLabel jLabelRectLat2;
    protected javax.swing.JLabel jLabelRectLon1;
    protected javax.swing.JLabel jLabelRectLon2;
    protected javax.swing.JRadioButton jRadioButtonExtentsTypeCustom;
    protected javax.swing.JRadioButton jRadioButtonExtentsTypeMapPanel;
    protected javax.swing.JRadioButton jRadioButtonExtentsTypePolygonRect;
    protected javax.swing.JRadioButton jRadioButtonExtentsTypeSourceTin;
    // End of variables declaration//GEN-END:variables
}
