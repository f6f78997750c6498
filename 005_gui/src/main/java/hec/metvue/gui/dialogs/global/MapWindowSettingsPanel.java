/*
 * Builds a Swing form for the shared map window settings: three combo boxes for the palette, scale
 * and attribute schema names, a color swatch for the map background and a read-only field naming
 * the projection, each with an Edit button. The settings constructor fills the combo models from
 * the WorkstationManager's scale, palette and attribute managers, then selects the names that the
 * ICommonWorkspaceSettings object reports. User actions arrive through listener objects built in
 * initComponents, which reach the private handlers through the static handle methods at the end.
 * Each handler writes its change back to the settings object and passes the cascade flag along.
 * The no-argument constructor only builds the form and binds no settings object.
 */
package hec.metvue.gui.dialogs.global;

import hec.metvue.gui.dialogs.attributes.AttributeSchemaDialog;
import hec.metvue.gui.dialogs.coordsystems.MapProjectionSelectionDialog;
import hec.metvue.gui.dialogs.palettes.PaletteDialog;
import hec.metvue.gui.dialogs.scaleeditors.ScaleDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel for editing common map window settings: color palette, scale, attribute schema,
 * background color and map projection.
 */
@SuppressWarnings("serial")
public class MapWindowSettingsPanel extends JPanel {
   /**
    * Settings object that every handler reads from and writes to; it is set only by the settings
    * constructor.
    */
   private ICommonWorkspaceSettings _commonSettingsManager;
   /**
    * Starts true, so the first projection dialog opens with inference on; it changes only when
    * that dialog exits with APPROVE_OPTION.
    */
   private boolean _inferCoordinatesFromMapData = true;
   /**
    * Passed as the second argument to every settings setter in this class; it is false unless the
    * three-argument constructor is given true.
    */
   private boolean _cascadeChangeSettings = false;

public MapWindowSettingsPanel() {
   // Builds the form without touching any settings object, so the combo boxes keep the empty
   // models they were created with.
   initComponents();
}

public MapWindowSettingsPanel(ICommonWorkspaceSettings commonSettings) {
	// Delegates with cascade off, so edits made through this panel are passed to the setters with
	// false.
	this(commonSettings, false);
}

public MapWindowSettingsPanel(ICommonWorkspaceSettings commonSettings, boolean cascade) {
	_commonSettingsManager = commonSettings;
	_cascadeChangeSettings = cascade;
	
   // initComponents must run first, because it creates the combo boxes, swatch and text field that
   // the following lines fill.
   initComponents();
   
   // fill scale combo box with names of scale options available:
   jComboBoxScaleSelection.setModel(new DefaultComboBoxModel(WorkstationManager.getWorkstationManager().getScaleManager().getScaleNames(true)));
   // fill palette combo box with names of palette options available:
   jComboBoxColorPalettes.setModel(new DefaultComboBoxModel(WorkstationManager.getWorkstationManager().getPaletteManager().getPaletteNames(true)));
   // fill schema combo box with names of schemas options available:
   jComboBoxAttributeSchemas.setModel(new DefaultComboBoxModel(WorkstationManager.getWorkstationManager().getAttributeManager().getSchemaNames(true)));

   // JComboBox.setSelectedItem fires action events, so each selection below also notifies the
   // listeners registered in initComponents.
   try {
	    // select the scale, color palette and attribute schema names currently in use:
	    jComboBoxScaleSelection.setSelectedItem(_commonSettingsManager.getScaleName());
	    // A name the model does not hold leaves the selection unchanged, because
	    // DefaultComboBoxModel ignores items it does not contain.
	    jComboBoxColorPalettes.setSelectedItem(_commonSettingsManager.getPaletteName());
	    jComboBoxAttributeSchemas.setSelectedItem(_commonSettingsManager.getAttributeSchemaName());
	} catch (Exception ex) {
	    // Only the three selections sit inside the try; an exception from the background color or
	    // projection lines after it leaves the constructor.
	    JOptionPane.showMessageDialog(this, 
	                                  "Error in MapWindowSettingsPanel. Error is " +
	                                  ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
    // indicate what the map's visible background color is:
    jPanelBackgroundColorSample.setBackground(_commonSettingsManager.getMapWindowBackgroundColor());
    // indicate what the projection is on the map:
    jTextFieldMapProjection.setText(_commonSettingsManager.getMapProjectionCoordinateConverter().getProjectionType().toString());
}

/**
 * This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents() {

    // Every component is created before any listener or layout step below refers to it.
    jButtonSetBackgroundColor = new JButton();
    jComboBoxColorPalettes = new JComboBox<String>();
    jComboBoxAttributeSchemas = new JComboBox<String>();
    jComboBoxScaleSelection = new JComboBox<String>();
    jButtonEditScale = new JButton();
    jButtonEditAttributeSchema = new JButton();
    jButtonEditPalette = new JButton();
    jPanelBackgroundColorSample = new JPanel();
    jLabelColorPalette = new JLabel();
    jLabelBackgroundColor = new JLabel();
    jLabelScaleSelection = new JLabel();
    jLabelAttributeSchema = new JLabel();
    jLabelMapProjection = new JLabel();
    jButtonEditMapProjection = new JButton();
    jTextFieldMapProjection = new JTextField();

    jButtonSetBackgroundColor.setText("Edit...");
    // Each listener object is given this panel, and each one reaches its handler through one of
    // the static handle methods.
    jButtonSetBackgroundColor.addActionListener(new SetBackgroundColorActionListener(this));
    jComboBoxColorPalettes.addActionListener(new ColorPalettesActionListener(this));
    jComboBoxAttributeSchemas.addActionListener(new AttributeSchemasActionListener(this));
    jComboBoxScaleSelection.addActionListener(new ScaleSelectionActionListener(this));
    jButtonEditScale.setText("Edit...");
    jButtonEditScale.addActionListener(new EditScaleActionListener(this));
    jButtonEditAttributeSchema.setText("Edit...");
    jButtonEditAttributeSchema.addActionListener(new EditAttributeSchemaActionListener(this));
    jButtonEditPalette.setText("Edit...");
    jButtonEditPalette.addActionListener(new EditPaletteActionListener(this));
    jPanelBackgroundColorSample.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    // A mouse listener on the swatch lets a click on the color sample act like a press of the Edit
    // button.
    jPanelBackgroundColorSample.addMouseListener(new MapPanelMouseAdapter(this));

    // The swatch has no children, so its layout is just a gap with minimum 0, preferred 121 wide
    // by 21 high, and unlimited maximum, which sets its default size.
    GroupLayout panelBackgroundColorSampleLayout = new GroupLayout(jPanelBackgroundColorSample);
    jPanelBackgroundColorSample.setLayout(panelBackgroundColorSampleLayout);
    panelBackgroundColorSampleLayout.setHorizontalGroup(
        panelBackgroundColorSampleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 121, Short.MAX_VALUE)
    );
    panelBackgroundColorSampleLayout.setVerticalGroup(
        panelBackgroundColorSampleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 21, Short.MAX_VALUE)
    );

    jLabelColorPalette.setText("Color Palette:");

    jLabelBackgroundColor.setText("Map Background Color:");

    jLabelScaleSelection.setText("Scale:");

    jLabelAttributeSchema.setText("Map Attributes:");

    jLabelMapProjection.setText("Map Projection:");

    jButtonEditMapProjection.setText("Edit...");
    jButtonEditMapProjection.addActionListener(new EditMapProjectionActionListener(this));

    jTextFieldMapProjection.setEditable(false);

    // The horizontal group builds three columns: labels aligned to the trailing edge, then the
    // value fields, then an 18-pixel gap and the Edit buttons.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabelMapProjection)
                .addComponent(jLabelBackgroundColor)
                .addComponent(jLabelColorPalette)
                .addComponent(jLabelScaleSelection)
                .addComponent(jLabelAttributeSchema))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jComboBoxAttributeSchemas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jComboBoxScaleSelection, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jComboBoxColorPalettes, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addComponent(jPanelBackgroundColorSample, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldMapProjection, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jButtonEditAttributeSchema, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonEditScale, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonEditPalette, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonSetBackgroundColor))
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jButtonEditMapProjection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())))
    );

    // Gives the three combo boxes and the swatch one common width, the largest preferred width
    // among them, so the value column lines up.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jComboBoxAttributeSchemas, jComboBoxColorPalettes, jComboBoxScaleSelection, jPanelBackgroundColorSample});

    // The background color button is left out of this link, so only the palette, scale and schema
    // buttons are forced to the same width.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonEditAttributeSchema, jButtonEditPalette, jButtonEditScale});

    // Rows run top to bottom as background, palette, scale, schema and projection; only the
    // projection row aligns on the text baseline.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jPanelBackgroundColorSample, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelBackgroundColor))
                .addComponent(jButtonSetBackgroundColor))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jButtonEditPalette)
                .addComponent(jComboBoxColorPalettes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelColorPalette))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jButtonEditScale)
                .addComponent(jComboBoxScaleSelection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelScaleSelection))
            .addGap(6, 6, 6)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jButtonEditAttributeSchema)
                .addComponent(jComboBoxAttributeSchemas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelAttributeSchema))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelMapProjection)
                .addComponent(jButtonEditMapProjection)
                .addComponent(jTextFieldMapProjection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
    );

    // Forces the three Edit buttons and the swatch to the same height, so the swatch row matches
    // the button rows.
    layout.linkSize(SwingConstants.VERTICAL, new Component[] {jButtonEditAttributeSchema, jButtonEditPalette, jButtonEditScale, jPanelBackgroundColorSample});
}
    // Variables declaration
    private JButton jButtonEditAttributeSchema;
    private JButton jButtonEditMapProjection;
    private JButton jButtonEditPalette;
    private JButton jButtonEditScale;
    private JButton jButtonSetBackgroundColor;
    /**
     * The three combo boxes hold only name strings; the palette, scale and schema objects
     * themselves stay in the managers.
     */
    private JComboBox<String> jComboBoxAttributeSchemas;
    private JComboBox<String> jComboBoxColorPalettes;
    private JComboBox<String> jComboBoxScaleSelection;
    private JLabel jLabelAttributeSchema;
    private JLabel jLabelBackgroundColor;
    private JLabel jLabelColorPalette;
    private JLabel jLabelMapProjection;
    private JLabel jLabelScaleSelection;
    private JPanel jPanelBackgroundColorSample;
    private JTextField jTextFieldMapProjection;
    // End of variables declaration

 //event listeners:
   private void chooseBackgroundColor(ActionEvent evt) {
     // pop-up color chooser dialog and hope the user makes a selection:
     Color selectedColor = JColorChooser.showDialog(this, "Select Map Background Color", _commonSettingsManager.getMapWindowBackgroundColor());
     // JColorChooser.showDialog returns null on cancel, so this check covers both a cancel and an
     // unchanged pick, and in either case no setter runs and the swatch stays as it was.
     if(selectedColor == null || selectedColor.equals(_commonSettingsManager.getMapWindowBackgroundColor())){
         // user cancelled or selected the existing color:
         return;
     }else{
         // user selected a new background color:
         _commonSettingsManager.setMapWindowBackgroundColor(selectedColor, _cascadeChangeSettings);
         // The swatch is repainted from the chosen color only after the setter returns; if the
         // setter throws, this line does not run.
         jPanelBackgroundColorSample.setBackground(selectedColor);
     }
   }
   
   /**
    * Runs on every action event from the palette combo, including those fired by setSelectedItem
    * in the constructor.
    */
   private void applyPaletteName(ActionEvent evt) {
      try {
        // With an empty model the selected item is null, and that null is passed to the setter as
        // is.
        _commonSettingsManager.setPaletteName((String) jComboBoxColorPalettes.getSelectedItem(), _cascadeChangeSettings);
      } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, 
                                          "Error saving revised color palette name. Error is " +
                                          ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Same pattern as applyPaletteName, for the scale combo box.
    */
   private void applyScaleName(ActionEvent evt) {
      try{
        _commonSettingsManager.setScaleName((String) jComboBoxScaleSelection.getSelectedItem(), _cascadeChangeSettings);
      } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, 
                                          "Error saving revised scale palette name. Error is " +
                                          ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Same pattern as applyPaletteName, for the attribute schema combo box.
    */
   private void applyAttributeSchemaName(ActionEvent evt) {
      try{
        _commonSettingsManager.setAttributeSchemaName((String) jComboBoxAttributeSchemas.getSelectedItem(), _cascadeChangeSettings);
      } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, 
                                          "Error saving revised attribute schema name. Error is " +
                                          ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Copies the selected palette before opening the editor, so a cancelled edit can replace the
    * edited palette with the copy.
    */
   private void editPalette(ActionEvent evt) {
      // call PaletteDialog:
      // cache the current palette so we can roll back edits if necessary:
      String priorPaletteName = (String)jComboBoxColorPalettes.getSelectedItem();
      // Stays null when no palette is selected or the clone fails; in those cases the dialog still
      // opens, but a cancel has nothing to restore and the edits stand.
      IPaletteDefinition cachedPalette = null;
      if(priorPaletteName != null){
          try {
                // The copy is cloned under priorPaletteName, the same name that is later deleted
                // and then re-added.
                cachedPalette = WorkstationManager.getWorkstationManager().getPaletteManager().getPalette(priorPaletteName).clone(priorPaletteName);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, 
                                              "Error caching current palette. Cannot edit. Error is " +
                                              ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
          }
      }
      // The dialog receives the settings object itself, so it works on the live settings rather
      // than on a copy.
      PaletteDialog pd = new PaletteDialog(SwingUtilities.windowForComponent(this), true, _commonSettingsManager, true);
      pd.setVisible(true);
      // Only a cancelled exit rolls back. Every other exit keeps the edits.
      if(pd.getExitOption() == JOptionPane.CANCEL_OPTION){
          // revert edits to prior palette.
          // make sure prior palette was defined:
          if(cachedPalette != null){
             // delete the current named, revised palette:
                try {
                    // The delete runs before the add, so the manager holds the restored copy under
                    // that name rather than the edited palette alongside it; if the add fails
                    // after the delete, the message below is shown.
                    WorkstationManager.getWorkstationManager().getPaletteManager().deletePalette(priorPaletteName);
                    // add back the palette:
                    WorkstationManager.getWorkstationManager().getPaletteManager().addPalette(cachedPalette);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this, 
                                                  "Error undoing current palette changes. Error is " +
                                                  ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
          }
      }
   }

   /**
    * Opens the scale editor with no copy, rollback or exit check, so whatever the dialog changes
    * stands, unlike editPalette.
    */
   private void editScale(ActionEvent evt) {
     // call ScaleDialog:
      ScaleDialog pd = new ScaleDialog(SwingUtilities.windowForComponent(this), true, _commonSettingsManager, true);
      // Nothing after this line refreshes the scale combo box, so its list stays as the
      // constructor built it.
      pd.setVisible(true);
   }

   /**
    * Same as editScale, for the attribute schema editor; no rollback and no refresh of the schema
    * combo box follow.
    */
   private void editAttributeSchema(ActionEvent evt) {
      // call AttributeSchemaDialog:
      AttributeSchemaDialog pd = new AttributeSchemaDialog(SwingUtilities.windowForComponent(this), true, _commonSettingsManager, true);
      // Nothing after the dialog closes reads its result.
      pd.setVisible(true);
   }

   /**
    * doClick fires the background button's action listeners, so a click on the swatch goes through
    * the same color-choosing path as the Edit button.
    */
   private void onBackgroundSampleClicked(MouseEvent evt) {
     // pass along click to button on sample that actually represents button that user wants to press:
     jButtonSetBackgroundColor.doClick();
   }

    /**
     * Only an approved exit applies the dialog's converter and inference flag. Any other exit leaves
     * the settings untouched, and the text field is refreshed in both cases.
     */
    private void editMapProjection(ActionEvent evt) {
      // The dialog starts from the current converter and the inference flag kept from the last
      // approved exit.
      MapProjectionSelectionDialog pd = new MapProjectionSelectionDialog(SwingUtilities.windowForComponent(this),
                                                                         true, 
                                                                         _commonSettingsManager.getMapProjectionCoordinateConverter(),
                                                                         _inferCoordinatesFromMapData);
      // The following lines read the dialog's result, so they depend on setVisible returning only
      // once the dialog has closed.
      pd.setVisible(true);
      // The exit option is compared with JFileChooser.APPROVE_OPTION; any other value, cancel
      // included, skips both assignments.
      if(pd.getExitOption() == JFileChooser.APPROVE_OPTION){
            // apply the selected projection:
            _commonSettingsManager.setMapProjectionCoordinateConverter(pd.getCoordinateConverter(), _cascadeChangeSettings);
            // cache whether we inferred the coordinates from the map data without having to ask the user
            // on the next edit action:
            _inferCoordinatesFromMapData = pd.areCoordinatesInferredFromMapData();
      }
      // indicate what the projection is on the map:
      jTextFieldMapProjection.setText(_commonSettingsManager.getMapProjectionCoordinateConverter().getProjectionType().toString());
   }

   // entry points used by the listener classes of this package:
   static void handleChooseBackgroundColor(MapWindowSettingsPanel panel, ActionEvent evt) {
      // These package-private static wrappers let other classes in the package that hold a panel
      // reference call its private handlers; each one forwards the event unchanged.
      panel.chooseBackgroundColor(evt);
   }

   static void handleApplyPaletteName(MapWindowSettingsPanel panel, ActionEvent evt) {
      panel.applyPaletteName(evt);
   }

   static void handleApplyAttributeSchemaName(MapWindowSettingsPanel panel, ActionEvent evt) {
      panel.applyAttributeSchemaName(evt);
   }

   static void handleApplyScaleName(MapWindowSettingsPanel panel, ActionEvent evt) {
      panel.applyScaleName(evt);
   }

   static void handleEditScale(MapWindowSettingsPanel panel, ActionEvent evt) {
      panel.editScale(evt);
   }

   static void handleEditAttributeSchema(MapWindowSettingsPanel panel, ActionEvent evt) {
      panel.editAttributeSchema(evt);
   }

   static void handleEditPalette(MapWindowSettingsPanel panel, ActionEvent evt) {
      panel.editPalette(evt);
   }

   /**
    * The mouse adapter's entry point; it ends in a doClick on the background button, which starts
    * the color handler through that button's action listener.
    */
   static void handleBackgroundSampleClicked(MapWindowSettingsPanel panel, MouseEvent evt) {
      panel.onBackgroundSampleClicked(evt);
   }

   static void handleEditMapProjection(MapWindowSettingsPanel panel, ActionEvent evt) {
      // Projection edits come in through here; the text field is refreshed whether or not the
      // dialog was approved.
      panel.editMapProjection(evt);
   }
}
