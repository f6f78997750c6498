/*
 * Edits a PointAttribute in place. The controls are loaded from it, and each checkbox action or
 * property event from the marker, font and threshold sub-editors writes one field back and fires
 * ATTRIBUTE_CHANGED with the attribute as the new value. Events reach the private handlers through
 * separate relay classes that call the static forward methods. _initializing holds back the change
 * event while updateControlsFromAttribute fills the controls. setVisualCues runs again after each
 * change that affects which controls are usable, and a null attribute leaves every control
 * disabled.
 */
package hec.metvue.gui.dialogs.attributes;

import hec.metvue.gui.dialogs.helpers.FontEditor;
import hec.metvue.gui.dialogs.helpers.MarkerEditor;
import hec.metvue.gui.dialogs.helpers.VisibilityThresholdEditor;
import hec.metvue.gui.prefs.attribute.PointAttribute;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

/**
 * Editor panel for the display settings of a point attribute: its marker, its label text and its
 * visibility thresholds.
 */
public class PointEditor extends javax.swing.JPanel implements IAttributeEditorPanel {

    /**
     * Set while the controls are filled from the attribute, so the intermediate events fire no
     * change.
     */
    private boolean _initializing = false;

    /**
     * The handlers write to this instance directly, so the caller's attribute is what gets edited.
     */
    private PointAttribute _pointAttribute = null;
    /**
     * Decides whether the threshold label and editor are enabled; it is set by the constructor and
     * by setUseVisibilityThresholds.
     */
    private boolean _useVisibilityThresholds = false;

    /**
     * Starts with no attribute and thresholds on, so every control stays disabled until
     * setAttribute is called.
     */
    public PointEditor() {
        this(null, true);
    }

    public PointEditor(PointAttribute attr, boolean useVisibilityThresholds) {
        // The controls must exist before updateControlsFromAttribute sets them.
        initComponents();
        _pointAttribute = attr;
        _useVisibilityThresholds = useVisibilityThresholds;
        updateControlsFromAttribute();
        setVisualCues();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled comes first so that setVisualCues sees the new state through isEnabled.
        super.setEnabled(enabled);
        setVisualCues();
    }

    private void updateControlsFromAttribute() {
        if (_pointAttribute == null) {
            // With no attribute the controls keep whatever they showed before, and setVisualCues
            // then disables them.
            return;
        }
        try {
            // The flag is cleared in finally, because a setter that threw with the flag still on
            // would silence every later edit.
            _initializing = true;
            jCheckBoxDisplayAttribute.setSelected(_pointAttribute.isVisible());
            jCheckBoxLabelPoint.setSelected(_pointAttribute.isPointLabeled());
            markerEditor.setDrawMarker(_pointAttribute.isMarkerOutlined());
            markerEditor.setFillMarker(_pointAttribute.isMarkerFilled());
            markerEditor.setMarkerType(_pointAttribute.getMarkerType());
            markerEditor.setMarkerSize(_pointAttribute.getMarkerSize());
            markerEditor.setMarkerFillColor(_pointAttribute.getMarkerFillColor());
            markerEditor.setMarkerOutlineColor(_pointAttribute.getMarkerColor());
            fontEditor.setSelectedFontName(_pointAttribute.getFont());
            fontEditor.setTextPointSize(_pointAttribute.getPointsize());
            fontEditor.setTextColor(_pointAttribute.getTextColor());
            fontEditor.setTextBackgroundColor(_pointAttribute.getTextBackgroundColor());
            fontEditor.setUseTextBackground(_pointAttribute.isTextBackgroundUsed());
            fontEditor.setXorText(_pointAttribute.isTextXored());
            // Negative scales are shown as zero, as in the line editor.
            visibilityThresholdEditor.setMinValue(_pointAttribute.getLoScale() < 0 ? 0 : _pointAttribute.getLoScale());
            // For example, a hiScale of -1 shows as 0; the attribute itself is not changed here.
            visibilityThresholdEditor.setMaxValue(_pointAttribute.getHiScale() < 0 ? 0 : _pointAttribute.getHiScale());
        }
        finally {
            _initializing = false;
        }
    }

    /**
     * Derives every control's enabled state from the attribute and the current selections.
     */
    public void setVisualCues() {
        if (_pointAttribute == null || !isEnabled()) {
            // This also disables the display checkbox, so no handler can run against a null
            // attribute from user input.
            ComponentUtilities.cascadeDisableChildComponents(this);
            return;
        }

        if (!jCheckBoxDisplayAttribute.isSelected()) {
            // A hidden attribute leaves only the display checkbox enabled.
            ComponentUtilities.cascadeDisableChildComponents(this);
            // Re-enabled after the cascade so the user can turn display back on.
            jCheckBoxDisplayAttribute.setEnabled(true);
            return;
        }

        // Everything is enabled first and then narrowed, because a cascade run afterwards would
        // undo the narrowing below.
        ComponentUtilities.cascadeEnableChildComponents(this);
        // isEnabled() is true at this point, since the false case returned above, so the marker
        // editor always ends up enabled here.
        markerEditor.setEnabled(this.isEnabled());
        // The label text options only matter when points are labeled.
        fontEditor.setEnabled(jCheckBoxLabelPoint.isSelected());
        jLabelVisibilityThresholds.setEnabled(_useVisibilityThresholds);
        visibilityThresholdEditor.setEnabled(_useVisibilityThresholds);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jCheckBoxDisplayAttribute = new javax.swing.JCheckBox();
        jCheckBoxLabelPoint = new javax.swing.JCheckBox();
        markerEditor = new MarkerEditor();
        fontEditor = new FontEditor();
        jLabelVisibilityThresholds = new javax.swing.JLabel();
        visibilityThresholdEditor = new VisibilityThresholdEditor();

        jCheckBoxDisplayAttribute.setText("Display this Attribute Type");
        // Each listener is its own relay class, which calls the static forward method with this
        // editor.
        jCheckBoxDisplayAttribute.addActionListener(new PointEditorDisplayToggleListener(this));

        jCheckBoxLabelPoint.setText("Label Points");
        jCheckBoxLabelPoint.addActionListener(new LabelPointActionRelay(this));

        // A plain addPropertyChangeListener receives every bound property of the sub-editor,
        // including Swing's own, so the handlers must ignore names they do not know.
        markerEditor.addPropertyChangeListener(new PointEditorMarkerPropertyRelay(this));
        fontEditor.addPropertyChangeListener(new PointEditorFontPropertyRelay(this));

        jLabelVisibilityThresholds.setText("Visibility Thresholds:");
        visibilityThresholdEditor.addPropertyChangeListener(new PointEditorThresholdPropertyRelay(this));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBoxDisplayAttribute)
                    .addComponent(markerEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxLabelPoint)
                    .addComponent(fontEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelVisibilityThresholds)
                    .addComponent(visibilityThresholdEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBoxDisplayAttribute)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(markerEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxLabelPoint)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fontEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelVisibilityThresholds)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(visibilityThresholdEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void onDisplayToggled(ActionEvent evt) {
        // The attribute is updated before firing so that listeners read the new value.
        _pointAttribute.setVisible(jCheckBoxDisplayAttribute.isSelected());
        attributeChanged(_pointAttribute);
        // Hiding the attribute disables everything but this checkbox, so the enabled states are
        // derived again.
        setVisualCues();
    }

    private void onLabelPointToggled(ActionEvent evt) {
        _pointAttribute.setPointLabeled(jCheckBoxLabelPoint.isSelected());
        attributeChanged(_pointAttribute);
        // The font editor's enabled state follows this checkbox, so it is refreshed here.
        setVisualCues();
    }

    /**
     * Each marker event sets only the field named by its property.
     */
    private void onMarkerPropertyChanged(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(MarkerEditor.DRAW_MARKER_CHANGED)) {
            _pointAttribute.setMarkerOutlined(markerEditor.isDrawMarker());
        } else if (evt.getPropertyName().equals(MarkerEditor.FILL_MARKER_CHANGED)) {
            _pointAttribute.setMarkerFilled(markerEditor.isFillMarker());
        } else if (evt.getPropertyName().equals(MarkerEditor.MARKER_FILL_COLOR_CHANGED)) {
            _pointAttribute.setMarkerFillColor(markerEditor.getMarkerFillColor());
        } else if (evt.getPropertyName().equals(MarkerEditor.MARKER_OUTLINE_COLOR_CHANGED)) {
            _pointAttribute.setMarkerColor(markerEditor.getMarkerOutlineColor());
        } else if (evt.getPropertyName().equals(MarkerEditor.MARKER_SIZE_CHANGED)) {
            _pointAttribute.setMarkerSize(markerEditor.getMarkerSize());
        } else if (evt.getPropertyName().equals(MarkerEditor.MARKER_TYPE_CHANGED)) {
            _pointAttribute.setMarkerType(markerEditor.getMarkerType());
        } else {
            // Any other name, such as a Swing bound property of the marker editor, fires no
            // change.
            return;
        }
        attributeChanged(_pointAttribute);
    }

    /**
     * Each font event sets only the field named by its property.
     */
    private void onFontPropertyChanged(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(FontEditor.SIZE_CHANGED)) {
            _pointAttribute.setPointsize(fontEditor.getTextPointSize());
        } else if (evt.getPropertyName().equals(FontEditor.NAME_CHANGED)) {
            _pointAttribute.setFont(fontEditor.getSelectedFontName());
        } else if (evt.getPropertyName().equals(FontEditor.TEXT_COLOR_CHANGED)) {
            _pointAttribute.setTextColor(fontEditor.getTextColor());
        } else if (evt.getPropertyName().equals(FontEditor.USE_BACKGROUND_CHANGED)) {
            _pointAttribute.setTextBackgroundUsed(fontEditor.getUseTextBackground());
        } else if (evt.getPropertyName().equals(FontEditor.BACKGROUND_COLOR_CHANGED)) {
            _pointAttribute.setTextBackgroundColor(fontEditor.getTextBackgroundColor());
        } else if (evt.getPropertyName().equals(FontEditor.XOR_TEXT_CHANGED)) {
            _pointAttribute.setTextXored(fontEditor.getXorText());
        } else {
            // Unknown names, including Swing's own properties of the font editor, fire no change.
            return;
        }
        attributeChanged(_pointAttribute);
    }

    private void onThresholdPropertyChanged(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(VisibilityThresholdEditor.MIN_THRESHOLD_PROPERTY_CHANGED))
            _pointAttribute.setLoScale(visibilityThresholdEditor.getMinValue());
        else if (evt.getPropertyName().equals(VisibilityThresholdEditor.MAX_THRESHOLD_PROPERTY_CHANGED))
            _pointAttribute.setHiScale(visibilityThresholdEditor.getMaxValue());
        else
            return;
        // Only the min and max threshold events reach this call.
        attributeChanged(_pointAttribute);
    }

    @Override
    public void setUseVisibilityThresholds(boolean useVisibilityThresholds) {
        _useVisibilityThresholds = useVisibilityThresholds;
        // The threshold controls are enabled or disabled at once to match the new flag.
        setVisualCues();
    }

    @Override
    public void attributeChanged(IAttributeDefinition attributeArg) {
        // While loading, the handlers still write the loaded values back to the attribute; only
        // the event is held back.
        if (!_initializing) {
            // The old value is null and the new one is the attribute, so the values always differ
            // and every call fires, even for the same attribute twice.
            firePropertyChange(ATTRIBUTE_CHANGED, null, attributeArg);
        }
    }

    @Override
    public void setAttribute(IAttributeDefinition attribute) {
        // null is accepted and disables the panel.
        _pointAttribute = (PointAttribute) attribute;
        updateControlsFromAttribute();
        // Runs after the controls are loaded, because the display and label checkboxes it reads
        // must already hold the attribute's values.
        setVisualCues();
    }

    @Override
    public IAttributeDefinition getAttribute() {
        // Returns the instance passed in, carrying every edit made so far.
        return _pointAttribute;
    }

    // entry points for the listener classes of this package
    static void forwardDisplayToggled(PointEditor editor, ActionEvent evt) {
        editor.onDisplayToggled(evt);
    }

    static void forwardLabelPointToggled(PointEditor editor, ActionEvent evt) {
        editor.onLabelPointToggled(evt);
    }

    static void forwardMarkerPropertyChange(PointEditor editor, PropertyChangeEvent evt) {
        editor.onMarkerPropertyChanged(evt);
    }

    static void forwardFontPropertyChange(PointEditor editor, PropertyChangeEvent evt) {
        editor.onFontPropertyChanged(evt);
    }

    static void forwardThresholdPropertyChange(PointEditor editor, PropertyChangeEvent evt) {
        editor.onThresholdPropertyChanged(evt);
    }

    /**
     * These fields are assigned in initComponents, which the constructor calls before anything
     * else reads them.
     */
    private javax.swing.JCheckBox jCheckBoxDisplayAttribute;
    private javax.swing.JCheckBox jCheckBoxLabelPoint;
    private MarkerEditor markerEditor;
    private FontEditor fontEditor;
    private javax.swing.JLabel jLabelVisibilityThresholds;
    private VisibilityThresholdEditor visibilityThresholdEditor;
}
