/*
 * Keeps an editable list of map data objects behind a four-column table, and lets the user grow it
 * from files or shrink it by selection. Add opens a multi-select chooser; each chosen file goes
 * through GeoDataFactory, and what it returns is appended to the list before the model fires a
 * full refresh. Every button is routed through one shared listener into handleAction, which ends
 * with setVisualCues so that Remove is enabled only while rows are selected. The table model reads
 * and writes the same list directly, so table row i is list element i.
 */
package hec.metvue.gui.dialogs.maplayers;

import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the map objects of a map window: each map's active flag, name, container and the attribute
 * type it is drawn with. Maps are added from shapefiles or zip files (unzipped into the unzip
 * directory) and removed from the list. The list given is copied; getMapObjects returns the
 * edited copy.
 */
public class MapObjectsPanel extends JPanel {
   /**
    * Light red; every panel gets this one colour through getInvalidColor.
    */
   private static final Color INVALID_COLOR = new Color(255, 200, 200);

   /**
    * The panel's own list, which the table model reads row by row; it holds the same IGeoData
    * objects the caller passed, so edits to the active flag and attribute type change those
    * objects too.
    */
   private final List<IGeoData> _mapObjects;
   /**
    * May be null; only its keys are used, as the choices for the attribute type column.
    */
   private final Map<String, IAttributeDefinition> _attributeDefinitions;
   private final MapObjectsTableModel _tableModel = new MapObjectsTableModel();

   public MapObjectsPanel(String unzipDirectoryLocation, String fileSearchLocation, List<IGeoData> mapObjects,
         Map<String, IAttributeDefinition> attributeDefinitions) {
      // Null gives an empty list; otherwise it is a shallow copy, so adding and removing maps here
      // leaves the caller's list as it was.
      _mapObjects = mapObjects == null ? new ArrayList<IGeoData>() : new ArrayList<IGeoData>(mapObjects);
      _attributeDefinitions = attributeDefinitions;
      // Must follow both assignments: the JTable built here asks the model for its row count, and
      // the attribute combo is filled from the definitions.
      initComponents();
      // Set after initComponents because the fields are created there; the document listeners are
      // already attached, so this text change reaches them too.
      jTextFieldUnzipDirectory.setText(unzipDirectoryLocation == null ? "" : unzipDirectoryLocation);
      jTextFieldFileSearchLocation.setText(fileSearchLocation == null ? "" : fileSearchLocation);
      // With no row selected yet, this starts Remove disabled.
      setVisualCues();
   }

   /**
    * The maps in their listed order, with the edits made here.
    */
   public List<IGeoData> getMapObjects() {
      // The live list, not a copy; its order is the table's row order.
      return _mapObjects;
   }

   public String getUnzipDirectoryLocation() {
      // Whatever the field holds now, unchecked; the empty string when nothing was given and
      // nothing was typed.
      return jTextFieldUnzipDirectory.getText();
   }

   public String getFileSearchLocation() {
      return jTextFieldFileSearchLocation.getText();
   }

   /**
    * Remove needs a selected map.
    */
   public void setVisualCues() {
      jButtonRemove.setEnabled(jTableMaps.getSelectedRowCount() > 0);
   }

   private void initComponents() {
      jLabelUnzipDirectory = new JLabel("Unzip Directory:");
      jTextFieldUnzipDirectory = new JTextField();
      jButtonBrowseUnzip = new JButton("...");
      jLabelFileSearchLocation = new JLabel("Map File Location:");
      jTextFieldFileSearchLocation = new JTextField();
      jButtonBrowseSearch = new JButton("...");
      jScrollPaneMaps = new JScrollPane();
      jTableMaps = new JTable(_tableModel);
      jButtonAdd = new JButton("Add...");
      jButtonRemove = new JButton("Remove");

      jTextFieldUnzipDirectory.getDocument().addDocumentListener(new DirectoryColorUpdater(this, jTextFieldUnzipDirectory));
      jTextFieldFileSearchLocation.getDocument().addDocumentListener(new DirectoryColorUpdater(this, jTextFieldFileSearchLocation));

      // The attribute column is picked from the known attribute definition names.
      Vector<String> names = new Vector<String>();
      if (_attributeDefinitions != null) {
         // The TreeSet puts the names in natural String order, so capitals sort first ("Zone"
         // before "area"); with no definitions the combo opens empty.
         names.addAll(new TreeSet<String>(_attributeDefinitions.keySet()));
      }
      // Column 3 is Attribute Type in the model; this index must change along with the model's
      // column order.
      jTableMaps.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<String>(names)));
      jTableMaps.getColumnModel().getColumn(0).setMaxWidth(60);
      jTableMaps.getSelectionModel().addListSelectionListener(new MapObjectsSelectionListener(this));
      jScrollPaneMaps.setViewportView(jTableMaps);

      // One listener serves all four buttons; handleAction tells them apart by the event source.
      MapObjectsPanelActionListener actionListener = new MapObjectsPanelActionListener(this);
      jButtonBrowseUnzip.addActionListener(actionListener);
      jButtonBrowseSearch.addActionListener(actionListener);
      jButtonAdd.addActionListener(actionListener);
      jButtonRemove.addActionListener(actionListener);

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setAutoCreateContainerGaps(true);
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabelUnzipDirectory)
                        .addComponent(jLabelFileSearchLocation))
                  .addPreferredGap(ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTextFieldUnzipDirectory, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addComponent(jTextFieldFileSearchLocation, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                  .addPreferredGap(ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButtonBrowseUnzip)
                        .addComponent(jButtonBrowseSearch)))
            .addComponent(jScrollPaneMaps, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addComponent(jButtonAdd)
                  .addPreferredGap(ComponentPlacement.RELATED)
                  .addComponent(jButtonRemove)));
      layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(jLabelUnzipDirectory)
                  .addComponent(jTextFieldUnzipDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(jButtonBrowseUnzip))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(jLabelFileSearchLocation)
                  .addComponent(jTextFieldFileSearchLocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(jButtonBrowseSearch))
            .addPreferredGap(ComponentPlacement.UNRELATED)
            .addComponent(jScrollPaneMaps, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(jButtonAdd)
                  .addComponent(jButtonRemove)));
   }

   private void handleAction(ActionEvent event) {
      // Sources are compared by identity with the button fields; an unknown source only refreshes
      // the cues.
      Object source = event.getSource();
      if (source == jButtonBrowseUnzip) {
         browseForDirectory(jTextFieldUnzipDirectory);
      } else if (source == jButtonBrowseSearch) {
         browseForDirectory(jTextFieldFileSearchLocation);
      } else if (source == jButtonAdd) {
         addMaps();
      } else if (source == jButtonRemove) {
         removeSelectedMaps();
      }
      // Runs after every branch: a full data change in the model clears the table's selection, so
      // after Remove the button is disabled again.
      setVisualCues();
   }

   private void browseForDirectory(JTextField field) {
      // Opens at the field's current path; cancelling leaves the field unchanged.
      JFileChooser chooser = new JFileChooser(field.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
         field.setText(chooser.getSelectedFile().getAbsolutePath());
      }
   }

   /**
    * Opens the chosen shapefiles or zip files and appends each map found in them.
    */
   private void addMaps() {
      JFileChooser chooser = new JFileChooser(jTextFieldFileSearchLocation.getText());
      chooser.setMultiSelectionEnabled(true);
      // Cancel adds nothing and keeps the search location as it was.
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
         return;
      }
      // Each file is tried on its own: a failure shows one error dialog and the loop goes on, so
      // the files before and after it are still added.
      for (File file : chooser.getSelectedFiles()) {
         try {
            addMapFile(file.getAbsolutePath());
         } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Map " + file.getName() + " could not be opened. Error is: " + e.getMessage(),
                  "Error", JOptionPane.ERROR_MESSAGE);
         }
      }
      // Remembers the chooser's last folder as the new search location, even when every file
      // failed.
      if (chooser.getCurrentDirectory() != null) {
         jTextFieldFileSearchLocation.setText(chooser.getCurrentDirectory().getAbsolutePath());
      }
   }

   /**
    * A zip file is a container that is unzipped into the unzip directory; any other file is opened
    * on its own.
    */
   void addMapFile(String path) throws Exception {
      List<IGeoData> found;
      // Case-insensitive, so MAPS.ZIP also counts as a zip; a zip path goes as the first argument,
      // while any other file goes as the second, each with the unzip directory field's current
      // text.
      if (path.toLowerCase().endsWith(".zip")) {
         found = GeoDataFactory.getGeoDataProcessors(path, null, jTextFieldUnzipDirectory.getText(),
               GeoDataFactory.FILEOVERWRITEOPTION.ifpartialgroupexists, false);
      } else {
         found = GeoDataFactory.getGeoDataProcessors(null, path, jTextFieldUnzipDirectory.getText(),
               GeoDataFactory.FILEOVERWRITEOPTION.never, false);
      }
      // An empty result is turned into an exception, which addMaps shows like any other failure.
      if (found.isEmpty()) {
         throw new Exception("No map was found in " + path);
      }
      // New maps go after the existing ones, in the order the factory returned them.
      _mapObjects.addAll(found);
      _tableModel.fireTableDataChanged();
   }

   private void removeSelectedMaps() {
      int[] rows = jTableMaps.getSelectedRows();
      // Selected rows are list indices because the table has no sorter. Removal runs from the
      // highest index down so each removal leaves the lower indices in place: for rows {1, 3}, row
      // 3 goes first and then row 1; in the other order the second removal would hit the former
      // row 4.
      for (int i = rows.length - 1; i >= 0; i--) {
         _mapObjects.remove(rows[i]);
      }
      _tableModel.fireTableDataChanged();
   }

   /**
    * Shows the path of the selected map as the table's tool tip.
    */
   private void handleSelectionChanged() {
      // The first selected row, or -1 when none is selected, which clears the tool tip; a null
      // identifier shows as the text null.
      int row = jTableMaps.getSelectedRow();
      jTableMaps.setToolTipText(row < 0 ? null : String.valueOf(_mapObjects.get(row).getMapIdentifier()));
   }

   // entry points for the listener classes
   static void onPanelAction(MapObjectsPanel panel, ActionEvent event) {
      panel.handleAction(event);
   }

   static void onSelectionChanged(MapObjectsPanel panel) {
      panel.handleSelectionChanged();
   }

   static Color getInvalidColor(MapObjectsPanel panel) {
      return INVALID_COLOR;
   }

   private JLabel jLabelUnzipDirectory;
   private JTextField jTextFieldUnzipDirectory;
   private JButton jButtonBrowseUnzip;
   private JLabel jLabelFileSearchLocation;
   private JTextField jTextFieldFileSearchLocation;
   private JButton jButtonBrowseSearch;
   private JScrollPane jScrollPaneMaps;
   private JTable jTableMaps;
   private JButton jButtonAdd;
   private JButton jButtonRemove;

   /**
    * Columns: active flag, map name, container, attribute type; the flag and the attribute type
    * are editable.
    */
   private class MapObjectsTableModel extends AbstractTableModel {
      /**
       * This order must match the getValueAt switch and the column indices used in initComponents
       * and isCellEditable.
       */
      private final String[] _columnNames = {"Active", "Map", "Container", "Attribute Type"};

      @Override
      public int getRowCount() {
         return _mapObjects.size();
      }

      @Override
      public int getColumnCount() {
         return _columnNames.length;
      }

      @Override
      public String getColumnName(int column) {
         return _columnNames[column];
      }

      @Override
      public Class<?> getColumnClass(int column) {
         // Boolean makes the table show and edit column 0 as a check box.
         return column == 0 ? Boolean.class : String.class;
      }

      @Override
      public boolean isCellEditable(int row, int column) {
         // Only the two columns that setValueAt writes; name and container are read-only.
         return column == 0 || column == 3;
      }

      @Override
      public Object getValueAt(int row, int column) {
         IGeoData map = _mapObjects.get(row);
         switch (column) {
            case 0:
               return map.isActive();
            case 1:
               return map.getMapName();
            case 2:
               return map.getMapContainerDisplayName();
            default:
               // Column 3; getColumnCount keeps any other index from reaching here.
               return map.getMapDefaultAttributeType();
         }
      }

      @Override
      public void setValueAt(Object value, int row, int column) {
         IGeoData map = _mapObjects.get(row);
         if (column == 0) {
            // The check box editor hands back a Boolean; the combo editor for column 3 hands back
            // the chosen String.
            map.setActive((Boolean) value);
         } else if (column == 3) {
            map.setMapDefaultAttributeType((String) value);
         }
      }
   }
}
