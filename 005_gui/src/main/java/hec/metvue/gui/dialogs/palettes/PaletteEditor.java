/*
 * Swing panel that lets a user pick a palette by name from an IPaletteManager, create, copy or
 * delete palettes, and edit the levels of the selected palette through a PaletteBar and a set of
 * controls. The name combo box is the single source of the current palette: getSelectedPalette
 * looks it up in the manager again on every call, and most handlers then act on the level under
 * the bar's center selector. Listener objects built in initComponents receive this editor, and
 * package-level static methods at the end forward to the private handlers. Edits are written
 * straight into the palette levels and announced to outside code through property-change events
 * named by the constants below. The _adjusting flag stops level-count handling while controls are
 * being filled from code.
 */
package hec.metvue.gui.dialogs.palettes;

import hec.gfx2d.G2dFillPatternRenderer;
import hec.gfx2d.G2dLinePatternRenderer;
import hec.metvue.gui.prefs.palette.DefaultPaletteDefinition;
import hec.metvue.gui.prefs.palette.DefaultPaletteLevel;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.palette.IPaletteManager;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;

import rma.util.RmaDrawConst;

/**
 * Panel used to create, copy and delete palettes and to edit their levels. It uses a PaletteBar as UI.
 */
public class PaletteEditor extends JPanel
{
	/**
	 * Property names fired by this panel; outside code registers property-change listeners on the
	 * editor under these names to learn that the selection, the level count or a level value
	 * changed.
	 */
	final static String SELECTEDPALETTECHANGED = "selectedPaletteChanged";
	final static String SELECTEDPALETTEVALUECHANGED = "selectedPaletteItemCountChanged";
	/**
	 * Fired for added, removed or moved levels, and also for the shading, outlining and
	 * ignore-transparency toggles.
	 */
	final static String SELECTEDPALETTEITEMCOUNTCHANGED = "selectedPaletteItemCountChanged";
	final static String SELECTEDPALETTEITEMVALUECHANGED = "selectedPaletteItemValueChanged";

	/**
	 * When true, setVisualCues makes the name combo box non-editable, which also disables New,
	 * Copy, Delete and the name label.
	 */
	boolean _disablePaletteDropdown;

	/**
	 * Source of palette names and definitions. With a null manager the constructor stops right
	 * after building the components, and getSelectedPalette returns null.
	 */
	IPaletteManager _paletteManager;

	/**
	 * Single instances shared by the popup menu items and by onLevelCountChanged, which calls them
	 * repeatedly to reach a typed level count.
	 */
	AddLevel _addLevel = new AddLevel();
	DeleteLevel _deleteLevel = new DeleteLevel();
	/**
	 * Raised while controls are filled from code; setVisualCues and onLevelCountChanged return at
	 * once while it is set, so spinner changes made by code do not add or remove levels.
	 */
	boolean _adjusting = false;
	/**
	 * Handed to the PaletteBar on every syncControlsToPalette call; the shorter constructors pass
	 * white.
	 */
	Color _backgroundColor;

	/**
	 * Created on first use and reused by both color-change handlers.
	 */
	JColorChooser _colorChooser = null;

	/**
	 * Creates a new palette editor without a palette manager.
	 */
	public PaletteEditor()
	{
		// With no manager every palette lookup fails, so the controls are built but no palette is
		// loaded.
		this(null);
	}

	public PaletteEditor(IPaletteManager paletteManager)
	{
		// Selects the manager's preferred palette and leaves the dropdown usable.
		this(paletteManager, null, false);
	}

	public PaletteEditor(IPaletteManager paletteManager, String selectedPaletteName)
	{
		// Selects the named palette if the manager has it.
		this(paletteManager, selectedPaletteName, false);
	}

	public PaletteEditor(IPaletteManager paletteManager, boolean disablePaletteDropdown)
	{
		// Selects the preferred palette; the flag can lock palette management.
		this(paletteManager, null, disablePaletteDropdown);
	}

	public PaletteEditor(IPaletteManager paletteManager, String selectedPaletteName,
								boolean disablePaletteDropdown)
	{
		// Defaults the bar background to white.
		this(paletteManager, selectedPaletteName, disablePaletteDropdown, Color.white);
	}

	/**
	 * Sets _adjusting first so the level-count handler ignores control changes made while the form
	 * is filled; the flag is cleared only at the end, after syncControlsToPalette, and
	 * setVisualCues then runs against the final control state.
	 */
	public PaletteEditor(IPaletteManager paletteManager, String selectedPaletteName,
								boolean disablePaletteDropdown, Color backgroundColor)
	{
		_adjusting = true;

		_paletteManager = paletteManager;
		_disablePaletteDropdown = disablePaletteDropdown;
		_backgroundColor = backgroundColor;

		// A null name picks the manager's preferred palette; a failed lookup, including one on a
		// null manager, leaves nothing to select.
		IPaletteDefinition paletteToSelect = null;
		try
		{
			if(selectedPaletteName == null)
				paletteToSelect = _paletteManager.getPreferredPalette();
			else
				paletteToSelect = _paletteManager.getPalette(selectedPaletteName);
		}
		catch(Exception ex)
		{
		}

		try
		{
			// The components must exist before any model is set below. With no manager the
			// constructor returns here, before _adjusting is cleared, so setVisualCues and
			// onLevelCountChanged stay inert on this instance.
			initComponents();
			
			if(_paletteManager == null)
				return;
		}
		catch(Exception ex)
		{
			throw ex;
		}

		// The names come from getPaletteNames(true). The model must be a DefaultComboBoxModel,
		// because createPalette, copyPalette and deletePalette cast it to add and remove names.
		jComboBoxPaletteName.setModel(new javax.swing.DefaultComboBoxModel(_paletteManager.
																													 getPaletteNames(true)));

		// This first model is replaced a few lines below by the fuller list from
		// gatherLineStyleDefinitions.
		jComboBoxLineStyle.setModel(new javax.swing.DefaultComboBoxModel(PropertyUtils.LineStyleValues.
																													 toArray()));
		jComboBoxLineStyle.setRenderer(new G2dLinePatternRenderer(Color.blue));

		//Insert all line styles to dropdown dynamically
		ArrayList<float[]> linestyles = gatherLineStyleDefinitions();
		// The combined list starts with the standard line styles and adds each distinct dash
		// pattern used by any level of any palette, so getMatchingLineStyle can find a level's own
		// pattern among the items.
		jComboBoxLineStyle.setModel(new javax.swing.DefaultComboBoxModel(linestyles.toArray()));
		jComboBoxLineStyle.setRenderer(new G2dLinePatternRenderer(Color.black));

		// Each brush name is turned into its fill-pattern code, so the combo box items are Integer
		// codes in BRUSH_NAMES order; onFillPatternChanged casts the selection back to Integer.
		Integer[] brushes = new Integer[RmaDrawConst.BRUSH_NAMES.length];
		for(int n = 0; n < RmaDrawConst.BRUSH_NAMES.length; n++)
			brushes[n] = RmaDrawConst.lookupFillPattern(RmaDrawConst.BRUSH_NAMES[n]);

		try
		{
			jComboBoxFillPattern.setModel(new javax.swing.DefaultComboBoxModel(brushes));
			jComboBoxFillPattern.setRenderer(new G2dFillPatternRenderer(brushes[0], Color.black));

			// Selecting the name through the model fires the combo box's action listeners, and
			// this happens while _adjusting is still set.
			if(paletteToSelect != null)
				jComboBoxPaletteName.getModel().setSelectedItem(paletteToSelect.getPaletteName());
		}
		catch(Exception besd)
		{
			throw besd;
		}

		// Loads the selected palette into the bar and the controls. It must run after the
		// selection above and before _adjusting is cleared.
		syncControlsToPalette();

		_adjusting = false;
		setVisualCues();
	}

	/**
	 * Enables or disables controls to match the current state. With no palette only the
	 * palette-name controls stay usable. Otherwise the color, gradient and bar controls need
	 * shading or outlining on, the fill-pattern controls need shading, and the line controls need
	 * outlining. Copy and Delete also need at least one name in the list. Any exception is
	 * swallowed, and the flag's previous value is restored in finally.
	 */
	public final void setVisualCues()
	{
		try
		{
			if(_adjusting)
				return;
		}
		catch(Exception ex)
		{
			throw ex;
		}

		// The flag is raised for the duration, so level-count events triggered meanwhile are
		// ignored.
		boolean oldadjusting = _adjusting;

		_adjusting = true;

		try
		{
			IPaletteDefinition foundPaletteDef = getSelectedPalette();
			if(foundPaletteDef == null)
			{
				// Disables every child, then enables again only what is needed to pick or create a
				// palette, unless the dropdown is locked.
				ComponentUtilities.cascadeDisableChildComponents(this);

				try
				{
					jLabelPaletteName.setEnabled(!_disablePaletteDropdown);
					jComboBoxPaletteName.setEditable(!_disablePaletteDropdown);
					jButtonNewPalette.setEnabled(!_disablePaletteDropdown);
				}
				catch(Exception ex)
				{
					throw ex;
				}

				return;
			}

			ComponentUtilities.cascadeEnableComponent(this);

			try
			{
				jComboBoxPaletteName.setEditable(!_disablePaletteDropdown);
				// The label, Copy, Delete and New follow the combo box's editable state, so a
				// locked dropdown turns off all palette management.
				jLabelPaletteName.setEnabled(jComboBoxPaletteName.isEditable());
				jButtonDeletePalette.setEnabled(
					jComboBoxPaletteName.isEditable() && (jComboBoxPaletteName.getItemCount() > 0));
				jButtonCopyPalette.setEnabled(
					jComboBoxPaletteName.isEditable() && (jComboBoxPaletteName.getItemCount() > 0));
				jButtonNewPalette.setEnabled(jComboBoxPaletteName.isEditable());
				// Example: shading off and outlining on leaves the gradient button, both color
				// buttons and the bar enabled, enables the line controls and disables the
				// fill-pattern pair.
				jButtonApplyGradient.setEnabled(jCheckBoxShadeContours.isSelected() ||
																				jCheckBoxOutlineContours.isSelected());
				jButtonSetPrimaryColor.setEnabled(jCheckBoxShadeContours.isSelected() ||
																				 jCheckBoxOutlineContours.isSelected());
				jButtonSetSecondaryColor.setEnabled(jCheckBoxShadeContours.isSelected() ||
																					 jCheckBoxOutlineContours.isSelected());
				paletteBar.setEnabled(jCheckBoxShadeContours.isSelected() ||
															jCheckBoxOutlineContours.isSelected());
				jCheckBoxOutlineContoursIgnoreTransparency.setEnabled(
					jCheckBoxOutlineContours.isSelected());
				jComboBoxFillPattern.setEnabled(jCheckBoxShadeContours.isSelected());
				jLabelFillPattern.setEnabled(jCheckBoxShadeContours.isSelected());
				jComboBoxLineStyle.setEnabled(jCheckBoxOutlineContours.isSelected());
				jLabelLineStyle.setEnabled(jCheckBoxOutlineContours.isSelected());
				jLabelLineWidth.setEnabled(jCheckBoxOutlineContours.isSelected());
				jSpinnerLineWidth.setEnabled(jCheckBoxOutlineContours.isSelected());
				jCheckBoxLineBackgroundIsTransparent.setEnabled(jCheckBoxOutlineContours.isSelected());
			}
			catch(Exception ex)
			{
				throw ex;
			}
		}
		catch(Exception ignore)
		{
		}
		finally
		{
			_adjusting = oldadjusting;
		}
	}

	/**
	 * Returns the model's selected item. This may be null when nothing is selected, for example
	 * after deletePalette removes the last name.
	 */
	public String getSelectedPaletteName()
	{
		return (String)jComboBoxPaletteName.getModel().getSelectedItem();
	}

	public void setSelectedPaletteName(String name)
	{
		jComboBoxPaletteName.getModel().setSelectedItem(name);
	}

	/**
	 * Looks the palette up in the manager by the selected name on every call. If the lookup
	 * throws, for example because the manager is null, the method returns null instead of passing
	 * the exception on.
	 */
	public IPaletteDefinition getSelectedPalette()
	{
		IPaletteDefinition si = null;

		try
		{
			String selectedPalName = (String)jComboBoxPaletteName.getModel().getSelectedItem();
			si = _paletteManager.getPalette(selectedPalName);
		}
		catch(Exception ex)
		{
		}

		return si;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{

		// Creates every widget before any listener or layout refers to it.
		jPopupMenuColorBar = new javax.swing.JPopupMenu();
		jMenuItemDeleteLevel = new javax.swing.JMenuItem();
		jMenuItemAddLevel = new javax.swing.JMenuItem();
		jComboBoxPaletteName = new javax.swing.JComboBox();
		paletteBar = new hec.metvue.gui.dialogs.palettes.PaletteBar();
		jButtonApplyGradient = new javax.swing.JButton();
		jButtonSetPrimaryColor = new javax.swing.JButton();
		jButtonSetSecondaryColor = new javax.swing.JButton();
		jButtonNewPalette = new javax.swing.JButton();
		jButtonCopyPalette = new javax.swing.JButton();
		jButtonDeletePalette = new javax.swing.JButton();
		jLabelPaletteName = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		jCheckBoxValuesAreCommon = new javax.swing.JCheckBox();
		jLabelShadeTransparency = new javax.swing.JLabel();
		jLabelPatternTransparency = new javax.swing.JLabel();
		jSliderTransparencyPrimaryColor = new javax.swing.JSlider();
		jSliderTransparencySecondaryColor = new javax.swing.JSlider();
		jSpinnerTransparencyPrimaryColor = new javax.swing.JSpinner();
		jSpinnerTransparencySecondaryColor = new javax.swing.JSpinner();
		jLabelLineStyle = new javax.swing.JLabel();
		jComboBoxLineStyle = new javax.swing.JComboBox();
		jLabelFillPattern = new javax.swing.JLabel();
		jComboBoxFillPattern = new javax.swing.JComboBox();
		jSpinnerLineWidth = new javax.swing.JSpinner();
		jLabelLineWidth = new javax.swing.JLabel();
		jCheckBoxLineBackgroundIsTransparent = new javax.swing.JCheckBox();
		jSpinnerLevelCount = new javax.swing.JSpinner();
		jCheckBoxOutlineContoursIgnoreTransparency = new javax.swing.JCheckBox();
		jCheckBoxOutlineContours = new javax.swing.JCheckBox();
		jCheckBoxShadeContours = new javax.swing.JCheckBox();
		jLabel1 = new javax.swing.JLabel();
		jButtonMoveColorLeft = new javax.swing.JButton();
		jButtonMoveColorRight = new javax.swing.JButton();

		// Popup events go to a listener that holds this editor; updateDeleteLevelMenu is the popup
		// handler defined in this class.
		jPopupMenuColorBar.addPopupMenuListener(new PaletteEditorPopupMenuListener(this));

		// setText after setAction sets the visible label explicitly, on top of the text taken from
		// the action.
		jMenuItemDeleteLevel.setAction(_deleteLevel);
		jMenuItemDeleteLevel.setText("Delete Level");
		jPopupMenuColorBar.add(jMenuItemDeleteLevel);

		jMenuItemAddLevel.setAction(_addLevel);
		jMenuItemAddLevel.setText("Add Level");
		jPopupMenuColorBar.add(jMenuItemAddLevel);

		// Every change of the selected name reaches this listener, whether the user picks it or
		// code selects it through the model.
		jComboBoxPaletteName.addActionListener(new PaletteNameAction(this));

		// The popup trigger on the bar opens the add and delete level menu; the bar's property
		// changes, such as selector moves, go to a listener that holds this editor.
		paletteBar.setComponentPopupMenu(jPopupMenuColorBar);
		paletteBar.addPropertyChangeListener(new hec.metvue.gui.dialogs.palettes.
																				PaletteBarChange(this));

		// The bar's own layout holds no components and only reserves space: minimum 0, preferred
		// height 83 pixels, and it can grow without limit.
		javax.swing.GroupLayout paletteBarLayout = new javax.swing.GroupLayout(paletteBar);
		paletteBar.setLayout(paletteBarLayout);
		paletteBarLayout.setHorizontalGroup(
			paletteBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).
			addGap(0, 0, Short.MAX_VALUE));
		paletteBarLayout.setVerticalGroup(
			paletteBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).
			addGap(0, 83, Short.MAX_VALUE));

		jButtonApplyGradient.setText("Apply Gradient Between Selectors");
		jButtonApplyGradient.setToolTipText(
			"Apply color gradient between specified color selectors shown at bottom of patette");
		jButtonApplyGradient.addActionListener(new hec.metvue.gui.dialogs.palettes.
																					 ApplyGradientAction(this));

		jButtonSetPrimaryColor.setText("Shade Color/Line Foreground Color...");
		jButtonSetPrimaryColor.addActionListener(new hec.metvue.gui.dialogs.palettes.
																						 SetPrimaryColorAction(this));

		jButtonSetSecondaryColor.setText("Pattern Color/Line Background Color...");
		jButtonSetSecondaryColor.addActionListener(new hec.metvue.gui.dialogs.palettes.
																							 SetSecondaryColorAction(this));

		jButtonNewPalette.setText("New...");
		jButtonNewPalette.addActionListener(new hec.metvue.gui.dialogs.palettes.
																				NewPaletteAction(this));

		jButtonCopyPalette.setText("Copy...");
		jButtonCopyPalette.addActionListener(new hec.metvue.gui.dialogs.palettes.CopyPaletteAction(
			this));

		jButtonDeletePalette.setText("Delete...");
		jButtonDeletePalette.addActionListener(new hec.metvue.gui.dialogs.palettes.
																					 DeletePaletteAction(this));

		jLabelPaletteName.setText("Palette Name:");

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(
			"Settings Applicable to entire palette or individaul elements"));

		jCheckBoxValuesAreCommon.setText("Use Same Values for all Palette Levels");
		jCheckBoxValuesAreCommon.addActionListener(new hec.metvue.gui.dialogs.palettes.
																							 ValuesAreCommonAction(this));

		jLabelShadeTransparency.setText("Palette Shade Opacity:");

		jLabelPatternTransparency.setText("Palette Pattern Opacity:");

		// The opacity slider covers 0 to 255, the alpha range of java.awt.Color, and starts at 128
		// with major ticks every 64 and minor ticks every 16.
		jSliderTransparencyPrimaryColor.setMajorTickSpacing(64);
		jSliderTransparencyPrimaryColor.setMaximum(255);
		jSliderTransparencyPrimaryColor.setMinorTickSpacing(16);
		jSliderTransparencyPrimaryColor.setToolTipText(
			"Use this to set the transparency of the contour level");
		jSliderTransparencyPrimaryColor.setValue(128);
		jSliderTransparencyPrimaryColor.addChangeListener(new hec.metvue.gui.dialogs.palettes.
																											TransparencyPrimaryColorSliderChange(this));

		jSliderTransparencySecondaryColor.setMajorTickSpacing(64);
		jSliderTransparencySecondaryColor.setMaximum(255);
		jSliderTransparencySecondaryColor.setMinorTickSpacing(16);
		jSliderTransparencySecondaryColor.setToolTipText(
			"Use this to set the transparency of the contour pattern");
		jSliderTransparencySecondaryColor.setValue(128);
		jSliderTransparencySecondaryColor.addChangeListener(new hec.metvue.gui.dialogs.palettes.
																												TransparencySecondaryColorSliderChange(this));

		// The matching spinners use the same 0 to 255 range but start at 0; the slider and spinner
		// handlers copy one into the other whenever the two differ.
		jSpinnerTransparencyPrimaryColor.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
		jSpinnerTransparencyPrimaryColor.addChangeListener(new hec.metvue.gui.dialogs.palettes.
																											 TransparencyPrimaryColorSpinnerChange(this));

		jSpinnerTransparencySecondaryColor.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
		jSpinnerTransparencySecondaryColor.addChangeListener(new hec.metvue.gui.dialogs.palettes.
																												 TransparencySecondaryColorSpinnerChange(this));

		jLabelLineStyle.setText("Line Style:");

		jComboBoxLineStyle.addActionListener(new hec.metvue.gui.dialogs.palettes.
																				 LineStyleAction(this));

		jLabelFillPattern.setText("Fill Pattern:");

		jComboBoxFillPattern.addActionListener(new hec.metvue.gui.dialogs.palettes.
																					 FillPatternAction(this));

		// Line width starts at 1, has a floor of 0 and no upper bound, and holds Integer values.
		jSpinnerLineWidth.setModel(new javax.swing.SpinnerNumberModel(1, 0, null, 1));
		jSpinnerLineWidth.addChangeListener(new hec.metvue.gui.dialogs.palettes.
																				LineWidthChange(this));

		jLabelLineWidth.setText("Line Width:");

		jCheckBoxLineBackgroundIsTransparent.setText("Line Background is Transparent");
		jCheckBoxLineBackgroundIsTransparent.addActionListener(new hec.metvue.gui.dialogs.palettes.
																													 LineBackgroundIsTransparentAction(this));

		// jPanel1 groups the per-level settings: the same-values checkbox, the two opacity rows,
		// line style, width and background, and the fill pattern.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(
					jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).
					addComponent(jCheckBoxValuesAreCommon).addGroup(
						jPanel1Layout.createSequentialGroup().addGap(21, 21, 21).addGroup(
							jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).
							addGroup(
								jPanel1Layout.createSequentialGroup().addGroup(
									jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).
									addGroup(
										jPanel1Layout.createSequentialGroup().addComponent(
											jLabelPatternTransparency, javax.swing.GroupLayout.PREFERRED_SIZE, 141,
											javax.swing.GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(
												jSliderTransparencySecondaryColor,
												javax.swing.GroupLayout.PREFERRED_SIZE, -1,
												javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(
													jPanel1Layout.createSequentialGroup().addComponent(
														jLabelShadeTransparency, javax.swing.GroupLayout.DEFAULT_SIZE, -1,
														Short.MAX_VALUE).addGap(18, 18, 18).addComponent(
															jSliderTransparencyPrimaryColor,
															javax.swing.GroupLayout.PREFERRED_SIZE, -1,
															javax.swing.GroupLayout.PREFERRED_SIZE))).addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
																jPanel1Layout.createParallelGroup(
																	javax.swing.GroupLayout.Alignment.TRAILING, false).addComponent(
																	jSpinnerTransparencySecondaryColor,
																	javax.swing.GroupLayout.Alignment.LEADING).addComponent(
																	jSpinnerTransparencyPrimaryColor,
																	javax.swing.GroupLayout.Alignment.LEADING)).addGap(34, 34, 34)).addGroup(
																		jPanel1Layout.createSequentialGroup().addGroup(
																			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).
																			addComponent(jLabelFillPattern).addGroup(
																				jPanel1Layout.createSequentialGroup().addComponent(
																					jLabelLineStyle).addGap(6, 6, 6))).addGap(18, 18, 18).addGroup(
																						jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).
																						addGroup(
																							jPanel1Layout.createSequentialGroup().addComponent(
																								jComboBoxLineStyle, 0, 116, Short.MAX_VALUE).addPreferredGap(
																									javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
																									jLabelLineWidth)).addComponent(
																										jComboBoxFillPattern, 0, 116, Short.MAX_VALUE)).addGap(11, 11, 11).
																							addComponent(jSpinnerLineWidth, javax.swing.GroupLayout.PREFERRED_SIZE, 44,
																													 javax.swing.GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(
																													 jCheckBoxLineBackgroundIsTransparent).addGap(38, 38,
																													 38))))).addContainerGap(-1,
																													 Short.MAX_VALUE)));

		// The two combo boxes, and below them the two opacity labels, are linked to equal widths
		// so their rows line up.
		jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
													 new java.awt.Component[]{jComboBoxFillPattern, jComboBoxLineStyle});

		jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
													 new java.awt.Component[]{jLabelPatternTransparency, jLabelShadeTransparency});

		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout.createSequentialGroup().addComponent(jCheckBoxValuesAreCommon).
				addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
					jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER).
					addComponent(jLabelShadeTransparency).addComponent(jSliderTransparencyPrimaryColor,
																														 javax.swing.GroupLayout.PREFERRED_SIZE,
																														 -1, javax.swing.GroupLayout.PREFERRED_SIZE).
					addComponent(jSpinnerTransparencyPrimaryColor, javax.swing.GroupLayout.PREFERRED_SIZE,
											 -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(11, 11, 11).addGroup(
												 jPanel1Layout.createParallelGroup(
													 javax.swing.GroupLayout.Alignment.CENTER).addComponent(
														 jLabelPatternTransparency).addComponent(
															 jSliderTransparencySecondaryColor,
															 javax.swing.GroupLayout.PREFERRED_SIZE, -1,
															 javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(
																 jSpinnerTransparencySecondaryColor,
																 javax.swing.GroupLayout.PREFERRED_SIZE, -1,
																 javax.swing.GroupLayout.PREFERRED_SIZE)).
				addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
					jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).
					addComponent(jLabelLineStyle).addComponent(jComboBoxLineStyle,
																										 javax.swing.GroupLayout.PREFERRED_SIZE,
																										 -1, javax.swing.GroupLayout.PREFERRED_SIZE).
					addComponent(jSpinnerLineWidth, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
											 javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabelLineWidth).
					addComponent(jCheckBoxLineBackgroundIsTransparent)).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE).addGroup(
							jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).
							addComponent(jLabelFillPattern).addComponent(jComboBoxFillPattern,
																													 javax.swing.GroupLayout.PREFERRED_SIZE,
																													 -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(
																														 32, 32,
																														 32)));

		// Level count starts at 0 with no upper bound; onLevelCountChanged adds or removes levels
		// until the palette matches the value entered.
		jSpinnerLevelCount.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
		jSpinnerLevelCount.addChangeListener(new hec.metvue.gui.dialogs.palettes.
																				 LevelCountChange(this));

		jCheckBoxOutlineContoursIgnoreTransparency.setText("Ignore Transparency for Contour Outlines");
		jCheckBoxOutlineContoursIgnoreTransparency.addActionListener(new hec.metvue.gui.dialogs.palettes.
																																 OutlineContoursIgnoreTransparencyAction(this));

		jCheckBoxOutlineContours.setText("Outline Contours");
		jCheckBoxOutlineContours.addActionListener(new hec.metvue.gui.dialogs.palettes.
																							 OutlineContoursAction(this));

		jCheckBoxShadeContours.setText("Shade Contours");
		jCheckBoxShadeContours.addActionListener(new hec.metvue.gui.dialogs.palettes.
																						 ShadeContoursAction(this));

		jLabel1.setText("Contour Levels:");

		// The arrow buttons swap the level under the center selector with its neighbor.
		jButtonMoveColorLeft.setText("<");
		jButtonMoveColorLeft.setToolTipText("Move currently selected element to the left");
		jButtonMoveColorLeft.addActionListener(new hec.metvue.gui.dialogs.palettes.
																					 MoveColorLeftAction(this));

		jButtonMoveColorRight.setText(">");
		jButtonMoveColorRight.setToolTipText("Move currently selected element to the right");
		jButtonMoveColorRight.addActionListener(new hec.metvue.gui.dialogs.palettes.
																						MoveColorRightAction(this));

		// Top-level layout, from top to bottom: the name row, the shading and outlining
		// checkboxes, jPanel1, the color buttons with the move arrows, the palette bar, which
		// takes any spare height, and the level-count row with Apply Gradient.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(51, 51, 51).addComponent(jLabelPaletteName).
				addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
					jComboBoxPaletteName, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonNewPalette).
				addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
					jButtonCopyPalette).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
							jButtonDeletePalette).addGap(137, 137, 137)).addGroup(
				layout.createSequentialGroup().addGroup(
					layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						layout.createSequentialGroup().addGap(18, 18, 18).addGroup(
							layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
								layout.createSequentialGroup().addGap(21, 21, 21).addComponent(
									jCheckBoxOutlineContoursIgnoreTransparency)).addComponent(
								jCheckBoxShadeContours).addComponent(jCheckBoxOutlineContours)).addGap(0, 0,
							Short.MAX_VALUE)).addGroup(
						layout.createSequentialGroup().addContainerGap().addComponent(jPanel1,
							javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
							Short.MAX_VALUE)).addGroup(
						layout.createSequentialGroup().addContainerGap().addGroup(
							layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(
								paletteBar, javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addGap(195, 195, 195).addComponent(
									jButtonApplyGradient).addGap(27, 27, 27).addComponent(jLabel1).
								addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
									jSpinnerLevelCount, javax.swing.GroupLayout.PREFERRED_SIZE, 66,
									javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(
								layout.createSequentialGroup().addComponent(jButtonSetPrimaryColor).addGap(
									18, 18, 18).addComponent(jButtonMoveColorLeft).addPreferredGap(
									javax.swing.LayoutStyle.ComponentPlacement.RELATED,
									javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
									jButtonMoveColorRight).addGap(18, 18, 18).addComponent(
									jButtonSetSecondaryColor))))).addContainerGap()));

		// The gradient button and both color buttons share one width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
										new java.awt.Component[]{jButtonApplyGradient, jButtonSetPrimaryColor,
			jButtonSetSecondaryColor});

		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
					layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(
						jLabelPaletteName).addComponent(jComboBoxPaletteName,
						javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jButtonNewPalette).addComponent(
						jButtonCopyPalette).addComponent(jButtonDeletePalette)).addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
					jCheckBoxShadeContours).addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
					jCheckBoxOutlineContours).addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
					jCheckBoxOutlineContoursIgnoreTransparency).addGap(18, 18, 18).addComponent(
					jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 174,
					javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
					layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(
						jButtonSetPrimaryColor).addComponent(jButtonSetSecondaryColor).addComponent(
						jButtonMoveColorLeft).addComponent(jButtonMoveColorRight)).addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
					paletteBar, javax.swing.GroupLayout.DEFAULT_SIZE,
					javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
					layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(
						jSpinnerLevelCount, javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).
					addComponent(jLabel1).addComponent(jButtonApplyGradient)).addContainerGap()));
	}

	/**
	 * Asks for a name. A cancelled or empty answer does nothing, and an existing name shows an
	 * error and stops. Otherwise a three-level palette is registered with the manager, and its
	 * name is appended to the combo box and selected, which fires the combo's action listeners.
	 * Any exception becomes an error dialog.
	 */
	private void createPalette(ActionEvent evt)
	{
		String result = JOptionPane.showInputDialog(this, "New Palette Name:",
																								"Create New Palette");
		try
		{
			if(result == null || result.length() == 0)
				return;

			if(_paletteManager.getPalette(result) != null)
			{
				// The answer from this dialog is not read; either button just closes it.
				JOptionPane.showConfirmDialog(this,
																			"Error. A palette with the name " +
																			result + " already exists.", "Error",
																			JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Create a new palette with a few default levels
			DefaultPaletteDefinition newpal = new DefaultPaletteDefinition(result);
			newpal.addPaletteLevel(
				0,
				new DefaultPaletteLevel(Color.white, Color.black, 0, 1,
																(float[])PropertyUtils.LineStyleValues.get(0), false));
			newpal.addPaletteLevel(
				1,
				new DefaultPaletteLevel(Color.gray, Color.gray, 0, 1,
																(float[])PropertyUtils.LineStyleValues.get(0), false));
			newpal.addPaletteLevel(
				2,
				new DefaultPaletteLevel(Color.black, Color.white, 0, 1,
																(float[])PropertyUtils.LineStyleValues.get(0), false));

			// The palette is added to the manager before its name enters the model, so the
			// selection event that follows can find it by name.
			_paletteManager.addPalette(newpal);

			DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxPaletteName.getModel();
			model.addElement(newpal.getPaletteName());

			jComboBoxPaletteName.getModel().setSelectedItem(newpal.getPaletteName());

			setVisualCues();
		}
		catch(Exception be)
		{
			JOptionPane.showMessageDialog(this, "Palette could not be created. Error is: " +
																		be.getMessage(), "Error",
																		JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Same flow as createPalette, except that the manager clones the selected palette under the
	 * new name. The input box is pre-filled with "Copy of" followed by the current name.
	 */
	private void copyPalette(ActionEvent evt)
	{
		String result = JOptionPane.showInputDialog(this, "Enter New Palette Name:",
																								"Copy of " + getSelectedPaletteName());
		try
		{
			if(result == null || result.length() == 0)
				return;

			if(_paletteManager.getPalette(result) != null)
			{
				JOptionPane.showMessageDialog(this,
																			"Error. A palette with the name " +
																			result + " already exists.", "Error",
																			JOptionPane.ERROR_MESSAGE);
				return;
			}

			IPaletteDefinition newpal = _paletteManager.clonePalette(getSelectedPaletteName(),
																															 result);

			DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxPaletteName.getModel();
			model.addElement(newpal.getPaletteName());

			jComboBoxPaletteName.getModel().setSelectedItem(newpal.getPaletteName());

			setVisualCues();
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(this, "Scale could not be copied. Error is: " +
																		ex.getMessage(), "Error",
																		JOptionPane.ERROR_MESSAGE);
		}
	}

	private void deletePalette(ActionEvent evt)
	{
		int retValue = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete the palette " +
																								 getSelectedPaletteName() + "?",
																								 "Confirm Deletion",
																								 JOptionPane.YES_NO_OPTION);
		// 0 is JOptionPane.YES_OPTION; No, or closing the dialog, leaves everything unchanged.
		if(retValue == 0)
		{
			final String name = getSelectedPaletteName();
			try
			{
				_paletteManager.deletePalette(name);

				DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxPaletteName.getModel();

				try
				{
					// Clearing the selection first stops DefaultComboBoxModel.removeElement from
					// moving the selection to a neighbor of the removed name. The first remaining
					// name is then selected explicitly, and an empty list is left with nothing
					// selected.
					jComboBoxPaletteName.setSelectedIndex(-1);
					model.removeElement(name);

					//select the first element in the list
					if(model.getSize() > 0)
						jComboBoxPaletteName.setSelectedIndex(0);
				}
				catch(Exception ex)
				{
					throw ex;
				}
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this, "Palette could not be deleted. Error is: " +
																			ex.getMessage(), "Error",
																			JOptionPane.ERROR_MESSAGE);
			}

			// Runs even after a failed delete, so the buttons match whatever selection remains.
			setVisualCues();
		}
	}

	/**
	 * Handler for the name combo box: reload the controls, refresh the enabled states, then
	 * announce the new palette. Component.firePropertyChange skips an event only when both values
	 * are non-null and equal, so a null old value means listeners are told every time.
	 */
	private void onPaletteSelectionChanged(ActionEvent evt)
	{
		syncControlsToPalette();
		setVisualCues();
		firePropertyChange(SELECTEDPALETTECHANGED, null, getSelectedPalette());
	}

	/**
	 * Fills the controls with the values of the currently selected palette.
	 */
	private void syncControlsToPalette()
	{
		// Setting the checkboxes below does not fire their action listeners, because
		// JCheckBox.setSelected raises no action event. The level-count spinner does fire its
		// change listener, but its new value equals the palette's level count, so
		// onLevelCountChanged finds nothing to add or remove.
		String selectedPaletteName = getSelectedPaletteName();

		IPaletteDefinition pal = null;
		try
		{
			pal = _paletteManager.getPalette(selectedPaletteName);

			try
			{
				// The bar is given the lookup result even when it is null.
				paletteBar.setPaletteDef(pal);
				paletteBar.setBackgroundColor(_backgroundColor);

				if(pal != null)
				{
					jCheckBoxValuesAreCommon.setSelected(pal.isPaletteDefinitionConsistent());
					jCheckBoxOutlineContours.setSelected(pal.areContoursOutlined());
					jCheckBoxShadeContours.setSelected(pal.areContoursShaded());
					jSpinnerLevelCount.setValue(pal.getPaletteLevels().size());
					jCheckBoxOutlineContoursIgnoreTransparency.setSelected(pal.
																																 isTransparencyForOutlineIgnored());
				}
			}
			catch(Exception ex)
			{
				throw ex;
			}

			// The per-level controls are refreshed only when the center index is greater than 0;
			// otherwise they keep their previous values. A null palette at this point throws, and
			// the outer catch swallows the exception.
			int centerIndex =
				paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			if(centerIndex > 0)
			{
				IPaletteLevel level = pal.getPaletteLevel(centerIndex);

				jSliderTransparencyPrimaryColor.setValue(level.getPrimaryColor().getAlpha());
				jSliderTransparencySecondaryColor.setValue(level.getSecondaryColor().getAlpha());

				jComboBoxFillPattern.setSelectedItem(level.getFillPattern());
				// getMatchingLineStyle returns the model's own array, which the combo box needs
				// because arrays compare by identity.
				jComboBoxLineStyle.setSelectedItem(getMatchingLineStyle(level.getLineType()));
				jSpinnerLineWidth.setValue(level.getLineWidth());
			}
		}
		catch(Exception ignore)
		{
		}
	}

	/**
	 * Runs as the popup opens. Delete Level is enabled only when a palette is selected and has at
	 * least one level; Add Level is not touched.
	 */
	private void updateDeleteLevelMenu(PopupMenuEvent e)
	{
		IPaletteDefinition pal = getSelectedPalette();

		jMenuItemDeleteLevel.setEnabled((pal != null) && (pal.getPaletteLevels().size() != 0));
	}

	/**
	 * Stores the checkbox state in the selected palette, notifies listeners, then updates the
	 * fill-pattern and line controls that depend on it. Expects a selected palette.
	 */
	private void setContourShading(ActionEvent evt)
	{
		IPaletteDefinition pal = getSelectedPalette();
		pal.enableContourShading(jCheckBoxShadeContours.isSelected());
		firePropertyChange(SELECTEDPALETTEITEMCOUNTCHANGED, null, pal);
		setVisualCues();
	}

	/**
	 * Same as setContourShading for the outline flag, which also drives the line controls and the
	 * ignore-transparency box.
	 */
	private void setContourOutlining(ActionEvent evt)
	{
		IPaletteDefinition pal = getSelectedPalette();
		pal.enableContourOutlining(jCheckBoxOutlineContours.isSelected());
		firePropertyChange(SELECTEDPALETTEITEMCOUNTCHANGED, null, pal);
		setVisualCues();
	}

	/**
	 * Recolors the levels strictly between the left and right bar selectors from the two end
	 * levels, first the primary colors and then the secondary colors, each through
	 * computeColorUsingRatioMethod with the level's index as its position. Example: left 1 and
	 * right 4 rewrite levels 2 and 3 and leave 1 and 4 as they were; if right is not at least two
	 * past left, both loops do nothing.
	 */
	private void applyGradient(ActionEvent evt)
	{
		IPaletteDefinition pal = getSelectedPalette();

		if(pal == null)
			return;

		int leftIndex = paletteBar.getSliderLocation(PaletteBar.SLIDER.leftSlider);
		int rightIndex = paletteBar.getSliderLocation(PaletteBar.SLIDER.rightSlider);

		// The end colors are read once before the loop. The end levels themselves are never
		// rewritten, so every level in between is computed from the same pair.
		Color leftPrimaryColor = pal.getPaletteLevel(leftIndex).getPrimaryColor();
		Color rightPrimaryColor = pal.getPaletteLevel(rightIndex).getPrimaryColor();

		for(int i = (leftIndex + 1); i < rightIndex; i++)
		{
			Color newPrimaryColor =
				DefaultPaletteDefinition.computeColorUsingRatioMethod(leftIndex, leftPrimaryColor, rightIndex,
																															rightPrimaryColor, i);

			pal.getPaletteLevel(i).setPrimaryColor(newPrimaryColor);
		}

		Color leftSecondaryColor = pal.getPaletteLevel(leftIndex).getSecondaryColor();
		Color rightSecondaryColor = pal.getPaletteLevel(rightIndex).getSecondaryColor();

		for(int i = (leftIndex + 1); i < rightIndex; i++)
		{
			Color newSecondaryColor =
				DefaultPaletteDefinition.computeColorUsingRatioMethod(leftIndex, leftSecondaryColor, rightIndex,
																															rightSecondaryColor, i);

			pal.getPaletteLevel(i).setSecondaryColor(newSecondaryColor);
		}

		// Both values are null, and the event still fires because a null old value never
		// suppresses it.
		firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, null);
		setVisualCues();
	}

	/**
	 * Stores the checkbox state on the selected palette and notifies listeners under the
	 * item-count name.
	 */
	private void setOutlineIgnoreTransparency(ActionEvent evt)
	{
		IPaletteDefinition pal = getSelectedPalette();
		pal.ignoreTransparencyForOutline(jCheckBoxOutlineContoursIgnoreTransparency.isSelected());
		firePropertyChange(SELECTEDPALETTEITEMCOUNTCHANGED, null, pal);
		setVisualCues();
	}

	/**
	 * Turning the checkbox on checks each shared setting, and if any of them differs between
	 * levels the user is asked to confirm. Yes makes the palette consistent from the
	 * center-selected level and fires a value change; No unticks the box and stops. Turning the
	 * box off changes nothing in the palette.
	 */
	private void setValuesAreCommon(ActionEvent evt)
	{
		IPaletteDefinition pal = getSelectedPalette();

		StringBuilder formatInconsistentSettings = new StringBuilder();

		if(jCheckBoxValuesAreCommon.isSelected())
		{
			if(pal != null)
			{
				// Each failing check adds one HTML line, so the message lists exactly the settings
				// that failed.
				if(!pal.isFillPatternConsistent())
					formatInconsistentSettings.append("Fill Pattern<br>");
				if(!pal.isLineStyleConsistent())
					formatInconsistentSettings.append("Line Style<br>");
				if(!pal.isLineWidthConsistent())
					formatInconsistentSettings.append("Line Width Pattern<br>");
				if(!pal.isTransparencyForOutlineIgnored())
					formatInconsistentSettings.append("Line Opacity on/off Setting<br>");
				if(!pal.isPrimaryColorTransparencyConsistent())
					formatInconsistentSettings.append("Contour/Line Opacity Level<br>");
				if(!pal.isSecondaryColorTransparencyConsistent())
					formatInconsistentSettings.append("Pattern/Line Background Opacity Level<br>");
				if(!pal.isLineBackgroundTransparencyConsistent())
					formatInconsistentSettings.append("Line Background Opacity on.off Setting<br>");

				if(formatInconsistentSettings.length() > 0)
				{
					// 0 is YES_OPTION; a JLabel is passed so the HTML markup is rendered.
					if(0 ==
						 JOptionPane.showConfirmDialog(this, new javax.swing.JLabel(
							 "<html>The levels contained in the palette have differing values for the following settings:<br>" +
							 "<b>" + formatInconsistentSettings.toString() + "</b>" +
							 "If you continue all palette levels will be set to the same values consistent with the selected palette value.<br>" +
							 "<br>" + "Do you wish to continue</html>?"), "Warning",
																					 JOptionPane.
																					 YES_NO_OPTION,
																					 JOptionPane.
																					 QUESTION_MESSAGE) )
					{
						int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
						// With no center selection the palette is left as it is, but the
						// value-change event still fires.
						if(index >= 0)
							pal.setPaletteDefinitionConsistent(index);

						firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, null);
					}
					else
					{
						jCheckBoxValuesAreCommon.setSelected(false);
						return;
					}
				}
			}

			// Reached after a Yes, or when no check failed, or when no palette is selected.
			setVisualCues();
		}
	}

	/**
	 * Copies the spinner into the slider, acting only when the two differ, so the slider's own
	 * change event, which then finds them equal, does not write again. Example: spinner 200 with
	 * slider 128 moves the slider to 200 and sets the level's alpha to 200 once.
	 */
	private void onPrimaryOpacitySpinnerChanged(ChangeEvent e)
	{
		int primaryValue = ((Integer)jSpinnerTransparencyPrimaryColor.getValue()).intValue();

		int sliderValue = jSliderTransparencyPrimaryColor.getValue();
		if(sliderValue != primaryValue)
		{
			jSliderTransparencyPrimaryColor.setValue(primaryValue);
			setLevelPrimaryAlpha(primaryValue);
		}
	}

	/**
	 * Same as the primary spinner handler, for the pattern or line-background opacity.
	 */
	private void onSecondaryOpacitySpinnerChanged(ChangeEvent e)
	{
		int value = ((Integer)jSpinnerTransparencySecondaryColor.getValue()).intValue();
		int sliderValue = jSliderTransparencySecondaryColor.getValue();
		if(sliderValue != value)
		{
			jSliderTransparencySecondaryColor.setValue(value);
			setLevelSecondaryAlpha(value);
		}
	}

	/**
	 * Mirror of the spinner handler: copies the slider into the spinner and applies the alpha,
	 * again only when the two differ.
	 */
	private void onPrimaryOpacitySliderChanged(ChangeEvent e)
	{
		int spinnerValue = ((Integer)jSpinnerTransparencyPrimaryColor.getValue()).intValue();
		int sliderValue = jSliderTransparencyPrimaryColor.getValue();
		if(sliderValue != spinnerValue)
		{
			jSpinnerTransparencyPrimaryColor.setValue(sliderValue);
			setLevelPrimaryAlpha(sliderValue);
		}
	}

	/**
	 * Same as the primary slider handler, for the secondary color.
	 */
	private void onSecondaryOpacitySliderChanged(ChangeEvent e)
	{
		int spinnerValue = ((Integer)jSpinnerTransparencySecondaryColor.getValue()).intValue();
		int sliderValue = jSliderTransparencySecondaryColor.getValue();
		if(sliderValue != spinnerValue)
		{
			jSpinnerTransparencySecondaryColor.setValue(sliderValue);
			setLevelSecondaryAlpha(sliderValue);
		}
	}

	/**
	 * Reacts to the bar's events by name. A new center selection loads that level's opacities,
	 * line style, fill pattern, width and line-background state into the controls. A double click
	 * acts as a click on the primary color button, and left or right selector moves need nothing
	 * here.
	 */
	private void onPaletteBarPropertyChange(PropertyChangeEvent evt)
	{
		if(evt.getPropertyName().equals("PaletteSelector"))
		{
			IPaletteDefinition pal = getSelectedPalette();
			if(pal != null)
			{
				// A negative index means no level is selected, and the controls are left as they
				// are.
				int newIndex = ((Integer)evt.getNewValue()).intValue();
				if(newIndex >= 0)
				{
					IPaletteLevel level = pal.getPaletteLevel(newIndex);

					jSliderTransparencyPrimaryColor.setValue(level.getPrimaryColor().getAlpha());
					jSliderTransparencySecondaryColor.setValue(level.getSecondaryColor().getAlpha());

					jComboBoxLineStyle.setSelectedItem(getMatchingLineStyle(level.getLineType()));

					jComboBoxFillPattern.setSelectedItem(level.getFillPattern());
					jSpinnerLineWidth.setValue(level.getLineWidth());
					// The checkbox shows transparency, which is the opposite of the level's
					// background-for-line flag.
					jCheckBoxLineBackgroundIsTransparent.setSelected(!level.isBackgroundUsedForLine());
				}
			}
		}
		else if(evt.getPropertyName().equals("DoubleClickPaletteSelector"))
		{
			// doClick runs the button's action listeners just as a real click would.
			jButtonSetPrimaryColor.doClick();
		}
		else if(evt.getPropertyName().equals("LeftSelector") ||
						evt.getPropertyName().equals("RightSelector"))
		{
		}
	}

	/**
	 * Opens a modal color dialog on the primary color of the center-selected level. Cancel resets
	 * the chooser to the old color, so getColor then returns the old color and nothing changes.
	 * The level is updated, and an event fired, only when the chosen color differs.
	 */
	private void changePrimaryColor(ActionEvent evt)
	{
		IPaletteDefinition pal = getSelectedPalette();
		if(pal != null)
		{
			int centerIndex =
				paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			if(centerIndex >= 0)
			{
				IPaletteLevel level = pal.getPaletteLevel(centerIndex);

				Color oldPrimaryColor = level.getPrimaryColor();
				Color newPrimaryColor;

				// When all levels share values the old alpha is kept, so picking a hue never
				// changes opacity. Example: old alpha 128 and a chosen RGB of 10, 20, 30 give (10,
				// 20, 30, 128). The other branch stores the chooser's color as returned.
				if(jCheckBoxValuesAreCommon.isSelected())
				{
					if(_colorChooser == null)
						_colorChooser = new JColorChooser();

					JDialog dlg =
						JColorChooser.createDialog(this, "Select Color", true, _colorChooser,
																							 null, e -> _colorChooser.setColor(oldPrimaryColor));
					_colorChooser.setColor(oldPrimaryColor);
					// The dialog is modal, so this call blocks until OK or Cancel, and the
					// chooser's color is read only after that.
					dlg.setVisible(true);
					newPrimaryColor = _colorChooser.getColor();

					// Now we have to restore the alpha value
					int alpha = oldPrimaryColor.getAlpha();
					newPrimaryColor =
						new Color(newPrimaryColor.getRed(), newPrimaryColor.getGreen(),
											newPrimaryColor.getBlue(), alpha);
				}
				else
				{
					JColorChooser chooser = getColorChooser();
					chooser.setColor(oldPrimaryColor);
					JColorChooser.createDialog(this, "Choose color", true, chooser, null,
																		 e -> chooser.setColor(oldPrimaryColor)).
						setVisible(true);
					newPrimaryColor = chooser.getColor();
				}

				// Color.equals compares all four channels, so a change of alpha alone also counts
				// as a change.
				if(!newPrimaryColor.equals(oldPrimaryColor))
				{
					level.setPrimaryColor(newPrimaryColor);
					firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, level);
				}
			}
		}
	}

	/**
	 * Adds or removes levels until the palette has the spinner's count, with one AddLevel or
	 * DeleteLevel call per step at the center selector. Example: 3 levels and a spinner value of 5
	 * make two AddLevel calls. Each call sets the spinner itself, and the raised _adjusting flag
	 * stops those events from coming back into this method.
	 */
	private void onLevelCountChanged(ChangeEvent e)
	{
		if(_adjusting)
			return;

		int newLevelCount = ((Integer)jSpinnerLevelCount.getValue()).intValue();
		boolean oldAdjusting = _adjusting;

		try
		{
			_adjusting = true;

			IPaletteDefinition pal = getSelectedPalette();
			if(pal != null)
			{
				int currentLevelCount = pal.getPaletteLevels().size();
				if(currentLevelCount > newLevelCount)
				{
					// Each call removes the level at the center selector; with no selection the
					// action returns and the count stays the same.
					for(int i = newLevelCount; i < currentLevelCount; i++)
						_deleteLevel.actionPerformed(new ActionEvent(jSpinnerLevelCount, 0, null));
				}
				else if(currentLevelCount < newLevelCount)
				{
					for(int i = currentLevelCount; i < newLevelCount; i++)
						_addLevel.actionPerformed(new ActionEvent(jSpinnerLevelCount, 0, null));
				}
			}
		}
		finally
		{
			_adjusting = oldAdjusting;
		}
	}

	/**
	 * The items are float[] dash patterns; setLevelLineType stores the chosen one on the center
	 * level.
	 */
	private void onLineStyleChanged(ActionEvent e)
	{
		setLevelLineType((float[])jComboBoxLineStyle.getSelectedItem());
	}

	/**
	 * The items are the Integer fill-pattern codes built in the constructor.
	 */
	private void onFillPatternChanged(ActionEvent e)
	{
		int fp = ((Integer)jComboBoxFillPattern.getSelectedItem()).intValue();
		setLevelFillPattern(fp);
	}

	private void onLineWidthChanged(ChangeEvent e)
	{
		// The spinner's model holds Integer values, which makes this cast valid.
		setLevelLineWidth(((Integer)jSpinnerLineWidth.getValue()).intValue());
	}

	private void onLineBackgroundToggled(ActionEvent e)
	{
		// A ticked box means a transparent line background; setLevelLineBackground stores the
		// opposite on the level.
		setLevelLineBackground(jCheckBoxLineBackgroundIsTransparent.isSelected());
	}

	/**
	 * Same flow as changePrimaryColor, for the secondary color, with the same rule for keeping
	 * alpha.
	 */
	private void changeSecondaryColor(ActionEvent evt)
	{
		IPaletteDefinition pal = getSelectedPalette();
		if(pal != null)
		{
			int centerIndex =
				paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			if(centerIndex >= 0)
			{
				IPaletteLevel level = pal.getPaletteLevel(centerIndex);

				Color oldSecondaryColor = level.getSecondaryColor();
				Color newSecondaryColor;

				if(jCheckBoxValuesAreCommon.isSelected())
				{
					if(_colorChooser == null)
						_colorChooser = new JColorChooser();

					JDialog dlg =
						JColorChooser.createDialog(this, "Select Color", true, _colorChooser,
																							 null, e -> _colorChooser.setColor(oldSecondaryColor));
					_colorChooser.setColor(oldSecondaryColor);
					dlg.setVisible(true);
					newSecondaryColor = _colorChooser.getColor();

					// Now we have to restore the alpha value
					int alpha = oldSecondaryColor.getAlpha();
					newSecondaryColor =
						new Color(newSecondaryColor.getRed(), newSecondaryColor.getGreen(),
											newSecondaryColor.getBlue(), alpha);
				}
				else
				{
					JColorChooser chooser = getColorChooser();
					chooser.setColor(oldSecondaryColor);
					JColorChooser.createDialog(this, "Choose color", true, chooser, null,
																		 e -> chooser.setColor(oldSecondaryColor)).
						setVisible(true);
					newSecondaryColor = chooser.getColor();
				}

				if(!newSecondaryColor.equals(oldSecondaryColor))
				{
					level.setSecondaryColor(newSecondaryColor);
					firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, level);
				}
			}
		}
	}

	/**
	 * Swaps the center level with the one to its left and moves the center selector along, so the
	 * same level stays selected. Index 0, or no selection, does nothing, and failures are
	 * swallowed.
	 */
	private void moveLevelLeft(ActionEvent e)
	{
		try
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			if(index <= 0)
				return;

			String selectedPaletteName = (String)jComboBoxPaletteName.getSelectedItem();
			IPaletteDefinition pal = _paletteManager.getPalette(selectedPaletteName);
			ArrayList levels = pal.getPaletteLevels();
			IPaletteLevel oldLevel = (IPaletteLevel)levels.get(index);
			// The inner set puts the left neighbor at index and returns the moved level, which the
			// outer set places at index - 1. Example: [A, B, C] with index 2 becomes [A, C, B].
			levels.set(index - 1, levels.set(index, levels.get(index - 1)));

			// The list is edited directly rather than through a palette method, so the palette is
			// marked as changed here.
			pal.setChanged(true);

			firePropertyChange(SELECTEDPALETTEITEMCOUNTCHANGED, null, oldLevel);

			// The selector follows the moved level.
			paletteBar.setSliderLocation(PaletteBar.SLIDER.centerSlider, index - 1);
		}
		catch(Exception oe)
		{
		}
	}

	/**
	 * Mirror of moveLevelLeft that swaps with the right neighbor.
	 */
	private void moveLevelRight(ActionEvent e)
	{
		try
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);

			String selectedPaletteName = (String)jComboBoxPaletteName.getSelectedItem();
			IPaletteDefinition pal = _paletteManager.getPalette(selectedPaletteName);
			// The last level cannot move right. For an empty palette size - 1 is -1, so an index
			// of -1 also returns here.
			if(index >= pal.getPaletteLevels().size() - 1)
				return;

			ArrayList levels = pal.getPaletteLevels();
			IPaletteLevel oldLevel = (IPaletteLevel)levels.get(index);
			// The inner set puts the level at index + 1 and returns the old right neighbor, which
			// the outer set places at index. Example: [A, B, C] with index 0 becomes [B, A, C].
			levels.set(index, levels.set(index + 1, levels.get(index)));

			pal.setChanged(true);

			firePropertyChange(SELECTEDPALETTEITEMCOUNTCHANGED, null, oldLevel);

			paletteBar.setSliderLocation(PaletteBar.SLIDER.centerSlider, index + 1);
		}
		catch(Exception oe)
		{
		}
	}

	/**
	 * The level setters share one pattern: write the value to the center-selected level, pass that
	 * index to the palette's matching consistency method when all levels share values, then fire a
	 * value change carrying the level. Nothing happens when no palette is selected.
	 */
	private void setLevelLineWidth(int newLineWidth)
	{
		IPaletteDefinition pal = getSelectedPalette();
		if(pal != null)
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			pal.getPaletteLevel(index).setLineWidth(newLineWidth);

			if(jCheckBoxValuesAreCommon.isSelected())
				pal.setLineWidthConsistent(index);

			firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, pal.getPaletteLevel(index));
		}
	}

	/**
	 * Stores the dash pattern array itself on the center level.
	 */
	private void setLevelLineType(float[] newLineStyle)
	{
		IPaletteDefinition pal = getSelectedPalette();
		if(pal != null)
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			pal.getPaletteLevel(index).setLineType(newLineStyle);

			if(jCheckBoxValuesAreCommon.isSelected())
				pal.setLineStyleConsistent(index);

			firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, pal.getPaletteLevel(index));
		}
	}

	/**
	 * Applies the line-background checkbox to the center level.
	 */
	private void setLevelLineBackground(boolean newLineBackground)
	{
		IPaletteDefinition pal = getSelectedPalette();
		if(pal != null)
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			// Inverted: a transparent background means the background is not used for the line.
			pal.getPaletteLevel(index).useBackgroundForLine(!newLineBackground);

			if(jCheckBoxValuesAreCommon.isSelected())
				pal.setLineBackgroundTransparencyConsistent(index);

			firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, pal.getPaletteLevel(index));
		}
	}

	/**
	 * Stores the Integer fill-pattern code on the center level.
	 */
	private void setLevelFillPattern(int newFillPattern)
	{
		IPaletteDefinition pal = getSelectedPalette();
		if(pal != null)
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			pal.getPaletteLevel(index).setFillPattern(newFillPattern);

			if(jCheckBoxValuesAreCommon.isSelected())
				pal.setFillPatternConsistent(index);

			firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, pal.getPaletteLevel(index));
		}
	}

	/**
	 * Builds a new primary color that keeps the red, green and blue values and takes the new
	 * alpha, since Color is immutable. Example: (255, 0, 0, 255) with alpha 64 becomes (255, 0, 0,
	 * 64). The spinner and slider ranges keep alpha within 0 to 255, which the Color constructor
	 * requires.
	 */
	private void setLevelPrimaryAlpha(int alpha)
	{
		IPaletteDefinition pal = getSelectedPalette();

		if(pal != null)
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			Color oldPrimaryColor = pal.getPaletteLevel(index).getPrimaryColor();
			Color newPrimaryColor = new Color(oldPrimaryColor.getRed(),
																				oldPrimaryColor.getGreen(),
																				oldPrimaryColor.getBlue(), alpha);

			pal.getPaletteLevel(index).setPrimaryColor(newPrimaryColor);

			if(jCheckBoxValuesAreCommon.isSelected())
				pal.setPrimaryColorTransparencyConsistent(index);

			firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, pal.getPaletteLevel(index));
		}
	}

	/**
	 * Same as setLevelPrimaryAlpha, for the secondary color.
	 */
	private void setLevelSecondaryAlpha(int alpha)
	{
		IPaletteDefinition pal = getSelectedPalette();
		if(pal != null)
		{
			int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);
			Color oldSecondaryColor = pal.getPaletteLevel(index).getSecondaryColor();
			Color newSecondaryColor = new Color(oldSecondaryColor.getRed(),
																					oldSecondaryColor.getGreen(),
																					oldSecondaryColor.getBlue(), alpha);

			pal.getPaletteLevel(index).setSecondaryColor(newSecondaryColor);

			if(jCheckBoxValuesAreCommon.isSelected())
				pal.setSecondaryColorTransparencyConsistent(index);

			firePropertyChange(SELECTEDPALETTEITEMVALUECHANGED, null, pal.getPaletteLevel(index));
		}
	}

	/**
	 * Widgets created in initComponents; each is assigned once there and then used by the handlers
	 * above.
	 */
	private javax.swing.JButton jButtonApplyGradient;
	private javax.swing.JButton jButtonCopyPalette;
	private javax.swing.JButton jButtonDeletePalette;
	private javax.swing.JButton jButtonMoveColorLeft;
	private javax.swing.JButton jButtonMoveColorRight;
	private javax.swing.JButton jButtonNewPalette;
	private javax.swing.JButton jButtonSetPrimaryColor;
	private javax.swing.JButton jButtonSetSecondaryColor;
	private javax.swing.JCheckBox jCheckBoxLineBackgroundIsTransparent;
	private javax.swing.JCheckBox jCheckBoxOutlineContours;
	private javax.swing.JCheckBox jCheckBoxOutlineContoursIgnoreTransparency;
	private javax.swing.JCheckBox jCheckBoxShadeContours;
	private javax.swing.JCheckBox jCheckBoxValuesAreCommon;
	private javax.swing.JComboBox jComboBoxFillPattern;
	private javax.swing.JComboBox jComboBoxLineStyle;
	private javax.swing.JComboBox jComboBoxPaletteName;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabelFillPattern;
	private javax.swing.JLabel jLabelLineStyle;
	private javax.swing.JLabel jLabelLineWidth;
	private javax.swing.JLabel jLabelPaletteName;
	private javax.swing.JLabel jLabelPatternTransparency;
	private javax.swing.JLabel jLabelShadeTransparency;
	private javax.swing.JMenuItem jMenuItemAddLevel;
	private javax.swing.JMenuItem jMenuItemDeleteLevel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPopupMenu jPopupMenuColorBar;
	private javax.swing.JSlider jSliderTransparencyPrimaryColor;
	private javax.swing.JSlider jSliderTransparencySecondaryColor;
	private javax.swing.JSpinner jSpinnerLevelCount;
	private javax.swing.JSpinner jSpinnerLineWidth;
	private javax.swing.JSpinner jSpinnerTransparencyPrimaryColor;
	private javax.swing.JSpinner jSpinnerTransparencySecondaryColor;
	/**
	 * Draws the selected palette and holds the left, center and right selectors whose positions
	 * decide which levels the handlers edit.
	 */
	private hec.metvue.gui.dialogs.palettes.PaletteBar paletteBar;

	/**
	 * Builds a list parsing all the palette definitions (use to build drop down menu).
	 * 
	 * @return a list of float arrays from all line style definitions
	 */
	public final ArrayList<float[]> gatherLineStyleDefinitions()
	{
		// Starts from a shallow copy of the standard styles, so adding to it leaves
		// PropertyUtils.LineStyleValues unchanged. Each level of each palette then adds its dash
		// pattern unless areLinesEqual matches it to one already listed. The standard styles keep
		// their order, and new ones follow in palette and level order.
		ArrayList<float[]> linestyles = (ArrayList<float[]>)PropertyUtils.LineStyleValues.clone();

		String[] palnames = _paletteManager.getPaletteNames(true);
		for(int m = 0; m < palnames.length; m++)
		{
			IPaletteDefinition pal = null;
			try
			{
				// A palette whose lookup throws or returns null is skipped.
				pal = _paletteManager.getPalette(palnames[m]);
			}
			catch(Exception whocares)
			{
			}

			try
			{
				if(pal == null)
					continue;

				for(int n = 0; n < pal.getPaletteLevels().size(); n++)
				{
					float[] linestyle = pal.getPaletteLevel(n).getLineType();

					//Only add if not already in the list
					boolean added = false;
					// Stops scanning at the first equal entry.
					for(int a = 0; !added && (a < linestyles.size()); a++)
					{
						if(PropertyUtils.areLinesEqual(linestyle, linestyles.get(a)) == true)
							added = true;
					}

					if(!added)
						linestyles.add(linestyle);
				}
			}
			catch(Exception whocares)
			{
				throw whocares;
			}
		}

		return linestyles;
	}

	/**
	 * Returns the combo box's own array that areLinesEqual matches to the given pattern. JComboBox
	 * matches a selection with equals and arrays compare by identity, so an equal but separate
	 * array would select nothing. With no match the first entry is returned, and with an empty
	 * model DefaultComboBoxModel returns null.
	 */
	public float[] getMatchingLineStyle(float[] matchingLineStyle)
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxLineStyle.getModel();
		for(int i = 0; i < model.getSize(); i++)
		{
			float[] linestyle = (float[])model.getElementAt(i);
			if(PropertyUtils.areLinesEqual(matchingLineStyle, linestyle) == true)
			{
				return linestyle;
			}
		}

		// if the line style is not found, return the first one
		return (float[])model.getElementAt(0);
	}

	/**
	 * Creates the shared chooser on first use; the common-values branches create it inline in the
	 * same way.
	 */
	private JColorChooser getColorChooser()
	{
		if(_colorChooser == null)
			_colorChooser = new JColorChooser();

		return _colorChooser;
	}

	/**
	 * Inserts a level just to the right of the center selector, cloned from the selected level but
	 * given new colors; with no selection a default level is inserted first. It then updates the
	 * level-count spinner and fires an item-count change whose old value is always null. Any
	 * exception is swallowed.
	 */
	@SuppressWarnings("serial")
	public class AddLevel extends AbstractAction
	{
		public AddLevel()
		{
			super("Add Level");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);

				String selectedPaletteName = (String)jComboBoxPaletteName.getSelectedItem();
				IPaletteDefinition pal = _paletteManager.getPalette(selectedPaletteName);
				ArrayList levels = pal.getPaletteLevels();
				IPaletteLevel oldLevel = null;
				IPaletteLevel newLevel = null;

				if(index >= 0)
				{
					// Only the clone's colors are replaced below.
					newLevel = ((IPaletteLevel)levels.get(index)).clone();

					try
					{
						// The last level has no right neighbor to blend with, so the selected
						// level's colors are passed through PropertyUtils.invertColor instead.
						if(index == (levels.size() - 1))
						{
							// Account for the fact that they have selected the farthest selector off to the
							// right
							newLevel.setPrimaryColor(PropertyUtils.
																			 invertColor(((IPaletteLevel)levels.get(index)).
																								 getPrimaryColor(), true));
							newLevel.setSecondaryColor(PropertyUtils.invertColor(
								((IPaletteLevel)levels.get(index)).getSecondaryColor(), true));
						}
						else
						{
							// Account for the fact that the user has selected a level:
							// blend the colors of the selected level and the next one
							Color newPrimaryColor =
								DefaultPaletteDefinition.computeColorUsingRatioMethod(0.0, ((IPaletteLevel)levels.
									get(index)).getPrimaryColor(),
																																			2.0, ((IPaletteLevel)levels.
																																						get(index +
						1)).getPrimaryColor(), 1.0);
							newLevel.setPrimaryColor(newPrimaryColor);

							Color newSecondaryColor =
								DefaultPaletteDefinition.computeColorUsingRatioMethod(0.0, ((IPaletteLevel)levels.
									get(index)).getSecondaryColor(),
																																			2.0, ((IPaletteLevel)levels.
																																						get(index +
						1)).getSecondaryColor(), 1.0);
							newLevel.setSecondaryColor(newSecondaryColor);
						}
					}
					catch(Exception ex)
					{
						throw ex;
					}

				}
				else
				{
					newLevel = new DefaultPaletteLevel();
					index = -1;
				}

				// index + 1 puts the new level to the right of the selection, or at position 0
				// when index was set to -1.
				pal.addPaletteLevel(index + 1, newLevel);

				// Keeps the spinner equal to the level count. When called from onLevelCountChanged
				// the resulting event is ignored; otherwise the handler finds the two counts
				// equal.
				jSpinnerLevelCount.setValue(pal.getPaletteLevels().size());

				PaletteEditor.this.firePropertyChange(SELECTEDPALETTEITEMCOUNTCHANGED, oldLevel,
															 newLevel);
			}
			catch(Exception oe)
			{
			}
		}
	}

	/**
	 * Removes the center-selected level, updates the spinner and fires an item-count change with
	 * the removed level as its old value. No selection does nothing, and exceptions are swallowed.
	 */
	@SuppressWarnings("serial")
	public class DeleteLevel extends AbstractAction
	{
		public DeleteLevel()
		{
			super("Delete Level");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				int index = paletteBar.getSliderLocation(PaletteBar.SLIDER.centerSlider);

				if(index < 0)
					return;

				String selectedPaletteName = (String)jComboBoxPaletteName.getSelectedItem();
				IPaletteDefinition pal = _paletteManager.getPalette(selectedPaletteName);
				IPaletteLevel oldLevel = pal.getPaletteLevel(index);

				pal.removePaletteLevel(index);
				jSpinnerLevelCount.setValue(pal.getPaletteLevels().size());

				PaletteEditor.this.firePropertyChange(SELECTEDPALETTEITEMCOUNTCHANGED, oldLevel, null);
			}
			catch(Exception oe)
			{
			}
		}
	}

	// entry points for the listener classes of this package
	static void createPalette(PaletteEditor editor, ActionEvent evt)
	{
		// Package-level forwarders let other classes in this package reach the private handlers
		// without making them public; each one only calls the matching handler on the given
		// editor.
		editor.createPalette(evt);
	}

	static void copyPalette(PaletteEditor editor, ActionEvent evt)
	{
		editor.copyPalette(evt);
	}

	static void deletePalette(PaletteEditor editor, ActionEvent evt)
	{
		editor.deletePalette(evt);
	}

	static void onPaletteSelectionChanged(PaletteEditor editor, ActionEvent evt)
	{
		// Reaches the handler that reloads the controls and then fires the selection change.
		editor.onPaletteSelectionChanged(evt);
	}

	static void setContourShading(PaletteEditor editor, ActionEvent evt)
	{
		editor.setContourShading(evt);
	}

	static void setContourOutlining(PaletteEditor editor, ActionEvent evt)
	{
		editor.setContourOutlining(evt);
	}

	static void applyGradient(PaletteEditor editor, ActionEvent evt)
	{
		// Reaches the gradient handler, which returns at once when no palette is selected.
		editor.applyGradient(evt);
	}

	static void setOutlineIgnoreTransparency(PaletteEditor editor, ActionEvent evt)
	{
		editor.setOutlineIgnoreTransparency(evt);
	}

	static void setValuesAreCommon(PaletteEditor editor, ActionEvent evt)
	{
		editor.setValuesAreCommon(evt);
	}

	static void changePrimaryColor(PaletteEditor editor, ActionEvent evt)
	{
		// Reaches the primary color dialog; the bar's double-click event also opens it through the
		// button.
		editor.changePrimaryColor(evt);
	}

	static void onLineStyleChanged(PaletteEditor editor, ActionEvent evt)
	{
		editor.onLineStyleChanged(evt);
	}

	static void onFillPatternChanged(PaletteEditor editor, ActionEvent evt)
	{
		editor.onFillPatternChanged(evt);
	}

	static void onLineBackgroundToggled(PaletteEditor editor, ActionEvent evt)
	{
		editor.onLineBackgroundToggled(evt);
	}

	static void changeSecondaryColor(PaletteEditor editor, ActionEvent evt)
	{
		editor.changeSecondaryColor(evt);
	}

	static void moveLevelLeft(PaletteEditor editor, ActionEvent evt)
	{
		// Both move forwarders reach handlers that swallow their exceptions.
		editor.moveLevelLeft(evt);
	}

	static void moveLevelRight(PaletteEditor editor, ActionEvent evt)
	{
		editor.moveLevelRight(evt);
	}

	static void onPrimaryOpacitySpinnerChanged(PaletteEditor editor, ChangeEvent evt)
	{
		// The four opacity forwarders feed the spinner and slider handlers, which write only when
		// the paired values differ.
		editor.onPrimaryOpacitySpinnerChanged(evt);
	}

	static void onSecondaryOpacitySpinnerChanged(PaletteEditor editor, ChangeEvent evt)
	{
		editor.onSecondaryOpacitySpinnerChanged(evt);
	}

	static void onPrimaryOpacitySliderChanged(PaletteEditor editor, ChangeEvent evt)
	{
		editor.onPrimaryOpacitySliderChanged(evt);
	}

	static void onSecondaryOpacitySliderChanged(PaletteEditor editor, ChangeEvent evt)
	{
		editor.onSecondaryOpacitySliderChanged(evt);
	}

	static void onLevelCountChanged(PaletteEditor editor, ChangeEvent evt)
	{
		// Level-count edits go through onLevelCountChanged, which ignores them while _adjusting is
		// set.
		editor.onLevelCountChanged(evt);
	}

	static void onLineWidthChanged(PaletteEditor editor, ChangeEvent evt)
	{
		editor.onLineWidthChanged(evt);
	}

	static void onPaletteBarPropertyChange(PaletteEditor editor, PropertyChangeEvent evt)
	{
		// Bar events are dispatched by property name in the handler.
		editor.onPaletteBarPropertyChange(evt);
	}

	static void updateDeleteLevelMenu(PaletteEditor editor, PopupMenuEvent evt)
	{
		// Runs before the bar's popup menu opens, so the Delete Level item reflects the current
		// level count.
		editor.updateDeleteLevelMenu(evt);
	}
}
