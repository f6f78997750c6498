package hec.metvue.gui.dialogs.filesavers.provider;

import hec.metvue.base.tin.util.ProviderEntry;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * SaveTinProjectionPanel lists the ways the providers can project a TIN (one entry per provider
 * and target type) and shows the projection options of the selected one.
 */
public class SaveTinProjectionPanel extends JPanel {

  private final ITINGrid _tinGrid;
  private final ITINProviderManager _tinProviderManager;
  private final LatLonBox _mapDataExtents;
  private final List<ILatLonPoint> _polygonExtents;
  private final List<ProviderEntry> _entries = new ArrayList<>();
  /**
   * One options component per projection settings object, reused when another target type of the
   * same provider is chosen.
   */
  private final Map<ITINProviderProjectionSettings, Component> _optionsCache = new HashMap<>();
  private ProviderEntry _lastSelectedItem = null;
  private JComboBox<ProviderEntry> jComboBoxProjectOptions;
  private JPanel jPanelOptions;

  /**
   * @param providers the providers to offer; those without projection settings or that cannot
   * project the grid are left out
   * @param prefs node under which each provider keeps its projection settings (may be null)
   * @throws IllegalArgumentException when no provider can project the grid
   */
  public SaveTinProjectionPanel(List<ITINProvider> providers, Preferences prefs, ITINProviderManager tinProviderManager,
          ITINGrid grid, LatLonBox mapDataExtents, List<ILatLonPoint> polygonExtents) {
    _tinProviderManager = tinProviderManager;
    _tinGrid = grid;
    _mapDataExtents = mapDataExtents;
    _polygonExtents = polygonExtents;
    // Each provider contributes one entry per target it reports for this grid.
    for (ITINProvider provider : providers) {
      List<Map.Entry<Object, String>> targets = provider.canProjectWithDialog(grid);
      // A provider with no targets for this grid, or a null target list, is left out.
      if (targets == null || targets.isEmpty()) {
        continue;
      }
      // Each provider gets a child node named by its class's simple name, so two providers of the
      // same class share one node.
      ITINProviderProjectionSettings settings = provider.getTinProviderProjectionSettings(
              prefs == null ? null : prefs.node(provider.getClass().getSimpleName()));
      if (settings == null) {
        continue;
      }
      for (Map.Entry<Object, String> target : targets) {
        // Every entry of one provider shares the same settings object, which is why the options
        // cache is keyed by settings.
        _entries.add(new ProviderEntry(provider, settings, target.getKey(), target.getValue()));
      }
    }
    if (_entries.isEmpty()) {
      throw new IllegalArgumentException("No valid projection providers exist.");
    }
    // Sorts by the entries' natural order, so the first entry in the sorted list is the one
    // preselected.
    _entries.sort(null);
    initComponents();
    // The list is never empty here, because the constructor threw above when it was.
    jComboBoxProjectOptions.setModel(new DefaultComboBoxModel<>(new Vector<>(_entries)));
    jComboBoxProjectOptions.setSelectedIndex(0);
    // Builds and shows the first entry's options directly rather than relying on the combo box
    // firing an action event.
    onSelectionChanged(null);
  }

  private void initComponents() {
    jComboBoxProjectOptions = new JComboBox<>();
    // Added before the model is set, so selection changes made while the model is installed also
    // reach the listener.
    jComboBoxProjectOptions.addActionListener(new ProjectionOptionSelectionListener(this));
    jPanelOptions = new JPanel(new BorderLayout());
    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
    top.add(new JLabel("Project to:"));
    top.add(jComboBoxProjectOptions);
    setLayout(new BorderLayout());
    add(top, BorderLayout.NORTH);
    add(jPanelOptions, BorderLayout.CENTER);
  }

  /**
   * Shows the options component of the selected entry, building it the first time its settings
   * are shown.
   */
  private void onSelectionChanged(ActionEvent evt) {
    ProviderEntry selected = (ProviderEntry) jComboBoxProjectOptions.getSelectedItem();
    // An empty selection leaves the options panel as it is.
    if (selected == null) {
      return;
    }
    jComboBoxProjectOptions.setToolTipText(selected.label);
    Component options = _optionsCache.get(selected.projectionSettings);
    if (options == null) {
      // The first time these settings are shown their options component is built against this grid
      // and these extents.
      options = selected.projectionSettings.getProjectionOptionsComponent(selected.key, _tinGrid, _tinProviderManager,
              _mapDataExtents, _polygonExtents);
    } else {
      // Reusing the cached component keeps edits made under another target of the same provider;
      // the call may hand back a different component.
      options = selected.projectionSettings.providerObjectChanged(options, selected.key);
    }
    // A null component is cached as well, so the next selection of these settings tries to build
    // it again.
    _optionsCache.put(selected.projectionSettings, options);
    _lastSelectedItem = selected;
    // Only the current selection's component stays in the panel; the others remain in the cache.
    jPanelOptions.removeAll();
    if (options != null) {
      jPanelOptions.add(options, BorderLayout.CENTER);
    }
    jPanelOptions.revalidate();
    Window window = SwingUtilities.getWindowAncestor(this);
    if (window != null) {
      // Resizes the window to the new options right away when the panel is already shown.
      window.pack();
    }
    // A second pack is queued to run after the pending layout work, and is given the window even
    // when it is null.
    SwingUtilities.invokeLater(new ProjectionPanelPackTask(this, window));
  }

  /**
   * Saves the options shown for the current selection. Returns true if there were errors.
   *
   * @param validationMessages filled with this call's messages (cleared first)
   */
  public boolean saveSettingsForCurrentSelection(List<StatusMessage> validationMessages) {
    // Messages from earlier calls are discarded, so the list reflects only this save.
    validationMessages.clear();
    ProviderEntry selected = getSelection();
    if (selected == null) {
      validationMessages.add(new StatusMessage(Level.SEVERE, "No projection is selected."));
      return true;
    }
    Component options = _optionsCache.get(selected.projectionSettings);
    // A missing options component, or one that cannot save, counts as an error.
    if (!(options instanceof ISaveSettings)) {
      validationMessages.add(new StatusMessage(Level.SEVERE, "The selection " + selected.provider.getProviderName() + " does not have valid settings."));
      return true;
    }
    validationMessages.addAll(((ISaveSettings) options).saveSettings(true));
    // Only errors fail the save; warnings alone still return false.
    return StatusMessage.getErrorCount(validationMessages) > 0;
  }

  /**
   * The selected provider entry; its toString is the displayed name.
   */
  public ProviderEntry getSelection() {
    return (ProviderEntry) jComboBoxProjectOptions.getSelectedItem();
  }

  /**
   * Static entry point so the package-private selection listener can reach the private handler.
   */
  static void handleSelectionChanged(SaveTinProjectionPanel panel, ActionEvent e) {
    panel.onSelectionChanged(e);
  }
}
