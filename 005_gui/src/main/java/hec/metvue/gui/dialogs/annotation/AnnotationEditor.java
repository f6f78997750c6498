/*
 * Provides a Swing panel that edits an annotation's appearance in place: line drawing, line
 * background, fill, sizing mode and limits, font, label, text alignment and an optional background
 * image. The constructor that takes an annotation builds the controls in initComponents and then
 * copies the annotation's current values into them while _inInit is set. Once those values are in
 * place, updateEnabledStates turns dependent controls on or off. Listener objects built around
 * this panel are attached to the controls, and package-level static relay methods forward events
 * to private handlers that write each change straight into the annotation. The text-background and
 * image-background handlers keep those two options from being on together.
 */
package hec.metvue.gui.dialogs.annotation;

import hec.gfx2d.G2dLinePatternRenderer;
import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer.TextAlignment;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Holds no copy of the annotation's settings. Each control reflects the annotation when the panel
 * is built, and every user change is pushed back into the same annotation object as it happens.
 */
public class AnnotationEditor extends JPanel
{
	/**
	 * The annotation being edited. Every handler dereferences it without a null check, so handlers
	 * may only fire on a panel built with the two-argument constructor.
	 */
	IAnnotationCustomizer _annotation = null;
	/**
	 * Coordinate context passed along to setSizingType when the user switches between fixed and
	 * variable sizing; nothing else in this panel reads it.
	 */
	AnnotationCoordinateInfo _annotationCoordinateInfo = null;
	/**
	 * True only while the two-argument constructor fills the controls. The width and height
	 * handlers check it so that filling the size spinners does not write half-updated sizes back
	 * to the annotation.
	 */
	boolean _inInit = false;
	/**
	 * Created on first use by getColorChooser and then reused by all three color buttons, so each
	 * button must load its own current color before showing it.
	 */
	JColorChooser _colorChooser = null;
	
	/**
	 * Last image the user picked here, kept as a fallback start directory for the next file
	 * dialog.
	 */
	private File _mostRecentImageFile;

	/**
	 * Builds the controls with _annotation still null, so the image checkbox, image field and
	 * select button come up unselected, non-editable and disabled through the null checks in
	 * initComponents.
	 */
	public AnnotationEditor()
	{
		initComponents();
	}

	/**
	 * Fills every control from the given annotation. The annotation must not be null, because
	 * every control below is filled from it.
	 */
	public AnnotationEditor(IAnnotationCustomizer annotation,
		AnnotationCoordinateInfo annCoordInfo)
	{
		// The finally block clears _inInit even if one of the annotation getters throws, so the
		// size handlers are not left permanently muted.
		try
		{
			_inInit = true;
			
			// Both fields are set before initComponents because initComponents reads _annotation
			// to set up the image controls.
			_annotation = annotation;
			_annotationCoordinateInfo = annCoordInfo;
			
			// Creates every control, so no control can be filled before this call returns.
			initComponents();

			// NOTE: this stuff needs to be AFTER 'initComponents()'
			fontEditor.setSelectedFontName(_annotation.getFont().getFontName());
			// Style, point size and colors are copied from the annotation's font so the font
			// editor starts in the annotation's current state.
			fontEditor.setFontStyle(_annotation.getFont().getStyle());
			fontEditor.setTextPointSize(_annotation.getBaseFontSize());
			fontEditor.setTextBackgroundColor(_annotation.getFontBgColor());
			fontEditor.setTextColor(_annotation.getFontTextColor());
			// Hides the font editor's XOR option, which this panel never reads.
			fontEditor.setShowXorControl(false);
			fontEditor.setUseTextBackground(_annotation.isUseFontBg());
			
			// Set line properties
			//--------------------
			jCheckBoxDrawLine.setSelected(_annotation.isDrawLine());
			
			// The shared style list is cloned, and its contents are copied into a new Vector
			// because DefaultComboBoxModel takes a Vector. The combo box therefore works on its
			// own list container rather than the shared one.
			List<float[]> lineStyles = (List<float[]>) PropertyUtils.LineStyleValues.clone();
			Vector<float[]> styles = new Vector<float[]>();
			styles.addAll(lineStyles);
			jComboBoxLineStyle.setModel(new DefaultComboBoxModel(styles));
			// Renders each float[] entry as a sample line drawn with that dash pattern in black,
			// rather than as array text.
			jComboBoxLineStyle.setRenderer(new G2dLinePatternRenderer(Color.black));
			// JComboBox matches the item with equals, and for float[] that is reference identity.
			// The annotation's style is selected only if it is one of the same array objects held
			// in the model; otherwise the selection is left as it was.
			jComboBoxLineStyle.setSelectedItem(_annotation.getLineStyle());
			
			// Setting the spinner fires its change listener, and onLineWidthChanged writes the
			// width back only if it differs from the annotation's.
			jSpinnerLineWidth.setValue(_annotation.getLineWidth());

			// Set line background properties
			//--------------------
			jCheckBoxDrawLineBk.setSelected(_annotation.isDrawLineBg());
			
			// Set fill properties
			//--------------------
			jCheckBoxFillShape.setSelected(_annotation.isLineFilled());
			
			// Set sizing properties
			//--------------------
			jRadioButtonFixedSizing.setSelected(
				_annotation.getSizingType() == IAnnotationCustomizer.SizingType.constantSize);
			// Leaves the min/max spinners disabled for fixed sizing, the same state
			// onFixedSizingSelected leaves them in after a click.
			if (_annotation.getSizingType() ==
				IAnnotationCustomizer.SizingType.constantSize)
			{
				_maximumSizeSpinner.setEnabled(false);
				_minimumSizeSpinner.setEnabled(false);
			}
			// If the sizing type is neither constantSize nor adjustToZoom, neither radio button
			// ends up selected.
			jRadioButtonVariableSizing.setSelected(
				_annotation.getSizingType() == IAnnotationCustomizer.SizingType.adjustToZoom);
			// The cast truncates toward zero, so a width of 40.7 shows as 40. With _inInit set,
			// the change listener does not write back. Without that guard, moving the width
			// spinner from 1 to 80 would fire while the height spinner still holds 1, storing a
			// size of 80 x 1.
			jSpinnerObjectWidth.setValue(
				(int)_annotation.getSizeInScreenCoords().getX());
			jSpinnerObjectHeight.setValue(
				(int)_annotation.getSizeInScreenCoords().getY());
			// Unlike the size spinners, the min/max handlers do not check _inInit. These two
			// setValue calls may fire their listeners, which write the same value back into the
			// annotation.
			_minimumSizeSpinner.setValue(
				(int)_annotation.getMinimumInScreenSize());
			_maximumSizeSpinner.setValue(
				(int)_annotation.getMaximumInScreenSize());

			// Set text properties
			//--------------------

			jRadioButtonUL.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.left &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.top);

			// Each of the nine alignment buttons is selected only for its own horizontal/vertical
			// pair. Because they share one ButtonGroup, at most one ends up selected, and none is
			// selected if the pair matches no button.
			jRadioButtonUC.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.center &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.top);

			jRadioButtonUR.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.right &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.top);

			jRadioButtonCL.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.left &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.center);

			jRadioButtonCC.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.center &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.center);

			jRadioButtonCR.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.right &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.center);

			jRadioButtonLL.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.left &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.bottom);

			jRadioButtonLC.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.center &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.bottom);

			jRadioButtonLR.setSelected(
				_annotation.getTextHorizontalAlignment() ==
				IAnnotationCustomizer.TextAlignment.right &&
				_annotation.getTextVerticalAlignment() ==
				IAnnotationCustomizer.TextAlignment.bottom);

			// Copies the label into the text field before any document listener is attached.
			jTextFieldLabel.setText(_annotation.getLabel());
			// The listener is attached after setText, so filling the field above does not trigger
			// it; only later edits reach EditorLabelSync.
			jTextFieldLabel.getDocument().addDocumentListener(new EditorLabelSync(this));

			// Runs last, after every checkbox and the style combo hold their final values, because
			// the enabled states are computed from those values.
			updateEnabledStates();
		}
		finally
		{
			// Reset here so that events from later user edits are handled normally by the size
			// handlers.
			_inInit = false;
		}
	}

	/**
	 * Recomputes which controls are usable from the current checkbox and style selections. For
	 * example, with Draw Line checked and a solid style, the line-background checkbox and its
	 * color button are disabled; with a dashed style, the checkbox is enabled and its button
	 * follows the checkbox.
	 */
	private void updateEnabledStates()
	{
		// With no annotation, every child control is disabled so no handler can run against a null
		// annotation.
		if (_annotation == null)
			ComponentUtilities.cascadeDisableChildComponents(this);
		else
		{
			// Enables everything first and then switches off the controls whose parent option is
			// off, so a control disabled earlier is re-enabled once its condition holds again.
			ComponentUtilities.cascadeEnableChildComponents(this);

			// Line color, style and width only matter while the line is drawn, so all five line
			// controls follow the Draw Line checkbox.
			jButtonLineFgColor.setEnabled(jCheckBoxDrawLine.isSelected());
			jLabelLineStyle.setEnabled(jCheckBoxDrawLine.isSelected());
			jComboBoxLineStyle.setEnabled(jCheckBoxDrawLine.isSelected());
			jLabelLineWidth.setEnabled(jCheckBoxDrawLine.isSelected());
			jSpinnerLineWidth.setEnabled(jCheckBoxDrawLine.isSelected());
			
			// The fill color button needs the fill checkbox both enabled and checked.
			jButtonFillShapeColor.setEnabled(jCheckBoxFillShape.isEnabled() && jCheckBoxFillShape.isSelected());

			// The combo model holds float[] dash patterns, so the selection is cast back to an
			// array before the solid test.
			float[] style = (float[])jComboBoxLineStyle.getSelectedItem();
			// A background behind the line only shows through the gaps of a non-solid pattern, so
			// the option is offered only for dashed styles while the line is drawn.
			jCheckBoxDrawLineBk.setEnabled(jCheckBoxDrawLine.isSelected() &&
				!PropertyUtils.isLineSolid(style));
			jButtonLineBkColor.setEnabled(jCheckBoxDrawLineBk.isEnabled() && jCheckBoxDrawLineBk.isSelected());
			
		}
	}
    /** This method is called from within the constructor to
     * initialize the form.
		*/
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//G
	private void initComponents() {

		// Creates the controls, gives each one a listener object built around this panel, and lays
		// them out in two GroupLayouts. The image controls are the only ones given values here,
		// read from _annotation.
		buttonGroupTextAlign = new javax.swing.ButtonGroup();
		buttonGroupSizingType = new javax.swing.ButtonGroup();
		jCheckBoxDrawLine = new javax.swing.JCheckBox();
		jButtonLineFgColor = new javax.swing.JButton();
		jLabelLineStyle = new javax.swing.JLabel();
		jComboBoxLineStyle = new javax.swing.JComboBox();
		jLabelLineWidth = new javax.swing.JLabel();
		jSpinnerLineWidth = new javax.swing.JSpinner();
		jCheckBoxDrawLineBk = new javax.swing.JCheckBox();
		jButtonLineBkColor = new javax.swing.JButton();
		jCheckBoxFillShape = new javax.swing.JCheckBox();
		jButtonFillShapeColor = new javax.swing.JButton();
		jLabelSizingType = new javax.swing.JLabel();
		jRadioButtonFixedSizing = new javax.swing.JRadioButton();
		jRadioButtonVariableSizing = new javax.swing.JRadioButton();
		jLabelObjectWidth = new javax.swing.JLabel();
		jSpinnerObjectWidth = new javax.swing.JSpinner();
		jSpinnerObjectHeight = new javax.swing.JSpinner();
		jLabelObjectHeight = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		fontEditor = new hec.metvue.gui.dialogs.helpers.FontEditor();
		jLabel4 = new javax.swing.JLabel();
		jRadioButtonLR = new javax.swing.JRadioButton();
		jRadioButtonCL = new javax.swing.JRadioButton();
		jRadioButtonCC = new javax.swing.JRadioButton();
		jRadioButtonCR = new javax.swing.JRadioButton();
		jRadioButtonLL = new javax.swing.JRadioButton();
		jTextFieldLabel = new javax.swing.JTextField();
		jRadioButtonUL = new javax.swing.JRadioButton();
		jRadioButtonUC = new javax.swing.JRadioButton();
		jRadioButtonUR = new javax.swing.JRadioButton();
		jRadioButtonLC = new javax.swing.JRadioButton();
		_useImageCheckBox = new rma.swing.RmaJCheckBox();
		_imageFileTextField = new javax.swing.JTextField();
		jLabel5 = new javax.swing.JLabel();
		_selectImageButton = new rma.swing.RmaJButton();
		_maximumSizeSpinner = new javax.swing.JSpinner();
		jLabelObjectWidth2 = new javax.swing.JLabel();
		_minimumSizeSpinner = new javax.swing.JSpinner();
		jLabelObjectHeight2 = new javax.swing.JLabel();

		// The checkbox text and listeners are set before layout; the listener classes are
		// constructed with this panel.
		jCheckBoxDrawLine.setText("Draw Line");
		jCheckBoxDrawLine.addActionListener(new DrawLineActionRelay(this));

		jButtonLineFgColor.setText("Color...");
		jButtonLineFgColor.addActionListener(new LineColorActionRelay(this));

		jLabelLineStyle.setText("Line Style:");

		jComboBoxLineStyle.addActionListener(new LineStyleActionRelay(this));

		jLabelLineWidth.setText("Width:");

		// Starts at 1, has a lower bound of 1, no upper bound (null) and a step of 1; the width,
		// height, min and max spinners use the same settings.
		jSpinnerLineWidth.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
		jSpinnerLineWidth.addChangeListener(new LineWidthChangeRelay(this));

		jCheckBoxDrawLineBk.setText("Draw Line Background");
		jCheckBoxDrawLineBk.addActionListener(new DrawLineBgActionRelay(this));

		jButtonLineBkColor.setText("Color...");
		jButtonLineBkColor.addActionListener(new LineBgColorActionRelay(this));

		jCheckBoxFillShape.setText("Fill Shape");
		jCheckBoxFillShape.addActionListener(new FillShapeActionRelay(this));

		jButtonFillShapeColor.setText("Color...");
		jButtonFillShapeColor.addActionListener(new FillColorActionRelay(this));

		jLabelSizingType.setText("Sizing Type:");

		// The ButtonGroup makes fixed and variable sizing mutually exclusive, so selecting one
		// deselects the other.
		buttonGroupSizingType.add(jRadioButtonFixedSizing);
		jRadioButtonFixedSizing.setText("fixed");
		jRadioButtonFixedSizing.addActionListener(new FixedSizingActionRelay(this));

		buttonGroupSizingType.add(jRadioButtonVariableSizing);
		jRadioButtonVariableSizing.setText("variable");
		jRadioButtonVariableSizing.addActionListener(new VariableSizingActionRelay(this));

		jLabelObjectWidth.setText("Annotation Width:");

		jSpinnerObjectWidth.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
		jSpinnerObjectWidth.addChangeListener(new ObjectWidthChangeRelay(this));

		jSpinnerObjectHeight.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
		jSpinnerObjectHeight.addChangeListener(new ObjectHeightChangeRelay(this));

		jLabelObjectHeight.setText("Height:");

		jPanel1.setBorder(BorderFactory.createTitledBorder("Annotation Content"));

		// All font editor changes arrive as property-change events and are routed by property name
		// in onFontEditorPropertyChanged.
		fontEditor.addPropertyChangeListener(new EditorPropertyRelay(this));

		jLabel4.setText("Label:");

		// All nine alignment buttons join one group; each listener sets a horizontal and a
		// vertical alignment together.
		buttonGroupTextAlign.add(jRadioButtonLR);
		jRadioButtonLR.setText("lower right");
		jRadioButtonLR.addActionListener(new LowerRightActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonCL);
		jRadioButtonCL.setText("centered left");
		jRadioButtonCL.addActionListener(new CenteredLeftActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonCC);
		jRadioButtonCC.setText("centered");
		jRadioButtonCC.addActionListener(new CenteredActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonCR);
		jRadioButtonCR.setText("centered right");
		jRadioButtonCR.addActionListener(new CenteredRightActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonLL);
		jRadioButtonLL.setText("lower left");
		jRadioButtonLL.addActionListener(new LowerLeftActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonUL);
		jRadioButtonUL.setText("upper left");
		jRadioButtonUL.addActionListener(new UpperLeftActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonUC);
		jRadioButtonUC.setText("upper centered");
		jRadioButtonUC.addActionListener(new UpperCenteredActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonUR);
		jRadioButtonUR.setText("upper right");
		jRadioButtonUR.addActionListener(new UpperRightActionRelay(this));

		buttonGroupTextAlign.add(jRadioButtonLC);
		jRadioButtonLC.setText("lower centered");
		jRadioButtonLC.addActionListener(new LowerCenteredActionRelay(this));

		_useImageCheckBox.setText("Use Image");
		_useImageCheckBox.addActionListener(new UseImageActionRelay(this));
		// Reads _annotation here, which is still null when the no-argument constructor is used.
		_useImageCheckBox.setSelected(_annotation != null && _annotation.isUseImageBg());

		// The file name field can be edited only while the annotation uses an image background;
		// onUseImageToggled changes this later.
		_imageFileTextField.setEditable(_annotation != null && _annotation.isUseImageBg());
		// The field shows just the file name, while the tooltip carries the absolute path.
		if (_annotation != null && _annotation.getImageFile() != null)
		{
			_imageFileTextField.setText(_annotation.getImageFile().getName());
			_imageFileTextField.setToolTipText(_annotation.getImageFile().getAbsolutePath());
		}

		jLabel5.setText("Image:");

		_selectImageButton.setText("Select...");
		_selectImageButton.addActionListener(new SelectImageActionRelay(this));
		// Disabled unless an image background is already in use, mirroring the editable state of
		// the name field.
		_selectImageButton.setEnabled(_annotation != null && _annotation.isUseImageBg());

		// Inner Annotation Content panel: font editor on top, then the label row, a 3 x 3 grid of
		// alignment buttons (upper, centered and lower rows with left, center and right columns),
		// and the image row last.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel4)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
									.addComponent(jRadioButtonUL)
									.addComponent(jRadioButtonCL)
									.addComponent(jRadioButtonLL))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
									.addComponent(jRadioButtonUC)
									.addComponent(jRadioButtonCC)
									.addComponent(jRadioButtonLC))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
									.addComponent(jRadioButtonUR)
									.addComponent(jRadioButtonCR)
									.addComponent(jRadioButtonLR)))
							.addComponent(jTextFieldLabel)))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(fontEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(_useImageCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jLabel5)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(_imageFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(_selectImageButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addGap(0, 27, Short.MAX_VALUE)))
				.addContainerGap())
		);

		// Forces all nine alignment buttons to the same width so the three columns of the grid
		// line up.
		jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jRadioButtonCC, jRadioButtonCL, jRadioButtonCR, jRadioButtonLC, jRadioButtonLL, jRadioButtonLR, jRadioButtonUC, jRadioButtonUL, jRadioButtonUR});

		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addComponent(fontEditor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(jTextFieldLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(7, 7, 7)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(jRadioButtonUL)
					.addComponent(jRadioButtonUC)
					.addComponent(jRadioButtonUR))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(jRadioButtonCL)
					.addComponent(jRadioButtonCC)
					.addComponent(jRadioButtonCR))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(jRadioButtonLL)
					.addComponent(jRadioButtonLC)
					.addComponent(jRadioButtonLR))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel5)
					.addComponent(_imageFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(_selectImageButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(_useImageCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		// Lower bound 1 and no upper bound; its change listener writes the value to the
		// annotation's maximum screen size.
		_maximumSizeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
		_maximumSizeSpinner.addChangeListener(new MaximumSizeChangeRelay(this));

		jLabelObjectWidth2.setText("Minimum Size:");

		_minimumSizeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
		_minimumSizeSpinner.addChangeListener(new MinimumSizeChangeRelay(this));

		jLabelObjectHeight2.setText("Maximum Size:");

		// Outer layout: sizing row, width/height row, line row, line background row, fill row,
		// min/max row, then the content panel.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
							.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
								.addComponent(jLabelObjectWidth2)
								.addGap(18, 18, 18)
								.addComponent(_minimumSizeSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addComponent(jLabelObjectHeight2)
								.addGap(18, 18, 18)
								.addComponent(_maximumSizeSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
							.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
								.addComponent(jLabelObjectWidth)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jSpinnerObjectWidth, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(17, 17, 17)
								.addComponent(jLabelObjectHeight)
								.addGap(18, 18, 18)
								.addComponent(jSpinnerObjectHeight, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addGap(14, 14, 14)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
									.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
										.addComponent(jCheckBoxDrawLineBk)
										.addGap(18, 18, 18)
										.addComponent(jButtonLineBkColor))
									.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
										.addComponent(jCheckBoxFillShape)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jButtonFillShapeColor))
									.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
										.addGroup(layout.createSequentialGroup()
											.addComponent(jLabelSizingType)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
											.addComponent(jRadioButtonFixedSizing)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
											.addComponent(jRadioButtonVariableSizing)
											.addGap(205, 205, 205))
										.addGroup(layout.createSequentialGroup()
											.addComponent(jCheckBoxDrawLine)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(jButtonLineFgColor)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
											.addComponent(jLabelLineStyle)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
											.addComponent(jComboBoxLineStyle, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
											.addComponent(jLabelLineWidth)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(jSpinnerLineWidth, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)))))
							.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, Short.MAX_VALUE)))
				)
		);
		// The vertical groups give the same top-to-bottom order as the horizontal groups, with
		// fixed gaps of 14, 10 and 26 pixels between some rows.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap(21, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelSizingType)
					.addComponent(jRadioButtonFixedSizing)
					.addComponent(jRadioButtonVariableSizing))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelObjectWidth)
					.addComponent(jSpinnerObjectWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jSpinnerObjectHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelObjectHeight))
				.addGap(14, 14, 14)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jCheckBoxDrawLine)
					.addComponent(jButtonLineFgColor)
					.addComponent(jLabelLineStyle)
					.addComponent(jComboBoxLineStyle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelLineWidth)
					.addComponent(jSpinnerLineWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(10, 10, 10)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jCheckBoxDrawLineBk)
					.addComponent(jButtonLineBkColor))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jCheckBoxFillShape)
					.addComponent(jButtonFillShapeColor))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(jLabelObjectHeight2)
						.addComponent(_maximumSizeSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(jLabelObjectWidth2)
						.addComponent(_minimumSizeSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(26, 26, 26))
			);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Stores the new state and then recomputes enabled states, because five line controls depend
	 * on this checkbox.
	 */
	private void onDrawLineToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onDrawLineToggled
	{//GEN-HEADEREND:event_onDrawLineToggled
		_annotation.setDrawLine(jCheckBoxDrawLine.isSelected());
		updateEnabledStates();
	}//GEN-LAST:event_onDrawLineToggled

	/**
	 * Opens a modal color dialog seeded with the current line color and stores the result only if
	 * it differs from that color.
	 */
	private void onLineColorClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onLineColorClicked
	{//GEN-HEADEREND:event_onLineColorClicked
		JColorChooser colorChooser = getColorChooser();
		colorChooser.setColor(_annotation.getLineColor());
		// The OK listener is null, so OK simply closes the dialog with the chosen color. The
		// cancel listener resets the chooser to the annotation's color, so a cancelled dialog
		// leaves a color equal to the current one.
		JDialog colorDialog = JColorChooser.createDialog(this, "Choose color", true, colorChooser, null, e -> colorChooser.setColor(_annotation.getLineColor()));
		// The dialog is modal, so this call blocks until the dialog closes, and the color read
		// below is the final one.
		colorDialog.setVisible(true);
		Color choosenColor = colorChooser.getColor();
		// After Cancel the color equals the current one, so the setter is skipped; after OK with
		// an unchanged color it is skipped as well.
		if (!choosenColor.equals(_annotation.getLineColor()))
			_annotation.setLineColor(choosenColor);
	}//GEN-LAST:event_onLineColorClicked

	/**
	 * Stores the selected dash pattern and recomputes enabled states, since switching between
	 * solid and dashed changes whether a line background is offered.
	 */
	private void onLineStyleChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onLineStyleChanged
	{//GEN-HEADEREND:event_onLineStyleChanged
		float[] s = (float[])jComboBoxLineStyle.getSelectedItem();
		_annotation.setLineStyle(s);
		updateEnabledStates();
	}//GEN-LAST:event_onLineStyleChanged

	private void onLineWidthChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_onLineWidthChanged
	{//GEN-HEADEREND:event_onLineWidthChanged
		// Writes only when the spinner value differs from the annotation's width, so filling the
		// spinner with the same value causes no write.
		if (_annotation.getLineWidth() != (Integer)jSpinnerLineWidth.getValue())
			_annotation.setLineWidth((Integer)jSpinnerLineWidth.getValue());
		
	}//GEN-LAST:event_onLineWidthChanged

	private void onDrawLineBgToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onDrawLineBgToggled
	{//GEN-HEADEREND:event_onDrawLineBgToggled
		// Stores the new state; updateEnabledStates then enables or disables the background color
		// button to match.
		_annotation.setDrawLineBg(jCheckBoxDrawLineBk.isSelected());
		updateEnabledStates();
	}//GEN-LAST:event_onDrawLineBgToggled

	private void onLineBgColorClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onLineBgColorClicked
	{//GEN-HEADEREND:event_onLineBgColorClicked
		// Same modal flow as onLineColorClicked, reading and writing the line background color.
		JColorChooser colorChooser = getColorChooser();
		colorChooser.setColor(_annotation.getLineBgColor());
		JDialog colorDialog = JColorChooser.createDialog(this, "Choose color", true, colorChooser, null, e -> colorChooser.setColor(_annotation.getLineBgColor()));
		colorDialog.setVisible(true);
		Color choosenColor = colorChooser.getColor();
		if (!choosenColor.equals(_annotation.getLineBgColor()))
			_annotation.setLineBgColor(choosenColor);
	}//GEN-LAST:event_onLineBgColorClicked

	private void onFillShapeToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onFillShapeToggled
	{//GEN-HEADEREND:event_onFillShapeToggled
		// Stores the fill state; updateEnabledStates then enables or disables the fill color
		// button.
		_annotation.setLineFilled(jCheckBoxFillShape.isSelected());
		updateEnabledStates();
	}//GEN-LAST:event_onFillShapeToggled

	private void onFillColorClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onFillColorClicked
	{//GEN-HEADEREND:event_onFillColorClicked
		// Same modal flow as onLineColorClicked, reading and writing the fill color.
		JColorChooser colorChooser = getColorChooser();
		colorChooser.setColor(_annotation.getFillColor());
		JDialog colorDialog = JColorChooser.createDialog(this, "Choose color", true, colorChooser, null, e -> colorChooser.setColor(_annotation.getFillColor()));
		colorDialog.setVisible(true);
		Color choosenColor = colorChooser.getColor();
		if (!choosenColor.equals(_annotation.getFillColor()))
			_annotation.setFillColor(choosenColor);
	}//GEN-LAST:event_onFillColorClicked

	/**
	 * Lets the user pick a JPG, GIF or PNG file and stores it as the annotation's image when it
	 * differs from the current one.
	 */
	private void onSelectImageClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onSelectImageClicked
	{//GEN-HEADEREND:event_onSelectImageClicked
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileNameExtensionFilter("JPG, GIF and PNG Images", "jpg", "gif", "png"));
		// JFileChooser uses the parent folder when given a file that is not a directory. The last
		// picked image sets the start folder first, and the annotation's own image then overrides
		// it when present.
		if (_mostRecentImageFile != null)
			fc.setCurrentDirectory(_mostRecentImageFile);
		if (_annotation.getImageFile() != null)
			fc.setCurrentDirectory(_annotation.getImageFile());
		// Cancel or an error leaves the annotation and the image field unchanged.
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		
		File f = fc.getSelectedFile();
		if (f != null)
		{
			// Re-picking the current file changes nothing, not even _mostRecentImageFile.
			if (!f.equals(_annotation.getImageFile()))
			{
				_annotation.setImageFile(f);
				_imageFileTextField.setText(f.getName());
				_imageFileTextField.setToolTipText(f.getAbsolutePath());
				_mostRecentImageFile = f;
			}
		}
	}//GEN-LAST:event_onSelectImageClicked

	/**
	 * Saves the current screen size as the base size before switching to constantSize, then
	 * disables the min/max spinners.
	 */
	private void onFixedSizingSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onFixedSizingSelected
	{//GEN-HEADEREND:event_onFixedSizingSelected
		// Runs before setSizingType, so the saved base size is the size shown before the switch.
		_annotation.setBaseSize(_annotation.getSizeInScreenCoords());
		_annotation.setSizingType(IAnnotationCustomizer.SizingType.constantSize, _annotationCoordinateInfo);
		_maximumSizeSpinner.setEnabled(false);
		_minimumSizeSpinner.setEnabled(false);
	}//GEN-LAST:event_onFixedSizingSelected

	/**
	 * Switches to adjustToZoom, enables the min/max spinners, and then restores the screen size
	 * from the stored base size.
	 */
	private void onVariableSizingSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onVariableSizingSelected
	{//GEN-HEADEREND:event_onVariableSizingSelected
		_annotation.setSizingType(IAnnotationCustomizer.SizingType.adjustToZoom, _annotationCoordinateInfo);
		_maximumSizeSpinner.setEnabled(true);
		_minimumSizeSpinner.setEnabled(true);
		// Runs after setSizingType, so the restored size is applied under the new sizing mode.
		_annotation.setSizeInScreenCoords(_annotation.getBaseSize());
	}//GEN-LAST:event_onVariableSizingSelected

	/**
	 * Both size handlers read both spinners, so a change to either one writes a complete width x
	 * height pair; for example, width 120 with height 40 stores (120, 40).
	 */
	private void onObjectWidthChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_onObjectWidthChanged
	{//GEN-HEADEREND:event_onObjectWidthChanged
		if (!_inInit)
		{
			// The Point2D from the getter is updated in place and then passed back through the
			// setter, so the annotation receives the new size through its setter either way.
			Point2D size = _annotation.getSizeInScreenCoords();
			size.setLocation(
				(Integer)jSpinnerObjectWidth.getModel().getValue(),
				(Integer)jSpinnerObjectHeight.getModel().getValue());
			_annotation.setSizeInScreenCoords(size);
		}
	}//GEN-LAST:event_onObjectWidthChanged

	/**
	 * Same as onObjectWidthChanged. Either spinner's event stores both current values, and both
	 * are skipped while _inInit is set.
	 */
	private void onObjectHeightChanged(javax.swing.event.ChangeEvent evt) //GEN-FIRST:event_onObjectHeightChanged
	{//GEN-HEADEREND:event_onObjectHeightChanged
		if (!_inInit)
		{
			Point2D size = _annotation.getSizeInScreenCoords();
			size.setLocation(
				(Integer)jSpinnerObjectWidth.getModel().getValue(),
				(Integer)jSpinnerObjectHeight.getModel().getValue());
			_annotation.setSizeInScreenCoords(size);
		}
	}//GEN-LAST:event_onObjectHeightChanged

	/**
	 * Maps each known font editor property name to one annotation setter. Property names not
	 * listed here are ignored, since there is no default case.
	 */
	private void onFontEditorPropertyChanged(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_onFontEditorPropertyChanged
	{//GEN-HEADEREND:event_onFontEditorPropertyChanged
		String s = evt.getPropertyName();
		switch (s)
		{
			case "sizeChanged":
				_annotation.setFontSize(fontEditor.getTextPointSize());
				break;
			case "fontStyleChanged":
			{
				// deriveFont(int) keeps the font's family and size and changes only its style, for
				// example turning a plain 12-point font into a bold 12-point one.
				Font f = _annotation.getFont();
				f = f.deriveFont(fontEditor.getFontStyle());
				_annotation.setFont(f);
			}
				break;
			case "nameChanged":
			{
				// Builds a font with the new family but the annotation's current style and integer
				// point size.
				Font f = new Font(fontEditor.getSelectedFontName(),
						_annotation.getFont().getStyle(),
						_annotation.getFont().getSize());
				_annotation.setFont(f);
			}
				break;
			case "textColorChanged":
				_annotation.setFontTextColor(fontEditor.getTextColor());
				break;
			case "useBackgroundChanged":
				// An image background takes precedence: while Use Image is checked, the
				// text-background request is refused.
				if (_useImageCheckBox.isSelected())
				{
					//Image trumps text free.
					JOptionPane.showMessageDialog(
							this.getRootPane(),
							"Cannot have image and text background color set simultaneously."
								+ "\nPlease unselect the Use Image Check Box.",
							"Warning", JOptionPane.WARNING_MESSAGE);
					// Unchecks the font editor's box and returns without calling setUseFontBg, so
					// the annotation keeps text background off.
					fontEditor.setCheckBoxUseTextBgSelected(false);
					return;
				}
				else
				{
					// Reached only when no image background is selected, keeping the two
					// background kinds exclusive.
					_annotation.setUseFontBg(fontEditor.getUseTextBackground());
				}
				break;
			case "backgroundColorChanged":
				_annotation.setFontBgColor(fontEditor.getTextBackgroundColor());
				break;
		}
	}//GEN-LAST:event_onFontEditorPropertyChanged

	/**
	 * Each of the nine alignment handlers writes one fixed horizontal/vertical pair. The
	 * constructor uses the same pairs to choose which button starts selected.
	 */
	private void onUpperLeftSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onUpperLeftSelected
	{//GEN-HEADEREND:event_onUpperLeftSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.left);
		_annotation.setTextVerticalAlignment(TextAlignment.top);
	}//GEN-LAST:event_onUpperLeftSelected

	private void onUpperCenteredSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onUpperCenteredSelected
	{//GEN-HEADEREND:event_onUpperCenteredSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.center);
		_annotation.setTextVerticalAlignment(TextAlignment.top);
	}//GEN-LAST:event_onUpperCenteredSelected

	private void onUpperRightSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onUpperRightSelected
	{//GEN-HEADEREND:event_onUpperRightSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.right);
		_annotation.setTextVerticalAlignment(TextAlignment.top);
	}//GEN-LAST:event_onUpperRightSelected

	private void onCenteredLeftSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCenteredLeftSelected
	{//GEN-HEADEREND:event_onCenteredLeftSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.left);
		_annotation.setTextVerticalAlignment(TextAlignment.center);
	}//GEN-LAST:event_onCenteredLeftSelected

	private void onCenteredSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCenteredSelected
	{//GEN-HEADEREND:event_onCenteredSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.center);
		_annotation.setTextVerticalAlignment(TextAlignment.center);
	}//GEN-LAST:event_onCenteredSelected

	private void onCenteredRightSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCenteredRightSelected
	{//GEN-HEADEREND:event_onCenteredRightSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.right);
		_annotation.setTextVerticalAlignment(TextAlignment.center);
	}//GEN-LAST:event_onCenteredRightSelected

	private void onLowerLeftSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onLowerLeftSelected
	{//GEN-HEADEREND:event_onLowerLeftSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.left);
		_annotation.setTextVerticalAlignment(TextAlignment.bottom);
	}//GEN-LAST:event_onLowerLeftSelected

	private void onLowerCenteredSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onLowerCenteredSelected
	{//GEN-HEADEREND:event_onLowerCenteredSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.center);
		_annotation.setTextVerticalAlignment(TextAlignment.bottom);
	}//GEN-LAST:event_onLowerCenteredSelected

	private void onLowerRightSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onLowerRightSelected
	{//GEN-HEADEREND:event_onLowerRightSelected
		_annotation.setTextHorizontalAlignment(TextAlignment.right);
		_annotation.setTextVerticalAlignment(TextAlignment.bottom);
	}//GEN-LAST:event_onLowerRightSelected

	/**
	 * Writes the spinner value directly, with no comparison against the minimum spinner.
	 */
	private void onMaximumSizeChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_onMaximumSizeChanged
	{//GEN-HEADEREND:event_onMaximumSizeChanged
		_annotation.setMaximumInScreenSize((Integer)_maximumSizeSpinner.getValue());
	}//GEN-LAST:event_onMaximumSizeChanged

	/**
	 * Writes the spinner value directly, with no comparison against the maximum spinner.
	 */
	private void onMinimumSizeChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_onMinimumSizeChanged
	{//GEN-HEADEREND:event_onMinimumSizeChanged
		_annotation.setMinimumInScreenSize((Integer)_minimumSizeSpinner.getValue());
	}//GEN-LAST:event_onMinimumSizeChanged

	/**
	 * Turns the image background on or off, but refuses while the font editor's text background is
	 * on.
	 */
	private void onUseImageToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onUseImageToggled
	{//GEN-HEADEREND:event_onUseImageToggled
		if (fontEditor.getUseTextBackground())
		{
			JOptionPane.showMessageDialog(
					this.getRootPane(),
					"Cannot have image and text background color set simultaneously."
						+ "\nPlease unselect the Use Text Background Check Box.",
					"Warning", JOptionPane.WARNING_MESSAGE);
			// The click has already toggled the checkbox, so this reverts it. The return skips
			// setUseImageBg, leaving the annotation unchanged.
			_useImageCheckBox.setSelected(false);
			return;
		}
			
		
		// With no text background in use, the annotation, the name field's editability and the
		// select button all follow the checkbox.
		_annotation.setUseImageBg(_useImageCheckBox.isSelected());
		_imageFileTextField.setEditable(_useImageCheckBox.isSelected());
		_selectImageButton.setEnabled(_useImageCheckBox.isSelected());
		// Revalidates and repaints so the image controls' changed editable and enabled states are
		// shown.
		revalidate();
		repaint();
	}//GEN-LAST:event_onUseImageToggled

	/**
	 * Creates the chooser on first call; later calls return the same instance.
	 */
	private JColorChooser getColorChooser()
	{
		if (_colorChooser == null)
			_colorChooser = new JColorChooser();
		return _colorChooser;
	}

	// Entry points used by the editor's listener classes
	static void relayDrawLineToggled(AnnotationEditor editor, ActionEvent event)
	{
		// Static forwarders with package access let listener objects outside this class reach the
		// private handlers; each passes the event through unchanged.
		editor.onDrawLineToggled(event);
	}

	static void relayLineColorClicked(AnnotationEditor editor, ActionEvent event)
	{
		editor.onLineColorClicked(event);
	}

	static void relayLineStyleChanged(AnnotationEditor editor, ActionEvent event)
	{
		editor.onLineStyleChanged(event);
	}

	static void relayLineWidthChanged(AnnotationEditor editor, ChangeEvent event)
	{
		// Forwards spinner change events; the handler reads the spinner itself rather than the
		// event.
		editor.onLineWidthChanged(event);
	}

	static void relayDrawLineBgToggled(AnnotationEditor editor, ActionEvent event)
	{
		editor.onDrawLineBgToggled(event);
	}

	static void relayLineBgColorClicked(AnnotationEditor editor, ActionEvent event)
	{
		editor.onLineBgColorClicked(event);
	}

	static void relayFillShapeToggled(AnnotationEditor editor, ActionEvent event)
	{
		editor.onFillShapeToggled(event);
	}

	static void relayFillColorClicked(AnnotationEditor editor, ActionEvent event)
	{
		editor.onFillColorClicked(event);
	}

	static void relayFixedSizingSelected(AnnotationEditor editor, ActionEvent event)
	{
		// Forwards to onFixedSizingSelected, which changes the annotation's base size and sizing
		// type.
		editor.onFixedSizingSelected(event);
	}

	static void relayVariableSizingSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onVariableSizingSelected(event);
	}

	static void relayObjectWidthChanged(AnnotationEditor editor, ChangeEvent event)
	{
		editor.onObjectWidthChanged(event);
	}

	static void relayObjectHeightChanged(AnnotationEditor editor, ChangeEvent event)
	{
		editor.onObjectHeightChanged(event);
	}

	static void relayFontEditorPropertyChanged(AnnotationEditor editor, PropertyChangeEvent event)
	{
		// Forwards font editor property events; the handler switches on the event's property name.
		editor.onFontEditorPropertyChanged(event);
	}

	static void relayLowerRightSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onLowerRightSelected(event);
	}

	static void relayCenteredLeftSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onCenteredLeftSelected(event);
	}

	static void relayCenteredSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onCenteredSelected(event);
	}

	static void relayCenteredRightSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onCenteredRightSelected(event);
	}

	static void relayLowerLeftSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onLowerLeftSelected(event);
	}

	static void relayUpperLeftSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onUpperLeftSelected(event);
	}

	static void relayUpperCenteredSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onUpperCenteredSelected(event);
	}

	static void relayUpperRightSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onUpperRightSelected(event);
	}

	static void relayLowerCenteredSelected(AnnotationEditor editor, ActionEvent event)
	{
		editor.onLowerCenteredSelected(event);
	}

	static void relayUseImageToggled(AnnotationEditor editor, ActionEvent event)
	{
		// Forwards to onUseImageToggled, which may refuse the toggle and uncheck the box.
		editor.onUseImageToggled(event);
	}

	static void relaySelectImageClicked(AnnotationEditor editor, ActionEvent event)
	{
		// Forwards to onSelectImageClicked, which opens a modal file dialog.
		editor.onSelectImageClicked(event);
	}

	static void relayMaximumSizeChanged(AnnotationEditor editor, ChangeEvent event)
	{
		editor.onMaximumSizeChanged(event);
	}

	static void relayMinimumSizeChanged(AnnotationEditor editor, ChangeEvent event)
	{
		// Forwards minimum-size spinner changes; this runs during construction as well, since that
		// handler does not check _inInit.
		editor.onMinimumSizeChanged(event);
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
	private rma.swing.RmaJCheckBox _useImageCheckBox;
	private javax.swing.JTextField _imageFileTextField;
	/**
	 * Maximum size used in variable sizing; disabled while fixed sizing is selected.
	 */
	private javax.swing.JSpinner _maximumSizeSpinner;
	private javax.swing.JSpinner _minimumSizeSpinner;
	private rma.swing.RmaJButton _selectImageButton;
	private javax.swing.ButtonGroup buttonGroupSizingType;
	/**
	 * Groups the nine alignment buttons so that at most one is selected.
	 */
	private javax.swing.ButtonGroup buttonGroupTextAlign;
	/**
	 * Font, text color and text background editor; it reports every change through property-change
	 * events.
	 */
	private hec.metvue.gui.dialogs.helpers.FontEditor fontEditor;
	private javax.swing.JButton jButtonFillShapeColor;
	private javax.swing.JButton jButtonLineBkColor;
	private javax.swing.JButton jButtonLineFgColor;
	private javax.swing.JCheckBox jCheckBoxDrawLine;
	private javax.swing.JCheckBox jCheckBoxDrawLineBk;
	private javax.swing.JCheckBox jCheckBoxFillShape;
	/**
	 * Holds float[] dash patterns rather than strings, which is why its items are cast back to
	 * float[] wherever they are read.
	 */
	private javax.swing.JComboBox jComboBoxLineStyle;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabelLineStyle;
	private javax.swing.JLabel jLabelLineWidth;
	private javax.swing.JLabel jLabelObjectHeight;
	private javax.swing.JLabel jLabelObjectHeight2;
	private javax.swing.JLabel jLabelObjectWidth;
	private javax.swing.JLabel jLabelObjectWidth2;
	private javax.swing.JLabel jLabelSizingType;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JRadioButton jRadioButtonCC;
	private javax.swing.JRadioButton jRadioButtonCL;
	private javax.swing.JRadioButton jRadioButtonCR;
	private javax.swing.JRadioButton jRadioButtonFixedSizing;
	private javax.swing.JRadioButton jRadioButtonLC;
	private javax.swing.JRadioButton jRadioButtonLL;
	private javax.swing.JRadioButton jRadioButtonLR;
	private javax.swing.JRadioButton jRadioButtonUC;
	private javax.swing.JRadioButton jRadioButtonUL;
	private javax.swing.JRadioButton jRadioButtonUR;
	private javax.swing.JRadioButton jRadioButtonVariableSizing;
	private javax.swing.JSpinner jSpinnerLineWidth;
	/**
	 * Height of the annotation in screen coordinates, paired with the width spinner in both size
	 * handlers.
	 */
	private javax.swing.JSpinner jSpinnerObjectHeight;
	private javax.swing.JSpinner jSpinnerObjectWidth;
	private javax.swing.JTextField jTextFieldLabel;
    // End of variables declaration//GEN-END:variables
}
