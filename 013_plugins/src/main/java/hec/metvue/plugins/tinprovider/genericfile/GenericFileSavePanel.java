/*
 * Builds a Swing panel where the user chooses whether to save an aggregate TIN and its base TINs,
 * and edits a filename pattern for each. The constructor loads the initial checkbox and pattern
 * values from a GenericFileWriteSettings and picks the time zone used for sample names. Toggling
 * checkboxes, pressing a default-pattern button or changing the time zone reruns
 * updateControlStates, which enables rows, validates and refreshes the tooltips. Sample filenames
 * are built with PatternUtils from the grid's image begin and end times; isValid judges the
 * samples' text. saveSettings copies the widget values back into the same settings object,
 * optionally only after validation passes.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.PatternUtils;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.JPanel;

public class GenericFileSavePanel extends JPanel implements ISaveSettings
{
	/**
	 * Tooltip template shared by both pattern fields; updateControlStates prepends a bold line
	 * naming the current sample time zone by replacing the opening html tag.
	 */
	private static final String FILETOOLTIP = "<html>Use a Java Date format string to act as a placeholder for the filename." + 
				"<br>An example would be as %ddMMMyyyy%" +
				"<br>It is possible to segregate the images into different directories" +
				"<br>by using a format string such as 'C:\\%yyyy_MM%\\%ddMMMyyyyHHmm%" +
				"<br>Use:" +
				"<br>%nnn% for sequence number (number of n's sets width of number)" +
				"<br>%t% for temporary directory" +
				"<br>%durfmt1% for duration such as 1HR" +
				"<br>%durfmt2% for duration that follows the XML schema 'duration' standard" +
				"<br>%s:[any valid java date format]% to use the start time of the TIN" +
				"<br>%e:[any valid java date format]% to use the end  time of the TIN (the 'e:' is optional)" +
				"<br></html>";                 
	
	/**
	 * Source of the image begin and end times used for the sample filenames; null only through the
	 * no-argument constructor.
	 */
	private final ITINGrid _tingrid;
	private final ITINProviderManager _tinProviderManager;
	/**
	 * Zone in which sample filenames are rendered and which the tooltip names; starts as the JVM
	 * default and is replaced in the constructor or by timeZoneChanged.
	 */
	private TimeZone _tzForSamples=TimeZone.getDefault();
	private final double[] _rotationScalingTranslationConstants;
	private final ICoordinateConversion _ccUsedForEdits;
	private final ITINGrid.GridType _originalGridType;
	/**
	 * Settings object read by updateFromSettings and written by saveSettings; both calls act on
	 * this same instance.
	 */
	private final GenericFileWriteSettings _settings;
	private final boolean _includeAggregateTinSaveOption;
	private final boolean _includeDiscreteTinSaveOption;
	/**
	 * Never zero: the constructor maps 0 to 1, so updateDiscreteSampleFilename can divide by it.
	 */
	private final int _imageCount;
	/**
	 * Creates a new panel without a grid or settings.
	 */
	public GenericFileSavePanel() 
	{
	  // Without a grid, manager or settings, the full constructor returns right after building the
	  // widgets, so this panel only shows default controls; saveSettings on it would dereference
	  // the null settings.
	  this(null, 0, null, null, null, null, null, true, true);
	}

	public GenericFileSavePanel(ITINGrid tingrid, int imageCount, ITINProviderManager tmPrdMgr, double[] rotationScalingTranslationConstants, ICoordinateConversion cc, ITINGrid.GridType originalGridType, GenericFileWriteSettings settings,
                            boolean includeAggregateTinSaveOption, boolean includeDiscreteTinSaveOption)
	{
		_tingrid=tingrid;
		// An example: imageCount 0 is stored as 1, which keeps the discrete checkbox disabled in
		// updateControlStates since it needs more than one image.
		_imageCount=imageCount==0 ? 1 : imageCount;
		_tinProviderManager=tmPrdMgr;
		_rotationScalingTranslationConstants=rotationScalingTranslationConstants;
		_ccUsedForEdits=cc;
		_originalGridType=originalGridType;
		_settings=settings;
        _includeAggregateTinSaveOption = includeAggregateTinSaveOption;
        _includeDiscreteTinSaveOption = includeDiscreteTinSaveOption;
		// Widgets must exist before anything below touches them, including the early return path,
		// so the panel is always displayable.
		initComponents();
		// With any of these missing there are no listeners, no loaded settings and no
		// control-state pass; the widgets keep their initComponents defaults.
		if (_tingrid==null || _settings==null || _tinProviderManager==null)
		{
			return;
		}
		//Get timezone to use for display. Use the alternate write timezone if enabled, otherwise the timezone from the
		//tinmetadata. If there is none, fall back to the display timezone.
		if (_tinProviderManager!=null)
		{
			// Choice of zone: the manager's alternate write zone when that option is on, otherwise
			// the zone stored in the grid's metadata.
			TimeZone tz=_tinProviderManager.isUseAlternateTimeZoneForWrite() ? _tinProviderManager.getAlternateWriteTimezone() :
				_tingrid.getTINMetaData().getTimezoneOfDataEncoding();
			// If the chosen zone is null, the manager parent's display zone is used instead, so
			// _tzForSamples is set from one of these three sources.
			_tzForSamples=(tz==null)? _tinProviderManager.getParent().getTimeZoneForDisplay() : tz;
		}
		// Listeners are added before updateFromSettings so that its setText calls on the pattern
		// fields also reach them.
		jTextFieldAggregateFilenamePattern.getDocument().addDocumentListener(new GenericFileSaveAggregateListener(this));
		jTextFieldDiscreteFilenamePattern.getDocument().addDocumentListener(new GenericFileSaveDiscreteListener(this));
		updateFromSettings();
		// Runs last so enablement, error text and tooltips reflect the loaded settings and the
		// chosen time zone.
		updateControlStates();
	}
	/**
	 * Updates the from settings.
	 */
	private void updateFromSettings()
	{
		// Only the full constructor reaches this with both values set; the guard keeps a null grid
		// or settings from being read.
		if (_tingrid!=null && _settings!=null)
		{	
			jCheckBoxSaveAggregateTIN.setSelected(_settings.isSaveAggregateTIN());
			jTextFieldAggregateFilenamePattern.setText(_settings.getAggregateTINFilePattern());
			jCheckBoxSaveDiscreteTINs.setSelected(_settings.isSaveDiscreteTINs());
			jTextFieldDiscreteFilenamePattern.setText(_settings.getDiscreteTINFilePattern());
			// The two checkboxes only make sense when both kinds of save are offered; if either
			// option is left out, both checkboxes are hidden.
			jCheckBoxSaveAggregateTIN.setVisible(this._includeAggregateTinSaveOption && this._includeDiscreteTinSaveOption);
			jCheckBoxSaveDiscreteTINs.setVisible(this._includeAggregateTinSaveOption && this._includeDiscreteTinSaveOption);
			// Each pattern row (label, field, sample label, sample field, default button) is shown
			// or hidden as a unit by its own include flag.
			jLabeAggregatelFilenamePattern.setVisible(this._includeAggregateTinSaveOption);
			jTextFieldAggregateFilenamePattern.setVisible(this._includeAggregateTinSaveOption);
			jLabelSampleAggregateFilename.setVisible(this._includeAggregateTinSaveOption);
			jTextFieldSampleAggregateFilename.setVisible(this._includeAggregateTinSaveOption);
			jButtonSetDefaultAggregatePattern.setVisible(this._includeAggregateTinSaveOption);
			jLabeDiscretelFilenamePattern.setVisible(this._includeDiscreteTinSaveOption);
			jTextFieldDiscreteFilenamePattern.setVisible(this._includeDiscreteTinSaveOption);
			jLabelSampleDiscreteFilename.setVisible(this._includeDiscreteTinSaveOption);
			jTextFieldSampleDiscreteFilename.setVisible(this._includeDiscreteTinSaveOption);
			jButtonSetDefaultDiscretePattern.setVisible(this._includeDiscreteTinSaveOption);
			if (_includeAggregateTinSaveOption && !_includeDiscreteTinSaveOption)
			{
			}
        }

    }

	private void updateControlStates()
	{
        // Single-option modes: with only one kind of save included, its row stays enabled whatever
        // the (then hidden) checkbox says.
        boolean isAggregateEdit = _includeAggregateTinSaveOption && !_includeDiscreteTinSaveOption;
        boolean isBaseEdit = !_includeAggregateTinSaveOption && _includeDiscreteTinSaveOption;

        // Otherwise a row is enabled only while its checkbox is selected.
        jLabeAggregatelFilenamePattern.setEnabled(isAggregateEdit || jCheckBoxSaveAggregateTIN.isSelected());
		jTextFieldAggregateFilenamePattern.setEnabled(isAggregateEdit || jCheckBoxSaveAggregateTIN.isSelected());
		jButtonSetDefaultAggregatePattern.setEnabled(isAggregateEdit || jCheckBoxSaveAggregateTIN.isSelected());
		jLabelSampleAggregateFilename.setEnabled(isAggregateEdit || jCheckBoxSaveAggregateTIN.isSelected());
		
		// An example: with _imageCount 1 the checkbox is disabled, so the discrete row is enabled
		// only in the base-only mode.
		jCheckBoxSaveDiscreteTINs.setEnabled(_imageCount>1);  //Discrete TIN option only works if more than one image in the file
		// Because && binds tighter than ||, this reads isBaseEdit || (selected && enabled); a
		// selected but disabled checkbox leaves the row disabled.
		jLabeDiscretelFilenamePattern.setEnabled(isBaseEdit || jCheckBoxSaveDiscreteTINs.isSelected() && jCheckBoxSaveDiscreteTINs.isEnabled());
		jTextFieldDiscreteFilenamePattern.setEnabled(isBaseEdit || jCheckBoxSaveDiscreteTINs.isSelected() && jCheckBoxSaveDiscreteTINs.isEnabled());
		jLabelSampleDiscreteFilename.setEnabled(isBaseEdit || jCheckBoxSaveDiscreteTINs.isSelected() && jCheckBoxSaveDiscreteTINs.isEnabled());
		jButtonSetDefaultDiscretePattern.setEnabled(isBaseEdit || jCheckBoxSaveDiscreteTINs.isSelected() && jCheckBoxSaveDiscreteTINs.isEnabled());

        // Validation runs on every state change and its warnings are shown in the error area, not
        // returned to the caller.
        List<StatusMessage> messages = new ArrayList<>();
		isValid(messages);
		jTextAreaErrors.setText(StatusMessage.errorsToString(messages));

        // The zone's display name goes into the tooltip text, so timeZoneChanged refreshes both
        // tooltips through this method.
        String toolTip = FILETOOLTIP.replace("<html>", "<html><b>Filename times will be in " + _tzForSamples.getDisplayName() + "</b><br>");
		jTextFieldAggregateFilenamePattern.setToolTipText(toolTip);
		jTextFieldDiscreteFilenamePattern.setToolTipText(toolTip);
	}
	/**
	 * Get the Aggregate filename with an example of what a filename would be generated in current pattern
	 * @return Example aggregate filename
	 */
	private String updateAggregateSampleFilename()
	{
		// Uses the full image begin and end times, so the sample shows the name one aggregate file
		// would get; the result is also placed in the read-only sample field that isValid
		// inspects.
		String sample=PatternUtils.getStringFromPattern(jTextFieldAggregateFilenamePattern.getText(), _tingrid.getTINMetaData().getImageBegTime(), _tingrid.getTINMetaData().getImageEndTime(), 0, _tzForSamples, false);
		jTextFieldSampleAggregateFilename.setText(sample);
		return sample;
	}
	/**
	 * Get the Discrete filename with an example of what a filename would be generated in current pattern
	 * @return Example discrete filename
	 */
	private String updateDiscreteSampleFilename()
	{
		//Dividing the time window in X number of parts where X is the number of images. Use the end of the first part as the sample end time.
		long interval=(_tingrid.getTINMetaData().getImageEndTime().getTime()-
							_tingrid.getTINMetaData().getImageBegTime().getTime())/_imageCount; 
		// An example: begin 00:00, end 06:00 and 6 images give an interval of 3,600,000 ms, so
		// this date is 01:00; integer division drops any remainder of a millisecond.
		Date start=new Date(_tingrid.getTINMetaData().getImageBegTime().getTime()+interval);
		// The computed date is passed where the end time goes, paired with the real begin time, to
		// mimic the first of the evenly split images.
		String sample=PatternUtils.getStringFromPattern(jTextFieldDiscreteFilenamePattern.getText(), _tingrid.getTINMetaData().getImageBegTime(), start, 0, _tzForSamples, false);
		jTextFieldSampleDiscreteFilename.setText(sample);
		return sample;
	}
	/**
	 * isValid Returns true if the item is currently in a valid state.
	 * If returning false, any messages must indicate exactly what is
	 * invalid and how to make it valid.
	 *
	 * @param messages optional list of messages to be populated
	 * @return true if the Panel has valid data.
	 */
	@Override
	public boolean isValid(List<StatusMessage> messages)
	{
		// The caller's list is emptied first, so it must be non-null and ends up holding only this
		// call's warnings.
		messages.clear();
		// A hidden panel always passes and leaves the list empty.
		if (!this.isVisible())
		{
			return true;
		}
		// Only the sample field's text is judged, so the result depends on the sample having been
		// regenerated since the pattern last changed.
		if (jCheckBoxSaveAggregateTIN.isEnabled() && jCheckBoxSaveAggregateTIN.isSelected())
		{
			//check for valid filename
			String filename = jTextFieldSampleAggregateFilename.getText();
			// An example: a blank or all-space sample, or one containing "#invalid" in any letter
			// case, adds one warning.
			if (filename.trim().isEmpty() || filename.toLowerCase().contains("#invalid"))
			{
				messages.add(new StatusMessage(Level.WARNING,
					"The sample pattern for the aggregate TIN filename is invalid."));
			}
		}
		// The discrete check runs only when the checkbox is enabled, which updateControlStates
		// allows only for more than one image.
		if (jCheckBoxSaveDiscreteTINs.isEnabled() && jCheckBoxSaveDiscreteTINs.isSelected())
		{
			//check for valid filename
			String filename = jTextFieldSampleDiscreteFilename.getText();
			if (filename.trim().isEmpty() || filename.toLowerCase().contains("#invalid"))
			{
				messages.add(new StatusMessage(Level.WARNING,
					"The sample pattern for the base TINs filename is invalid."));
			}
		}
		// True exactly when neither check added a warning.
		return messages.isEmpty();
	}
	/**
	 * Save settings.
	 *
	 * @param validate an indication of whether the settings should be validated.
	 * @return list of messages.
	 */
	@Override
	public List<StatusMessage> saveSettings(boolean validate)
	{
        // Returned list stays empty when validate is false, since isValid is not called then.
        List<StatusMessage> messages = new ArrayList<>();
		// Evaluates as (validate && isValid) || !validate: with validation on and a failure,
		// nothing is written and the warnings come back.
		if (validate && isValid(messages) || !validate)
		{
			// All four values are copied even for rows that are hidden or disabled, so a hidden
			// checkbox's state still reaches the settings.
			_settings.setSaveAggregateTIN(jCheckBoxSaveAggregateTIN.isSelected());
			_settings.setAggregateTINFilePattern(jTextFieldAggregateFilenamePattern.getText());
			_settings.setSaveDiscreteTINs(jCheckBoxSaveDiscreteTINs.isSelected());
			_settings.setDiscreteTINFilePattern(jTextFieldDiscreteFilenamePattern.getText());
		}
		return messages;
	}
	/**
	 * Updates the zone used for later sample names and immediately reruns the control-state pass
	 * to refresh tooltips and error text.
	 */
	public void timeZoneChanged(TimeZone selectedItem)
	{
		_tzForSamples=selectedItem;
		updateControlStates();
	}

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents()
    {

        // Widgets are created here, before any other method can reach them; every later method
        // assumes these fields are set.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        buttonGroup4 = new javax.swing.ButtonGroup();
        jCheckBoxSaveAggregateTIN = new javax.swing.JCheckBox();
        jLabeAggregatelFilenamePattern = new javax.swing.JLabel();
        jTextFieldAggregateFilenamePattern = new javax.swing.JTextField();
        jLabelSampleAggregateFilename = new javax.swing.JLabel();
        jTextFieldSampleAggregateFilename = new javax.swing.JTextField();
        jButtonSetDefaultAggregatePattern = new javax.swing.JButton();
        jCheckBoxSaveDiscreteTINs = new javax.swing.JCheckBox();
        jLabeDiscretelFilenamePattern = new javax.swing.JLabel();
        jTextFieldDiscreteFilenamePattern = new javax.swing.JTextField();
        jLabelSampleDiscreteFilename = new javax.swing.JLabel();
        jTextFieldSampleDiscreteFilename = new javax.swing.JTextField();
        jButtonSetDefaultDiscretePattern = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaErrors = new javax.swing.JTextArea();

        setPreferredSize(new java.awt.Dimension(850, 319));

        jCheckBoxSaveAggregateTIN.setText("Save aggregate TIN");
        // Each action listener forwards to a private handler that the static entry points below
        // also call.
        jCheckBoxSaveAggregateTIN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxSaveAggregateTINActionPerformed(evt);
            }
        });

        jLabeAggregatelFilenamePattern.setText("Aggregate TIN file pattern:");

        jLabelSampleAggregateFilename.setText("Aggregate TIN sample filename:");

        // Sample fields are output only; they are filled by the sample-filename methods.
        jTextFieldSampleAggregateFilename.setEditable(false);
        jTextFieldSampleAggregateFilename.setToolTipText("This shows a sample of the filename that would be created for the given file pattern.");

        jButtonSetDefaultAggregatePattern.setText("Default pattern");
        jButtonSetDefaultAggregatePattern.setToolTipText("Press this to set the fileanme pattern back to default");
        jButtonSetDefaultAggregatePattern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetDefaultAggregatePatternActionPerformed(evt);
            }
        });

        // This checkbox drives the discrete ("base") row and the discrete flag in the settings.
        jCheckBoxSaveDiscreteTINs.setText("Apply edit changes to base TINs");
        jCheckBoxSaveDiscreteTINs.setToolTipText("Edited image was created from an aggregation of other images");
        jCheckBoxSaveDiscreteTINs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxSaveDiscreteTINsActionPerformed(evt);
            }
        });

        jLabeDiscretelFilenamePattern.setText("Base TIN file pattern:");

        jLabelSampleDiscreteFilename.setText("Base TIN sample filename:");

        jTextFieldSampleDiscreteFilename.setEditable(false);
        jTextFieldSampleDiscreteFilename.setToolTipText("This shows a sample of the filename that would be created for the given file pattern.");

        jButtonSetDefaultDiscretePattern.setText("Default pattern");
        jButtonSetDefaultDiscretePattern.setToolTipText("Press this to set the fileanme pattern back to default");
        jButtonSetDefaultDiscretePattern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetDefaultDiscretePatternActionPerformed(evt);
            }
        });

        jTextAreaErrors.setEditable(false);
        // Minimum height keeps several warning lines visible inside the scroll pane.
        jTextAreaErrors.setMinimumSize(new java.awt.Dimension(4, 94));
        jScrollPane1.setViewportView(jTextAreaErrors);

        // Horizontal layout: checkboxes on their own rows, labels in one column, text fields
        // stretching in the middle, default buttons at the trailing edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabeAggregatelFilenamePattern, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabeDiscretelFilenamePattern, javax.swing.GroupLayout.PREFERRED_SIZE, 155, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSampleDiscreteFilename, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabelSampleAggregateFilename)
                        .addGap(5, 5, 5)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldSampleDiscreteFilename, javax.swing.GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE)
                    .addComponent(jTextFieldDiscreteFilenamePattern)
                    .addComponent(jTextFieldSampleAggregateFilename)
                    .addComponent(jTextFieldAggregateFilenamePattern))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonSetDefaultAggregatePattern, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jButtonSetDefaultDiscretePattern, javax.swing.GroupLayout.Alignment.TRAILING)))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBoxSaveAggregateTIN)
                    .addComponent(jCheckBoxSaveDiscreteTINs))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // Vertical order per option: checkbox, pattern row with its button, then sample row; the
        // error area sits at the bottom at 105 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jCheckBoxSaveAggregateTIN)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldAggregateFilenamePattern, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabeAggregatelFilenamePattern)
                    .addComponent(jButtonSetDefaultAggregatePattern))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSampleAggregateFilename)
                    .addComponent(jTextFieldSampleAggregateFilename, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jCheckBoxSaveDiscreteTINs)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldDiscreteFilenamePattern, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabeDiscretelFilenamePattern)
                    .addComponent(jButtonSetDefaultDiscretePattern))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSampleDiscreteFilename)
                    .addComponent(jTextFieldSampleDiscreteFilename, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>                        

    /**
     * Checkbox changes alter which rows are enabled and which validations apply, so the full
     * control-state pass is rerun.
     */
    private void jCheckBoxSaveAggregateTINActionPerformed(java.awt.event.ActionEvent evt)
    {                                                          
		updateControlStates();
    }                                                         

    private void jCheckBoxSaveDiscreteTINsActionPerformed(java.awt.event.ActionEvent evt)
    {                                                          
		updateControlStates();
    }                                                         

    private void jButtonSetDefaultDiscretePatternActionPerformed(java.awt.event.ActionEvent evt)
    {                                                                 
		// Same default pattern as the aggregate button; setting the text also notifies the
		// discrete field's document listener.
		jTextFieldDiscreteFilenamePattern.setText("%t%%durfmt1%_%e:yyyyMMMdd_HHmm%.tin");
		// The sample is refreshed here, but the error area and enablement are not recomputed in
		// this handler.
		updateDiscreteSampleFilename();
    }                                                                

    private void jButtonSetDefaultAggregatePatternActionPerformed(java.awt.event.ActionEvent evt)
    {                                                                 
 		// Resets the aggregate pattern to the shared default and then regenerates its sample.
 		jTextFieldAggregateFilenamePattern.setText("%t%%durfmt1%_%e:yyyyMMMdd_HHmm%.tin");
		updateAggregateSampleFilename();
    }                                                                

	/**
	 * Static entries for the panel's listeners.
	 */
	static String getAggregateSampleFilename(GenericFileSavePanel panel)
	{
		// Package-level access to the private sample update, which also writes the sample field
		// and returns its text.
		return panel.updateAggregateSampleFilename();
	}

	static String getDiscreteSampleFilename(GenericFileSavePanel panel)
	{
		return panel.updateDiscreteSampleFilename();
	}

	/**
	 * Same path as a real click on the checkbox; the event is passed through unused.
	 */
	static void handleAggregateCheckChanged(GenericFileSavePanel panel, java.awt.event.ActionEvent evt)
	{
		panel.jCheckBoxSaveAggregateTINActionPerformed(evt);
	}

	/**
	 * Reproduces a default-button press: resets the pattern text and regenerates the aggregate
	 * sample.
	 */
	static void handleAggregateResetClick(GenericFileSavePanel panel, java.awt.event.ActionEvent evt)
	{
		panel.jButtonSetDefaultAggregatePatternActionPerformed(evt);
	}

	/**
	 * Same path as a real click on the discrete checkbox; reruns the control-state pass.
	 */
	static void handleDiscreteCheckChanged(GenericFileSavePanel panel, java.awt.event.ActionEvent evt)
	{
		panel.jCheckBoxSaveDiscreteTINsActionPerformed(evt);
	}

	/**
	 * Reproduces the discrete default-button press: resets the pattern text and regenerates the
	 * discrete sample.
	 */
	static void handleDiscreteResetClick(GenericFileSavePanel panel, java.awt.event.ActionEvent evt)
	{
		panel.jButtonSetDefaultDiscretePatternActionPerformed(evt);
	}

    // Variables declaration - do not modify                     
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.JButton jButtonSetDefaultAggregatePattern;
    private javax.swing.JButton jButtonSetDefaultDiscretePattern;
    /**
     * Checkbox and pattern fields are public, so code outside the class can read or change them
     * directly.
     */
    public javax.swing.JCheckBox jCheckBoxSaveAggregateTIN;
    public javax.swing.JCheckBox jCheckBoxSaveDiscreteTINs;
    public javax.swing.JLabel jLabeAggregatelFilenamePattern;
    public javax.swing.JLabel jLabeDiscretelFilenamePattern;
    private javax.swing.JLabel jLabelSampleAggregateFilename;
    private javax.swing.JLabel jLabelSampleDiscreteFilename;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Holds the text built by updateControlStates from isValid's warnings.
     */
    private javax.swing.JTextArea jTextAreaErrors;
    public javax.swing.JTextField jTextFieldAggregateFilenamePattern;
    public javax.swing.JTextField jTextFieldDiscreteFilenamePattern;
    /**
     * Read by isValid; their content decides whether each selected save passes.
     */
    private javax.swing.JTextField jTextFieldSampleAggregateFilename;
    private javax.swing.JTextField jTextFieldSampleDiscreteFilename;
    // End of variables declaration                   
}
