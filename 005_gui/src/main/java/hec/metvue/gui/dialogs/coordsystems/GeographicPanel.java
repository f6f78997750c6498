package hec.metvue.gui.dialogs.coordsystems;

import hec.metvue.util.conversion.Datum;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JPanel;

public class GeographicPanel extends JPanel implements ICoordinateProjectionPanel {

    //<editor-fold defaultstate="collapsed" desc="Public methods">
    /** Creates new form GeographicPanel */
    public GeographicPanel() {
        initComponents();

        // Copied into a list so the shared collection returned by getAll is not reordered.
        Collection<Datum> ell = Datum.getAll();
        List<Datum> sortedEll = new ArrayList<Datum>(ell);
        // A null comparator sorts by natural ordering, so Datum must be Comparable or
        // this throws ClassCastException.
        sortedEll.sort(null);
        jComboDatum.setModel(new javax.swing.DefaultComboBoxModel<Datum>(new Vector<Datum>(sortedEll)));
    }

    /**
     * The flag is ignored. Every call only refreshes the WKT text to match the selected datum.
     */
    @Override
    public void setVisualCues(boolean shouldShow) {

        // We show the WKT description of the datum.
        Datum ell = (Datum)jComboDatum.getSelectedItem();
        // The selection can be null when the model is empty, so the text area is left as it is.
        if (ell != null) {
            jTextAreaWKT.setText(ell.getWKT());
        }
    }
    
    /**
     * Left empty, because this panel has no free-text fields to mark with an error colour.
     */
    @Override
    public void setErrorColor(Color color) {
        
    }

    /**
     * Sets the default values for the panel based on the input
     * conversion.
     * @param basedOn The coordinate conversion to initialize from.
     */
    @Override
    public void setDefaults(ICoordinateConversion basedOn) {
        if (basedOn instanceof GeographicConversion) {
            GeographicConversion mpc = (GeographicConversion)basedOn;
            // A non-editable combo box ignores a datum that is not already in its model, so the
            // previous selection stays.
            jComboDatum.setSelectedItem(mpc.getDatum());
        }

    }

    /**
     * Gets the coordinate conversion from the conversion panel.
     * @param units Not used for this projection type.
     * @return The coordinate conversion based off the panel information.
     */
     @Override
     public ICoordinateConversion getConverter(String units, List<StatusMessage> messages) {
        // The units argument is ignored, because the geographic converter depends only on the
        // datum.
        Datum ell = (Datum)jComboDatum.getSelectedItem();
        if (ell == null) {
            // This path adds a message straight to the list, so callers must pass a non-null list
            // here.
            messages.add(new StatusMessage(Level.SEVERE, "No coordinate selection made."));
            return null;
        }

        return new GeographicConversion(ell);

    }

     /**
      * Performs validation on the coordinate information and returns a list of problems.
      * @param units The expected units to use.
      * @param messages A list to append messages to.
      * @return The valid set of messages.
      */
    @Override
    public List<StatusMessage> validateCoordInfo(String units, List<StatusMessage> messages) {
        // A geographic system has nothing to check, so the list is returned with no additions.
        if (messages == null) {
            messages = new ArrayList<StatusMessage>();
        }
        return messages;

    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Private methods">
    //<editor-fold defaultstate="collapsed" desc="Auto generated panel creation code">
   private void initComponents() {

        jLabelDatum = new javax.swing.JLabel();
        jComboDatum = new javax.swing.JComboBox<Datum>();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextAreaWKT = new javax.swing.JTextArea();

        jLabelDatum.setText("Datum:");

        // Every change of selection, including the one made by setDefaults, refreshes the WKT text
        // through onDatumChanged.
        jComboDatum.addActionListener(new GeographicActionListener(this));

        jTextAreaWKT.setColumns(20);
        jTextAreaWKT.setLineWrap(true);
        jTextAreaWKT.setRows(5);
        jScrollPane2.setViewportView(jTextAreaWKT);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelDatum)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboDatum, 0, 169, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDatum)
                    .addComponent(jComboDatum, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
   
   /**
    * Reuses setVisualCues only to redraw the WKT, and the false argument has no effect.
    */
   private void onDatumChanged(ActionEvent e) {
       setVisualCues(false);
   }

    // Variables declaration - do not modify
    private javax.swing.JComboBox<Datum> jComboDatum;
    private javax.swing.JLabel jLabelDatum;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextAreaWKT;
    // End of variables declaration
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Relays">
    static void relayDatumChanged(GeographicPanel panel, ActionEvent e) {
        // Static entry point for GeographicActionListener, so onDatumChanged can stay private.
        panel.onDatumChanged(e);
    }
    //</editor-fold>
    //</editor-fold>
}
