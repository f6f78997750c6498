/*
 * Dialog that wraps a MapProjectionSelectionPanel with OK and Cancel buttons. The converter and
 * inference flag passed to the constructor seed the panel. They are replaced only when OK produces
 * a converter with no validation messages, and the dialog then disposes itself with APPROVE_OPTION
 * as its exit option. Callers check getExitOption after the dialog closes, then read
 * getCoordinateConverter and areCoordinatesInferredFromMapData.
 */
package hec.metvue.gui.dialogs.coordsystems;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 *
 * Contains functionality for selecting and editing map projection information.
 */
public class MapProjectionSelectionDialog extends javax.swing.JDialog {

    //<editor-fold defaultstate="collapsed" desc="private fields">
    private int _exitOption = JFileChooser.CANCEL_OPTION;
    /**
     * Result handed back to callers. It changes only on an accepted OK, never through
     * setCoordinateConverter.
     */
    private ICoordinateConversion _coordinateConverter;
    private boolean _inferCoordinatesFromMapData;
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="Constructor">
    /** Constructor */
    public MapProjectionSelectionDialog(java.awt.Window parent, boolean modal) 
    {
        // Starts with no converter and with inference from map data turned off.
        this(parent, modal, null, false);
    }

    public MapProjectionSelectionDialog(java.awt.Window parent, boolean modal, ICoordinateConversion coordinateConverter, boolean inferCoordinatesFromMapData) 
    {
        // A modal dialog blocks every other window of the application while it is shown; otherwise
        // it is modeless.
        super(parent, "Select Map Projection", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        
        _coordinateConverter = coordinateConverter;
        _inferCoordinatesFromMapData = inferCoordinatesFromMapData;
        
        // The fields are set first because initComponents passes them to the panel it creates.
        initComponents();
    }
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="Private Init Method">
    /** Initializes the Dialog */
    private void initComponents() {

        mapProjectionSelectionPanel1 = new MapProjectionSelectionPanel(_coordinateConverter, _inferCoordinatesFromMapData);
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing through the window frame disposes the dialog without touching _exitOption, so
        // the caller sees the cancel value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(166, 166, 166)
                .addComponent(jButtonOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCancel)
                .addContainerGap(34, Short.MAX_VALUE))
            .addComponent(mapProjectionSelectionPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Gives both buttons the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonCancel, jButtonOK});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mapProjectionSelectionPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );

        pack();
    }

    //</editor-fold> 
    
    //<editor-fold defaultstate="collapsed" desc="Private Event Handling Methods">
    private void onOkClicked(java.awt.event.ActionEvent evt) {
        try {
            List<StatusMessage> messages = new ArrayList<StatusMessage>();
            // Any message at all, not only severe ones, keeps the dialog open and lists them, and
            // the stored converter stays as it was.
            ICoordinateConversion converter = mapProjectionSelectionPanel1.getCoordinateConverter(messages);
            if(!messages.isEmpty())
            {
                JOptionPane.showMessageDialog(this, StatusMessage.errorsToString(messages));
                return;
            }
            
            _coordinateConverter = converter;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }

        // Read only after a converter was accepted, so the converter and the flag always change
        // together.
        _inferCoordinatesFromMapData = mapProjectionSelectionPanel1.areCoordinatesInferredFromMapData();

        // Only this path sets APPROVE_OPTION; every other way out leaves a different value.
        _exitOption = JFileChooser.APPROVE_OPTION;
        this.dispose();
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        // Marks the dialog as cancelled before it closes; the converter and inference flag are
        // left unchanged.
        _exitOption = JOptionPane.CANCEL_OPTION;
        this.dispose();
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    /** Gets the exit option. @return the exit option */
    public int getExitOption() {
        return _exitOption;
    }
    
    public void resetExitOption() {
        // Lets a dialog that is shown again report a cancel unless OK succeeds anew.
        _exitOption = JFileChooser.CANCEL_OPTION;
    }
    //</editor-fold>

    

    /**
     * Returns the coordinate converter that the user set.
     * 
     * @return the coordinate converter
     */
    public ICoordinateConversion getCoordinateConverter() {

        // The converter from the last accepted OK, or the one given to the constructor.
        return _coordinateConverter;
    }

    /**
     * Sets the coordinate converter that will be diplayed by the dialog.
     * @param converter the converter to display
     */
    public void setCoordinateConverter(ICoordinateConversion converter)
    {
        // Changes only what the panel shows; getCoordinateConverter keeps returning the earlier
        // value until OK is accepted.
        mapProjectionSelectionPanel1.setCoordinateConverter(converter);
    }
    
    /**
     * @return whether the projection coordinates are inferred from the map data
     */
    public boolean areCoordinatesInferredFromMapData() {
        // Reflects the radio choice from the last accepted OK, or the constructor's value.
        return _inferCoordinatesFromMapData;
    }


    // Variables declaration 
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private MapProjectionSelectionPanel mapProjectionSelectionPanel1;

}
