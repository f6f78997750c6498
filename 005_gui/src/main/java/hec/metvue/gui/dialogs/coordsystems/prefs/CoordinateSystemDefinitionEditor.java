package hec.metvue.gui.dialogs.coordsystems.prefs;

import hec.metvue.gui.prefs.coordinate.CoordinateSystemDefinition;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemDefinition;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

// ==========================================================================
/// Edit coordinate system definitions.
// --------------------------------------------------------------------------
public class CoordinateSystemDefinitionEditor extends JPanel
{
    /**
     * Shared by every editor instance, so the file chooser reopens in the folder last used by any
     * editor in this run.
     */
    private static String LastDirectory;

    // used strictly to keep us from calling event handlers when inside the ctor
    private boolean _inCtor;

    /**
     * Set while onSelectionChanged commits the previous definition, so a combo box event raised
     * during that commit is ignored rather than re-entering the handler.
     */
    private boolean _inDropDownChange;

    // our list of coordinate systems
    private ICoordinateSystemManager _coordinateSystemManager;

    // whether we enable the scale definition gui or not
    boolean _disableScaleDropdown;

    // any coordinate definitions that have been deleted and must be removed from the manager
    Map<String, ICoordinateSystemDefinition> _coordinateDefinitionsToRemove;
    
    // a simple way to keep us from parsing WKT via the geotools library a bunch of times
    Set<String> _validCoordinateConverters;

    // last coordinate system definition (diff because when we swap items in the editor, we need to know which coordinate system we're swapping in/out)
    ICoordinateSystemDefinition _lastCsd;

    
    // ==========================================================================
    // -- Construction
    // --------------------------------------------------------------------------
    // ==========================================================================
    /// Builds only the layout, without a coordinate system manager
    // --------------------------------------------------------------------------
    public CoordinateSystemDefinitionEditor()
    {
        // The no-argument constructor leaves the manager null, so any handler that touches the
        // manager throws until one is supplied.
        this._coordinateDefinitionsToRemove = new HashMap<>();
        this._validCoordinateConverters = new HashSet<>();
        this._lastCsd = null;

        // Keeps updateButtonStates and onSelectionChanged from acting while the components are
        // still being built.
        _inCtor = true;
        initComponents();
        _inCtor = false;
    }
    
    /**
     * Shows the manager's definitions with nothing preselected and the scale group enabled.
     */
    public CoordinateSystemDefinitionEditor( ICoordinateSystemManager csm )
    {
        this( csm, false );
    }
    
    public CoordinateSystemDefinitionEditor( ICoordinateSystemManager csm, boolean disableScaleDropdown )
    {
        this( csm, null, disableScaleDropdown );
    }
    
    // ==========================================================================
    /// Construction
    // --------------------------------------------------------------------------
    /// @param csm                      the collection of all coordinate system definitions to show in our dropdown
    /// @param selectedCsdName          the coordinate system definition to select in the dropdown
    /// @param disableScaleDropdown     whether or not to disable the group that lets the user define grid scale 
    // --------------------------------------------------------------------------
    public CoordinateSystemDefinitionEditor( ICoordinateSystemManager csm, String selectedCsdName, boolean disableScaleDropdown )
    {
        // Fields are set before the guarded block so they exist even if building the model fails.
        this._coordinateDefinitionsToRemove = new HashMap<>();
        this._validCoordinateConverters = new HashSet<>();
        this._lastCsd = null;

        _inCtor = true;
        try 
        { 
            this._coordinateSystemManager = csm;
            this._disableScaleDropdown = disableScaleDropdown;

            initComponents(); 
            
            // bind the list of coordinate systems to the box
            jComboBoxCoordinateSystemName.setModel( new DefaultComboBoxModel<>( new Vector( csm.getCoordinateSystemDefinitions().values() ) ) );
            
            // try to select the default coordinate system name (if it's not there, nothing will be selected)
            ICoordinateSystemDefinition csd = this._coordinateSystemManager.getCoordinateSystemDefinitions().get( selectedCsdName );
            // A null or unknown name leaves the combo box on whatever the model selected by
            // default.
            if( csd != null )
                jComboBoxCoordinateSystemName.setSelectedItem( csd );
            
            // The listener is added after the model and selection are set, so filling the text
            // area during construction does not trigger validation through it.
            jTextAreaWKTDef.getDocument().addDocumentListener( new WktDocumentListener( this ) );
        }
        catch( Exception ex )
        {                        
        }
        finally 
        { 
            // Cleared in finally so the handlers work afterwards, even if binding the model threw.
            _inCtor = false; 
        }
        
        try
        {
            updateButtonStates();
            // Loads the selected definition's text into the area and validates it, which the
            // handlers skipped while _inCtor was set.
            onSelectionChanged( null );
        }
        catch( Exception ex )
        {
            // silently absorb.
        }
    }
    
    // ==========================================================================
    /// Verify the definition is valid
    // --------------------------------------------------------------------------
    private boolean validateWkt() 
    {
        // This value is never read; validation depends only on the text in the area.
        ICoordinateSystemDefinition csd = (ICoordinateSystemDefinition)this.jComboBoxCoordinateSystemName.getSelectedItem();
        String wkt = jTextAreaWKTDef.getText();

        // check the lower-cased string with no line breaks (simplest way to do it)
        try
        {
            // The cache key is the lower-cased text with CR and LF removed, so differences in case
            // or line breaks alone do not trigger a re-parse. Every other place that reads or adds
            // to the cache must normalise the text the same way.
            if( _validCoordinateConverters.contains( wkt.toLowerCase().replace( "\r", "" ).replace( "\n", "" ) ) )
            {
                jTextPaneMessages.setText( "" );
                return true;
            }
        }
        catch( java.lang.IllegalArgumentException ex2 )
        {
            throw ex2;
        }

        try
        {
            // Building the converter is the validity test itself; it throws
            // IllegalArgumentException for text it cannot parse.
            GeotoolsCoordinateConverter gcc = new GeotoolsCoordinateConverter( wkt );
            // Only text that parsed successfully is cached, so an invalid definition is parsed
            // again on each edit.
            _validCoordinateConverters.add( wkt.toLowerCase().replace( "\r", "" ).replace( "\n", "" ) );
            jTextPaneMessages.setText( "" );
            return true;
        }
        catch( java.lang.IllegalArgumentException ex2 )
        {
            // Shows the error message, plus the message of its cause when there is one, in the
            // read-only messages pane.
            StringBuilder sb = new StringBuilder();
            sb.append( "Invalid coordinate system definition. Error is: " ).append( ex2.getMessage() );
            if( ex2.getCause() != null )
                sb.append( "\r\nRoot Cause: " ).append( ex2.getCause().getMessage() );
            jTextPaneMessages.setText( sb.toString() );
        }

        return false;
    }

    // ==========================================================================
    /// Go process and update the button states
    // --------------------------------------------------------------------------
    private void updateButtonStates() 
    {
        // Buttons are not set up during construction; the constructor calls this once _inCtor is
        // false.
        if( _inCtor )
            return;
        
        try
        {
            ICoordinateSystemDefinition csd = (ICoordinateSystemDefinition)jComboBoxCoordinateSystemName.getSelectedItem();
            jButtonCopyCoordinateSystem.setEnabled( csd != null );
            // Delete, Browse and editing the text are allowed only for definitions marked
            // editable, and nothing is enabled when no definition is selected.
            jButtonDeleteCoordinateSystem.setEnabled( csd != null ? csd.isCanEdit() : false );
            jButtonBrowseForWKT.setEnabled( csd != null ? csd.isCanEdit() : false );
            jTextAreaWKTDef.setEditable(  csd != null ? csd.isCanEdit() : false );
            // The area is disabled whenever it is read-only, so read-only definitions look greyed
            // out.
            jTextAreaWKTDef.setEnabled( jTextAreaWKTDef.isEditable() );
        }
        catch( Exception ex )
        {
        }
    }
    
    
    // ==========================================================================
    // -- NetBeans GUI
    // --------------------------------------------------------------------------
    // ==========================================================================
    /// GUI layout
    // --------------------------------------------------------------------------
    private void initComponents() 
    {

        jLabelCoordinateSystemName = new JLabel();
        jComboBoxCoordinateSystemName = new JComboBox<>();
        jButtonNewCoordinateSystem = new JButton();
        jButtonCopyCoordinateSystem = new JButton();
        jButtonDeleteCoordinateSystem = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextAreaWKTDef = new JTextArea();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTextPaneMessages = new JTextPane();
        jButtonBrowseForWKT = new JButton();

        jLabelCoordinateSystemName.setText( "Coordinate System:" );

        // Fires on programmatic changes too, such as setSelectedItem and removeItem, not only on
        // user clicks.
        jComboBoxCoordinateSystemName.addActionListener( new SelectionChangedListener( this ) );

        jButtonNewCoordinateSystem.setText( "New..." );

        jButtonNewCoordinateSystem.addActionListener( new NewButtonListener( this ) );

        jButtonCopyCoordinateSystem.setText( "Copy..." );

        jButtonCopyCoordinateSystem.addActionListener( new CopyButtonListener( this ) );

        jButtonDeleteCoordinateSystem.setText( "Delete..." );

        jButtonDeleteCoordinateSystem.addActionListener( new DeleteButtonListener( this ) );

        jTextAreaWKTDef.setColumns( 20 );
        jTextAreaWKTDef.setRows( 5 );

        jScrollPane1.setViewportView( jTextAreaWKTDef );

        jLabel1.setText( "Coordinate System Definition:" );

        
        jTextPaneMessages.setEditable( false );
        jScrollPane2.setViewportView( jTextPaneMessages );

        jButtonBrowseForWKT.setText( "Browse for WKT..." );

        jButtonBrowseForWKT.addActionListener( new BrowseButtonListener( this ) );

        GroupLayout layout = new GroupLayout( this );
        this.setLayout( layout );
        layout.setHorizontalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addComponent( jLabelCoordinateSystemName ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( jComboBoxCoordinateSystemName, 0, 149, 32767 ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( jButtonNewCoordinateSystem ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( jButtonCopyCoordinateSystem ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( jButtonDeleteCoordinateSystem ) ).addGroup( layout.createSequentialGroup().addContainerGap().addComponent( jLabel1 ).addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED ).addComponent( jButtonBrowseForWKT ).addContainerGap( -1, 32767 ) ).addComponent( jScrollPane1, GroupLayout.Alignment.TRAILING ).addComponent( jScrollPane2, GroupLayout.Alignment.TRAILING )
        );
        layout.setVerticalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addContainerGap().addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE ).addComponent( jLabelCoordinateSystemName ).addComponent( jComboBoxCoordinateSystemName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ).addComponent( jButtonNewCoordinateSystem ).addComponent( jButtonCopyCoordinateSystem ).addComponent( jButtonDeleteCoordinateSystem ) ).addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED ).addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE ).addComponent( jLabel1 ).addComponent( jButtonBrowseForWKT ) ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( jScrollPane1, GroupLayout.DEFAULT_SIZE, 129, 32767 ).addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED ).addComponent( jScrollPane2, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE ) )
        );
    }

    // ==========================================================================
    /// GUI handlers
    // --------------------------------------------------------------------------
    /// Create a new coordinate system definition
    // --------------------------------------------------------------------------
    private void onNewClicked(ActionEvent evt) 
    {
        // Cancel returns null and blank input is treated the same way, so neither creates
        // anything.
        String name = JOptionPane.showInputDialog( SwingUtilities.windowForComponent( this ), "Coordinate System Name:", "New Coordinate System Definition" );
        if( name == null ||  name.trim().isEmpty() )
            return;

        name = name.trim();

        // The duplicate check is made only against the manager, so a name added earlier in this
        // session but not yet reconciled is not detected.
        if( _coordinateSystemManager.getCoordinateSystemDefinitions().get( name ) != null )
        {
            JOptionPane.showMessageDialog( SwingUtilities.windowForComponent( this ), "A coordinate system definition with this name already exists." );
            return;
        }
        
        // The new definition starts with a null WKT.
        ICoordinateSystemDefinition csd = new CoordinateSystemDefinition( name, null );

        // make certain we don't remove this csd when we bail out
        this._coordinateDefinitionsToRemove.remove( csd.getName() );

        // Adding the item may fire onSelectionChanged, which commits the previous definition's
        // text before this one is shown.
        jComboBoxCoordinateSystemName.addItem( csd );
        jComboBoxCoordinateSystemName.setSelectedItem( csd );
    }

    // ==========================================================================
    /// Create a copy of the selected coordinate system definition
    // --------------------------------------------------------------------------
    private void onCopyClicked(ActionEvent evt) 
    {
        // A copy may be made of a read-only definition; the copy itself is created with the
        // editable flag set to true.
        ICoordinateSystemDefinition existing = (ICoordinateSystemDefinition)jComboBoxCoordinateSystemName.getSelectedItem();
        if( existing == null )
            return;

        // prompt for a new name
        String name = JOptionPane.showInputDialog( this, "Coordinate System Name:", "Copy of " + existing.getName() );
        if( name == null ||  name.trim().isEmpty() )
            return;

        name = name.trim();
        
        if( _coordinateSystemManager.getCoordinateSystemDefinitions().get( name ) != null )
        {
            JOptionPane.showMessageDialog( SwingUtilities.windowForComponent( this ), "A coordinate system definition with this name already exists." );
            return;
        }
        
        // create the new CSD and keep us from removing it at save
        ICoordinateSystemDefinition copy = new CoordinateSystemDefinition( name, existing.getWkt(), existing.getDefaultGridSpacing(), true );
        // Re-using the name of a definition deleted in this session must not cause the copy to be
        // removed at reconcile time.
        this._coordinateDefinitionsToRemove.remove( copy.getName() );

        // add it to the collection and select it
        jComboBoxCoordinateSystemName.addItem( copy );
        jComboBoxCoordinateSystemName.setSelectedItem( copy );
    }

    // ==========================================================================
    /// Delete the selected coordinate system
    // --------------------------------------------------------------------------
    private void onDeleteClicked(ActionEvent evt) 
    {
        ICoordinateSystemDefinition csd = (ICoordinateSystemDefinition)jComboBoxCoordinateSystemName.getSelectedItem();
        if( csd == null )
            return;

        if( !csd.isCanEdit() )
        {
            JOptionPane.showMessageDialog( SwingUtilities.windowForComponent( this ), "This coordinate system definition cannot be deleted." );
            return;
        }
        
        // A result of 0 is YES_OPTION.
        if( 0 == JOptionPane.showConfirmDialog(this,
                                           "Are you sure you want to delete the coordinate system definition " + csd.getName() + "?",
                                           "Confirm Deletion",
                                           JOptionPane.YES_NO_OPTION ) )
        {
            // Removing the item fires onSelectionChanged while _lastCsd is still the deleted
            // definition, so its pending text is committed first. The deletion is applied to the
            // manager only when reconcileCoordinateConverters runs.
            jComboBoxCoordinateSystemName.removeItem( csd );
            _coordinateDefinitionsToRemove.put( csd.getName(), csd );
            // Selects the first remaining item. If the list is now empty, index 0 is out of range.
            jComboBoxCoordinateSystemName.setSelectedIndex( 0 );
        }
    }

    // ==========================================================================
    /// Update the selected coordinate system definition, update button states
    // --------------------------------------------------------------------------
    private void onSelectionChanged(ActionEvent evt) 
    {
        // Ignores events raised during construction, and nested events raised while the previous
        // definition's text is being committed.
        if( _inCtor || _inDropDownChange )
            return;

        try
        {
            // set and restore since this is even triggered on GUI updates (without user interaction), so we would handle this event more than necessary
            _inDropDownChange = true;        

            // get the new and old selected items
            if( _lastCsd != null && _lastCsd.isCanEdit() )
            {
                // commit what's in the text box
                String lastText  = _lastCsd.getWkt() == null ? null : _lastCsd.getWkt().toLowerCase().replace( "\r", "" ).replace( "\n", "" );
                // Both sides are normalised the same way, so reformatting that changes only case
                // or line breaks does not overwrite the stored WKT.
                String newText   = jTextAreaWKTDef.getText().toLowerCase().replace( "\r", "" ).replace( "\n", "" );
                if( !newText.equals( lastText ) )
                    _lastCsd.setWkt( jTextAreaWKTDef.getText() );

                // clear this stuff out
                _lastCsd = null;
            }
        }
        finally
        {
            _inDropDownChange = false;
        }

        // add the new wkt to our text area
        ICoordinateSystemDefinition csd = (ICoordinateSystemDefinition)jComboBoxCoordinateSystemName.getSelectedItem();
        // Remembered so the next selection change knows which definition the text area belonged
        // to.
        _lastCsd = csd;
        if( csd == null )
        {
            jTextAreaWKTDef.setText( "" );
        }
        else
        {
            try
            {
                // pretty format the string
                GeotoolsCoordinateConverter gcc = new GeotoolsCoordinateConverter( csd.getWkt() );
                // Loading the text here fires the document listener, which validates the
                // intermediate text before the validateWkt call below.
                jTextAreaWKTDef.setText( gcc.toPrettyString() );
                _validCoordinateConverters.add( csd.getWkt().toLowerCase().replace( "\r", "" ).replace( "\n", "" ) );
                // Both the stored form and the formatted form are cached, so neither is parsed
                // again when shown or reconciled.
                _validCoordinateConverters.add( gcc.toPrettyString().toLowerCase().replace( "\r", "" ).replace( "\n", "" ) );
            }
            catch( Exception ex )
            {
                // couldn't parse the string, so show it as it is
                jTextAreaWKTDef.setText( csd.getWkt() );
            }
        }
        
        // revalidate the string with the geotools api
        validateWkt();

        // disable/enable editing
        updateButtonStates();
    }

    // ==========================================================================
    /// Browse for a wkt or prj file
    // --------------------------------------------------------------------------
    private void onBrowseClicked(ActionEvent evt) 
    {
        JFileChooser jfc = new JFileChooser();
        jfc.setMultiSelectionEnabled( false );

        try
        {
            if( LastDirectory != null )
                jfc.setCurrentDirectory( new File( LastDirectory ) );
        }
        catch( Exception ex )
        {            
        }
        
        // create the filter with the PRJ and WKT file extensions
        FileNameExtensionFilter filter = new FileNameExtensionFilter("*.prj and *.wkt files", "PRJ", "WKT" );
        jfc.addChoosableFileFilter(filter);
        jfc.setFileFilter( filter );
        
        // show the dialog and only respond if they hit OK
        if( 0 != jfc.showDialog( this, "Select WKT File" ) )
            return;

        // get the file
        LastDirectory = jfc.getCurrentDirectory().getAbsolutePath();
        try
        {
            jTextAreaWKTDef.setText( "" );
            File file = jfc.getSelectedFile();
            // Files of 10000 bytes or more, and missing files, leave the area empty and nothing is
            // loaded.
            if( file.exists() && file.length() < ( 10000L ) )
            {
                // read it into a string
                String wkt = new Scanner( file ).useDelimiter( "\\Z" ).next();
                
                // parse it and pretty format the string
                GeotoolsCoordinateConverter gcc = new GeotoolsCoordinateConverter( wkt );
                wkt = gcc.toPrettyString();

                // Unlike a typed edit, a loaded file's formatted text is written straight into the
                // selected definition.
                _validCoordinateConverters.add( gcc.toPrettyString().toLowerCase().replace( "\r", "" ).replace( "\n", "" ) );
                
                // put the string in the box
                jTextAreaWKTDef.setText( wkt );
                ICoordinateSystemDefinition csd = (ICoordinateSystemDefinition)jComboBoxCoordinateSystemName.getSelectedItem();
                csd.setWkt( wkt );
            }
        }
        catch( Exception ex )
        {
            // A read or parse failure leaves the area empty, and the validateWkt call below then
            // reports it.
            jTextAreaWKTDef.setText( "" );
        }
        
        validateWkt();

        updateButtonStates();        
    }


    // ==========================================================================
    /// Walk over the list of coordinate definitions and put the change back into the 
    /// coordinate converters and clean up any deleted definitions
    // --------------------------------------------------------------------------
    public boolean reconcileCoordinateConverters( List<StatusMessage> vals )
    {
        boolean isValid = true;
        // Commits the text area into the current definition before the definitions are walked.
        onSelectionChanged( null );

        // remove any that had been deleted
        for( ICoordinateSystemDefinition def : _coordinateDefinitionsToRemove.values() )
            _coordinateSystemManager.removeCoordinateDefinition( def );
        
        // add any that have been added
        for( int i = 0; i < jComboBoxCoordinateSystemName.getItemCount(); i++ )
        {
            // Every item in the list is written back, including unchanged and read-only ones. An
            // item whose WKT does not parse is reported and not put into the manager.
            try
            {
                // get the csd
                ICoordinateSystemDefinition def = jComboBoxCoordinateSystemName.getItemAt( i );

                // confirm it is valid
                if( !_validCoordinateConverters.contains( def.getWkt().toLowerCase().replace( "\r", "" ).replace( "\n", "" ) ) )
                {
                    // This constructor call is made only to test validity; it throws on invalid
                    // text, which sends control to the catch block. A null WKT also ends there.
                    new GeotoolsCoordinateConverter( def.getWkt() );
                    _validCoordinateConverters.add( def.getWkt().toLowerCase().replace( "\r", "" ).replace( "\n", "" ) );
                }
                
                // put it in the coordinate system manager collection
                _coordinateSystemManager.getCoordinateSystemDefinitions().put( def.getName(), def );
            }
            catch( Exception ex )
            {
                ICoordinateSystemDefinition def = jComboBoxCoordinateSystemName.getItemAt( i );
                vals.add( new StatusMessage( Level.SEVERE, "The coordinate definition " + def.getName() + " is invalid." ) );
                // All items are still processed; the result is false if any single item failed.
                isValid = false;
            }
        }
        
        return isValid;
    }
    
    public ICoordinateSystemDefinition getSelectedCoordinateSystemDefinition()
    {
        return (ICoordinateSystemDefinition)jComboBoxCoordinateSystemName.getSelectedItem();    
    }

    // lets the document listener revalidate the text of the given editor
    static boolean validateWktOf( CoordinateSystemDefinitionEditor editor )
    {
        return editor.validateWkt();
    }

    /**
     * Called by SelectionChangedListener: runs onSelectionChanged on the given editor.
     */
    static void forwardSelectionChanged( CoordinateSystemDefinitionEditor editor, ActionEvent evt )
    {
        editor.onSelectionChanged( evt );
    }

    /**
     * Called by NewButtonListener: runs onNewClicked on the given editor.
     */
    static void forwardNewClicked( CoordinateSystemDefinitionEditor editor, ActionEvent evt )
    {
        editor.onNewClicked( evt );
    }

    /**
     * Called by CopyButtonListener: runs onCopyClicked on the given editor.
     */
    static void forwardCopyClicked( CoordinateSystemDefinitionEditor editor, ActionEvent evt )
    {
        editor.onCopyClicked( evt );
    }

    /**
     * Called by DeleteButtonListener: runs onDeleteClicked on the given editor.
     */
    static void forwardDeleteClicked( CoordinateSystemDefinitionEditor editor, ActionEvent evt )
    {
        editor.onDeleteClicked( evt );
    }

    /**
     * Called by BrowseButtonListener: runs onBrowseClicked on the given editor.
     */
    static void forwardBrowseClicked( CoordinateSystemDefinitionEditor editor, ActionEvent evt )
    {
        editor.onBrowseClicked( evt );
    }
    
    
    // --------- netbeans management variables ----------------
    private JButton jButtonBrowseForWKT;
    private JButton jButtonCopyCoordinateSystem;
    private JButton jButtonDeleteCoordinateSystem;
    private JButton jButtonNewCoordinateSystem;
    private JComboBox<ICoordinateSystemDefinition> jComboBoxCoordinateSystemName;
    private JLabel jLabel1;
    private JLabel jLabelCoordinateSystemName;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextAreaWKTDef;
    private JTextPane jTextPaneMessages;
    // End of variables declaration
}
