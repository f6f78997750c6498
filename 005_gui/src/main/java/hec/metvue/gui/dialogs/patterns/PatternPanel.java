package hec.metvue.gui.dialogs.patterns;

import hec.metvue.gui.prefs.pattern.PatternDefinition;
import hec.metvue.util.interfaces.pattern.IPatternDefinition;
import hec.metvue.util.interfaces.pattern.IPatternManager;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Lets the user pick, create, copy and delete named patterns held by an IPatternManager, and edit
 * the selected pattern's ordinals in a table.
 */
public class PatternPanel extends javax.swing.JPanel {

    public PatternPanel() {
        this(null, null, false);
    }

    public PatternPanel(IPatternManager patternManager, String defaultSelection, boolean disablePatternDropdown) {
        super();
        _patternManager = patternManager;
        initComponents();

        
        // Without a manager the panel is only laid out. The table model, combo contents and paste
        // keys are never installed.
        if (_patternManager == null)
            return;

        jTablePattern.setModel(new hec.metvue.gui.dialogs.patterns.PatternTableModel());

        jComboBoxPatternName.setModel(new DefaultComboBoxModel(_patternManager.getPatternNames(true)));
        // A blank or null default keeps whatever item the new combo model selects first.
        if (defaultSelection != null && defaultSelection.trim().length()!=0)
        {
        	jComboBoxPatternName.setSelectedItem(defaultSelection);
        }
        jComboBoxPatternName.setEnabled(!disablePatternDropdown);
        
        jTablePattern.getColumnModel().getColumn(0).setPreferredWidth(60);
        
        updateButtonStates();
        
        // paste from the clipboard with Ctrl+V and Shift+Insert
        hec.metvue.gui.dialogs.patterns.PasteKeyListener pke = new hec.metvue.gui.dialogs.patterns.PasteKeyListener(this);
        // Both bindings fire only while the table itself has focus.
        KeyStroke keyPasteStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
        jTablePattern.registerKeyboardAction(pke, "Paste", keyPasteStroke, JComponent.WHEN_FOCUSED);    
        KeyStroke keyInsertStroke = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK, false);
        jTablePattern.registerKeyboardAction(pke, "Paste", keyInsertStroke, JComponent.WHEN_FOCUSED);    
    }

    /**
     * Pastes the whole clipboard text into the single selected cell. Nothing is split across
     * several cells.
     */
    private void pasteFromClipboard() {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = cb.getContents(this);
        if (t != null) {
            try {
                String s = t.getTransferData(DataFlavor.stringFlavor).toString();
                
                int col = jTablePattern.getSelectedColumn();
                int row = jTablePattern.getSelectedRow();
                
                // With no cell selected, row and column are -1. All failures here, including that
                // case, are swallowed, so a failed paste does nothing.
                if ( jTablePattern.isCellEditable(row, col)) {
	                jTablePattern.setValueAt(s, row, col);

	                // if the cell is being edited, restart editing so the editor shows the pasted value
	                if (jTablePattern.getEditingRow()==row && jTablePattern.getEditingColumn()==col)
	                {
	                	jTablePattern.getCellEditor().cancelCellEditing();
	                	jTablePattern.editCellAt(row, col);
	                }
                }
                
                jTablePattern.repaint();

            } catch (UnsupportedFlavorException ex) {
            } catch (IOException ex) {
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The name buttons follow the combo's enabled state, so a locked dropdown also locks new, copy
     * and delete. The table is editable only while a non-blank name is selected.
     */
    private void updateButtonStates()
    {
        String sel = (String)jComboBoxPatternName.getSelectedItem();        
        boolean canEdit = (sel != null && sel.trim().length()!=0);
        
        jButtonCopyPattern.setEnabled(canEdit && jComboBoxPatternName.isEnabled());
        jButtonDeletePattern.setEnabled(canEdit && jComboBoxPatternName.isEnabled());        
        jButtonNewPattern.setEnabled(jComboBoxPatternName.isEnabled());
        jTablePattern.setEnabled(canEdit);
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPopupMenuForgrid = new javax.swing.JPopupMenu();
        jMenuItemInsertLine = new javax.swing.JMenuItem();
        jMenuItemDeleteLine = new javax.swing.JMenuItem();
        jLabelPatternName = new javax.swing.JLabel();
        jComboBoxPatternName = new javax.swing.JComboBox<>();
        jButtonNewPattern = new javax.swing.JButton();
        jButtonCopyPattern = new javax.swing.JButton();
        jButtonDeletePattern = new javax.swing.JButton();
        jScrollPanePattern = new javax.swing.JScrollPane();
        jTablePattern = new javax.swing.JTable();

        jPopupMenuForgrid.addPopupMenuListener(new hec.metvue.gui.dialogs.patterns.PatternPopupMenuListener(this));

        javax.swing.Action action = new hec.metvue.gui.dialogs.patterns.PatternPanel.InsertLine();
        jMenuItemInsertLine.setAction(action);
        jPopupMenuForgrid.add(jMenuItemInsertLine);

        action = new hec.metvue.gui.dialogs.patterns.PatternPanel.DeleteLine();
        jMenuItemDeleteLine.setAction(action);
        jPopupMenuForgrid.add(jMenuItemDeleteLine);

        jLabelPatternName.setText("Pattern Name:");

        jComboBoxPatternName.addActionListener(new hec.metvue.gui.dialogs.patterns.PatternSelectionListener(this));

        jButtonNewPattern.setText("New...");
        jButtonNewPattern.addActionListener(new hec.metvue.gui.dialogs.patterns.NewPatternListener(this));

        jButtonCopyPattern.setText("Copy...");
        jButtonCopyPattern.addActionListener(new hec.metvue.gui.dialogs.patterns.CopyPatternListener(this));

        jButtonDeletePattern.setText("Delete...");
        jButtonDeletePattern.addActionListener(new hec.metvue.gui.dialogs.patterns.DeletePatternListener(this));

        jTablePattern.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jTablePattern.setComponentPopupMenu(jPopupMenuForgrid);
        // Cell-level selection is used so that the paste target is one cell.
        jTablePattern.setRowSelectionAllowed(false);
        jScrollPanePattern.setViewportView(jTablePattern);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelPatternName)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jComboBoxPatternName, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonNewPattern)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCopyPattern)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDeletePattern)
                .addContainerGap(14, Short.MAX_VALUE))
            .addComponent(jScrollPanePattern, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jButtonNewPattern)
                    .addComponent(jButtonCopyPattern)
                    .addComponent(jButtonDeletePattern))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPanePattern, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(jComboBoxPatternName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(jLabelPatternName)))
                .addGap(285, 285, 285))
        );
    }

    /**
     * Records the screen pointer position when the popup opens. InsertLine later uses it to find
     * the row that was right-clicked.
     */
    private void rememberMenuLocation(javax.swing.event.PopupMenuEvent evt) {
        _lastMenuActivateLocation = MouseInfo.getPointerInfo().getLocation();
    }

    private void copyPattern(java.awt.event.ActionEvent evt) {
        String patternName = JOptionPane.showInputDialog(this, "New Pattern Name:", "Copy of " + (String) jComboBoxPatternName.getSelectedItem());
        try {
            if (patternName == null || patternName.trim().length() == 0) {
                return;
            }
            patternName = patternName.trim();
            // Matches any name that contains a comma, a backslash or a forward slash. For example,
            // "a/b" is rejected and "ab" is accepted.
            String regexPattern = "[\\S\\s]*?[\\,\\\\\\/]+[\\s\\S]*";
            if (patternName.matches(regexPattern)) {
                JOptionPane.showMessageDialog(this, "Invalid name. Cannot contain commas or slash characters.", "Pattern Name Invalid", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // check to see if we have a pattern name that already exists
            IPatternDefinition existingPattern = _patternManager.getPattern(patternName);
            if (existingPattern != null) {
                javax.swing.JOptionPane.showMessageDialog(this, "Error. A pattern with the name " + patternName + " already exists.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // before we copy a pattern, ensure that the current selection has been saved
            checkSaveCurrent(true);

            // clone pattern
            _patternManager.clonePattern(((String) jComboBoxPatternName.getSelectedItem()), patternName);

            // update combo box
            jComboBoxPatternName.setModel(new javax.swing.DefaultComboBoxModel(_patternManager.getPatternNames(true)));
            // Selecting the item fires selectPattern, which loads the new pattern into the table.
            jComboBoxPatternName.setSelectedItem(patternName);

        } catch (Exception ex) {
            javax.swing.JOptionPane.showConfirmDialog(this, "Schema could not be copied. Error is: " + ex.getMessage(),
                    "Error", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
        }
        
    }

    private void deletePattern(java.awt.event.ActionEvent evt) {
        String patternName = ((String) jComboBoxPatternName.getSelectedItem());
        if (patternName == null) {
            return;
        }
        int yesNo = javax.swing.JOptionPane.showConfirmDialog(this, "Are you sure you want to delete the selected pattern '" + patternName + "'?",
                "Confirm Deletion", JOptionPane.YES_NO_OPTION);
        // OK_OPTION and YES_OPTION share the same value, so this compares correctly against the
        // yes/no result.
        if (yesNo != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            _patternManager.deletePattern(patternName);

            // update combo box
            jComboBoxPatternName.setModel(new javax.swing.DefaultComboBoxModel(_patternManager.getPatternNames(true)));
            // When no pattern is left, the table is cleared, because no selection event would
            // replace the old pattern's rows.
            if (_patternManager.getPatternNames(true).length > 0)
            	jComboBoxPatternName.setSelectedIndex(0);
            else
            	jTablePattern.setModel(new hec.metvue.gui.dialogs.patterns.PatternTableModel());
            
        } catch (Exception ex) {
            javax.swing.JOptionPane.showConfirmDialog(this, "Pattern could not be deleted. Error is: " + ex.getMessage(),
                    "Error", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
        }
        updateButtonStates();
    }

    private void selectPattern(java.awt.event.ActionEvent evt) {
        try
        {
            // before we select a pattern, ensure that the current selection has been saved
            checkSaveCurrent(true);

            // get the pattern from the pattern manager
            String s = (String) jComboBoxPatternName.getSelectedItem();
            IPatternDefinition pattern = _patternManager.getPattern(s);

            try
            {
                // update combo box
                jComboBoxPatternName.setModel(new javax.swing.DefaultComboBoxModel(_patternManager.getPatternNames(true)));
                // Setting the model and the selection re-enters this method through the action
                // listener. The inner try absorbs failures from that nested pass, including a null
                // pattern.
                jComboBoxPatternName.setSelectedItem(pattern.getPatternName());

                // track the pattern changed
                _currentPatternSelection = pattern.getPatternName();

                // update the table
                if (pattern != null) {
                    // The pattern is copied into a new list, so table edits reach the pattern only
                    // through checkSaveCurrent.
                    jTablePattern.setModel(new hec.metvue.gui.dialogs.patterns.PatternTableModel(new ArrayList(pattern.getPattern())));
                }
            } catch(Exception ex)
            {
                
            }            
        } catch(Exception ex)
        {
            
        }        
        updateButtonStates();        
    }

    private void newPattern(java.awt.event.ActionEvent evt) {
        // Unlike copy, this name is not trimmed before the checks, so surrounding spaces become
        // part of the stored name.
        String patternName = JOptionPane.showInputDialog(this, "New Pattern Name:", "");
        try {
            if (patternName == null || patternName.trim().length() == 0) {
                return;
            }
            String regexPattern = "[\\S\\s]*?[\\,\\\\\\/]+[\\s\\S]*";
            if (patternName.matches(regexPattern)) {
                JOptionPane.showMessageDialog(this, "Invalid name. Cannot contain commas or slash characters.", "Pattern Name Invalid", JOptionPane.ERROR_MESSAGE);
                return;
            }
            IPatternDefinition pattern = _patternManager.getPattern(patternName);
            if (pattern != null) {
                javax.swing.JOptionPane.showMessageDialog(this, "Error. A pattern with the name " + patternName + " already exists.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // create the new, empty pattern first
            pattern = new PatternDefinition(patternName, new ArrayList<>());
            // The pattern is added before the save check. If that prompt is declined, the new
            // empty pattern still exists.
            _patternManager.addPattern(pattern);

            // before we select a pattern, ensure that the current selection has been saved
            checkSaveCurrent(true);

            // get the pattern from the pattern manager
            pattern = _patternManager.getPattern(patternName);

            // update combo box
            jComboBoxPatternName.setModel(new javax.swing.DefaultComboBoxModel(_patternManager.getPatternNames(true)));
            jComboBoxPatternName.setSelectedItem(pattern.getPatternName());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Pattern could not be created. Error is: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        updateButtonStates();
    }
    
    /**
     * Returns null when the lookup throws. The result reflects the manager's stored pattern, not
     * unsaved table edits.
     */
    public IPatternDefinition getSelectedPattern()
    {
        try
        {
            // get the pattern from the pattern manager
            String s = (String) jComboBoxPatternName.getSelectedItem();
            IPatternDefinition pattern = _patternManager.getPattern(s);
            return pattern;
        }
        catch(Exception ex)
        {
            return null;
        }                
    }

    private javax.swing.JButton jButtonCopyPattern;
    private javax.swing.JButton jButtonDeletePattern;
    private javax.swing.JButton jButtonNewPattern;
    private javax.swing.JComboBox<String> jComboBoxPatternName;
    private javax.swing.JLabel jLabelPatternName;
    private javax.swing.JMenuItem jMenuItemDeleteLine;
    private javax.swing.JMenuItem jMenuItemInsertLine;
    private javax.swing.JPopupMenu jPopupMenuForgrid;
    private javax.swing.JScrollPane jScrollPanePattern;
    private javax.swing.JTable jTablePattern;
    private Point _lastMenuActivateLocation = null;
    private IPatternManager _patternManager;
    
    private String _currentPatternSelection = null;
    
    public class InsertLine extends javax.swing.AbstractAction {

        public InsertLine() {
            super("Insert Line");
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            PatternTableModel model = (PatternTableModel) getTable(PatternPanel.this).getModel();
            // The row under the remembered popup location takes priority. If there is none, the
            // lead selection is used, which may still be -1.
            int index = -1;
            if (getLastMenuActivateLocation(PatternPanel.this) != null) {
                java.awt.Point p = new java.awt.Point(getLastMenuActivateLocation(PatternPanel.this));
                javax.swing.SwingUtilities.convertPointFromScreen(p, getTable(PatternPanel.this));
                index = getTable(PatternPanel.this).rowAtPoint(p);
            }
            if (index < 0) {
                index = getTable(PatternPanel.this).getSelectionModel().getLeadSelectionIndex();
            }

            model.addRow(index);
        }
    }

    public class DeleteLine extends javax.swing.AbstractAction {

        public DeleteLine() {
            super("Delete Line");
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            PatternTableModel model = (PatternTableModel) getTable(PatternPanel.this).getModel();
            int[] rows = getTable(PatternPanel.this).getSelectedRows();
            // Deleting from the highest index down keeps the remaining lower indices valid.
            for (int i = rows.length - 1; i >= 0; i--) {
                model.deleteRow(rows[i]);
            }
        }
    }
    
    /**
     * If the table of the current pattern was modified, saves the changes to
     * that pattern; when forceSelect is set, the user is asked first.
     */
    public void checkSaveCurrent(boolean forceSelect)
    {
        // retrieve the current selected pattern, which is
        // based on the previously selected item
        if (_currentPatternSelection != null)
        {
            // if the current pattern is modified then
            // prompt for a save
            IPatternDefinition pattern = _patternManager.getPattern(_currentPatternSelection);

            // _currentPatternSelection tracks the pattern the table was last loaded from, not the
            // combo's new selection.
            PatternTableModel model = (PatternTableModel) jTablePattern.getModel();
            if (model.isModified())
            {
                // 0 equals YES_OPTION. Without a prompt, changes are always saved.
                int yesNo = 0;
                if (forceSelect)
                {
                    yesNo = javax.swing.JOptionPane.showConfirmDialog(this, "Save editing changes to current pattern before switching?",
                                                "Save Changes", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                }

                // if we have a yes... save the items
                if (yesNo == 0 && pattern != null)
                {
                    pattern.setPattern(model.getPattern());
                }

                // now reset the selection and the modified value            
                _currentPatternSelection = null;
                model.setModified(false);
            }
        }                
    }


    // for the key listener to paste from the clipboard
    static void dispatchPaste(PatternPanel panel) {
        panel.pasteFromClipboard();
    }

    // used by the popup menu actions
    static JTable getTable(PatternPanel panel) {
        return panel.jTablePattern;
    }

    static Point getLastMenuActivateLocation(PatternPanel panel) {
        return panel._lastMenuActivateLocation;
    }

    static void dispatchPopupMenu(PatternPanel panel, javax.swing.event.PopupMenuEvent evt) {
        panel.rememberMenuLocation(evt);
    }

    // handlers for the listeners of each action
    static void dispatchSelect(PatternPanel panel, java.awt.event.ActionEvent evt) {
        panel.selectPattern(evt);
    }

    static void dispatchNew(PatternPanel panel, java.awt.event.ActionEvent evt) {
        panel.newPattern(evt);
    }

    static void dispatchCopy(PatternPanel panel, java.awt.event.ActionEvent evt) {
        panel.copyPattern(evt);
    }

    static void dispatchDelete(PatternPanel panel, java.awt.event.ActionEvent evt) {
        panel.deletePattern(evt);
    }
}
