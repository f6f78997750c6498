/*
 * Lets the user choose a coordinate system, its units and whether coordinates are inferred from
 * data, and shows a matching editing panel for that system. The editing panels are cards in one
 * CardLayout container keyed by short names. The projection combo decides which card shows, and
 * onProjectionChanged also fixes or frees the units and the radio buttons. setCoordinateConverter
 * loads a converter by selecting its projection, filling the visible card and then restoring the
 * units, while getCoordinateConverter asks the visible card to build one. The radio state is
 * pushed to every card through setVisualCues.
 */
package hec.metvue.gui.dialogs.coordsystems;

import hec.data.Units;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.ICoordinateConversion.PROJECTION;
import hec.metvue.util.util.UnitNames;
import hec.metvue.util.util.StatusMessage;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 *
 * Contains functionality for selecting and editing coordinate information.
 */
public class MapProjectionSelectionPanel extends javax.swing.JPanel {

    
    //<editor-fold defaultstate="collapsed" desc="Constructor">
    /** Creates new form MapProjectionSelectionPanel */
    public MapProjectionSelectionPanel() {
        // Both combos keep empty models here; only the other constructors fill them.
        initComponents();
    }
    
    public MapProjectionSelectionPanel(ICoordinateConversion.PROJECTION projection, String unitName, boolean inferCoordinatesFromMapData)
    {
        initComponents();
        
        // Offers every PROJECTION value in declaration order.
        jComboBoxMapProjection.setModel(new DefaultComboBoxModel<>(ICoordinateConversion.PROJECTION.values()));
        
        // The offered units are those convertible to feet in the English and SI systems, merged
        // into one list and sorted alphabetically.
        List<String> unitNames = Units.getAllUnitsThatCanConvertTo(UnitNames.FOOT_NAME, "English");
        unitNames.addAll(Units.getAllUnitsThatCanConvertTo(UnitNames.FOOT_NAME, "SI"));
        java.util.Collections.sort(unitNames);
    
        jComboBoxProjectionUnits.setModel(new DefaultComboBoxModel<>(unitNames.toArray(new String[0])));
        
        jComboBoxProjectionUnits.setSelectedItem(unitName);
        
        jRadioButtonCoordFromTINData.setSelected(inferCoordinatesFromMapData);
        jRadioButtonCoordManuallyInput.setSelected(!inferCoordinatesFromMapData);
        
        // Selecting the projection fires onProjectionChanged, which may reset the units to null or
        // "m". setUnits afterwards puts the requested unit back.
        setProjection(projection);
        setUnits(unitName);
        
        this.updateCoordinateInfoVisualCues();
    }
    
    public MapProjectionSelectionPanel(ICoordinateConversion converter, boolean inferCoordinatesFromMapData)
    {
        initComponents();
        
        jComboBoxMapProjection.setModel(new DefaultComboBoxModel<>(ICoordinateConversion.PROJECTION.values()));

        List<String> unitNames = Units.getAllUnitsThatCanConvertTo(UnitNames.FOOT_NAME, "English");
        unitNames.addAll(Units.getAllUnitsThatCanConvertTo(UnitNames.FOOT_NAME, "SI"));
        java.util.Collections.sort(unitNames);
    
        jComboBoxProjectionUnits.setModel(new DefaultComboBoxModel<>(unitNames.toArray(new String[0])));
        
        // The radio buttons are set before setCoordinateConverter, which ends by pushing their
        // state to the cards.
        jRadioButtonCoordFromTINData.setSelected(inferCoordinatesFromMapData);
        jRadioButtonCoordManuallyInput.setSelected(!inferCoordinatesFromMapData);
        
        setCoordinateConverter(converter);
    }
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="Private Init Method">
    private void updateCoordinateInfoVisualCues()
    {
        // Every card gets the flag, not only the visible one, so switching cards later shows a
        // consistent state. With the infer button selected, LFMPanel for example disables all its
        // inputs.
        for(Component child: jPanelCoordinateInfo.getComponents())
        {
            if(child instanceof ICoordinateProjectionPanel)
            {
                ICoordinateProjectionPanel projPanel = (ICoordinateProjectionPanel)child;
                projPanel.setVisualCues(jRadioButtonCoordFromTINData.isSelected());
            }
        }
    }
        
    /** Initializes the Panel */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabelMapProjection = new javax.swing.JLabel();
        jComboBoxMapProjection = new javax.swing.JComboBox<>();
        jLabelProjectionUnits = new javax.swing.JLabel();
        jComboBoxProjectionUnits = new javax.swing.JComboBox<>();
        jRadioButtonCoordFromTINData = new javax.swing.JRadioButton();
        jRadioButtonCoordManuallyInput = new javax.swing.JRadioButton();
        jPanelCoordinateInfo = new javax.swing.JPanel();
        lfmPanel = new hec.metvue.gui.dialogs.coordsystems.LFMPanel();
        albersEqualAreaPanel = new AlbersEqualAreaPanel();
        standardHydrologicGridPanel = new StandardHydrologicGridPanel();
        stereographicPanel = new StereographicPanel();
        uTMPanel = new UTMPanel();
        geographicPanel1 = new GeographicPanel();

        jLabelMapProjection.setText("Coordinate System:");

        jComboBoxMapProjection.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onProjectionChanged(evt);
            }
        });

        jLabelProjectionUnits.setText("Projection Units:");

        buttonGroup1.add(jRadioButtonCoordFromTINData);
        // Inference from data is the default until a constructor overrides it; the button group
        // keeps the two radio buttons exclusive.
        jRadioButtonCoordFromTINData.setSelected(true);
        jRadioButtonCoordFromTINData.setText("Infer Projection Coordinates From Data");
        jRadioButtonCoordFromTINData.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onInferFromDataToggled(evt);
            }
        });

        buttonGroup1.add(jRadioButtonCoordManuallyInput);
        jRadioButtonCoordManuallyInput.setText("Explicitly Set Projection Coordinates");
        jRadioButtonCoordManuallyInput.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onManualInputToggled(evt);
            }
        });

        jPanelCoordinateInfo.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // The card names below are the keys setProjection shows. CardLayout shows the first card
        // added, "lfm", until another is chosen.
        jPanelCoordinateInfo.setLayout(new java.awt.CardLayout());
        jPanelCoordinateInfo.add(lfmPanel, "lfm");
        jPanelCoordinateInfo.add(albersEqualAreaPanel, "albersEqualArea");
        jPanelCoordinateInfo.add(standardHydrologicGridPanel, "shg");
        jPanelCoordinateInfo.add(stereographicPanel, "stereographic");
        jPanelCoordinateInfo.add(uTMPanel, "utm");
        jPanelCoordinateInfo.add(geographicPanel1, "geographic");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelCoordinateInfo, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelMapProjection, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabelProjectionUnits, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxMapProjection, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBoxProjectionUnits, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jRadioButtonCoordFromTINData)
                    .addComponent(jRadioButtonCoordManuallyInput))
                .addGap(77, 77, 77))
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMapProjection)
                    .addComponent(jComboBoxMapProjection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelProjectionUnits)
                    .addComponent(jComboBoxProjectionUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonCoordFromTINData)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonCoordManuallyInput)
                .addGap(22, 22, 22)
                .addComponent(jPanelCoordinateInfo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    
    //</editor-fold>
    
    
    
    //<editor-fold defaultstate="collapsed" desc="Private Event Handling Method's">
    // Event Handling
    private void onProjectionChanged(java.awt.event.ActionEvent evt) {
        Object selectedItem = jComboBoxMapProjection.getSelectedItem();
        // The selection is null when the model is empty or cleared, and then the card is left as
        // it is.
        if(selectedItem != null)
        {
            setProjection((PROJECTION)selectedItem);
        }
        
        // Lfm and Geographic take no projection units, so the units combo is disabled and cleared,
        // since setSelectedItem(null) deselects.
        if(selectedItem == PROJECTION.Lfm || selectedItem == PROJECTION.Geographic)
        {
            jRadioButtonCoordFromTINData.setEnabled(false);
            jRadioButtonCoordManuallyInput.setEnabled(false);
            
            jComboBoxProjectionUnits.setEnabled(false);
            jLabelProjectionUnits.setEnabled(false);
            
            setUnits(null);
        }
        else if (selectedItem == PROJECTION.StandardHydrologicGrid || selectedItem == PROJECTION.Utm) 
        {
            jRadioButtonCoordFromTINData.setEnabled(false);
            jRadioButtonCoordManuallyInput.setEnabled(false);
            
            jComboBoxProjectionUnits.setEnabled(false);
            jLabelProjectionUnits.setEnabled(false);
            
            setUnits("m");
        }
        else
        {

            // The remaining systems let the user pick units and the input mode. The disabled
            // branches above change only the enabled state, so the radio selection is kept as it
            // was.
            jRadioButtonCoordFromTINData.setEnabled(true);
            jRadioButtonCoordManuallyInput.setEnabled(true);

            jComboBoxProjectionUnits.setEnabled(true);
            jLabelProjectionUnits.setEnabled(true);
        } 
    }

    private void onInferFromDataToggled(java.awt.event.ActionEvent evt) {
        
        this.updateCoordinateInfoVisualCues();
        
    }

    private void onManualInputToggled(java.awt.event.ActionEvent evt) {
        
        this.updateCoordinateInfoVisualCues();
        
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Internal 'Get Coordinate' Methods">
    public void setProjection(ICoordinateConversion.PROJECTION projection) {
        
        // Maps each projection to the card name used in initComponents.
        CardLayout cl = (CardLayout) jPanelCoordinateInfo.getLayout();
        String choice = null;
        
        if (projection == ICoordinateConversion.PROJECTION.StandardHydrologicGrid) 
        {
            choice = "shg";
            cl.show(jPanelCoordinateInfo, choice);
        } 
        else if (projection == ICoordinateConversion.PROJECTION.AlbersEqualArea) 
        {
            choice = "albersEqualArea";
            cl.show(jPanelCoordinateInfo, choice);
        } 
        else if (projection == ICoordinateConversion.PROJECTION.Lfm) 
        {
            choice = "lfm";
            cl.show(jPanelCoordinateInfo, choice);
        } 
        else if (projection == ICoordinateConversion.PROJECTION.Stereographic) 
        {
            choice = "stereographic";
            cl.show(jPanelCoordinateInfo, choice);
        } 
        else if (projection == ICoordinateConversion.PROJECTION.Utm) 
        {
            choice = "utm";
            cl.show(jPanelCoordinateInfo, choice);
        } 
        else if (projection == ICoordinateConversion.PROJECTION.Geographic) 
        {
            choice = "geographic";
            cl.show(jPanelCoordinateInfo, choice);
        } 
        else
        {
            // A projection without a card is reported and the combo is set to Geographic instead;
            // this branch does not switch the shown card.
            choice = "" + projection.toString();
            JOptionPane.showMessageDialog(this,"No panel can be found to display the coordinate conversion type of " + choice);
            projection = ICoordinateConversion.PROJECTION.Geographic;
        }
        // Keeps the combo in step when setProjection is called directly rather than from the
        // combo's own listener.
        jComboBoxMapProjection.setSelectedItem(projection);
    }
    
    public PROJECTION getProjection() {
        // Null when nothing is selected.
        return (PROJECTION) jComboBoxMapProjection.getSelectedItem();
    }

    public void setUnits(String units) {
        // Null clears the selection; a name not in the list leaves the current selection
        // unchanged.
        jComboBoxProjectionUnits.setSelectedItem(units);
    }

    public String getUnits() {
        return (String) jComboBoxProjectionUnits.getSelectedItem();
    }

    public boolean areCoordinatesInferredFromMapData() {
        return jRadioButtonCoordFromTINData.isSelected();
    }
    
    public ICoordinateConversion getCoordinateConverter(List<StatusMessage> validationMessages) {
        ICoordinateConversion converter = null;
        
        // CardLayout keeps only the shown card visible, so this picks the card for the current
        // projection. If none qualifies, the result is null and no message is added.
        for(Component comp: jPanelCoordinateInfo.getComponents())
        {
            if(comp.isVisible() && comp instanceof ICoordinateProjectionPanel)
            {
                // Units are null for Lfm and Geographic, which onProjectionChanged clears.
                converter = ((ICoordinateProjectionPanel)comp).getConverter(getUnits(), validationMessages);

                break;
            }
        }

        return converter;
    }

    public void setCoordinateConverter(ICoordinateConversion converter)
    {

        // Selecting the type fires onProjectionChanged, which shows the matching card and resets
        // the units. That has to happen before the loop, so the visible card is the one that
        // receives setDefaults, and before setUnits, so the converter's units are not overwritten.
        jComboBoxMapProjection.setSelectedItem(converter.getProjectionType());
        
        //populate the visible projection panel with information from the converter
        for(Component comp: jPanelCoordinateInfo.getComponents())
        {
            if(comp.isVisible() && comp instanceof ICoordinateProjectionPanel)
            {

                ((ICoordinateProjectionPanel)comp).setDefaults(converter);
                
            }
        }
                
        // Applied after the projection change, so it overrides the null or "m" set there.
        setUnits(converter.getUnits());
        
        this.updateCoordinateInfoVisualCues();
    }

    /**
     * Returns csv list containing the information
     *  that this panel contains.
     * [areCoordinatesImpliedFromMapData],[getCoordinateConverter.toString]
     * @return the csv text
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        // The result has the form "true,<converter text>" or "false,<converter text>".
        sb.append(jRadioButtonCoordFromTINData.isSelected()).
           append(",");
        
        // Validation messages are collected and discarded; if no converter is built, only the flag
        // and the comma remain.
        ICoordinateConversion converter = getCoordinateConverter(new ArrayList<StatusMessage>());
        
        if(converter != null)
            sb.append(converter.toString());
        
        return sb.toString();
    }
    
    //</editor-fold>

    
    // Variables declaration 
    private hec.metvue.gui.dialogs.coordsystems.AlbersEqualAreaPanel albersEqualAreaPanel;
    private javax.swing.ButtonGroup buttonGroup1;
    private hec.metvue.gui.dialogs.coordsystems.GeographicPanel geographicPanel1;
    /**
     * Holds PROJECTION values; its selection decides which card setProjection shows.
     */
    private javax.swing.JComboBox<ICoordinateConversion.PROJECTION> jComboBoxMapProjection;
    private javax.swing.JComboBox<String> jComboBoxProjectionUnits;
    private javax.swing.JLabel jLabelMapProjection;
    private javax.swing.JLabel jLabelProjectionUnits;
    /**
     * CardLayout container holding one editing panel per coordinate system.
     */
    private javax.swing.JPanel jPanelCoordinateInfo;
    private javax.swing.JRadioButton jRadioButtonCoordFromTINData;
    private javax.swing.JRadioButton jRadioButtonCoordManuallyInput;
    private hec.metvue.gui.dialogs.coordsystems.LFMPanel lfmPanel;
    private hec.metvue.gui.dialogs.coordsystems.StandardHydrologicGridPanel standardHydrologicGridPanel;
    private hec.metvue.gui.dialogs.coordsystems.StereographicPanel stereographicPanel;
    private hec.metvue.gui.dialogs.coordsystems.UTMPanel uTMPanel;

}
