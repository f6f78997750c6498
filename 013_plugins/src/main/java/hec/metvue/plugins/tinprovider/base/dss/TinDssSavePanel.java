/*
 * Builds a Swing form for writing TINs to DSS and ties it to a DssWriteSettings object that it
 * reads at start and on Revert and writes on Apply. Each of the two checkboxes enables its own
 * file and path fields. isValid collects SEVERE messages for the checked sections, and
 * saveSettings stores the trimmed field values only when validation passes or is skipped. Listener
 * classes in the package call the static handlers with the panel, so the controls must exist
 * before any event arrives. The constructor also fills a label with warnings about the grid type
 * and the TIN's review state, but these never block a save.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.StatusMessage;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options for writing TINs into DSS: whether the aggregate TIN and the discrete TINs are written,
 * and the DSS file and path (patterns such as %t may stand in them) of each.
 */
@SuppressWarnings("serial")
public class TinDssSavePanel extends JPanel implements ISaveSettings
{
	/**
	 * Edited in place: Apply writes into this object and Revert reloads from it.
	 */
	private final DssWriteSettings _settings;

	private JCheckBox jCheckBoxSaveAggregateTIN;
	private JCheckBox jCheckBoxSaveDiscreteTINs;
	private JTextField jTextFieldAggregateFile;
	private JTextField jTextFieldAggregatePath;
	private JTextField jTextFieldDiscreteFile;
	private JTextField jTextFieldDiscretePath;
	private JLabel jLabelWarnings;

	/**
	 * @param tinGrid the TIN to be written
	 * @param manager the workspace's provider settings
	 * @param translationScalingRotation the edits applied to the TIN
	 * @param conversion the coordinate system of the edits
	 * @param gridType the type of grid the TIN came from
	 * @param settings the settings edited
	 * @param hasUnsavedChanges whether the TIN has changes not saved yet
	 * @param hasUnreviewedForecast whether the TIN holds a forecast not reviewed yet
	 */
	public TinDssSavePanel(ITINGrid tinGrid, ITINProviderManager manager, double[] translationScalingRotation, ICoordinateConversion conversion,
			ITINGrid.GridType gridType, DssWriteSettings settings, boolean hasUnsavedChanges, boolean hasUnreviewedForecast)
	{
		// Must be assigned before loadSettingsIntoControls reads it, and initComponents must
		// create the controls before they are filled.
		_settings = settings;
		initComponents();
		loadSettingsIntoControls();
		// Starts with a space, so with no warnings the label shows just that space rather than
		// empty text.
		StringBuilder warnings = new StringBuilder(" ");
		// Any grid type other than RegularXYGrid adds this warning; the save itself is not
		// refused.
		if (gridType != ITINGrid.GridType.RegularXYGrid)
		{
			warnings.append("Only HRAP or SHG grids can be written to DSS. ");
		}
		if (hasUnsavedChanges)
		{
			warnings.append("The TIN has unsaved changes. ");
		}
		if (hasUnreviewedForecast)
		{
			warnings.append("The TIN holds a forecast that has not been reviewed.");
		}
		jLabelWarnings.setText(warnings.toString());
	}

	private JButton button(String text, java.awt.event.ActionListener listener)
	{
		JButton b = new JButton(text);
		b.addActionListener(listener);
		return b;
	}

	private void initComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		jCheckBoxSaveAggregateTIN = new JCheckBox("Save the aggregate TIN");
		// Both checkbox listeners lead to updateControlStates, keeping the fields' enabled state
		// in step with the boxes.
		jCheckBoxSaveAggregateTIN.addActionListener(new SavePanelAggregateCheckListener(this));
		jCheckBoxSaveDiscreteTINs = new JCheckBox("Save the discrete TINs");
		jCheckBoxSaveDiscreteTINs.addActionListener(new SavePanelDiscreteCheckListener(this));
		jTextFieldAggregateFile = new JTextField(30);
		jTextFieldAggregatePath = new JTextField(30);
		jTextFieldDiscreteFile = new JTextField(30);
		jTextFieldDiscretePath = new JTextField(30);

		add(jCheckBoxSaveAggregateTIN);
		// Two rows of label and field, with a 4-pixel horizontal and a 2-pixel vertical gap.
		JPanel aggregate = new JPanel(new GridLayout(2, 2, 4, 2));
		aggregate.add(new JLabel("DSS file:"));
		aggregate.add(jTextFieldAggregateFile);
		aggregate.add(new JLabel("DSS path:"));
		aggregate.add(jTextFieldAggregatePath);
		add(aggregate);
		add(jCheckBoxSaveDiscreteTINs);
		JPanel discrete = new JPanel(new GridLayout(2, 2, 4, 2));
		discrete.add(new JLabel("DSS file:"));
		discrete.add(jTextFieldDiscreteFile);
		discrete.add(new JLabel("DSS path:"));
		discrete.add(jTextFieldDiscretePath);
		add(discrete);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("Browse...", new SavePanelBrowseListener(this)));
		buttons.add(button("Same file for both", new SavePanelSameFileListener(this)));
		buttons.add(button("Apply", new SavePanelSaveListener(this)));
		buttons.add(button("Revert", new SavePanelCancelListener(this)));
		add(buttons);
		jLabelWarnings = new JLabel(" ");
		add(jLabelWarnings);
	}

	private static String text(String value)
	{
		// Maps null to "" so the text fields never receive null from unset settings.
		return (value == null) ? "" : value;
	}

	private void loadSettingsIntoControls()
	{
		jCheckBoxSaveAggregateTIN.setSelected(_settings.isSaveAggregateTIN());
		jCheckBoxSaveDiscreteTINs.setSelected(_settings.isSaveDiscreteTINs());
		jTextFieldAggregateFile.setText(text(_settings.getAggregateTINFilename()));
		jTextFieldAggregatePath.setText(text(_settings.getAggregateTINPath()));
		jTextFieldDiscreteFile.setText(text(_settings.getDiscreteTINFilename()));
		jTextFieldDiscretePath.setText(text(_settings.getDiscreteTINPath()));
		// Run after the checkboxes are set so the enabled state matches the loaded values.
		updateControlStates();
	}

	/**
	 * Disabling a field keeps its text, and saveSettings still stores the text of unchecked
	 * sections.
	 */
	private void updateControlStates()
	{
		boolean aggregate = jCheckBoxSaveAggregateTIN.isSelected();
		jTextFieldAggregateFile.setEnabled(aggregate);
		jTextFieldAggregatePath.setEnabled(aggregate);
		boolean discrete = jCheckBoxSaveDiscreteTINs.isSelected();
		jTextFieldDiscreteFile.setEnabled(discrete);
		jTextFieldDiscretePath.setEnabled(discrete);
	}

	private static boolean isDssPath(String path)
	{
		// Split with limit -1 keeps the empty leading and trailing pieces, so "/A/B/C/D/E/F/"
		// gives 8 pieces; "/A/B/" gives 4 and fails, while "///////" passes because empty parts
		// are allowed.
		return path.startsWith("/") && path.endsWith("/") && (path.split("/", -1).length == 8);
	}

	public boolean isValid(List<StatusMessage> messages)
	{
		// Counts existing entries so only messages added by this call decide the result, even if
		// the caller's list already holds some.
		int before = messages.size();
		if (!jCheckBoxSaveAggregateTIN.isSelected() && !jCheckBoxSaveDiscreteTINs.isSelected())
		{
			messages.add(new StatusMessage(Level.SEVERE, "Neither the aggregate nor the discrete TINs are to be saved."));
		}
		if (jCheckBoxSaveAggregateTIN.isSelected())
		{
			check(messages, "aggregate", jTextFieldAggregateFile.getText().trim(), jTextFieldAggregatePath.getText().trim());
		}
		if (jCheckBoxSaveDiscreteTINs.isSelected())
		{
			check(messages, "discrete", jTextFieldDiscreteFile.getText().trim(), jTextFieldDiscretePath.getText().trim());
		}
		// True only when neither check added a message.
		return messages.size() == before;
	}

	private static void check(List<StatusMessage> messages, String which, String file, String path)
	{
		// Only emptiness is checked here; whether the file exists or can be written is not.
		if (file.isEmpty())
		{
			messages.add(new StatusMessage(Level.SEVERE, "No DSS file is given for the " + which + " TIN."));
		}
		if (!isDssPath(path))
		{
			messages.add(new StatusMessage(Level.SEVERE, "The DSS path of the " + which + " TIN must have six parts, as /A/B/C/D/E/F/."));
		}
	}

	@Override
	public List<StatusMessage> saveSettings(boolean validate)
	{
		// A fresh list, so the result holds only this call's messages.
		List<StatusMessage> messages = new ArrayList<>();
		// With validate false, the checks are skipped and even invalid text is stored.
		if (validate && !isValid(messages))
		{
			return messages;
		}
		_settings.setSaveAggregateTIN(jCheckBoxSaveAggregateTIN.isSelected());
		_settings.setAggregateTINFilename(jTextFieldAggregateFile.getText().trim());
		_settings.setAggregateTINPath(jTextFieldAggregatePath.getText().trim());
		_settings.setSaveDiscreteTINs(jCheckBoxSaveDiscreteTINs.isSelected());
		_settings.setDiscreteTINFilename(jTextFieldDiscreteFile.getText().trim());
		_settings.setDiscreteTINPath(jTextFieldDiscretePath.getText().trim());
		return messages;
	}

	/**
	 * Nothing on this panel depends on the time zone.
	 */
	@Override
	public void timeZoneChanged(TimeZone timeZone)
	{
	}

	/* Static handlers called by this package's listeners. */

	/** Save the aggregate TIN switched. */
	static void jCheckBoxSaveAggregateTINActionPerformed(TinDssSavePanel panel, ActionEvent event)
	{
		panel.updateControlStates();
	}

	/** Save the discrete TINs switched. */
	static void jCheckBoxSaveDiscreteTINsActionPerformed(TinDssSavePanel panel, ActionEvent event)
	{
		panel.updateControlStates();
	}

	/** The discrete TINs go to the aggregate TIN's file. */
	static void sameFileButtonActionPerformed(TinDssSavePanel panel, ActionEvent event)
	{
		// Copies the untrimmed text whatever the checkboxes say.
		panel.jTextFieldDiscreteFile.setText(panel.jTextFieldAggregateFile.getText());
	}

	/** Chooses the DSS file of the TINs to be saved. */
	static void onBrowsePressed(TinDssSavePanel panel, ActionEvent event)
	{
		// Starts in the aggregate file's folder; for empty text getParentFile is null, and the
		// chooser then opens in its default directory.
		JFileChooser chooser = new JFileChooser(new File(panel.jTextFieldAggregateFile.getText().trim()).getParentFile());
		chooser.setFileFilter(new DssFileFilter(null));
		if (chooser.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION)
		{
			String file = chooser.getSelectedFile().getAbsolutePath();
			// Both boxes checked fills both fields, only discrete fills only the discrete field,
			// and neither fills the aggregate field.
			if (panel.jCheckBoxSaveAggregateTIN.isSelected() || !panel.jCheckBoxSaveDiscreteTINs.isSelected())
			{
				panel.jTextFieldAggregateFile.setText(file);
			}
			if (panel.jCheckBoxSaveDiscreteTINs.isSelected())
			{
				panel.jTextFieldDiscreteFile.setText(file);
			}
		}
	}

	/** Stores the options in the settings; what is wrong with them is shown instead. */
	static void onSavePressed(TinDssSavePanel panel, ActionEvent event)
	{
		// Validates first; if any message comes back, nothing is stored and the messages are
		// shown.
		List<StatusMessage> messages = panel.saveSettings(true);
		if (!messages.isEmpty())
		{
			JOptionPane.showMessageDialog(panel, StatusMessage.errorsToString(messages), "DSS save options", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Shows the stored options again. */
	static void onCancelPressed(TinDssSavePanel panel, ActionEvent event)
	{
		// Drops unsaved edits by reloading the controls from _settings.
		panel.loadSettingsIntoControls();
	}
}
