/*
 * Lets the user pick one rule for binding scale increments to palette levels when their counts
 * differ. Five radio buttons share one ButtonGroup, so selecting one clears the rest, and each
 * button stands for one PaletteLevelInterpretationRule. setScaleBindingChoice maps a rule onto its
 * button, and getScaleBindingChoice maps the selected button back. Both methods fall back to
 * stairstep interpolation, so a panel with nothing selected still reports a rule. The buttons are
 * protected, so subclasses can read or change them directly.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.util.interfaces.scale.IScaleDefinition;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Panel to choose what to do if there are more scale items than there are
 * colors in a palette
 */
public class PaletteBindingChoicePanel extends JPanel
{

	/**
	 * The group allows at most one selected button, and at first none is selected.
	 */
	private ButtonGroup buttonGroup1;
	protected JRadioButton jRadioButtonReUseColorPalette;
	protected JRadioButton jRadioButtonUseStairstepInterpolation;
	protected JRadioButton jRadioButtonQuitAfterTopPaletteItemUsed;
	protected JRadioButton jRadioButtonUseTopPaletteItem;
	protected JRadioButton jRadioButtonUseSmoothInterpolation;

	public PaletteBindingChoicePanel()
	{
		initComponents();
	}

	private void initComponents()
	{

		buttonGroup1 = new ButtonGroup();
		jRadioButtonReUseColorPalette = new JRadioButton();
		jRadioButtonUseStairstepInterpolation = new JRadioButton();
		jRadioButtonQuitAfterTopPaletteItemUsed = new JRadioButton();
		jRadioButtonUseTopPaletteItem = new JRadioButton();
		jRadioButtonUseSmoothInterpolation = new JRadioButton();

		// The titled border gives the group of buttons its caption.
		setBorder(BorderFactory.createTitledBorder("Color Palette Binding Rule"));
		buttonGroup1.add(jRadioButtonReUseColorPalette);
		jRadioButtonReUseColorPalette.setText("Reuse Color Palette if Scale Increment Count Exceeds Palette Level Count");
		jRadioButtonReUseColorPalette.setToolTipText("<html>When this option is selected and there are more scale<br>\n"
				+ "increments required than there are palette levels available<br>\n"
				+ "the palette is simply re-used for each scale increment.<br>\n"
				+ "For example if a palette had 3 levels defined; red, green, and blue<br>\n"
				+ "and the scale required 10 increments, the resultant color ramp<br>\n"
				+ "would be red, green, blue, red, green, blue, red...</html>\n  ");

		buttonGroup1.add(jRadioButtonUseStairstepInterpolation);
		jRadioButtonUseStairstepInterpolation.setText("Use Entire Color Palette by Selecting Closest Palette Level");
		jRadioButtonUseStairstepInterpolation.setToolTipText("<html>This option utilizes the entire color palette<br>\n"
				+ "by selecting the closest palette item for the scale increment.<br>\n"
				+ "This choice works best when the palette has as many or more<br>\n"
				+ "levels defined as there are scale increments to represent</html>\n  ");

		buttonGroup1.add(jRadioButtonQuitAfterTopPaletteItemUsed);
		jRadioButtonQuitAfterTopPaletteItemUsed.setText("Quit After Last Palette Level if Scale Increment Count Exceeds Palette Level Count");
		jRadioButtonQuitAfterTopPaletteItemUsed.setToolTipText("<html>When this option is selected, each scale increment<br>\n"
				+ "is associated with a palette level until all the palette levels<br>\n"
				+ "have been used.<br>\n"
				+ "Normally, setting the maximum scale increment<br>\n"
				+ "to limit the extents is used to accomplish this,<br>\n"
				+ "but some cases which require autoscaling need this.</html>\n  ");

		buttonGroup1.add(jRadioButtonUseTopPaletteItem);
		jRadioButtonUseTopPaletteItem.setText("Use Top Palette Level if Scale Increment Count Exceeds Palette Level Count");
		jRadioButtonUseTopPaletteItem.setToolTipText("<html>When this option is selected, each scale increment<br>\n"
				+ "is associated with a palette level until all the palette levels<br>\n"
				+ "have been used. After that, the highest palette level is used<br>\nfor all remaining increments.</html>\n  ");

		buttonGroup1.add(jRadioButtonUseSmoothInterpolation);
		jRadioButtonUseSmoothInterpolation.setText("Use Entire Color Palette by Interpolating Between Nearby Palette Levels");
		jRadioButtonUseSmoothInterpolation.setToolTipText("<html>This option utilizes the entire color palette<br>\n"
				+ "by interpolating between nearby palette levels<br>\n"
				+ "to create the best match for a given scale increment.<br>\n"
				+ "For example, using this binding choice with a a palette that<br>\n"
				+ "has one black and one white level defined would result in<br>\n"
				+ "a grayscale.</html>\n  ");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, all five buttons sit left-aligned in one column, and the trailing gap
		// absorbs any extra width.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jRadioButtonUseTopPaletteItem)
								.addComponent(jRadioButtonQuitAfterTopPaletteItemUsed)
								.addComponent(jRadioButtonReUseColorPalette)
								.addComponent(jRadioButtonUseStairstepInterpolation)
								.addComponent(jRadioButtonUseSmoothInterpolation))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		// This sequence sets the on-screen order from top to bottom: stairstep, smooth, top level,
		// quit, then reuse, which differs from the order the buttons were created.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(jRadioButtonUseStairstepInterpolation)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(jRadioButtonUseSmoothInterpolation)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(jRadioButtonUseTopPaletteItem)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(jRadioButtonQuitAfterTopPaletteItemUsed)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(jRadioButtonReUseColorPalette))
				);
	}

	 /**
		 * Sets the Radio Button selection state to the appropriate value
		 * @param choice the binding rule to select
		 */
	 public void setScaleBindingChoice(IScaleDefinition.PaletteLevelInterpretationRule choice)
	 {
		 // A null choice throws NullPointerException here, since Java cannot switch on a null enum
		 // reference.
		 switch (choice)
		 {
			 // Selecting a button through the shared group clears whichever button was selected
			 // before.
			 case RecycleColorPalette:
				 jRadioButtonReUseColorPalette.setSelected(true);
				 break;
			 case QuitAtTopPaletteLevel:
				 jRadioButtonQuitAfterTopPaletteItemUsed.setSelected(true);
				 break;
			 case UseTopPaletteLevelForExceedance:
				 jRadioButtonUseTopPaletteItem.setSelected(true);
				 break;
			 case SmoothInterpolationMode:
				 jRadioButtonUseSmoothInterpolation.setSelected(true);
				 break;
			 // This catches StairstepInterpolationMode and any constant not listed above, so each
			 // call leaves exactly one button selected.
			 default:
				 jRadioButtonUseStairstepInterpolation.setSelected(true);
		 }
	 }

	 /**
		 * Gets the user's choice in how to deal with scales that exceed palette sizes
		 * @return the selected binding rule, stairstep interpolation if none of the others is selected
		 */
	 public IScaleDefinition.PaletteLevelInterpretationRule getScaleBindingChoice()
	 {
		 // This value is returned when none of the four checked buttons is selected, which covers
		 // both a selected stairstep button and a new panel with nothing selected.
		 IScaleDefinition.PaletteLevelInterpretationRule retVal = IScaleDefinition.PaletteLevelInterpretationRule.StairstepInterpolationMode;

		 // Because the group allows only one selection, the order of these checks does not change
		 // the result.
		 if (jRadioButtonReUseColorPalette.isSelected())
			 return IScaleDefinition.PaletteLevelInterpretationRule.RecycleColorPalette;
		 else if (jRadioButtonUseTopPaletteItem.isSelected())
			 return IScaleDefinition.PaletteLevelInterpretationRule.UseTopPaletteLevelForExceedance;
		 else if (jRadioButtonQuitAfterTopPaletteItemUsed.isSelected())
			 return IScaleDefinition.PaletteLevelInterpretationRule.QuitAtTopPaletteLevel;
		 else if (jRadioButtonUseSmoothInterpolation.isSelected())
			 return IScaleDefinition.PaletteLevelInterpretationRule.SmoothInterpolationMode;

		 return retVal;
	 }

}
