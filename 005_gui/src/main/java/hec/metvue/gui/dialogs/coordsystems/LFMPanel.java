/*
 * Lets the user pick the size of an LFM grid cell from a fixed list of fractions, or type a custom
 * size, and turns that size into an LfmGridConversion. Two parallel arrays pair each combo label
 * with its numeric size, and NaN marks the custom entry, whose value comes from the text field
 * instead. Choosing an entry fires onGridSizeChanged, which copies the preset into the field and
 * re-runs updateEnabledState. setVisualCues disables the whole panel when coordinates are inferred
 * from data. getConverter validates through validateCoordInfo and stores the size as the fraction
 * 1/size, the inverse of what setDefaults reads.
 */
package hec.metvue.gui.dialogs.coordsystems;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.LfmGridConversion;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;

/**
 *
 * Contains functionality for editing and constraining LFM grid coordinate information.
 */
public class LFMPanel extends javax.swing.JPanel implements ICoordinateProjectionPanel {

    
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private static final String[] ComboChoices ={"1/1", "1/4", "1/8", "1/16", "1/40 (Nexrad Grid)", "Custom Size"};
    /**
     * Parallel to ComboChoices by index. The NaN at index 5 marks "Custom Size", and
     * updateEnabledState tests that index directly, so a new preset has to go into both arrays at
     * the same position and the index check has to move with it.
     */
    private static final Double[] ComboChoicesNumeric  ={1d, .25, .125, 0.0625, 0.025, Double.NaN};
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="private fields">
    Color _errorColor = new Color(255, 170, 170);
    /**
     * True when coordinates are inferred from data; updateEnabledState then disables every child
     * control.
     */
    boolean _coordinatesAreDataDriven = false;
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="Constructor">
    /** Constructor */
    public LFMPanel() {
        // A size of 0 matches no preset and is not positive, so setGridSize selects nothing and
        // the model's first entry, "1/1", stays selected.
        this(0);
    }
    
    public LFMPanel(double gridSize)
    {
        initComponents();
        // The model has to be in place before setGridSize, which selects entries by label;
        // initComponents leaves the combo empty.
        jComboBoxGridSize.setModel(new DefaultComboBoxModel<>(ComboChoices));
        setGridSize(gridSize);
        // Runs last so the custom-size field is enabled only when the selection made above is
        // Custom Size.
        updateEnabledState();
    }
    
    public LFMPanel(ICoordinateConversion conversion)
    {
        initComponents();
        jComboBoxGridSize.setModel(new DefaultComboBoxModel<>(ComboChoices));
        // Fills the combo from the conversion only if it is an LfmGridConversion; any other type
        // leaves the model's first entry selected.
        setDefaults(conversion);
        updateEnabledState();
    }
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    /**
     * @inheritDoc
     */
    @Override
    public final void setVisualCues(boolean coordinatesAreDataDriven) {
        _coordinatesAreDataDriven = coordinatesAreDataDriven;
        updateEnabledState();
    }

    private void updateEnabledState()
    {
        // Enables or disables every child first. With a preset selected, the cascade would leave
        // the custom-size label and field enabled, so the block below narrows them.
        ComponentUtilities.cascadeEnableChildComponents(this, !_coordinatesAreDataDriven);
        
        if(!_coordinatesAreDataDriven)
        {
            // only the "Custom Size" entry allows typing a grid size
            int comboBoxIndex = jComboBoxGridSize.getSelectedIndex();
            // Index 5 is the NaN entry of ComboChoicesNumeric. When data-driven, this block is
            // skipped because the cascade has already disabled everything.
            jLabelCustomGridSize.setEnabled(comboBoxIndex == 5);
            jTextFieldCustomGridSize.setEnabled(comboBoxIndex == 5);
        }
    }

    private void initComponents() {

        jLabelGridSize = new javax.swing.JLabel();
        jComboBoxGridSize = new javax.swing.JComboBox<>();
        jLabelCustomGridSize = new javax.swing.JLabel();
        jTextFieldCustomGridSize = new javax.swing.JTextField();

        jLabelGridSize.setText("Grid Size:");

        jComboBoxGridSize.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onGridSizeChanged(evt);
            }
        });

        jLabelCustomGridSize.setText("Custom Grid Size:");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelCustomGridSize)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldCustomGridSize, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addComponent(jLabelGridSize)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBoxGridSize, 0, 120, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelGridSize)
                    .addComponent(jComboBoxGridSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCustomGridSize)
                    .addComponent(jTextFieldCustomGridSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void onGridSizeChanged(java.awt.event.ActionEvent evt) {
        Double gridSize = ComboChoicesNumeric[jComboBoxGridSize.getSelectedIndex()];
        
        // Double.equals compares bit patterns, so it holds for NaN where == would not. A preset
        // such as 0.25 writes "0.25" into the field, and the custom entry clears it for typing.
        if(!gridSize.equals(Double.NaN))
            jTextFieldCustomGridSize.setText(gridSize.toString());
        else
            jTextFieldCustomGridSize.setText("");
        
        updateEnabledState();
    }

    @Override
    public void setErrorColor(Color errorColor)
    {
        _errorColor = errorColor;
    }
    
    /**
     * Returns the selected grid size, or NaN if the custom size cannot be parsed.
     */
    public Double getGridSize()
    {
        try
        {
            // The catch below covers non-numeric custom text (NumberFormatException) and a
            // selected index of -1, and both give NaN.
            Double gridSize = ComboChoicesNumeric[jComboBoxGridSize.getSelectedIndex()];
            if(!gridSize.isNaN())
                return gridSize;
            else
                return Double.parseDouble(jTextFieldCustomGridSize.getText());
            
        }
        catch(Exception ex)
        {
            return Double.NaN;
        }
        
    }
    
    /**
     * Sizes are matched exactly against the presets, e.g. 0.125 selects "1/8"; a positive value
     * with no preset selects "Custom Size" with the value in its field.
     */
    public final void setGridSize(double gridSize)
    {
        for(int i = 0; i < ComboChoicesNumeric.length; ++i)
        {
            // The last index matches any positive size that no earlier preset equalled, so 0.5
            // falls through to Custom Size. Zero and negative sizes select nothing and leave the
            // combo unchanged. NaN also stops at the last index, because Double.equals treats NaN
            // as equal to itself.
            if(ComboChoicesNumeric[i].equals(gridSize) || (i == ComboChoicesNumeric.length - 1 && gridSize > 0))
            {
                jComboBoxGridSize.setSelectedItem(ComboChoices[i]);
                // setSelectedItem has just fired onGridSizeChanged, which blanks the field for
                // Custom Size. Writing the value afterwards restores it, e.g. "0.5".
                jTextFieldCustomGridSize.setText(Double.toString(gridSize));
                return;
            }
        }
    }
    
    /**
     * @inheritDoc 
     */
    @Override
    public final void setDefaults(ICoordinateConversion conversion) {
        if(conversion instanceof LfmGridConversion)
        {
            LfmGridConversion lfmConversion = (LfmGridConversion)conversion;
            
            double fraction = lfmConversion.getFraction();
            // The fraction is inverted into a cell size: a fraction of 8 gives 0.125 and selects
            // "1/8", and 40 gives 0.025 and selects the Nexrad preset.
            double gridSize = 1/fraction;
            setGridSize(gridSize);
        }
    }

    


    //</editor-fold>
    
    
    // Variables declaration 
    private javax.swing.JComboBox<String> jComboBoxGridSize;
    private javax.swing.JLabel jLabelCustomGridSize;
    private javax.swing.JLabel jLabelGridSize;
    private javax.swing.JTextField jTextFieldCustomGridSize;

    @Override
    public ICoordinateConversion getConverter(String units, List<StatusMessage> validationMessages) {
        Double gridSize = getGridSize();
        
        // errors is the same list that was passed in, or a new one, so messages already in it from
        // earlier checks also make this return null.
        List<StatusMessage>errors = validateCoordInfo(units, validationMessages);
        
        if(errors.size() > 0)
        {
            return null;
        }
        else
            return new LfmGridConversion(1/gridSize);
    }

    @Override
    public List<StatusMessage> validateCoordInfo(String unitName, List<StatusMessage> validationMessages) {
        
        // A null list is replaced so the caller always receives a list to inspect.
        if(validationMessages == null)
            validationMessages = new ArrayList<StatusMessage>();

        Double gridSize = getGridSize();
                
        // NaN covers custom text that could not be parsed as well as an empty selection.
        if(gridSize.isNaN() || gridSize <= 0)
            validationMessages.add(new StatusMessage(Level.SEVERE, "Grid size valid positive number"));

        return validationMessages;
    }

    

}
