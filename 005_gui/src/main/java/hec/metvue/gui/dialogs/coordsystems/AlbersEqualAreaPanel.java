/*
 * Builds a Swing form of six text fields for the parameters of an Albers equal-area projection and
 * turns them into an AlbersConversion. Values enter through the constructors, setDefaults or the
 * setters, which write text into the fields, and the getters parse that text back on each call,
 * giving NaN when it does not parse. validateCoordInfo checks the units and the parsed values
 * against ranges and ordering, and getConverter builds a conversion only when the message list it
 * is left with is empty. Each field gets an action listener built with this panel, and static
 * relays lead to private validate methods that tint a field with _errorColor when its text does
 * not parse. A data-driven flag set through setVisualCues disables every field and label.
 */
package hec.metvue.gui.dialogs.coordsystems;

import hec.data.Units;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * JPanel to select parameters for an Albers Equal-Area coordinate
 * system.
 */
public class AlbersEqualAreaPanel extends JPanel implements ICoordinateProjectionPanel {
    /**
     * Background given to a field whose text fails to parse; it defaults to a light red and is
     * read only when a validate method runs.
     */
    protected Color _errorColor = new Color(255, 170, 170);
    /**
     * When true the coordinates come from the data and updateEnabledState disables all twelve
     * fields and labels; it starts false, so a new panel is editable.
     */
    protected boolean _coordinatesAreDataDriven = false;
    
    //<editor-fold defaultstate="collapsed" desc="Public Methods">

    //<editor-fold defaultstate="collapsed" desc="Constuctors">
    /** Initializes a new instance of the <see cref="AlbersEqualAreaPanel" /> class. */
    public AlbersEqualAreaPanel()
    {
        // These values pass validateCoordInfo's checks: longitude -99.5 is within 180, latitude
        // 39.5 is not above the upper parallel 40.0, and 20.0 is below 40.0.
        this(-99.5, 39.5, 20.0, 40.0, 0.0, 0.0);
    }

    /**
     * Initializes a new instance of the <see cref="AlbersEqualAreaPanel" /> class.
     *
     * @param lonLL The reference longitude.
     * @param latLL The reference latitude.
     * @param stdLat1 The lower standard parallel.
     * @param stdLat2 The upper standard parallel.
     * @param falseEasting The false easting to apply.
     * @param falseNorthing The false northing to apply.
     */
    public AlbersEqualAreaPanel(
            double lonLL, double latLL, double stdLat1, 
            double stdLat2, double falseEasting, double falseNorthing) {

        // initComponents must run first, because the setters below write into text fields that
        // stay null until it creates them.
        initComponents();
        setLonLL(lonLL);
        setLatLL(latLL);
        setStdLat1(stdLat1);
        setStdLat2(stdLat2);
        setFalseEasting(falseEasting);
        setFalseNorthing(falseNorthing);

        // Applies the data-driven flag, still false at this point, so every field and label starts
        // enabled.
        updateEnabledState();
    }

    /**
     * Initializes a new instance of the <see cref="AlbersEqualAreaPanel" /> class.
     *
     * @param conversion The coordinate conversion to initialize from.
     */
    public AlbersEqualAreaPanel(ICoordinateConversion conversion) {
        // The fields must exist before setDefaults writes into them, so this call comes first here
        // as in the other constructor.
        initComponents();
        // A null conversion, or one of another type, fails the instanceof test in setDefaults and
        // leaves every field empty; each getter then returns NaN and validation reports longitude,
        // latitudes and offsets until the user fills them in.
        setDefaults(conversion);
        updateEnabledState();
    }
    
    @Override
    public void setVisualCues(boolean shouldShow) {
        // shouldShow is stored as the data-driven flag: true disables the fields and labels, false
        // enables them again.
        this._coordinatesAreDataDriven = shouldShow;
        updateEnabledState();
    }

    private void updateEnabledState() {
        // Each control is enabled exactly when the coordinates are not data-driven, and labels
        // follow their fields so a whole row changes state together.
        jTextFieldLonLL.setEnabled(! _coordinatesAreDataDriven);
        jTextFieldLatLL.setEnabled(! _coordinatesAreDataDriven);
        jTextFieldStdLat1.setEnabled(! _coordinatesAreDataDriven);
        jTextFieldStdLat2.setEnabled(! _coordinatesAreDataDriven);
        jLabelLonLL.setEnabled(! _coordinatesAreDataDriven);
        jLabelLatLL.setEnabled(! _coordinatesAreDataDriven);
        jLabelStdLat1.setEnabled(! _coordinatesAreDataDriven);
        jLabelStdLat2.setEnabled(! _coordinatesAreDataDriven);
        jLabelFalseEasting.setEnabled(! _coordinatesAreDataDriven);
        jLabelFalseNorthing.setEnabled(! _coordinatesAreDataDriven);
        jTextFieldFalseEasting.setEnabled(! _coordinatesAreDataDriven);
        jTextFieldFalseNorthing.setEnabled(! _coordinatesAreDataDriven);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ICoordinateProjectionPanel Implementation methods">
    @Override
    public void setErrorColor(Color color) {
        // Only stores the colour; no field is repainted here, so a field already tinted keeps its
        // old colour until its next Enter-key check.
        _errorColor = color;
    }

    /**
     * Gets the current false easting.
     * @return The double.
     */
    public Double getFalseEasting() {
        // parseDouble ignores surrounding whitespace, so " 12.5 " gives 12.5; text it rejects,
        // such as an empty field or "abc", is caught and returned as NaN, which validateCoordInfo
        // then reports. The other getters below follow the same pattern.
        try {
            return Double.parseDouble(jTextFieldFalseEasting.getText());
        } catch(Exception ex) {
            return Double.NaN;
        }
    }

    /**
     * Sets the false easting.
     * @param falseEasting The new value of the false easting.
     */
    public void setFalseEasting(double falseEasting) {
        // Double.toString writes text that parses back to the same value, for example 0.0 becomes
        // "0.0" and 1.0E7 stays in exponent form, so the getter returns what was set.
        jTextFieldFalseEasting.setText(Double.toString(falseEasting));
    }

    /**
     * Gets the current false northing to apply.
     * @return The double.
     */
    public Double getFalseNorthing() {
        try {
            return Double.parseDouble(jTextFieldFalseNorthing.getText());
        } catch(Exception ex) {
            return Double.NaN;
        }
    }

    /**
     * Sets the new false northing.
     * @param falseNorthing The new value of the false northing.
     */
    public void setFalseNorthing(double falseNorthing) {
        jTextFieldFalseNorthing.setText(Double.toString(falseNorthing));
    }

    /**
     * Gets the current reference latitude.
     * @return The double.
     */
    public Double getLatLL() {
        try {
            // Reads the field text on every call, so the result reflects what the user typed even
            // if Enter was never pressed in that field.
            return Double.parseDouble(jTextFieldLatLL.getText());
        } catch(Exception ex) {
            return Double.NaN;
        }
    }

    /**
     * Sets the new reference latitude.
     * @param latLL The new value of the reference latitude.
     */
    public void setLatLL(double latLL) {
        jTextFieldLatLL.setText(Double.toString(latLL));
    }

    /**
     * Gets the current reference longitude.
     * @return The double.
     */
    public Double getLonLL() {
        try {
            return Double.parseDouble(jTextFieldLonLL.getText());
        } catch(Exception ex) {
            return Double.NaN;
        }
    }

    /**
     * Sets the new reference longitude.
     * @param lonLL The new value of the reference longitude.
     */
    public void setLonLL(double lonLL) {
        jTextFieldLonLL.setText(Double.toString(lonLL));
    }

    /**
     * Gets the current lower standard parallel.
     * @return The double.
     */
    public Double getStdLat1() {
        try {
            return Double.parseDouble(jTextFieldStdLat1.getText());
        } catch(Exception ex) {
            return Double.NaN;
        }
    }

    /**
     * Sets the new lower standard parallel.
     * @param stdLat1 The new value of the lower standard parallel.
     */
    public void setStdLat1(double stdLat1) {
        jTextFieldStdLat1.setText(Double.toString(stdLat1));
    }

    /**
     * Gets the current upper standard parallel.
     * @return The double.
     */
    public Double getStdLat2() {
        try {
            return Double.parseDouble(jTextFieldStdLat2.getText());
        } catch(Exception ex) {
            return Double.NaN;
        }
    }

    /**
     * Sets the new upper standard parallel.
     * @param stdLat2 The new value of the upper standard parallel.
     */
    public void setStdLat2(double stdLat2) {
        jTextFieldStdLat2.setText(Double.toString(stdLat2));
    }

    /**
     * Sets the default values of the panel based off an existing coordinate conversion.
     * @param conversion The coordinate conversion to initialize from.
     */
    @Override
    public void setDefaults(ICoordinateConversion conversion) {

        // Only an AlbersConversion is copied; a conversion of another type, or null, leaves the
        // current field text as it is.
        if (conversion instanceof AlbersConversion) {
            AlbersConversion albersConverter = (AlbersConversion)conversion;
            // The conversion's reference point and standard parallels are read in degrees and pass
            // through the setters, so they are formatted by Double.toString like any value set
            // directly.
            setLonLL(albersConverter.getReferenceLonDeg());
            setLatLL(albersConverter.getReferenceLatDeg());
            setStdLat1(albersConverter.getStandardParallelLowerDeg());
            setStdLat2(albersConverter.getStandardParallelUpperDeg());
            setFalseEasting(albersConverter.getFalseEasting());
            setFalseNorthing(albersConverter.getFalseNorthing());
        }

    }

    /**
     * Gets the converter based on the current parameters of the panel.
     * @param units The units to create a coordinate conversion using.
     * @return The resultant coordinate conversion.
     */
    @Override
    public ICoordinateConversion getConverter(String units, List<StatusMessage> messages) {
        // Any message in the list, whatever its Level and including ones the caller added before
        // this call, makes this return null, even when this panel's own values are valid.
        if (validateCoordInfo(units, messages).size() > 0) {
            return null;
        }

        // Each getter parses its field again here; the values go to the constructor in the order
        // longitude, latitude, lower parallel, upper parallel, easting, northing, followed by the
        // units string.
        return new AlbersConversion(getLonLL(), getLatLL(),
                    getStdLat1(), getStdLat2(),
                    getFalseEasting(), getFalseNorthing(), units);

    }
    
    @Override
    public List<StatusMessage> validateCoordInfo(String units, List<StatusMessage> messages) {
        // A null list is replaced by a fresh one, so callers may pass null and still receive the
        // messages through the return value.
        if (messages == null) {
            messages = new ArrayList<StatusMessage>();
        }


        //User must define units.
        if (units == null || units.isEmpty()) {
            // A null or empty units string and one that Units.getBestMatch maps to "undef",
            // compared ignoring case, produce the same message, so at most one units message is
            // added.
            messages.add(new StatusMessage(Level.SEVERE, "Units must be defined."));
        } else {
            if (Units.getBestMatch(units).equalsIgnoreCase("undef")) {
                messages.add(new StatusMessage(Level.SEVERE, "Units must be defined."));
            }
        }
        // Values are read through the getters, so unparseable text arrives here as NaN and is
        // caught by the isNaN tests below.
        Double lon1 = getLonLL();
        Double lat1 = getLatLL();

        Double lat2 = getStdLat1();
        Double lat3 = getStdLat2();

        Double efe = getFalseEasting();
        Double fne = getFalseNorthing();

        // The bounds are inclusive: 180.0 and -180.0 pass, 180.5 fails; NaN needs its own test
        // because every comparison with NaN is false.
        if (lon1.isNaN() || Math.abs(lon1) > 180.0) {
            messages.add(new StatusMessage(Level.SEVERE, "Reference Longitude must be a valid number between -180 and 180"));
        }
        
        // All three latitudes share one message; if any is NaN or beyond 90 in either direction,
        // the ordering checks below are skipped.
        if (lat1.isNaN() || lat2.isNaN() || lat3.isNaN() ||
                Math.abs(lat1) > 90.0 || Math.abs(lat2) > 90.0 || Math.abs(lat3) > 90.0) {
            messages.add(new StatusMessage(Level.SEVERE, "Latitudes must be a valid number between -90 and 90"));
        } else {
            // The reference latitude is compared only with the upper parallel: with parallels 20
            // and 40, a reference of 39.5 or 40 passes while 40.5 adds a message.
            if (lat1 > lat3) {
                messages.add(new StatusMessage(Level.SEVERE, "The reference latitude must be within the range of the standard parallels"));
            }
            // Equal parallels fail too, so 40 and 40 adds a message while 20 and 40 pass; this and
            // the message above can both be added in one call.
            if (lat2 >= lat3) {
                messages.add(new StatusMessage(Level.SEVERE, "The lower standar parallel must be less than the upper standard parallel"));
            }
        }
        
        // Only parseability is checked for the offsets; no range is imposed, so any number, zero
        // or negative included, passes.
        if (efe.isNaN() || fne.isNaN()) {
            messages.add(new StatusMessage(Level.SEVERE, "False easting and false northing must be a valid number."));
        }

        // Returns the list it was given, or the new one when null was passed, with this call's
        // messages appended after any already there.
        return messages;
    }
    //</editor-fold>

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Form Controls">
    //<editor-fold defaultstate="collapsed" desc="Private Variables">
    private JLabel jLabelFalseEasting;
    /**
     * Each label pairs with the text field of the same suffix; updateEnabledState toggles all
     * twelve, while the validate methods recolour only the fields.
     */
    private JLabel jLabelFalseNorthing;
    private JLabel jLabelLatLL;
    private JLabel jLabelLonLL;
    private JLabel jLabelStdLat1;
    private JLabel jLabelStdLat2;
    private JTextField jTextFieldFalseEasting;
    private JTextField jTextFieldFalseNorthing;
    private JTextField jTextFieldLatLL;
    private JTextField jTextFieldLonLL;
    private JTextField jTextFieldStdLat1;
    private JTextField jTextFieldStdLat2;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Event Handling">
    //<editor-fold defaultstate="collapsed" desc="Auto Generated Form Control Code">
    private void initComponents() {

        // Every control is created before text, listeners or layout are applied, since the layout
        // code below refers to each of them.
        jLabelLonLL = new JLabel();
        jLabelLatLL = new JLabel();
        jTextFieldLonLL = new JTextField();
        jTextFieldLatLL = new JTextField();
        jLabelStdLat1 = new JLabel();
        jLabelStdLat2 = new JLabel();
        jTextFieldStdLat1 = new JTextField();
        jTextFieldStdLat2 = new JTextField();
        jLabelFalseEasting = new JLabel();
        jLabelFalseNorthing = new JLabel();
        jTextFieldFalseEasting = new JTextField();
        jTextFieldFalseNorthing = new JTextField();

        jLabelLonLL.setText("Reference Longitude:");
        jLabelLonLL.setToolTipText("Also referred to as the Longitude of Origin or the Central Meridan"); // NOI18N

        jLabelLatLL.setText("Reference Latiitude:");
        jLabelLatLL.setToolTipText("Also referred to as the Latitude of Origin");

        // Each text field gets an action listener constructed with this panel; a JTextField fires
        // its action listeners when the user presses Enter, not on each keystroke.
        jTextFieldLonLL.addActionListener(new LonLLActionListener(this));

        jTextFieldLatLL.addActionListener(new LatLLActionListener(this));

        jLabelStdLat1.setText("Standard Parallel 1:");
        jLabelStdLat1.setToolTipText("The lower latitude for which the projection is accurate");

        jLabelStdLat2.setText("Standard parallel 2:");
        jLabelStdLat2.setToolTipText("The upper latitude for which the projection is accurate");

        jTextFieldStdLat1.addActionListener(new StdLat1ActionListener(this));

        jTextFieldStdLat2.addActionListener(new StdLat2ActionListener(this));

        jLabelFalseEasting.setText("False Easting:");

        jLabelFalseNorthing.setText("False Northing:");

        jTextFieldFalseEasting.addActionListener(new FalseEastingActionListener(this));

        jTextFieldFalseNorthing.addActionListener(new FalseNorthingActionListener(this));

        // GroupLayout needs every component placed in both a horizontal and a vertical group; one
        // left out of either makes layout fail.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the first three rows are each a label then its field, shifted right by
        // gaps of 0, 7 and 8 pixels, while the last three labels share one group so their right
        // edges line up; fields prefer 130 pixels and stretch without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabelLonLL)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldLonLL, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addComponent(jLabelLatLL)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldLatLL, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(jLabelStdLat1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldStdLat1, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelStdLat2, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabelFalseEasting, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabelFalseNorthing, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldStdLat2, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                            .addComponent(jTextFieldFalseEasting, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                            .addComponent(jTextFieldFalseNorthing, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically the rows stack in order; the first four centre each label on its field, the
        // last two align baselines, and the closing gap of 0 to Short.MAX_VALUE takes up any extra
        // height below the rows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldLonLL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelLonLL))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldLatLL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelLatLL))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldStdLat1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelStdLat1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldStdLat2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelStdLat2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldFalseEasting, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFalseEasting))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldFalseNorthing, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFalseNorthing))
                .addGap(0, 0, Short.MAX_VALUE))
        );

    }
    //</editor-fold>

    private void validateLonLL(ActionEvent e) {
        // Checks only that the text parses, clearing the tint on success and applying _errorColor
        // otherwise; range and ordering rules are left to validateCoordInfo, so 500 passes here.
        try {
            Double.parseDouble(jTextFieldLonLL.getText());
            // Passing null removes the background set by an earlier failed check.
            jTextFieldLonLL.setBackground(null);
        } catch(Exception ex) {
            jTextFieldLonLL.setBackground(_errorColor);
        }
    }

    /**
     * Same parse-only check as validateLonLL, applied to the lower standard parallel field.
     */
    private void validateStdLat1(ActionEvent e) {
        try {
            Double.parseDouble(jTextFieldStdLat1.getText());
            jTextFieldStdLat1.setBackground(null);
        } catch(Exception ex) {
            jTextFieldStdLat1.setBackground(_errorColor);
        }
    }

    private void validateLatLL(ActionEvent e) {
        try {
            Double.parseDouble(jTextFieldLatLL.getText());
            jTextFieldLatLL.setBackground(null);
        } catch(Exception ex) {
            jTextFieldLatLL.setBackground(_errorColor);
        }
    }

    /**
     * Same parse-only check as validateLonLL, applied to the upper standard parallel field; the
     * ordering against the lower parallel is checked only in validateCoordInfo.
     */
    private void validateStdLat2(ActionEvent e) {
        try {
            Double.parseDouble(jTextFieldStdLat2.getText());
            jTextFieldStdLat2.setBackground(null);
        } catch(Exception ex) {
            jTextFieldStdLat2.setBackground(_errorColor);
        }
    }

    /**
     * Same parse-only check as validateLonLL; the offsets have no range rule anywhere, so parsing
     * is their only test.
     */
    private void validateFalseEasting(ActionEvent e) {
        try {
            Double.parseDouble(jTextFieldFalseEasting.getText());
            jTextFieldFalseEasting.setBackground(null);
        } catch(Exception ex) {
            jTextFieldFalseEasting.setBackground(_errorColor);
        }
    }

    private void validateFalseNorthing(ActionEvent e) {
        try {
            Double.parseDouble(jTextFieldFalseNorthing.getText());
            jTextFieldFalseNorthing.setBackground(null);
        } catch(Exception ex) {
            jTextFieldFalseNorthing.setBackground(_errorColor);
        }
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Relays">
    static void relayLonLL(AlbersEqualAreaPanel panel, ActionEvent e) {
        // These static package-visible methods let code elsewhere in the package that holds only a
        // panel reference reach the private validate methods, passing the event along.
        panel.validateLonLL(e);
    }

    static void relayLatLL(AlbersEqualAreaPanel panel, ActionEvent e) {
        panel.validateLatLL(e);
    }

    static void relayStdLat1(AlbersEqualAreaPanel panel, ActionEvent e) {
        panel.validateStdLat1(e);
    }

    static void relayStdLat2(AlbersEqualAreaPanel panel, ActionEvent e) {
        panel.validateStdLat2(e);
    }

    static void relayFalseEasting(AlbersEqualAreaPanel panel, ActionEvent e) {
        panel.validateFalseEasting(e);
    }

    static void relayFalseNorthing(AlbersEqualAreaPanel panel, ActionEvent e) {
        panel.validateFalseNorthing(e);
    }
    //</editor-fold>
}
