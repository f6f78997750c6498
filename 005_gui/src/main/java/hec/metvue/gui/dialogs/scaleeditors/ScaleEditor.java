/*
 * Lets the user pick one of an IScaleManager's scales from a combo box, create, copy or delete
 * scales, and edit the chosen one. Editing happens on one of three stacked cards (linear,
 * logarithmic, explicit), chosen by the scale's type. setVisualCues switches the card and sets
 * control states for the selected name, and the handlers call it after each list change. The
 * _inCtor flag mutes setVisualCues and selection validation while a constructor fills the combo
 * box. The visible card's checkValues guards leaving a scale: New and Copy refuse to start, and a
 * failed check on combo deselection forces the old selection back.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.gui.prefs.palette.LinearScaleDefinition;
import hec.metvue.gui.prefs.palette.LogarithmicScaleDefinition;
import hec.metvue.gui.prefs.palette.ScaleDefinition;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

public class ScaleEditor extends JPanel
{
    /**
     * True only while a constructor builds components and fills the combo box. During that time
     * setVisualCues returns at once and onScaleItemChanged ignores events, so setup selections
     * skip card switching and validation.
     */
    private boolean _inCtor = false;
    /**
     * Stays null after the no-argument constructor, which also leaves the combo box with no names.
     */
    private IScaleManager _scaleManager;
    /**
     * When true, setVisualCues disables the combo box. New, Copy and Delete are only enabled with
     * an enabled combo box, so they are disabled too.
     */
    private final boolean _disableScaleDropdown;
    /**
     * Passed to each card panel's constructor in initComponents, so it must be assigned before
     * initComponents runs.
     */
    private final boolean _showPaletteLinkingControl;
    
    public ScaleEditor()
    {
        // Brackets initComponents the same way the full constructor does.
        _inCtor = true;
        _scaleManager = null;
        _disableScaleDropdown = false;
        _showPaletteLinkingControl = false;
        
        initComponents();
        _inCtor = false;
    }
    
    public ScaleEditor(IScaleManager scaleManager)
    {
        // Uses the first name from getScaleNames(true) as the initial scale, or null when
        // getScaleNames(false) is empty. The dropdown stays enabled and the palette-linking
        // control is shown.
        this(scaleManager, (scaleManager.getScaleNames(false).length > 0 ? scaleManager.getScaleNames(true)[0] : null), false, true);
    }
    
    public ScaleEditor(IScaleManager scaleManager, boolean disableScaleDropdown)
    {
        // Same initial-scale choice as the one-argument constructor; the caller decides whether
        // the dropdown is disabled.
        this(scaleManager, (scaleManager.getScaleNames(false).length > 0 ? scaleManager.getScaleNames(true)[0] : null), disableScaleDropdown, true);
    }
    
    public ScaleEditor(IScaleManager scaleManager, String initialScaleName, boolean disableScaleDropdown, boolean showPaletteLinkingControl)
    {
        _inCtor = true;
        _scaleManager = scaleManager;
        _disableScaleDropdown = disableScaleDropdown;
        _showPaletteLinkingControl = showPaletteLinkingControl;
        
        // Builds the components, loads the names and selects the initial one while _inCtor is set,
        // so the selection events this fires skip validation and card switching. Exceptions are
        // swallowed, and finally clears the flag so later events are handled.
        try
        {
            initComponents();
            // A DefaultComboBoxModel built from an array selects its first element, so a non-empty
            // list already has a selection even when initialScaleName is null.
            jComboBoxScaleName.setModel(new DefaultComboBoxModel<String>(_scaleManager.getScaleNames(true)));
            if (initialScaleName != null)
                setSelectedScaleName(initialScaleName);
        }
        catch (Exception e) { }
        finally
        {
            _inCtor = false;
        }
        
        try
        {
            // Order matters: setVisualCues first shows the card for the selected scale's type, and
            // only then does getVisiblePanel return the card that the initial scale is loaded
            // into.
            setVisualCues();
            getVisiblePanel().setScaleDefinition(_scaleManager.getScale(initialScaleName));
        }
        catch (Exception e) { }
    }
    
    public void setVisualCues()
    {
        String scaleName = null;
        
        try
        {
            // Skipped during construction; the constructor calls this again after clearing
            // _inCtor.
            if (_inCtor)
                return;
            scaleName = getSelectedScaleName();
            
            // A null or unknown name gives no scale and leads to the else branch, which disables
            // the cards.
            IScaleDefinition scale = _scaleManager.getScale(scaleName);
            if (scale != null)
            {
                jLabelScaleType.setText("Scale Type: " + scale.getScaleType().toString());
                // The button states below all depend on the combo box: New needs it enabled, while
                // Copy and Delete also need at least one name in it.
                jComboBoxScaleName.setEnabled(!_disableScaleDropdown);
                jButtonCopyScale.setEnabled((jComboBoxScaleName.isEnabled() && jComboBoxScaleName.getItemCount() > 0));
                jButtonDeleteScale.setEnabled((jComboBoxScaleName.isEnabled() && jComboBoxScaleName.getItemCount() > 0));
                jButtonNewScale.setEnabled(jComboBoxScaleName.isEnabled());
                // Runs before a card is shown, so a scale of known type gets enabled cards; the
                // branches for an unknown type or a missing scale call cascadeDisableComponent
                // instead.
                ComponentUtilities.cascadeEnableComponent(jPanelScaleDefs);
                
                CardLayout cl = (CardLayout)(jPanelScaleDefs.getLayout());
                // The names given to show must match the keys used with jPanelScaleDefs.add in
                // initComponents; CardLayout ignores a name that has no card and keeps the current
                // one showing.
                switch (scale.getScaleType())
                {
                    case Linear:
                        cl.preferredLayoutSize(linearScalePanel1);
                        cl.minimumLayoutSize(linearScalePanel1);
                        cl.show(jPanelScaleDefs, "linear");
                        break;
                        
                    case Logarithmic:
                        cl.preferredLayoutSize(logScalePanel1);
                        cl.minimumLayoutSize(logScalePanel1);
                        cl.show(jPanelScaleDefs, "log");
                        break;
                        
                    case Explicit:
                        cl.preferredLayoutSize(explicitScaleEditor1);
                        cl.minimumLayoutSize(explicitScaleEditor1);
                        cl.show(jPanelScaleDefs, "explicit");
                        break;
                        
                    // A type outside the three cards disables editing and copying. Delete keeps
                    // the state set above unless no name is selected.
                    default:
                        ComponentUtilities.cascadeDisableComponent(jPanelScaleDefs);
                        jButtonCopyScale.setEnabled(false);
                        if (scaleName == null)
                            jButtonDeleteScale.setEnabled(false);
                        break;
                }
            }
            else
            {
                ComponentUtilities.cascadeDisableComponent(jPanelScaleDefs);
                jButtonCopyScale.setEnabled(false);
                // A selected name the manager does not know, say "X" with getScale("X") returning
                // null, disables Copy but leaves Delete enabled; only an empty selection disables
                // Delete.
                if (scaleName == null)
                    jButtonDeleteScale.setEnabled(false);
            }
        }
        catch (Exception e)
        {
        }
    }
    
    public String getSelectedScaleName()
    {
        // Null when the combo box has no selection, for example when it holds no names.
        return (String) jComboBoxScaleName.getModel().getSelectedItem();
    }
    
    public void setSelectedScaleName(String scaleName)
    {
        // Setting the model's selection still notifies the combo box, which fires its item and
        // action events for the change.
        jComboBoxScaleName.getModel().setSelectedItem(scaleName);
    }
    
    ScaleDefinitionPanel getVisiblePanel()
    {
        // CardLayout keeps only the shown card visible, so the first visible ScaleDefinitionPanel
        // is the current card. Until setVisualCues shows one, that is the first card added, the
        // log card. Returns null when no visible child implements the interface.
        for (Component comp : jPanelScaleDefs.getComponents())
        {
            if (comp.isVisible() && comp instanceof ScaleDefinitionPanel)
                return (ScaleDefinitionPanel)comp;
        }
        
        return null;
    }
    
    public IScaleDefinition getSelectedScaleDefinition()
    {
        // Reads back from whichever card setVisualCues last showed, so the result follows the
        // selected scale's type.
        return getVisiblePanel().getScaleDefinition();
    }
    
    private void initComponents()
    {
        jLabelScaleName = new javax.swing.JLabel();
        jComboBoxScaleName = new javax.swing.JComboBox<>();
        jButtonNewScale = new javax.swing.JButton();
        jButtonCopyScale = new javax.swing.JButton();
        jButtonDeleteScale = new javax.swing.JButton();
        jLabelScaleType = new javax.swing.JLabel();
        jPanelScaleDefs = new javax.swing.JPanel();
        // The three cards are built here with the palette-linking flag, which is why the
        // constructors assign _showPaletteLinkingControl before calling this.
        logScalePanel1 = new hec.metvue.gui.dialogs.scaleeditors.LogScalePanel(_showPaletteLinkingControl);
        explicitScaleEditor1 = new hec.metvue.gui.dialogs.scaleeditors.ExplicitScalePanel(_showPaletteLinkingControl);
        linearScalePanel1 = new hec.metvue.gui.dialogs.scaleeditors.LinearScalePanel(_showPaletteLinkingControl);

        jLabelScaleName.setText("Scale:");

        jComboBoxScaleName.addItemListener(new ScaleEditorItemListener(this));
        jComboBoxScaleName.addActionListener(new ScaleNameActionListener(this));

        jButtonNewScale.setText("New...");
        jButtonNewScale.addActionListener(new NewScaleActionListener(this));

        jButtonCopyScale.setText("Copy...");
        jButtonCopyScale.addActionListener(new CopyScaleActionListener(this));

        jButtonDeleteScale.setText("Delete...");
        jButtonDeleteScale.addActionListener(new DeleteScaleActionListener(this));

        jLabelScaleType.setText("Scale Type:");

        jPanelScaleDefs.setLayout(new java.awt.CardLayout());

        logScalePanel1.setName(""); // NOI18N
        // The keys given to add are the names setVisualCues shows cards by. The first card added,
        // "log", is visible by default.
        jPanelScaleDefs.add(logScalePanel1, "log");

        explicitScaleEditor1.setName(""); // NOI18N
        jPanelScaleDefs.add(explicitScaleEditor1, "explicit");

        linearScalePanel1.setName(""); // NOI18N
        linearScalePanel1.setOpaque(false);
        jPanelScaleDefs.add(linearScalePanel1, "linear");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the combo box stretches between the label and the buttons, the type label
        // is fixed at 162 pixels, and the card area spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(jLabelScaleName)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jComboBoxScaleName, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jButtonNewScale)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jButtonCopyScale)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jButtonDeleteScale))
                    .addComponent(jLabelScaleType, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE))
                .addGap(54, 54, 54))
            .addComponent(jPanelScaleDefs, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically, the card area starts at 344 pixels and takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelScaleName)
                    .addComponent(jComboBoxScaleName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonNewScale)
                    .addComponent(jButtonCopyScale)
                    .addComponent(jButtonDeleteScale))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabelScaleType)
                .addGap(11, 11, 11)
                .addComponent(jPanelScaleDefs, GroupLayout.PREFERRED_SIZE, 344, Short.MAX_VALUE))
        );
    }

    private void onNewScale(java.awt.event.ActionEvent evt)
    {
        // Validates the current card before anything changes; on failure checkButtonOk has already
        // shown the messages and nothing else happens.
        if (!checkButtonOk())
            return;
        NewScaleDialog nsd = new NewScaleDialog(SwingUtilities.windowForComponent(this), true, "", IScaleDefinition.AttributeType.Linear, true);
        nsd.setLocationRelativeTo(this);
        nsd.setVisible(true);
        
        // Only an OK dismissal creates a scale; any other dismissal leaves the list and manager
        // unchanged.
        if (nsd.getDismissOption() == JOptionPane.OK_OPTION)
        {
            String newName = nsd.getScaleName();
            try
            {
                // A name the manager already knows is refused with an error message, not
                // overwritten.
                if (_scaleManager.getScale(newName) == null)
                {
                    IScaleDefinition newScale = null;
                    // The definition class follows the chosen type: linear and logarithmic each
                    // have their own class, and explicit uses the plain ScaleDefinition.
                    if (nsd.getScaleType() == IScaleDefinition.AttributeType.Linear)
                    {
                        newScale = new LinearScaleDefinition(newName);
                    }
                    else if (nsd.getScaleType() == IScaleDefinition.AttributeType.Logarithmic)
                    {
                        newScale = new LogarithmicScaleDefinition(newName);
                    }
                    else if (nsd.getScaleType() == IScaleDefinition.AttributeType.Explicit)
                    {
                        newScale = new ScaleDefinition(newName);
                    }
                    // After the manager takes the scale, its name is appended to the combo box and
                    // selected, and setVisualCues then shows the card for its type.
                    _scaleManager.addScale(newScale);
                    ((DefaultComboBoxModel<String>)(jComboBoxScaleName.getModel())).addElement(newScale.getScaleName());
                    jComboBoxScaleName.getModel().setSelectedItem(newScale.getScaleName());
                    setVisualCues();
                }
                else
                {
                    JOptionPane.showMessageDialog(this, "Error. A scale with the name " + newName + " already exists.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (Exception e)
            {
                // Reports any exception from building or registering the scale, with the
                // exception's message.
                JOptionPane.showMessageDialog(this, "Scale could not be copied. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void onCopyScale(java.awt.event.ActionEvent evt)
    {
        if (!checkButtonOk())
            return;
        // The prompt is prefilled with "Copy of " plus the current name, e.g. "Copy of Rain" for a
        // scale named Rain. Cancel returns null, and nothing happens.
        String newScaleName = JOptionPane.showInputDialog(this, "Enter New Scale Name:", "Copy of " + getSelectedScaleName());
        
        if (newScaleName != null)
        {
            try
            {
                // The manager does the cloning and decides which names it accepts. An empty or
                // duplicate name reaches it unchanged, and any exception it throws is shown in the
                // error dialog below.
                IScaleDefinition newScale = _scaleManager.cloneScale(getSelectedScaleName(), newScaleName);
                ((DefaultComboBoxModel<String>)(jComboBoxScaleName.getModel())).addElement(newScale.getScaleName());
                jComboBoxScaleName.getModel().setSelectedItem(newScale.getScaleName());
                setVisualCues();
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(this, "Scale could not be copied. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void onDeleteScale(java.awt.event.ActionEvent evt)
    {
        // 0 is JOptionPane.YES_OPTION, so only Yes deletes; No or closing the prompt keeps the
        // scale. Unlike New and Copy, no validation runs first.
        if (0 == JOptionPane.showConfirmDialog(this, "Are you sure you want to delete the scale " + getSelectedScaleName() + "?", "Confirm Deletion", JOptionPane.YES_NO_OPTION))
        {
            String scaleName = getSelectedScaleName();
            ((DefaultComboBoxModel<String>)(jComboBoxScaleName.getModel())).removeElement(scaleName);
            try
            {
                // setVisualCues then shows the new selection, or disables the cards and Copy and
                // Delete if no name is left; exceptions are ignored.
                _scaleManager.deleteScale(scaleName);
                setVisualCues();
            }
            catch (Exception e)
            {
            }
        }
    }

    private void onScaleSelected(java.awt.event.ActionEvent evt)
    {
        ScaleDefinitionPanel visiblePanel = getVisiblePanel();
        IScaleDefinition visiblePanelScale = visiblePanel.getScaleDefinition();
        
        // Must run before getVisiblePanel below, because it switches to the card for the new
        // scale's type, and that is the card the scale is loaded into.
        setVisualCues();
        
        String scaleName = getSelectedScaleName();
        // With no selection, the card container is disabled through cascadeEnableComponent with
        // false. Otherwise the selected scale is fetched and loaded into the card, ignoring
        // exceptions.
        if (scaleName == null)
            ComponentUtilities.cascadeEnableComponent(jPanelScaleDefs, (scaleName != null));
        else
        {
            try
            {
                IScaleDefinition newScale = _scaleManager.getScale(scaleName);
                getVisiblePanel().setScaleDefinition(newScale);
            }
            catch (Exception e)
            {
            }
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCopyScale;
    private javax.swing.JButton jButtonDeleteScale;
    private javax.swing.JButton jButtonNewScale;
    private javax.swing.JComboBox<String> jComboBoxScaleName;
    private javax.swing.JLabel jLabelScaleName;
    private javax.swing.JLabel jLabelScaleType;
    private javax.swing.JPanel jPanelScaleDefs;
    private hec.metvue.gui.dialogs.scaleeditors.LinearScalePanel linearScalePanel1;
    private hec.metvue.gui.dialogs.scaleeditors.LogScalePanel logScalePanel1;
    private hec.metvue.gui.dialogs.scaleeditors.ExplicitScalePanel explicitScaleEditor1;
    /**
     * Set only when a DESELECTED event finds invalid values, and then holds the item being left.
     * The next SELECTED event reverts to that item and clears the field.
     */
    private Object _prevComboItem = null;

    private void onScaleItemChanged(ItemEvent e)
    {
        if (!_inCtor)
        {
            // JComboBox fires DESELECTED for the old item before SELECTED for the new one.
            // Example: leaving A with invalid values for B shows the messages and records A.
            // SELECTED(B) then reselects A, and the DESELECTED(B) this fires returns early because
            // A is still recorded.
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                // Deselected combo item -- Check scale panel values.
                if (_prevComboItem != null)
                {
                    // Coming back from a forced selection change; skip validation.
                    return;
                }

                ScaleDefinitionPanel panel = getVisiblePanel();
                StringBuilder sb = new StringBuilder();
                // Passes false for showIgnoreOption, as every call in this class does.
                if (!panel.checkValues(sb, false))
                {
                    JOptionPane.showMessageDialog(ScaleEditor.this, sb.toString());
                    _prevComboItem = e.getItem();
                }
            }
            else
            {
                // Selected combo item.
                if (_prevComboItem != null)
                {
                    // Enforce the prior selected item (because it had errors)
                    try
                    {
                        Object prevItem = _prevComboItem;
                        jComboBoxScaleName.setSelectedItem(prevItem);
                    }
                    finally
                    {
                        // Cleared in finally, so an exception from setSelectedItem cannot leave
                        // later selection changes stuck on the early return.
                        _prevComboItem = null;
                    }
                }
            }
        }
    }

    /**
     * Validates the visible card and shows any collected problems in a message dialog; returns
     * true only when the card's values pass.
     */
    public boolean checkButtonOk()
    {
        StringBuilder sb = new StringBuilder();
        boolean passed = checkValues(sb);
        if (!passed)
        {
            JOptionPane.showMessageDialog(ScaleEditor.this, sb.toString());
        }

        return passed;
    }

    public boolean checkValues(StringBuilder warning)
    {
        // Validates whichever card setVisualCues last showed, so the check follows the selected
        // scale's type.
        return getVisiblePanel().checkValues(warning, false);
    }

    // Entry points for the combo box and button listeners.
    static void dispatchScaleItemChanged(ScaleEditor editor, ItemEvent event)
    {
        // Each dispatch method calls the matching private handler on the given editor and passes
        // the event through unchanged.
        editor.onScaleItemChanged(event);
    }

    static void dispatchScaleSelected(ScaleEditor editor, ActionEvent event)
    {
        editor.onScaleSelected(event);
    }

    static void dispatchNewScale(ScaleEditor editor, ActionEvent event)
    {
        editor.onNewScale(event);
    }

    static void dispatchCopyScale(ScaleEditor editor, ActionEvent event)
    {
        editor.onCopyScale(event);
    }

    static void dispatchDeleteScale(ScaleEditor editor, ActionEvent event)
    {
        editor.onDeleteScale(event);
    }
}
