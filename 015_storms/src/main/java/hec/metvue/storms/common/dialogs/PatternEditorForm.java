/*
 * Swing panel for choosing, creating, reordering and deleting PatternDef ordinal patterns, which
 * are stored as strings under a "patterns" child of a Preferences node. The constructor loads the
 * stored patterns, drops any that cannot fit the required interval count, and fills the combo box.
 * Choosing a pattern in the combo rebuilds the rows of the ordering control and the hyetograph
 * sample. Moving a row writes the new order back into the selected pattern's own array. Deletions
 * are only queued and edits only flagged, so storage changes only when savePatterns runs. Small
 * relay listener classes call the static forward methods, which dispatch to the private handlers.
 */
package hec.metvue.storms.common.dialogs;

import hec.metvue.gui.dialogs.helpers.ObjectOrderingControl;
import hec.metvue.util.gui.ComponentUtilities;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class PatternEditorForm extends JPanel
{
    /**
     * Stays null when the form is built without a preferences node. savePatterns dereferences it
     * whenever there is a queued deletion or a pattern to write.
     */
    private Preferences _prefsNode;
    /**
     * Patterns already removed from the combo model whose preference keys are removed only later,
     * in savePatterns.
     */
    private final List<PatternDef> _deletedPatterns = new ArrayList<PatternDef>();
    /**
     * A value of 0 or less means no required count: stored patterns are not filtered, and
     * handleNewPattern asks the user for an interval count.
     */
    private final int _intervalCount;
    private final boolean _countMustMatchExactly;
    
    /**
     * Creates new form PatternEditorForm
     */
    public PatternEditorForm()
    {    
        // Without a preferences node the constructor returns right after initComponents, which
        // leaves the combo empty and the ordering control disabled.
        this(null, null, 0, false);
    }

    /**
     * Creates new form PatternEditorForm
     * @param initialSelectedPattern the pattern to select first, may be null
     * @param appPreferencesNode the node under which the patterns are stored, may be null
     * @param intervalCount the number of intervals a pattern must fit, or 0 for any
     * @param countMustMatchExactly whether a pattern must have exactly intervalCount ordinals
     */
    public PatternEditorForm( PatternDef initialSelectedPattern,
                            Preferences appPreferencesNode,
                            int intervalCount,
                            boolean countMustMatchExactly)
    {   
        this._intervalCount = intervalCount;
        this._countMustMatchExactly = countMustMatchExactly;
        // initComponents has to run before the early return so that every component exists even
        // when no preferences are given.
        initComponents();
        
        if(appPreferencesNode == null)return;
        
        Vector<PatternDef> alPatterns = new Vector<PatternDef>();
        // The caller's pattern goes first, so it sits at index 0. It is not checked against the
        // interval filter below.
        if(initialSelectedPattern != null && initialSelectedPattern.isValid())
        {
            alPatterns.add(initialSelectedPattern);
        }

        
        PatternDef p;
        // Preferences.node creates the child node if it does not exist yet, so a first run starts
        // from an empty pattern list.
        this._prefsNode = appPreferencesNode.node("patterns");

        List<PatternDef> pList = PatternDef.getPatternDefs(_prefsNode);
        for(Iterator<PatternDef> it = pList.iterator();it.hasNext();)
        {
            p = it.next();
            // The conversion result is discarded and only its null check is used. For example, 12
            // stored ordinals with a count of 24 pass because 24 % 12 == 0, while a count of 18 or
            // 8 returns null and the pattern is skipped.
            if( _intervalCount > 0 && 
                    (   (_countMustMatchExactly && p.getOrdinalOrdering().length != _intervalCount) ||
                        PatternDef.convertOrdinalsToNewCount(p.getOrdinalOrdering(), _intervalCount) == null
                    )
              )
            {
                continue;
            }
            // A stored entry with the same name as the initial pattern is dropped, so the name
            // appears once and the caller's own object is the one that stays in the list.
            if(initialSelectedPattern != null && p.getName().equals(initialSelectedPattern.getName()))
            {
                continue;
            }
            alPatterns.add(p);            
        }
       
        DefaultComboBoxModel<PatternDef> dcbm = new DefaultComboBoxModel<PatternDef>(alPatterns);
        jComboBoxPatternName.setModel(dcbm);

        if(initialSelectedPattern != null)
        {
            jComboBoxPatternName.setSelectedItem(initialSelectedPattern);
        }
        else if(!alPatterns.isEmpty())
        {               
            jComboBoxPatternName.setSelectedItem(alPatterns.get(0));
        }
        
        // The ordering rows wrap each ordinal in array order. The same row-building code is
        // repeated in handlePatternSelected.
        PatternDef selectedPattern = (PatternDef)jComboBoxPatternName.getSelectedItem();
        if(selectedPattern != null)
        {
            List<IndexOrderingSupport> l = new ArrayList<IndexOrderingSupport>();
            for(int x : selectedPattern.getOrdinalOrdering())
            {
                l.add(new IndexOrderingSupport(x));
            }
            objectOrderingControlPattern.setOrderedData(l);
        }
        // The ordering control is editable only when a pattern is selected and that pattern is
        // editable.
        ComponentUtilities.cascadeEnableChildComponents(objectOrderingControlPattern, selectedPattern != null && selectedPattern.isEditable());
    }
    
    /**
     * Paint method controlling the look and feel of the panel
     * @param graphics 
     */
    @Override
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        // The column labels are set again on every paint.
        objectOrderingControlPattern.setColumnLabels("Ordinal", null);
    }    

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        objectOrderingControlPattern = new hec.metvue.gui.dialogs.helpers.ObjectOrderingControl(new ArrayList(), false);
        jLabelPatternName = new JLabel();
        jComboBoxPatternName = new JComboBox<PatternDef>();
        hyetographPanel1 = new HyetographPanel();
        jButtonNewPattern = new JButton();
        jButtonDeletePattern = new JButton();
        jLabel1 = new JLabel();

        // Each listener below is a relay object that calls one of the static forward methods,
        // which then invokes the matching private handler.
        objectOrderingControlPattern.addPropertyChangeListener(new PatternPropertyRelay(this));

        jLabelPatternName.setText("Pattern Name:");

        jComboBoxPatternName.addActionListener(new PatternNameComboActionRelay(this));

        GroupLayout hyetographPanel1Layout = new GroupLayout(hyetographPanel1);
        hyetographPanel1.setLayout(hyetographPanel1Layout);
        hyetographPanel1Layout.setHorizontalGroup(
            hyetographPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        hyetographPanel1Layout.setVerticalGroup(
            hyetographPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jButtonNewPattern.setText("New...");
        jButtonNewPattern.addActionListener(new NewPatternButtonActionRelay(this));

        jButtonDeletePattern.setText("Delete");
        jButtonDeletePattern.addActionListener(new DeletePatternButtonActionRelay(this));

        jLabel1.setText("Hyetograph ordinal sample");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabelPatternName)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBoxPatternName, 0, 160, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonNewPattern)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDeletePattern))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(objectOrderingControlPattern, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(hyetographPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelPatternName)
                    .addComponent(jComboBoxPatternName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonNewPattern)
                    .addComponent(jButtonDeletePattern))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(objectOrderingControlPattern, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(hyetographPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void handlePatternPropertyChange(PropertyChangeEvent evt)
    {
        // Only "hyetographOrdinalMoved" events are handled; every other property name from the
        // ordering control is ignored.
        if(evt.getPropertyName().equals("hyetographOrdinalMoved"))
        {
            List<IndexOrderingSupport> newOrdering = (List<IndexOrderingSupport>)objectOrderingControlPattern.getOrderedData();
            PatternDef selectedPattern = (PatternDef)jComboBoxPatternName.getSelectedItem();
            // The rows were built from this same array, so their counts match. The assert is
            // checked only when assertions are enabled.
            assert(selectedPattern.getOrdinalOrdering().length == newOrdering.size()) : "Size mismatch";
            for(int i=0;i < newOrdering.size();i++)
            {
                IndexOrderingSupport ios = newOrdering.get(i);
                // This writes straight into the array held by the PatternDef, since
                // getOrdinalOrdering returns the field itself. That bypasses setOrdinalOrdering,
                // so modified has to be set explicitly below. For example, moving the row with 12
                // from position 0 to 1 in {12,10,...} gives {10,12,...}.
                selectedPattern.getOrdinalOrdering()[i] = IndexOrderingSupport.getIndex(ios);
            }
            selectedPattern.setModified(true);
            hyetographPanel1.setDecayArray(selectedPattern.getOrdinalOrdering());
        }
    }
    
    /**
     * Rebuilds the ordering rows from the newly selected pattern. An event with nothing selected
     * is ignored.
     */
    private void handlePatternSelected(ActionEvent evt)
    {
        PatternDef selectedPattern = (PatternDef)jComboBoxPatternName.getSelectedItem();
        // Nothing is selected when the model is empty, for example after the last pattern was
        // deleted.
        if(selectedPattern == null)return;
        List<IndexOrderingSupport> l = new ArrayList<IndexOrderingSupport>();
        for(int x : selectedPattern.getOrdinalOrdering())
        {
            l.add(new IndexOrderingSupport(x));
        }
        objectOrderingControlPattern.setOrderedData(l);
        ComponentUtilities.cascadeEnableChildComponents(objectOrderingControlPattern, selectedPattern.isEditable());
        hyetographPanel1.setDecayArray(selectedPattern.getOrdinalOrdering());
    }
    
    private void handleNewPattern(ActionEvent evt)
    {
        // Cancel returns null and aborts. Any other text, the empty string included, is used as
        // the new name.
        String whatIsIt = JOptionPane.showInputDialog("Pattern name", "");
        if(whatIsIt == null)return;
        
        int numberOfIntervals = _intervalCount;
        // The count is asked for only when the form has no required count. Cancel or a non-integer
        // aborts silently; any parsed integer is used as given.
        if(numberOfIntervals <= 0)
        {
            String s = JOptionPane.showInputDialog("Enter number of intervals to use for new pattern", "24");
            if(s == null)return;
            
            try
            {
                numberOfIntervals = Integer.parseInt(s.trim());
            }
            catch(NumberFormatException nfe)
            {
                return;
            }
        }
        
        DefaultComboBoxModel<PatternDef> dcbm = (DefaultComboBoxModel<PatternDef>)jComboBoxPatternName.getModel();
        PatternDef pd;
        // The name check is exact and case-sensitive, and it covers only entries still in the
        // model, so names deleted in this session can be used again.
        for(int i=0;i < dcbm.getSize();i++)
        {
            pd = dcbm.getElementAt(i);
            if(pd.getName().equals(whatIsIt))
            {
                JOptionPane.showMessageDialog(this, "That is already being used.");
                return;
            }
        }
        
        // generateDefaultPattern fills from both ends with descending values, so 4 intervals gives
        // {4,2,1,3}. setValid also sets modified, which is what makes savePatterns write the new
        // pattern; constructed patterns start out unmodified.
        pd = new PatternDef(whatIsIt, PatternDef.generateDefaultPattern(numberOfIntervals));
        pd.setValid(true);
        dcbm.addElement(pd);
        // Changing the selection fires the combo's action listener, which rebuilds the ordering
        // rows for the new pattern.
        jComboBoxPatternName.setSelectedItem(pd);
    }
    
    private void handleDeletePattern(ActionEvent evt)
    {
        PatternDef pd =(PatternDef)jComboBoxPatternName.getSelectedItem();
        if(pd == null)return;
        if(!pd.isEditable())
        {
            JOptionPane.showMessageDialog(this, "This pattern cannot be deleted.");
            return;
        }
        
        // Storage is untouched until savePatterns removes the queued name.
        this._deletedPatterns.add(pd);
        DefaultComboBoxModel<PatternDef> dcbm = (DefaultComboBoxModel<PatternDef>)jComboBoxPatternName.getModel();
        dcbm.removeElement(pd);
        try
        {
            // setSelectedIndex throws IllegalArgumentException when the model is now empty, and
            // that exception is swallowed here.
            jComboBoxPatternName.setSelectedIndex(0);
        }
        catch(Exception e)
        {
            // the list may be empty now
        }
    }
    
    void savePatterns()
    {
        // Removals run before writes. If a pattern is deleted and a new one is created under the
        // same name, the new one is still stored.
        for(Iterator<PatternDef> it = this._deletedPatterns.iterator();it.hasNext();)
        {
            PatternDef p = it.next();
            this._prefsNode.remove(p.getName());
        }
        
        DefaultComboBoxModel<PatternDef> dcbm = (DefaultComboBoxModel<PatternDef>)jComboBoxPatternName.getModel();

        PatternDef pd;
        for(int i=0;i < dcbm.getSize();i++)
        {
            pd = dcbm.getElementAt(i);
            // Loaded patterns start unmodified, so only edited or newly created ones are written.
            // The value is the name followed by comma-separated ordinals, the same form that
            // PatternDef.getPatternDefs parses back.
            if(!pd.isValid())continue;
            if(!pd.isModified())continue;
            if(!pd.isEditable())continue;
            this._prefsNode.put(pd.getName(), pd.toStringWithOrdering());
        }
    }
    
    /**
     * Gets the selected pattern.
     * @return the pattern selected in the combo box, or null if none is selected.
     */
    public PatternDef getSelectedPattern()
    {
        // The value may also be a pattern with a reordered array that savePatterns has not yet
        // stored.
        return (PatternDef)jComboBoxPatternName.getSelectedItem();
    }
    
    /**
     * These package-level statics let the separate relay classes reach the private handlers.
     */
    static void forwardPropertyChange(PatternEditorForm form, PropertyChangeEvent evt)
    {
        form.handlePatternPropertyChange(evt);
    }
    
    static void forwardPatternSelected(PatternEditorForm form, ActionEvent evt)
    {
        form.handlePatternSelected(evt);
    }
    
    static void forwardNewPattern(PatternEditorForm form, ActionEvent evt)
    {
        form.handleNewPattern(evt);
    }
    
    static void forwardDeletePattern(PatternEditorForm form, ActionEvent evt)
    {
        form.handleDeletePattern(evt);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private HyetographPanel hyetographPanel1;
    private JButton jButtonDeletePattern;
    private JButton jButtonNewPattern;
    private JComboBox<PatternDef> jComboBoxPatternName;
    private JLabel jLabel1;
    private JLabel jLabelPatternName;
    private ObjectOrderingControl objectOrderingControlPattern;
    // End of variables declaration//GEN-END:variables
}
