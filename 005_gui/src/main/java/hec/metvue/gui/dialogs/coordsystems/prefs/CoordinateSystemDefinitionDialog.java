/*
 * Hosts a definition editor, built from the coordinate system manager, an optional preselected
 * definition name and a dropdown-disabling flag, above right-aligned OK and Cancel buttons. Button
 * clicks reach onOk and onCancel through the static entry points that OkButtonListener and
 * CancelButtonListener call. OK first asks the editor to reconcile its coordinate converters. Only
 * when that succeeds does it save the manager's settings, record OK_OPTION and dispose; on failure
 * the collected messages are shown and saveSettings is not called. Callers read getExitOption and
 * the selected definition once the dialog is gone.
 */
package hec.metvue.gui.dialogs.coordsystems.prefs;

import hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Contains a CoordinateSystemDefinitionEditor and OK / Cancel buttons. OK writes the edited
 * definitions back into the manager and saves it; the exit option is available after close.
 */
public class CoordinateSystemDefinitionDialog extends JDialog
{
    private JButton jButtonOK;
    private JButton jButtonCancel;
    private CoordinateSystemDefinitionEditor coordinateSystemDefinitionEditor;

    /**
     * Starts as CANCEL_OPTION, so closing the window with its close box, which only disposes,
     * reports a cancel; only a successful onOk sets OK_OPTION.
     */
    private int _exitOption = JOptionPane.CANCEL_OPTION; // 0 means OK, 2 means cancelled, as in JOptionPane

    private final ICoordinateSystemManager _coordinateSystemManager;
    private final String _selectedCsdName;
    private final boolean _disableDropdown;

    public CoordinateSystemDefinitionDialog( Window parent, boolean modal, ICoordinateSystemManager csm )
    {
        // Delegates with no preselected definition name and with disableDropdown false.
        this( parent, modal, csm, null, false );
    }

    public CoordinateSystemDefinitionDialog( Window parent, boolean modal, ICoordinateSystemManager csm,
                                             String selectedCsdName, boolean disableDropdown )
    {
        // When modal, the dialog blocks the whole application rather than only its parent;
        // otherwise it is modeless.
        super( parent, "Coordinate System Definitions", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS );
        _coordinateSystemManager = csm;
        _selectedCsdName = selectedCsdName;
        _disableDropdown = disableDropdown;
        // initComponents reads the three final fields when it builds the editor, so they must be
        // assigned before this call.
        initComponents();
        setLocationRelativeTo( parent );
    }

    private void initComponents()
    {
        coordinateSystemDefinitionEditor = new CoordinateSystemDefinitionEditor( _coordinateSystemManager, _selectedCsdName, _disableDropdown );
        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation( DISPOSE_ON_CLOSE );

        jButtonOK.setText( "OK" );
        jButtonOK.addActionListener( new OkButtonListener( this ) );

        jButtonCancel.setText( "Cancel" );
        jButtonCancel.addActionListener( new CancelButtonListener( this ) );

        GroupLayout layout = new GroupLayout( getContentPane() );
        getContentPane().setLayout( layout );
        layout.setHorizontalGroup( layout.createParallelGroup( Alignment.LEADING )
            .addGroup( layout.createSequentialGroup().addContainerGap()
                .addGroup( layout.createParallelGroup( Alignment.TRAILING )
                    .addComponent( coordinateSystemDefinitionEditor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                    .addGroup( layout.createSequentialGroup()
                        .addComponent( jButtonOK )
                        .addPreferredGap( ComponentPlacement.RELATED )
                        .addComponent( jButtonCancel ) ) )
                .addContainerGap() ) );
        // With no axis given, OK and Cancel get the same width and height.
        layout.linkSize( jButtonOK, jButtonCancel );
        layout.setVerticalGroup( layout.createParallelGroup( Alignment.LEADING )
            .addGroup( layout.createSequentialGroup().addContainerGap()
                .addComponent( coordinateSystemDefinitionEditor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                .addPreferredGap( ComponentPlacement.UNRELATED )
                .addGroup( layout.createParallelGroup( Alignment.BASELINE )
                    .addComponent( jButtonOK )
                    .addComponent( jButtonCancel ) )
                .addContainerGap() ) );
        // Sizes the dialog to the layout's preferred size; the constructor centres it on the
        // parent only after this, so centring uses the packed size.
        pack();
    }

    /**
     * Writes the definitions back and saves the manager. When any definition is invalid the
     * reasons are shown and the dialog stays open.
     */
    private void onOk( ActionEvent evt )
    {
        List<StatusMessage> messages = new ArrayList<>();
        // The editor fills the list with problems and returns false on failure; the dialog then
        // stays open so the user can correct the definitions.
        if( !coordinateSystemDefinitionEditor.reconcileCoordinateConverters( messages ) )
        {
            JOptionPane.showMessageDialog( this, StatusMessage.errorsToString( messages ), "Invalid Coordinate System Definition", JOptionPane.ERROR_MESSAGE );
            return;
        }
        // Settings are saved only after reconciliation succeeded, so an invalid set of definitions
        // is never persisted by this dialog.
        _coordinateSystemManager.saveSettings();
        _exitOption = JOptionPane.OK_OPTION;
        dispose();
    }

    private void onCancel( ActionEvent evt )
    {
        _exitOption = JOptionPane.CANCEL_OPTION;
        dispose();
    }

    public int getExitOption()
    {
        return _exitOption;
    }

    public ICoordinateSystemDefinition getSelectedCoordinateSystemDefinition()
    {
        // Delegates to the editor; the field is not cleared by dispose, so callers can still ask
        // after the dialog closes.
        return coordinateSystemDefinitionEditor.getSelectedCoordinateSystemDefinition();
    }

    // entry points for the listener classes
    static void onOkActionPerformed( CoordinateSystemDefinitionDialog dialog, ActionEvent evt )
    {
        // Static entry points let the separate listener classes reach the private handlers without
        // widening their access.
        dialog.onOk( evt );
    }

    static void onCancelActionPerformed( CoordinateSystemDefinitionDialog dialog, ActionEvent evt )
    {
        dialog.onCancel( evt );
    }
}
