/*
 * Builds the Swing form where the user picks which session map panels serve as ground truth,
 * uncalibrated input, and the optional copy and difference outputs of a radar calibration, along
 * with the envelope, statistics and tiling options. The constructor fills four combo boxes from
 * the session's map panels, preselects the panel names stored in the session's calibration tool
 * settings, and copies the stored flags into the controls. Most control changes reach private
 * handlers, through listener objects and the static fire methods, and those handlers call
 * updateComponentStates and updateErrorMessages. updateErrorMessages reruns
 * validateCalibrationSettings to refresh the warning area. Choices reach the session only when
 * updateCalibrationToolSettings is called, and map panels made with the New buttons stay in the
 * session until removeCreatedMapPanels takes them out.
 */
package hec.metvue.nb.tasks.radarcalib;

import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.nb.helpers.SessionAndMapPanelHelpers;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IRadarCalibrationToolSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Panel for entering options and parameters to use for the radar calibration process.
 */
public class CalibrationPanel extends javax.swing.JPanel
{

	/** Reference to the session we are working in **/
	private IWorkSession _workSession;

	/** List of settings for any new map panels we created so they can be cleaned up later. **/
	private List<IMapPanelSettings> _newMapPanels = new ArrayList<IMapPanelSettings>();

    /**
     * Default constructor - creates the panel without a session.
     */
	public CalibrationPanel()
	{
		// Delegates with a null session, so only the controls are built, and the combo boxes keep
		// the empty default models created in initComponents.
		this( null );
	}

	/**
	 * Creates the panel for the given session.
	 */
	public CalibrationPanel( IWorkSession workSession )
	{
		_workSession = workSession;
		// initComponents must run before anything below, because it creates every control that the
		// rest of the constructor fills in.
		initComponents();

		// Without a session there is nothing to fill in.
		if( _workSession == null )
			return;

		// The rain and uncalibrated lists take only panels that have a live map panel with a TIN
		// grid, while the copy and difference lists take every panel in the session.
		Vector<TinMapChoice> rainUncalChoices = new Vector<TinMapChoice>();
		Vector<TinMapChoice> uncalChoices = new Vector<TinMapChoice>();
		Vector<TinMapChoice> origRadChoices = new Vector<TinMapChoice>();
		Vector<TinMapChoice> diffChoices = new Vector<TinMapChoice>();
		// The def variables hold the entry whose name matches a name saved in the calibration tool
		// settings. The temp variables hold a fallback whose TIN type matches the role, used only
		// when no saved name matches.
		TinMapChoice defRainChoice = null;
		TinMapChoice defOrigChoice = null;
		TinMapChoice defCopiedChoice = null;
		TinMapChoice defDiffChoice = null;
		TinMapChoice tempRain = null;
		TinMapChoice tempOrig = null;
		// Tracks settings already claimed as a saved default, so one panel is preselected in at
		// most one role, claimed in the order rain, uncalibrated, copy, difference. Example: if
		// the saved rain name and the saved uncalibrated name are both A, A is preselected for
		// rain only, and the uncalibrated box falls back to tempOrig.
		Set<IMapPanelSettings> usedMapPanelSettings = new HashSet<IMapPanelSettings>();
		for( IMapPanelSettings settings : _workSession.getMapPanels() )
		{
			// Finds the open map panel by session name and panel name. A null result, or a panel
			// without a TIN grid, keeps this settings entry out of both input lists.
			MapPanel panel = SessionAndMapPanelHelpers.findAssociatedMapPanel( _workSession.getName(), settings.getName() );

			if( panel != null && panel.getTinGrid() != null )
			{
				TinMapChoice choice = new TinMapChoice( this, settings, ITINMetaData.DATATYPECODE.RainfallData, true );
				rainUncalChoices.add( choice );
				// A name match counts only if no earlier role has claimed this settings object.
				// Within a single loop pass, that means a role before this one for the same panel.
				if( settings.getName().equals( _workSession.getRadarCalibrationToolSettings().getRainPanelName() ) &&
					!usedMapPanelSettings.contains( settings ) )
				{
					defRainChoice = choice;
					usedMapPanelSettings.add( settings );
				}
				else
				{
					// Each match overwrites tempRain, so the fallback is the last panel in session
					// order whose TIN is tagged as rainfall data.
					if( panel.getTinGrid().getTINMetaData().getDataTypeCode() == ITINMetaData.DATATYPECODE.RainfallData )
						tempRain = choice;
				}
			}

			if( panel != null && panel.getTinGrid() != null )
			{
				// Same steps as the rain list, for the uncalibrated role. This panel claims the
				// saved uncalibrated name only if the rain step above did not already take it.
				TinMapChoice choice = new TinMapChoice( this, settings, ITINMetaData.DATATYPECODE.UncalibratedRaderData, true );
				uncalChoices.add( choice );
				if( settings.getName().equals( _workSession.getRadarCalibrationToolSettings().getOriginalRadarPanelName() ) &&
					!usedMapPanelSettings.contains( settings ) )
				{
					defOrigChoice = choice;
					usedMapPanelSettings.add( settings );
				}
				else
				{
					// The fallback is again the last matching panel, here the last whose TIN is
					// tagged as uncalibrated radar data.
					if( panel.getTinGrid().getTINMetaData().getDataTypeCode() == ITINMetaData.DATATYPECODE.UncalibratedRaderData )
						tempOrig = choice;
				}
			}

			// Unlike the two input lists, every session panel is offered here, whether or not it
			// holds a TIN.
			origRadChoices.add( new TinMapChoice( this, settings, ITINMetaData.DATATYPECODE.CalibratedRaderData, false ) );
			if( settings.getName().equals( _workSession.getRadarCalibrationToolSettings().getCopiedRadarPanelName() ) &&
				!usedMapPanelSettings.contains( settings ) )
			{
				// The entry just appended is the last element, so it is fetched by index instead
				// of being kept in a local variable.
				defCopiedChoice = origRadChoices.get( origRadChoices.size() - 1 );
				usedMapPanelSettings.add( settings );
			}
			// The difference list mirrors the copy list: every panel is offered, and the saved
			// name claims a default only if no other role has taken that panel.
			diffChoices.add( new TinMapChoice( this, settings, ITINMetaData.DATATYPECODE.RadarRainfallDifferenceData, false ) );
			if( settings.getName().equals( _workSession.getRadarCalibrationToolSettings().getRainRadDiffPanelName() ) &&
				!usedMapPanelSettings.contains( settings ) )
			{
				defDiffChoice = diffChoices.get( diffChoices.size() - 1 );
				usedMapPanelSettings.add( settings );
			}

		}
		// A DefaultComboBoxModel built from a non-empty Vector selects its first element. So if
		// there is no saved name and no type match, the first listed panel stays selected.
		jComboBoxMapPanelRain.setModel( new DefaultComboBoxModel<TinMapChoice>( rainUncalChoices ) );
		if( defRainChoice != null )
			jComboBoxMapPanelRain.setSelectedItem( defRainChoice );
		else if( tempRain != null )
			jComboBoxMapPanelRain.setSelectedItem( tempRain );
		// Preference order is the saved uncalibrated panel name, then the last panel tagged as
		// uncalibrated radar, then the model's first element.
		jComboBoxMapPanelUncalibRadar.setModel( new DefaultComboBoxModel<TinMapChoice>( uncalChoices ) );
		if( defOrigChoice != null )
			jComboBoxMapPanelUncalibRadar.setSelectedItem( defOrigChoice );
		else if( tempOrig != null )
			jComboBoxMapPanelUncalibRadar.setSelectedItem( tempOrig );
		jComboBoxMapPanelOrigRadar.setModel( new DefaultComboBoxModel<TinMapChoice>( origRadChoices ) );
		// The two output boxes have no type-based fallback, so without a saved name they keep the
		// model's first element.
		if( defCopiedChoice != null )
			jComboBoxMapPanelOrigRadar.setSelectedItem( defCopiedChoice );
		jComboBoxMapPanelDiffImage.setModel( new DefaultComboBoxModel<TinMapChoice>( diffChoices ) );
		if( defDiffChoice != null )
			jComboBoxMapPanelDiffImage.setSelectedItem( defDiffChoice );

		// Both radio buttons are set from the same flag, so the button group shows exactly one
		// choice and it matches the stored value.
		jRadioButtonOutsideUmbrellaToMissing.setSelected( _workSession.getRadarCalibrationToolSettings().isOutsideUmbrellaToMissing() );
		jRadioButtonUmbrellaToOriginal.setSelected( !_workSession.getRadarCalibrationToolSettings().isOutsideUmbrellaToMissing() );

		// Output and statistics flags are copied as stored. updateComponentStates then derives the
		// enable states from them.
		jCheckBoxCopyOrigRadarData.setSelected( _workSession.getRadarCalibrationToolSettings().isCopyOriginalRadarImage() );
		jCheckBoxCreateDiffImage.setSelected( _workSession.getRadarCalibrationToolSettings().isCreateDiffImage() );
		jCheckBoxCreateStatistics.setSelected( _workSession.getRadarCalibrationToolSettings().isCreateStatisticalData() );
		// A null stored filename becomes an empty field. updateCalibrationToolSettings turns an
		// empty field back into null, so the value round-trips.
		jTextFieldStatisticsFile.setText( _workSession.getRadarCalibrationToolSettings().getTextFilename() == null ? "" :
			_workSession.getRadarCalibrationToolSettings().getTextFilename() );
		jCheckBoxStatisticsToTextFile.setSelected( _workSession.getRadarCalibrationToolSettings().isWriteToTextfile() );
		jCheckBoxStatisticsToOutputPane.setSelected( _workSession.getRadarCalibrationToolSettings().isWriteToTextPane() );
		jCheckBoxTileMapPanels.setSelected( _workSession.getRadarCalibrationToolSettings().isTilePanels() );

		// Attached after the text is preset, so filling the field above does not reach this
		// listener.
		jTextFieldStatisticsFile.getDocument().addDocumentListener( new PanelDocumentListener( this ) );

		// Enable states are set before the messages, and both read the control values filled in
		// just above.
		updateComponentStates();
		updateErrorMessages();
	}

	/**
	 * Sets the enable state of the controls on this panel based on the status of other controls or situations with the
	 * session & the existing map panels.
	 */
	private void updateComponentStates()
	{
		// Without a session nothing is counted, and every control keeps its current enable state.
		if( _workSession == null )
			return;

		// Count the # of map panels with a TIN set
		int nMapPanels = 0;
		// Uses the same count as validateCalibrationSettings. Both treat a panel as usable only
		// when it has a live map panel with a non-null TIN grid.
		for( IMapPanelSettings settings : _workSession.getMapPanels() )
		{
			MapPanel panel = SessionAndMapPanelHelpers.findAssociatedMapPanel( _workSession.getName(), settings.getName() );

			if( panel != null && panel.getTinGrid() != null )
				nMapPanels++;
		}
		// If there's not at least 2 map panels that have a TIN set, then we disable the entire UI except the
		// error/warning text area.
		if( nMapPanels < 2 )
		{
			// Cascade disable switches off every child, so the error area is re-enabled right
			// after to keep the reason readable. The early return skips the dependent rules below.
			ComponentUtilities.cascadeDisableChildComponents( this );
			jTextAreaErrorsAndWarnings.setEnabled( true );
			return;
		}
		else
			ComponentUtilities.cascadeEnableChildComponents(this);

		// Everything was just enabled, so these lines only narrow it: each output combo box, label
		// and New button follows its option checkbox. Run before the cascade enable, they would be
		// undone by it.
		jComboBoxMapPanelOrigRadar.setEnabled( jCheckBoxCopyOrigRadarData.isSelected() );
		jLabelMapPanelOrigRadar.setEnabled( jCheckBoxCopyOrigRadarData.isSelected() );
		jButtonNewMapPanelOrigRadar.setEnabled( jCheckBoxCopyOrigRadarData.isSelected() );

		jComboBoxMapPanelDiffImage.setEnabled( jCheckBoxCreateDiffImage.isSelected() );
		jLabelMapPanelDiffImage.setEnabled( jCheckBoxCreateDiffImage.isSelected() );
		jButtonNewMapPanelDiffImage.setEnabled( jCheckBoxCreateDiffImage.isSelected() );

		// Both statistics destinations follow Create statistical data. The filename field and
		// Browse button need that box and Write to text file together; for example, statistics on
		// with text file off leaves the field disabled.
		jCheckBoxStatisticsToOutputPane.setEnabled( jCheckBoxCreateStatistics.isSelected() );
		jCheckBoxStatisticsToTextFile.setEnabled( jCheckBoxCreateStatistics.isSelected() );
		jTextFieldStatisticsFile.setEnabled( jCheckBoxCreateStatistics.isSelected() && jCheckBoxStatisticsToTextFile.isSelected() );
		jButtonBrowseForStatisticsFile.setEnabled( jCheckBoxCreateStatistics.isSelected() && jCheckBoxStatisticsToTextFile.isSelected() );
	}

	/**
	 * Updates the validation message text box.
	 */
	private void updateErrorMessages()
	{
		// Returns early here because validateCalibrationSettings reads the session's map panels.
		if( _workSession == null )
		{
			jTextAreaErrorsAndWarnings.setText( "Error: No session defined." );
			return;
		}
		// A fresh list on each call, and the whole text is replaced, so the area shows only the
		// problems found now.
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		validateCalibrationSettings( messages );
		String textContent = StatusMessage.errorsToString( messages );
		jTextAreaErrorsAndWarnings.setText( textContent );
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

	    // Generated form code: creates the controls, hands this panel to a listener for each combo
	    // box, checkbox and button that has one, and lays everything out with GroupLayout.
	    buttonGroupUmbrellaGroup = new javax.swing.ButtonGroup();
	    jLabelMapPanelRain = new javax.swing.JLabel();
	    jLabelMapPanelUncalibRadar = new javax.swing.JLabel();
	    jComboBoxMapPanelRain = new javax.swing.JComboBox();
	    jComboBoxMapPanelUncalibRadar = new javax.swing.JComboBox();
	    jScrollPane1 = new javax.swing.JScrollPane();
	    jTextAreaErrorsAndWarnings = new javax.swing.JTextArea();
	    jPanel1 = new javax.swing.JPanel();
	    jLabelMapPanelOrigRadar = new javax.swing.JLabel();
	    jComboBoxMapPanelOrigRadar = new javax.swing.JComboBox();
	    jButtonNewMapPanelOrigRadar = new javax.swing.JButton();
	    jCheckBoxCreateDiffImage = new javax.swing.JCheckBox();
	    jLabelMapPanelDiffImage = new javax.swing.JLabel();
	    jComboBoxMapPanelDiffImage = new javax.swing.JComboBox();
	    jButtonNewMapPanelDiffImage = new javax.swing.JButton();
	    jCheckBoxCreateStatistics = new javax.swing.JCheckBox();
	    jCheckBoxStatisticsToTextFile = new javax.swing.JCheckBox();
	    jTextFieldStatisticsFile = new javax.swing.JTextField();
	    jButtonBrowseForStatisticsFile = new javax.swing.JButton();
	    jCheckBoxStatisticsToOutputPane = new javax.swing.JCheckBox();
	    jCheckBoxTileMapPanels = new javax.swing.JCheckBox();
	    jCheckBoxCopyOrigRadarData = new javax.swing.JCheckBox();
	    jRadioButtonOutsideUmbrellaToMissing = new javax.swing.JRadioButton();
	    jRadioButtonUmbrellaToOriginal = new javax.swing.JRadioButton();

	    jLabelMapPanelRain.setText("Ground truth (rainfall) map panel:");

	    jLabelMapPanelUncalibRadar.setText("Uncalibrated data (radar) map panel:");

	    jComboBoxMapPanelRain.setToolTipText("Bolded panel name indicates TIN recognized as ground truth image");
	    // The listener receives this panel. The static fire methods at the end of the class give
	    // such listener classes access to the private handlers.
	    jComboBoxMapPanelRain.addActionListener(new hec.metvue.nb.tasks.radarcalib.MapPanelRainActionRelay(this));

	    jComboBoxMapPanelUncalibRadar.setToolTipText("Bolded panel name indicates TIN recognized as uncalibrated image.");
	    jComboBoxMapPanelUncalibRadar.addActionListener(new hec.metvue.nb.tasks.radarcalib.MapPanelUncalibRadarActionRelay(this));

	    // The scroll pane itself is disabled here. updateComponentStates later re-enables only the
	    // text area inside it.
	    jScrollPane1.setEnabled(false);

	    // Read-only with word wrapping, because it only shows text written by updateErrorMessages.
	    jTextAreaErrorsAndWarnings.setEditable(false);
	    jTextAreaErrorsAndWarnings.setColumns(20);
	    jTextAreaErrorsAndWarnings.setLineWrap(true);
	    jTextAreaErrorsAndWarnings.setRows(5);
	    jTextAreaErrorsAndWarnings.setWrapStyleWord(true);
	    jScrollPane1.setViewportView(jTextAreaErrorsAndWarnings);

	    // Groups the output options under a titled border. This inner panel gets its own
	    // GroupLayout below, separate from the outer one.
	    jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Output Information"));

	    jLabelMapPanelOrigRadar.setText("Original uncalibrated data map panel:");

	    jComboBoxMapPanelOrigRadar.addActionListener(new hec.metvue.nb.tasks.radarcalib.MapPanelOrigRadarActionRelay(this));

	    jButtonNewMapPanelOrigRadar.setText("New...");
	    jButtonNewMapPanelOrigRadar.addActionListener(new hec.metvue.nb.tasks.radarcalib.NewMapPanelOrigRadarActionRelay(this));

	    jCheckBoxCreateDiffImage.setText("Create radar/rainfall difference image");
	    jCheckBoxCreateDiffImage.setToolTipText("");
	    jCheckBoxCreateDiffImage.addActionListener(new hec.metvue.nb.tasks.radarcalib.CreateDiffImageActionRelay(this));

	    jLabelMapPanelDiffImage.setText("Map panel for radar/rainfall delta:");

	    jComboBoxMapPanelDiffImage.addActionListener(new hec.metvue.nb.tasks.radarcalib.MapPanelDiffImageActionRelay(this));

	    jButtonNewMapPanelDiffImage.setText("New...");
	    jButtonNewMapPanelDiffImage.addActionListener(new hec.metvue.nb.tasks.radarcalib.NewMapPanelDiffImageActionRelay(this));

	    jCheckBoxCreateStatistics.setText("Create statistical data");
	    jCheckBoxCreateStatistics.addActionListener(new hec.metvue.nb.tasks.radarcalib.CreateStatisticsActionRelay(this));

	    jCheckBoxStatisticsToTextFile.setText("Write to text file");
	    jCheckBoxStatisticsToTextFile.addActionListener(new hec.metvue.nb.tasks.radarcalib.StatisticsToTextFileActionRelay(this));

	    jButtonBrowseForStatisticsFile.setText("Browse...");
	    jButtonBrowseForStatisticsFile.addActionListener(new hec.metvue.nb.tasks.radarcalib.BrowseForStatisticsFileActionRelay(this));

	    jCheckBoxStatisticsToOutputPane.setText("Write to output pane");
	    jCheckBoxStatisticsToOutputPane.addActionListener(new hec.metvue.nb.tasks.radarcalib.StatisticsToOutputPaneActionRelay(this));

	    jCheckBoxTileMapPanels.setText("Tile map panels when calibration task completes");

	    jCheckBoxCopyOrigRadarData.setText("Copy uncalibrated data to new map panel prior to calibrating");
	    jCheckBoxCopyOrigRadarData.setToolTipText("");
	    jCheckBoxCopyOrigRadarData.addActionListener(new hec.metvue.nb.tasks.radarcalib.CopyOrigRadarDataActionRelay(this));

	    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
	    jPanel1.setLayout(jPanel1Layout);
	    jPanel1Layout.setHorizontalGroup(
	        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	        .addGroup(jPanel1Layout.createSequentialGroup()
	            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                .addGroup(jPanel1Layout.createSequentialGroup()
	                    .addGap(6, 6, 6)
	                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(jCheckBoxCopyOrigRadarData)
	                        .addComponent(jCheckBoxTileMapPanels)
	                        .addGroup(jPanel1Layout.createSequentialGroup()
	                            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                .addGroup(jPanel1Layout.createSequentialGroup()
	                                    .addGap(15, 15, 15)
	                                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                        .addComponent(jLabelMapPanelOrigRadar)
	                                        .addComponent(jLabelMapPanelDiffImage))
	                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
	                                        .addComponent(jComboBoxMapPanelOrigRadar, 0, 126, Short.MAX_VALUE)
	                                        .addComponent(jComboBoxMapPanelDiffImage, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
	                                .addGroup(jPanel1Layout.createSequentialGroup()
	                                    .addGap(21, 21, 21)
	                                    .addComponent(jCheckBoxStatisticsToTextFile)
	                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                                    .addComponent(jTextFieldStatisticsFile, javax.swing.GroupLayout.PREFERRED_SIZE, 196, javax.swing.GroupLayout.PREFERRED_SIZE))
	                                .addComponent(jCheckBoxCreateDiffImage)
	                                .addComponent(jCheckBoxCreateStatistics))
	                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                .addComponent(jButtonBrowseForStatisticsFile, javax.swing.GroupLayout.Alignment.TRAILING)
	                                .addComponent(jButtonNewMapPanelDiffImage, javax.swing.GroupLayout.Alignment.TRAILING)
	                                .addComponent(jButtonNewMapPanelOrigRadar, javax.swing.GroupLayout.Alignment.TRAILING)))))
	                .addGroup(jPanel1Layout.createSequentialGroup()
	                    .addGap(27, 27, 27)
	                    .addComponent(jCheckBoxStatisticsToOutputPane)))
	            .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	    );
	    // Gives the Browse button and both New buttons one shared width, so they line up in a
	    // column on the right.
	    jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonBrowseForStatisticsFile, jButtonNewMapPanelDiffImage, jButtonNewMapPanelOrigRadar});

	    jPanel1Layout.setVerticalGroup(
	        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
	            .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	            .addComponent(jCheckBoxCopyOrigRadarData)
	            .addGap(1, 1, 1)
	            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
	                .addComponent(jLabelMapPanelOrigRadar)
	                .addComponent(jComboBoxMapPanelOrigRadar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addComponent(jButtonNewMapPanelOrigRadar))
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addComponent(jCheckBoxCreateDiffImage)
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
	                .addComponent(jLabelMapPanelDiffImage)
	                .addComponent(jComboBoxMapPanelDiffImage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addComponent(jButtonNewMapPanelDiffImage))
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addComponent(jCheckBoxCreateStatistics)
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
	                .addComponent(jCheckBoxStatisticsToTextFile)
	                .addComponent(jTextFieldStatisticsFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addComponent(jButtonBrowseForStatisticsFile))
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	            .addComponent(jCheckBoxStatisticsToOutputPane)
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addComponent(jCheckBoxTileMapPanels))
	    );

	    // Both radio buttons share one ButtonGroup, so they are mutually exclusive. The
	    // constructor relies on this when it sets them from a flag and its negation.
	    buttonGroupUmbrellaGroup.add(jRadioButtonOutsideUmbrellaToMissing);
	    jRadioButtonOutsideUmbrellaToMissing.setText("Set values outside of ground truth envelope to missing");

	    buttonGroupUmbrellaGroup.add(jRadioButtonUmbrellaToOriginal);
	    jRadioButtonUmbrellaToOriginal.setText("Leave values outside of ground truth envelope unchanged");

	    // Outer layout, top to bottom: the two input combo boxes, the two envelope radio buttons,
	    // the output panel, then the warning area, which takes up the extra height.
	    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
	    this.setLayout(layout);
	    layout.setHorizontalGroup(
	        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	        .addGroup(layout.createSequentialGroup()
	            .addContainerGap()
	            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                .addGroup(layout.createSequentialGroup()
	                    .addGap(10, 10, 10)
	                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(jRadioButtonOutsideUmbrellaToMissing)
	                        .addComponent(jRadioButtonUmbrellaToOriginal))
	                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
	                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                        .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                        .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
	                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
	                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                .addComponent(jLabelMapPanelRain)
	                                .addComponent(jLabelMapPanelUncalibRadar))
	                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                                .addComponent(jComboBoxMapPanelRain, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                .addComponent(jComboBoxMapPanelUncalibRadar, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
	                    .addContainerGap())))
	    );
	    layout.setVerticalGroup(
	        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	        .addGroup(layout.createSequentialGroup()
	            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                .addComponent(jLabelMapPanelRain)
	                .addComponent(jComboBoxMapPanelRain, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                .addComponent(jComboBoxMapPanelUncalibRadar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addComponent(jLabelMapPanelUncalibRadar))
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addComponent(jRadioButtonOutsideUmbrellaToMissing)
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addComponent(jRadioButtonUmbrellaToOriginal)
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
	            .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE))
	    );
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Refreshes both enable states and messages, since a new rain selection can change which
	 * uniqueness errors apply.
	 */
	private void onRainPanelSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onRainPanelSelected
	{//GEN-HEADEREND:event_onRainPanelSelected
		updateComponentStates();
		updateErrorMessages();
	}//GEN-LAST:event_onRainPanelSelected

	private void onBrowseStatisticsFile(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onBrowseStatisticsFile
	{//GEN-HEADEREND:event_onBrowseStatisticsFile
		// A single-file save dialog, so the user can name a statistics file that does not exist
		// yet.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled( false );
		try
		{
			// Presets the chooser from the field text: an existing file is preselected, otherwise
			// an existing parent folder becomes the start directory. A bare name has a null
			// parent, which ends in the inner catch, so the chooser opens without a preset.
			File f = new File( jTextFieldStatisticsFile.getText().trim() );
			File parentFolder = f.getParentFile();
			try
			{
				if( f.exists() && f.isFile() )
				{
					fileChooser.setSelectedFile( f );
				}
				// Otherwise open the chooser in the parent folder, if that folder exists.
				else if( parentFolder.exists() )
				{
					if( parentFolder.isDirectory() )
					{
						fileChooser.setCurrentDirectory( parentFolder );
					}
				}
			}
			catch( Exception ex )
			{
				// Just ignore/swallow the exceptions and do not preset the JFileChooser to any folder or to contain
				// any previously defined filename.
			}
		}
		catch( Exception e )
		{
			// No actual error reporting or handling required here, the chooser just opens without a preset file if
			// the current content is blank or not a valid filename&path.
		}

		// Only APPROVE_OPTION changes anything: the chosen absolute path replaces the field text,
		// which fires the field's document listener. Cancel or a dialog error leaves the field as
		// it was.
		int status = fileChooser.showSaveDialog( this );
		switch( status )
		{
			case JFileChooser.APPROVE_OPTION:
				File f = fileChooser.getSelectedFile();
				jTextFieldStatisticsFile.setText( f.getAbsolutePath() );
			case JFileChooser.CANCEL_OPTION:
			// treat cancel just like dialog close, no actual UI errors occurred
		}
	}//GEN-LAST:event_onBrowseStatisticsFile

	private void onStatisticsOptionChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onStatisticsOptionChanged
	{//GEN-HEADEREND:event_onStatisticsOptionChanged
		// The statistics checkboxes decide whether the file field and Browse button are enabled,
		// so states are refreshed before the messages.
		updateComponentStates();
		updateErrorMessages();
	}//GEN-LAST:event_onStatisticsOptionChanged

	private void onNewOrigRadarPanel(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onNewOrigRadarPanel
	{//GEN-HEADEREND:event_onNewOrigRadarPanel
		// Null means cancel, a blank name or an exception. Then neither combo box changes and only
		// the messages are refreshed.
		IMapPanelSettings mapPanel = promptNewMapPanel();
		// Verify that we actually have a valid map panel here and not just null if the user cancelled or the map
		// panel could not be created.
		if( mapPanel != null )
		{
			// Save a reference to the new map panel so it can be cleaned up later.
			_newMapPanels.add( mapPanel );
			// Add an entry for the map panel to the input panel for possible selection as Orig Image (copy uncalib).
			DefaultComboBoxModel<TinMapChoice> model = (DefaultComboBoxModel<TinMapChoice>)jComboBoxMapPanelOrigRadar.getModel();
			// The new panel is offered in both output boxes so it can be picked for either role
			// later, but only the copy box selects it. If the difference box was empty,
			// DefaultComboBoxModel.addElement selects the added entry, so the panel ends up
			// selected there as well.
			TinMapChoice mpc = new TinMapChoice( this, mapPanel, ITINMetaData.DATATYPECODE.CalibratedRaderData, false );
			model.addElement( mpc );
			jComboBoxMapPanelOrigRadar.setSelectedItem( mpc );
			// Add an entry for the map panel to the input panel for possible selection as Difference Image (rain - radar).
			model = (DefaultComboBoxModel<TinMapChoice>)jComboBoxMapPanelDiffImage.getModel();
			mpc = new TinMapChoice( this, mapPanel, ITINMetaData.DATATYPECODE.RadarRainfallDifferenceData, false );
			model.addElement( mpc );
		}
		// Enable states are left alone, because adding a combo box entry changes no checkbox.
		updateErrorMessages();
	}//GEN-LAST:event_onNewOrigRadarPanel

	private void onNewDiffImagePanel(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onNewDiffImagePanel
	{//GEN-HEADEREND:event_onNewDiffImagePanel
		// Same as onNewOrigRadarPanel, except the new panel is selected in the difference box
		// instead of the copy box.
		IMapPanelSettings mapPanel = promptNewMapPanel();
		// Verify that we actually have a valid map panel here and not just null if the user cancelled or the map
		// panel could not be created.
		if( mapPanel != null )
		{
			// Save a reference to the new map panel so it can be cleaned up later.
			_newMapPanels.add( mapPanel );
			// Add an entry for the map panel to the input panel for possible selection as Orig Image (copy uncalib).
			DefaultComboBoxModel<TinMapChoice> model = (DefaultComboBoxModel<TinMapChoice>)jComboBoxMapPanelOrigRadar.getModel();
			// Also offered as a copy target. An empty copy box selects it automatically on
			// addElement.
			TinMapChoice mpc = new TinMapChoice( this, mapPanel, ITINMetaData.DATATYPECODE.CalibratedRaderData, false );
			model.addElement( mpc );
			// Add an entry for the map panel to the input panel for possible selection as Difference Image (rain - radar).
			model = (DefaultComboBoxModel<TinMapChoice>)jComboBoxMapPanelDiffImage.getModel();
			mpc = new TinMapChoice( this, mapPanel, ITINMetaData.DATATYPECODE.RadarRainfallDifferenceData, false );
			model.addElement( mpc );
			jComboBoxMapPanelDiffImage.setSelectedItem( mpc );
		}
		updateErrorMessages();
	}//GEN-LAST:event_onNewDiffImagePanel

	private void onOutputPaneOptionChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onOutputPaneOptionChanged
	{//GEN-HEADEREND:event_onOutputPaneOptionChanged
		// Refreshes states too, although the output pane choice does not gate any other control.
		updateComponentStates();
		updateErrorMessages();
	}//GEN-LAST:event_onOutputPaneOptionChanged

	private void onCopyOrigRadarToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCopyOrigRadarToggled
	{//GEN-HEADEREND:event_onCopyOrigRadarToggled
		// Toggling the copy option refreshes enable states, so the copy target controls follow
		// the checkbox.
		updateComponentStates();
		// Turning copy on also adds the copy-target checks to validation, and turning it off
		// removes them.
		updateErrorMessages();
	}//GEN-LAST:event_onCopyOrigRadarToggled

	private void onUncalibPanelChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onUncalibPanelChanged
	{//GEN-HEADEREND:event_onUncalibPanelChanged
		// A combo box change alters no enable rule, so these handlers only revalidate. For
		// example, choosing the rain panel as the uncalibrated panel brings up the
		// must-be-different error.
		updateErrorMessages();
	}//GEN-LAST:event_onUncalibPanelChanged

	private void onOrigRadarPanelChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onOrigRadarPanelChanged
	{//GEN-HEADEREND:event_onOrigRadarPanelChanged
		updateErrorMessages();
	}//GEN-LAST:event_onOrigRadarPanelChanged

	private void onDiffPanelChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onDiffPanelChanged
	{//GEN-HEADEREND:event_onDiffPanelChanged
		updateErrorMessages();
	}//GEN-LAST:event_onDiffPanelChanged

	private void onTileOptionChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onTileOptionChanged
	{//GEN-HEADEREND:event_onTileOptionChanged
		// No validation rule reads the tile option, so the messages come out the same.
		updateErrorMessages();
	}//GEN-LAST:event_onTileOptionChanged

	private void onDiffOptionChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onDiffOptionChanged
	{//GEN-HEADEREND:event_onDiffOptionChanged
		// Toggling the difference option enables or disables its combo box, label and New button,
		// and adds or drops its validation checks.
		updateComponentStates();
		updateErrorMessages();
	}//GEN-LAST:event_onDiffOptionChanged

	/**
	 * 
	 * Prompts for a name and creates a new map panel in the session.
	 * 
	 * @return the new map panel's settings, or null if none was created.
	 */
	private IMapPanelSettings promptNewMapPanel()
	{
		// Stays null unless a name is entered and creation does not throw.
		IMapPanelSettings mapSettings = null;
		try
		{
			// showInputDialog returns null on cancel. A name made only of spaces is handled the
			// same way, and nothing is created.
			String aName = JOptionPane.showInputDialog( this, "New Map Panel Name:" );
			// If the user actually entered a name into the textbox, then we continue
			if( aName != null && aName.trim().length() > 0 )
			{
				List<StatusMessage> errs = new ArrayList<StatusMessage>();
				// Factory problems are collected into errs, not thrown. The result is still added
				// to the session and returned even when errs is non-empty; the errors are only
				// shown to the user.
				mapSettings = WorkspaceSessionFactory.createMapPanel( _workSession, aName, errs );
				// the session holds the new panel, so the calibration finds it by name and
				// removeCreatedMapPanels takes an unused one out again
				_workSession.addMapPanel( mapSettings );
				if( errs.size() > 0 )
				{
					JOptionPane.showMessageDialog( this,
						"Errors occurred while attempting to add a new map panel to the session:\r\n" +
							StatusMessage.errorsToString( errs ),
						"Error Creating Map Panel", JOptionPane.ERROR_MESSAGE );
				}
			}
		}
		catch( Exception e )
		{
			// Any exception, including one from addMapPanel, gives null, so the calling handlers
			// add nothing to the combo boxes.
			mapSettings = null;
			JOptionPane.showMessageDialog( this,
				"An exception occurred while attempting to add a new map panel to the session:" + e.getMessage(),
				"Error Creating Map Panel", JOptionPane.ERROR_MESSAGE );
		}
		return mapSettings;
	}

	/**
	 * 
	 * Removes the map panels created through this panel from the session and from the combo boxes.
	 * 
	 * @param keepUsed if true, map panels currently selected in any combo box are kept.
	 */
	public void removeCreatedMapPanels( boolean keepUsed )
	{
		// Build the list of kept mapPanel settings objects - just in case more than one entry is using the same object.
		Set<IMapPanelSettings> keptMapPanels = new HashSet<IMapPanelSettings>();
		// With keepUsed, the panels selected in the four combo boxes are spared, whether or not
		// their option is switched on. Example: P1 and P2 were made here and P1 is selected as the
		// difference panel, so P2 is removed and P1 stays.
		if( keepUsed )
		{
			TinMapChoice rainChoice = (TinMapChoice)jComboBoxMapPanelRain.getSelectedItem();
			TinMapChoice uncalChoice = (TinMapChoice)jComboBoxMapPanelUncalibRadar.getSelectedItem();
			TinMapChoice origChoice = (TinMapChoice)jComboBoxMapPanelOrigRadar.getSelectedItem();
			TinMapChoice diffChoice = (TinMapChoice)jComboBoxMapPanelDiffImage.getSelectedItem();

			if( rainChoice != null )
				keptMapPanels.add( rainChoice.mapSettings );
			if( uncalChoice != null )
				keptMapPanels.add( uncalChoice.mapSettings );
			if( origChoice != null )
				keptMapPanels.add( origChoice.mapSettings );
			if( diffChoice != null )
				keptMapPanels.add( diffChoice.mapSettings );
		}
		// Only panels made through the New buttons are considered. Panels that already existed in
		// the session are never removed here.
		for( IMapPanelSettings panelSettings : _newMapPanels )
		{
			// If this is a map panel we're going to be using for any purpose, don't delete it.
			if( keptMapPanels.contains( panelSettings ) )
			{
				continue;
			}
			// When removeMapPanel returns false, the settings object's own deleteSettings is
			// called instead.
			if( !_workSession.removeMapPanel( panelSettings ) )
				panelSettings.deleteSettings();
			// All four boxes are searched. The New handlers add entries only to the copy and
			// difference boxes, so the first two calls normally find nothing.
			removeSettingFromCombo( jComboBoxMapPanelRain, panelSettings );
			removeSettingFromCombo( jComboBoxMapPanelUncalibRadar, panelSettings );
			removeSettingFromCombo( jComboBoxMapPanelOrigRadar, panelSettings );
			removeSettingFromCombo( jComboBoxMapPanelDiffImage, panelSettings );
		}

	}

	/**
	 * Validates the calibration settings.
	 * 
	 * @param errorMessages List of fault messages to be presented to the user if invalid.
	 * @return True if valid, false if invalid.
	 */
	public boolean validateCalibrationSettings( List<StatusMessage> errorMessages )
	{
		// Runs every check instead of stopping at the first failure. Each problem appends one
		// message to the caller's list, which is not cleared first.
		boolean isValid = true;
		// Holds the panels already claimed by earlier roles. Checks run in the order ground truth,
		// uncalibrated, copy, difference, so a reused panel is reported on the later role.
		// Example: rain A, uncalibrated B, and copy switched on with A gives the copy
		// must-be-unique message.
		Set<IMapPanelSettings> selectedSettings = new HashSet<IMapPanelSettings>();

		TinMapChoice rainChoice = (TinMapChoice)jComboBoxMapPanelRain.getSelectedItem();
		TinMapChoice uncalChoice = (TinMapChoice)jComboBoxMapPanelUncalibRadar.getSelectedItem();
		TinMapChoice origChoice = (TinMapChoice)jComboBoxMapPanelOrigRadar.getSelectedItem();
		TinMapChoice diffChoice = (TinMapChoice)jComboBoxMapPanelDiffImage.getSelectedItem();

		// Count the # of map panels with a TIN set
		int nMapPanels = 0;
		// Requires a session. updateErrorMessages calls this only after checking that one exists.
		for( IMapPanelSettings settings : _workSession.getMapPanels() )
		{
			MapPanel panel = SessionAndMapPanelHelpers.findAssociatedMapPanel( _workSession.getName(), settings.getName() );

			if( panel != null && panel.getTinGrid() != null )
				nMapPanels++;
		}
		// There must be at least 2 map panels that have a TIN set.
		if( nMapPanels < 2 )
		{
			isValid = false;
			errorMessages.add( new StatusMessage( Level.SEVERE,
				"The session MUST have at least 2 active map panels. One for the ground truth TIN and one for the uncalibrated TIN." ) );
		}

		// Verify that we have a map panel selected as ground truth
		if( rainChoice == null )
		{
			isValid = false;
			errorMessages.add( new StatusMessage( Level.SEVERE, "The map panel containing the ground truth image is undefined." ) );
		}
		else
			selectedSettings.add( rainChoice.mapSettings );

		// Verify that we have a uncalibrated data resultset Data map panel selected as source for the adjustment
		if( uncalChoice == null )
		{
			isValid = false;
			errorMessages.add( new StatusMessage( Level.SEVERE, "The map panel containing the TIN to adjust is undefined." ) );
		}
		else if( selectedSettings.contains( uncalChoice.mapSettings ) )
		{
			isValid = false;
			errorMessages.add( new StatusMessage( Level.SEVERE, "The ground truth and uncalibrated image map panels must be different." ) );
		}
		else
			selectedSettings.add( uncalChoice.mapSettings );

		// If the option to copy the uncalibrated image is selected, verify a destination map panel is selected
		if( jCheckBoxCopyOrigRadarData.isSelected() )
		{
			// The copy target is checked only when the copy option is on. When it is off, its
			// selection is neither validated nor claimed, so it may repeat another role's panel.
			if( origChoice == null )
			{
				isValid = false;
				errorMessages.add( new StatusMessage( Level.SEVERE, "The image map panel to copy the uncalibrated image to must be defined." ) );
			}
			else if( selectedSettings.contains( origChoice.mapSettings ) )
			{
				isValid = false;
				errorMessages.add( new StatusMessage( Level.SEVERE, "The map panel specified to copy the uncalibrated resultset to must be unique." ) );
			}
			else
				selectedSettings.add( origChoice.mapSettings );
		}
		if( jCheckBoxCreateDiffImage.isSelected() )
		{
			// Same null and uniqueness rules as the copy target, checked against the panels
			// claimed by every earlier role, including the copy target when it was claimed.
			if( diffChoice == null )
			{
				isValid = false;
				errorMessages.add( new StatusMessage( Level.SEVERE, "The differences image map panel must be defined when the option to generate it is selected." ) );
			}
			else if( selectedSettings.contains( diffChoice.mapSettings ) )
			{
				isValid = false;
				errorMessages.add( new StatusMessage( Level.SEVERE, "The map panel specified for the difference resultset must be unique." ) );
			}
			else
				selectedSettings.add( diffChoice.mapSettings );
		}
		if( jCheckBoxCreateStatistics.isSelected() && jCheckBoxStatisticsToTextFile.isSelected() )
		{
			String filename = jTextFieldStatisticsFile.getText();
			// Only emptiness is tested. The path is not resolved or opened here, and the field is
			// ignored unless both statistics boxes are on.
			if( filename == null || filename.length() < 1 )
			{
				isValid = false;
				errorMessages.add( new StatusMessage( Level.SEVERE, "The filename entered for the statistics file is invalid.") );
			}
		}

		return isValid;
	}

	/**
	 * Stores the settings chosen via this content panel into the session.
	 */
	public void updateCalibrationToolSettings()
	{
		// Does not validate, so the current selections are stored as they are, including null
		// ones.
		TinMapChoice rainChoice = (TinMapChoice)jComboBoxMapPanelRain.getSelectedItem();
		TinMapChoice uncalChoice = (TinMapChoice)jComboBoxMapPanelUncalibRadar.getSelectedItem();
		TinMapChoice origChoice = (TinMapChoice)jComboBoxMapPanelOrigRadar.getSelectedItem();
		TinMapChoice diffChoice = (TinMapChoice)jComboBoxMapPanelDiffImage.getSelectedItem();

		// Writes into the settings object that the session returns, one setter per control.
		IRadarCalibrationToolSettings newSettings = _workSession.getRadarCalibrationToolSettings();
		// A null selection stores a null name. All four names are saved even when the copy or
		// difference option is off, and the constructor matches these names to preselect panels
		// next time.
		newSettings.setRainPanelName( rainChoice == null ? null : rainChoice.mapSettings.getName() );
		newSettings.setOriginalRadarPanelName( uncalChoice == null ? null : uncalChoice.mapSettings.getName() );
		newSettings.setCopiedRadarPanelName( origChoice == null ? null : origChoice.mapSettings.getName() );
		newSettings.setRainRadDiffPanelName( diffChoice == null ? null : diffChoice.mapSettings.getName() );
		// Only the first radio button is read; because of the shared ButtonGroup, the second is
		// its opposite.
		newSettings.setOutsideUmbrellaToMissing( jRadioButtonOutsideUmbrellaToMissing.isSelected() );
		newSettings.setCopyOriginalRadarImage( jCheckBoxCopyOrigRadarData.isSelected() );
		newSettings.setCreateDiffImage( jCheckBoxCreateDiffImage.isSelected() );
		newSettings.setCreateStatisticalData( jCheckBoxCreateStatistics.isSelected() );
		// Empty text is stored as null, the reverse of the constructor's null-to-empty mapping.
		newSettings.setTextFilename( jTextFieldStatisticsFile.getText().length() == 0 ? 
			null : jTextFieldStatisticsFile.getText() );
		newSettings.setWriteToTextfile( jCheckBoxStatisticsToTextFile.isSelected() );
		newSettings.setWriteToTextPane( jCheckBoxStatisticsToOutputPane.isSelected() );
		newSettings.setTilePanels( jCheckBoxTileMapPanels.isSelected() );
	}

	/**
	 * Removes the specified map panel from a combo box's collection.
	 * 
	 * @param comboBox JComboBox
	 * @param panelSetting IMapPanelSettings
	 */
	private void removeSettingFromCombo( JComboBox comboBox, IMapPanelSettings panelSetting )
	{
		// The cast depends on every model installed in this class being a DefaultComboBoxModel of
		// TinMapChoice.
		DefaultComboBoxModel<TinMapChoice> model = (DefaultComboBoxModel<TinMapChoice>)comboBox.getModel();
		// look for the one entry in the vector that is using this panel setting object and delete it.
		for( int nLoop = 0; nLoop < model.getSize(); nLoop++ )
		{
			// Compares by identity, not equals, matching the exact settings object held in
			// _newMapPanels. Only the first match is removed; if it was selected,
			// DefaultComboBoxModel moves the selection to a neighbouring entry.
			if( model.getElementAt( nLoop ).mapSettings == panelSetting )
			{
				model.removeElementAt( nLoop );
				break;
			}
		}
	}

	// Relays used by the panel's listener classes to reach the private members.

	static void refreshErrorMessages( CalibrationPanel panel )
	{
		// Gives package-level listener classes access to the private updateErrorMessages, for
		// example after the statistics filename changes.
		panel.updateErrorMessages();
	}

	static void fireCopyOrigRadarToggled( CalibrationPanel panel, ActionEvent evt )
	{
		// Each fire method forwards to the private handler with the same suffix. The event is
		// passed along, and none of the handlers reads it.
		panel.onCopyOrigRadarToggled( evt );
	}

	static void fireUncalibPanelChanged( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onUncalibPanelChanged( evt );
	}

	static void fireOrigRadarPanelChanged( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onOrigRadarPanelChanged( evt );
	}

	static void fireNewOrigRadarPanel( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onNewOrigRadarPanel( evt );
	}

	static void fireStatisticsOptionChanged( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onStatisticsOptionChanged( evt );
	}

	static void fireDiffPanelChanged( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onDiffPanelChanged( evt );
	}

	static void fireNewDiffImagePanel( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onNewDiffImagePanel( evt );
	}

	static void fireRainPanelSelected( CalibrationPanel panel, ActionEvent evt )
	{
		// The rain relay reaches the only combo box handler that also refreshes enable states.
		panel.onRainPanelSelected( evt );
	}

	static void fireOutputPaneOptionChanged( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onOutputPaneOptionChanged( evt );
	}

	static void fireBrowseStatisticsFile( CalibrationPanel panel, ActionEvent evt )
	{
		// Opens the modal save dialog on this panel, so the call returns only after the user
		// closes it.
		panel.onBrowseStatisticsFile( evt );
	}

	static void fireTileOptionChanged( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onTileOptionChanged( evt );
	}

	static void fireDiffOptionChanged( CalibrationPanel panel, ActionEvent evt )
	{
		panel.onDiffOptionChanged( evt );
	}

	static IWorkSession getWorkSession( CalibrationPanel panel )
	{
		// May return null when the panel was built with the no-argument constructor.
		return panel._workSession;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup buttonGroupUmbrellaGroup;
	private javax.swing.JButton jButtonNewMapPanelDiffImage;
	private javax.swing.JButton jButtonNewMapPanelOrigRadar;
	/**
	 * Public, unlike the map panel controls, so code outside this class can reach it directly
	 * without going through the handlers.
	 */
	public javax.swing.JButton jButtonBrowseForStatisticsFile;
	private javax.swing.JCheckBox jCheckBoxCopyOrigRadarData;
	private javax.swing.JCheckBox jCheckBoxCreateDiffImage;
	/**
	 * Public as well. Outside changes to the statistics checkboxes are not followed by an
	 * enable-state refresh unless they go through a handler.
	 */
	public javax.swing.JCheckBox jCheckBoxCreateStatistics;
	public javax.swing.JCheckBox jCheckBoxStatisticsToOutputPane;
	public javax.swing.JCheckBox jCheckBoxStatisticsToTextFile;
	/**
	 * Read only by updateCalibrationToolSettings and the constructor, and checked by no validation
	 * rule.
	 */
	public javax.swing.JCheckBox jCheckBoxTileMapPanels;
	private javax.swing.JComboBox jComboBoxMapPanelDiffImage;
	private javax.swing.JComboBox jComboBoxMapPanelOrigRadar;
	private javax.swing.JComboBox jComboBoxMapPanelRain;
	private javax.swing.JComboBox jComboBoxMapPanelUncalibRadar;
	private javax.swing.JLabel jLabelMapPanelDiffImage;
	private javax.swing.JLabel jLabelMapPanelOrigRadar;
	private javax.swing.JLabel jLabelMapPanelRain;
	private javax.swing.JLabel jLabelMapPanelUncalibRadar;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JRadioButton jRadioButtonOutsideUmbrellaToMissing;
	private javax.swing.JRadioButton jRadioButtonUmbrellaToOriginal;
	private javax.swing.JScrollPane jScrollPane1;
	/**
	 * The only control left enabled when fewer than two usable map panels exist.
	 */
	private javax.swing.JTextArea jTextAreaErrorsAndWarnings;
	/**
	 * Public. Text set from outside still goes through the field's document, so the listener
	 * attached in the constructor sees it.
	 */
	public javax.swing.JTextField jTextFieldStatisticsFile;
	// End of variables declaration//GEN-END:variables

}
