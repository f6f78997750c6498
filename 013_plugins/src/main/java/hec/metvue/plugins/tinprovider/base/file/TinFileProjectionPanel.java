/*
 * Shows a Swing form for choosing the rectangle a TIN is projected onto and the pattern for output
 * file names, then writes those choices back into a TinFileProjectionSettings object. The
 * rectangle comes from one of four sources: the source TIN's points, a map panel box, a defined
 * polygon or a custom rectangle the user types. It can be shown either in lon/lat or in grid
 * coordinates produced by one shared LfmGridConversion. The radio-button handlers keep the four
 * rectangle fields in step with the chosen source and units, and they hold the typed custom
 * rectangle in lat/lon so it survives switching. The sample-filename box is refreshed from
 * PatternUtils, and isValid and saveSettings read the fields and that box back before updating the
 * settings object.
 */
package hec.metvue.plugins.tinprovider.base.file;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.LfmGridConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.PatternUtils;
import hec.metvue.util.util.StatusMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class TinFileProjectionPanel extends javax.swing.JPanel implements ISaveSettings
{

  /**
   * One converter serves every lat/lon-to-grid and grid-to-lat/lon step in the panel, so the
   * values the "HRAP" unit option shows are whatever grid coordinates this object produces.
   */
  ICoordinateConversion _cc = new LfmGridConversion(40.0);

  private final ITINGrid _tinGrid;
  private final TinFileProjectionSettings _settings;
  /**
   * When null, the map panel option is disabled, and a saved MapPanel choice falls back to
   * SourceTin on load.
   */
  private final LatLonBox _mapPanelRect;
  /**
   * Divides the TIN's time span in updateSampleFilename, so it must be non-zero whenever that
   * method runs.
   */
  private final int _imageCount;
  /**
   * When null, the polygon option is disabled, and a saved Polygon choice falls back to SourceTin
   * on load.
   */
  private final List<ILatLonPoint> _definedPolygon;
  /**
   * Creates new form TinFileProjectionPanel
   */
  public TinFileProjectionPanel()
  {
    // All-null arguments make the main constructor stop after building the controls, so the form
    // keeps its designer placeholder values.
    this(null, 0, null, null, null);
  }

  public TinFileProjectionPanel(ITINGrid tinGrid, int imageListLength, TinFileProjectionSettings settings,
          LatLonBox mapPanelRect, List<ILatLonPoint> definedPolygon)
  {
    // The constructor arguments are stored before initComponents runs, because the later loading
    // steps read them while filling the controls.
    _tinGrid = tinGrid;
    _imageCount = imageListLength;
    _settings = settings;
    _mapPanelRect = mapPanelRect;
    _definedPolygon = definedPolygon;

    initComponents();

    // The listener is attached before the null check below, so it is present even on a panel built
    // without settings or a TIN.
    jTextFieldFilenamePattern.getDocument().addDocumentListener(new PanelDocumentListener(this));
    // Without both settings and a TIN there is nothing to load, and the rectangle and sample-file
    // code would dereference them, so setup stops here.
    if (_settings == null || _tinGrid == null)
    {
      return;
    }
    
    // Loading runs first so that the enable and format step sees the final radio selections.
    loadSettingsIntoControls();
    updateRectControlsEnabled();
  }
  
  /**
   * Moves the saved settings into the controls: it picks an extents source that can actually be
   * used, fills the rectangle fields and, for Custom, overwrites them with the saved rectangle.
   */
  private void loadSettingsIntoControls()
  {
    // A saved source of null counts as SourceTin.
    ITINProviderProjectionPanelSettings.TargetExtents chosenType = (_settings.getExtentsFrom() == null) ? ITINProviderProjectionPanelSettings.TargetExtents.SourceTin : _settings.getExtentsFrom();

    // For example, settings saved with Polygon, but a panel built with no polygon, end up
    // selecting Source TIN instead.
    if(chosenType == ITINProviderProjectionPanelSettings.TargetExtents.Polygon && _definedPolygon == null)
    {
      chosenType = ITINProviderProjectionPanelSettings.TargetExtents.SourceTin;
    }
    if(chosenType == ITINProviderProjectionPanelSettings.TargetExtents.MapPanel && _mapPanelRect == null)
    {
      chosenType = ITINProviderProjectionPanelSettings.TargetExtents.SourceTin;
    }
    jRadioButtonExtentsTypePolygonRect.setSelected(chosenType == ITINProviderProjectionPanelSettings.TargetExtents.Polygon);
    jRadioButtonExtentsTypeMapPanel.setSelected(chosenType == ITINProviderProjectionPanelSettings.TargetExtents.MapPanel);
    jRadioButtonExtentsTypeSourceTin.setSelected(chosenType == ITINProviderProjectionPanelSettings.TargetExtents.SourceTin);
    jRadioButtonExtentsTypeCustom.setSelected(chosenType == ITINProviderProjectionPanelSettings.TargetExtents.Custom);
    // The flag records that the custom fields are on show, so the first handler that leaves Custom
    // captures them into _customExtents.
    _lastExtentsWasCustom = (chosenType == ITINProviderProjectionPanelSettings.TargetExtents.Custom);

    // saveSettings stores the custom box in grid coordinates (see getCustomExtentsBox), so
    // starting in grid units lets the saved values go straight into the fields.
    jRadioButtonExtentsUnitsTargetGrid.setSelected(true);

    jTextFieldFilenamePattern.setText(_settings.getTinFilePattern());
    // Runs after the pattern text is set, so the preview matches the loaded pattern.
    updateSampleFilename();

    // With Custom chosen, _customExtents is still null at this point, so this fills the fields
    // from the source TIN bounds before the saved rectangle replaces them below.
    updateRectFieldValues();
    // Custom shows the saved rectangle itself, in the grid units it was saved in.
    BoundingBox custom = _settings.getCustomCoord();
    // Only the min X and max Y are tested for NaN before the saved rectangle replaces the computed
    // one.
    if (_lastExtentsWasCustom && (custom != null) && !Double.isNaN(custom.min().getX()) && !Double.isNaN(custom.max().getY()))
    {
      jFormattedTextFieldRectX1.setValue(custom.min().getX());
      jFormattedTextFieldRectY1.setValue(custom.min().getY());
      jFormattedTextFieldRectX2.setValue(custom.max().getX());
      jFormattedTextFieldRectY2.setValue(custom.max().getY());
    }
  }

  /**
   * Brings labels, number formats and enabled states into line with the current radio selections;
   * every handler calls it after refilling the fields.
   */
  private void updateRectControlsEnabled()
  {
    // An extents source without its data (a map box or polygon) cannot be picked.
    jRadioButtonExtentsTypeMapPanel.setEnabled(_mapPanelRect!=null);
    jRadioButtonExtentsTypePolygonRect.setEnabled(_definedPolygon!=null);
    
    
    // The fields are read back through getText, so the pattern set here also decides how much
    // precision survives a later read.
    if (jRadioButtonExtentsUnitsLL.isSelected())
    {
      jLabelRectX1.setText("Longitude 1:");
      jLabelRectY1.setText("Latitude 1:");
      jLabelRectX2.setText("Longitude 2:");
      jLabelRectY2.setText("Latitude 2:");
      // Lon/lat values keep up to four decimals, so -97.123456 shows as -97.1235.
      DecimalFormat formatter = new DecimalFormat("0.####");
      NumberFormatter numberFormater = new NumberFormatter(formatter);
      DefaultFormatterFactory factory = new DefaultFormatterFactory(numberFormater);
      jFormattedTextFieldRectX1.setFormatterFactory(factory);
      jFormattedTextFieldRectY1.setFormatterFactory(factory);
      jFormattedTextFieldRectX2.setFormatterFactory(factory);
      jFormattedTextFieldRectY2.setFormatterFactory(factory);
    }
    else
    {
      jLabelRectX1.setText("HRAP X 1:");
      jLabelRectY1.setText("HRAP Y 1:");
      jLabelRectX2.setText("HRAP X 2:");
      jLabelRectY2.setText("HRAP Y 2:");
      // Grid values show as whole numbers, so 412.6 shows as 413, and 413 is what a later parse of
      // the field text returns.
      DecimalFormat formatter = new DecimalFormat("0");
      NumberFormatter numberFormater = new NumberFormatter(formatter);
      DefaultFormatterFactory factory = new DefaultFormatterFactory(numberFormater);
      jFormattedTextFieldRectX1.setFormatterFactory(factory);
      jFormattedTextFieldRectY1.setFormatterFactory(factory);
      jFormattedTextFieldRectX2.setFormatterFactory(factory);
      jFormattedTextFieldRectY2.setFormatterFactory(factory);
    }

    // enable controls so user can choose custom extents on fields
    jFormattedTextFieldRectX1.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
    jFormattedTextFieldRectY1.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
    jFormattedTextFieldRectX2.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
    jFormattedTextFieldRectY2.setEnabled(this.jRadioButtonExtentsTypeCustom.isSelected());
  }

  /**
   * Recomputes the rectangle for the current source in the selected units and writes the four
   * corners into the fields.
   */
  private void updateRectFieldValues()
  {
    BoundingBox box = computeTargetExtents(jRadioButtonExtentsUnitsLL.isSelected());
    // Recording the units the fields were filled in lets the unit handlers read them back
    // correctly after the unit radio has already flipped.
    _fieldsShownInLL = jRadioButtonExtentsUnitsLL.isSelected();

    jFormattedTextFieldRectX1.setValue(box.min().getX());
    jFormattedTextFieldRectY1.setValue(box.min().getY());
    jFormattedTextFieldRectX2.setValue(box.max().getX());
    jFormattedTextFieldRectY2.setValue(box.max().getY());
  }

  /**
   * Computes the target extents for the selected extents type.
   *
   * @param convertToLL true to return the box corners as lon/lat values
   * @return the extents box in target grid or lon/lat coordinates
   */
  private BoundingBox computeTargetExtents(boolean convertToLL)
  {
    // Every branch below yields grid coordinates; the lat/lon conversion happens once at the end.
    BoundingBox resultBox = new BoundingBox();
    // The map panel branch uses the box as given by getMinMaxBoxInGivenCoordSystem, without the
    // rounding applied to the TIN and polygon branches.
    if (jRadioButtonExtentsTypeMapPanel.isSelected())
    {
      resultBox = _mapPanelRect.getMinMaxBoxInGivenCoordSystem(true, _cc, new XYPoint(1, 1), null);
      
    }
    else if( jRadioButtonExtentsTypeCustom.isSelected() &&
             _customExtents != null &&
             !Double.isNaN(_customExtents.min().getLon()) &&
             !Double.isNaN(_customExtents.min().getLat()) &&
             !Double.isNaN(_customExtents.max().getLon()) &&
             !Double.isNaN(_customExtents.max().getLat())
           )
    {
      // The stored custom rectangle is kept in lon/lat and is turned into grid coordinates here.
      // If any corner is NaN or nothing was captured yet, Custom falls through to the TIN bounds
      // in the else branch.
      resultBox = _customExtents.getMinMaxBoxInGivenCoordSystem(false, _cc, new XYPoint(1, 1), null);
      
    }
    else
    {
      // Grows a box over every point converted to grid coordinates, then rounds min down and max
      // up, so it still covers every point. For example, x values 12.3 and 15.2 give 12 and 16.
      resultBox = new BoundingBox();
      IXYPoint tempPt = new XYPoint();

      // rect extents from polygon option
      if (jRadioButtonExtentsTypePolygonRect.isSelected())
      {
        // Polygon bounds need _definedPolygon to be non-null. An empty polygon, or an empty TIN
        // point list, leaves the box at whatever new BoundingBox() starts with.
        for (ILatLonPoint pt : _definedPolygon)
        {
          // LLToXY receives the previous point and its result is assigned back, so one XYPoint is
          // reused across the loop.
          tempPt = _cc.LLToXY(pt.getLon(), pt.getLat(), tempPt);
          if (resultBox.min().getX() > tempPt.getX())
          {
            resultBox.min().setX(tempPt.getX());
          }
          if (resultBox.min().getY() > tempPt.getY())
          {
            resultBox.min().setY(tempPt.getY());
          }
          if (resultBox.max().getX() < tempPt.getX())
          {
            resultBox.max().setX(tempPt.getX());
          }
          if (resultBox.max().getY() < tempPt.getY())
          {
            resultBox.max().setY(tempPt.getY());
          }
        }

      }
      else// source tin coords
      {
        // When neither Polygon nor a usable Custom rectangle applies, the source TIN's own points
        // set the box; this includes Custom before any rectangle was captured.
        for (ILatLonPoint pt : _tinGrid.getTinPoints())
        {
          tempPt = _cc.LLToXY(pt.getLon(), pt.getLat(), tempPt);
          if (resultBox.min().getX() > tempPt.getX())
          {
            resultBox.min().setX(tempPt.getX());
          }
          if (resultBox.min().getY() > tempPt.getY())
          {
            resultBox.min().setY(tempPt.getY());
          }
          if (resultBox.max().getX() < tempPt.getX())
          {
            resultBox.max().setX(tempPt.getX());
          }
          if (resultBox.max().getY() < tempPt.getY())
          {
            resultBox.max().setY(tempPt.getY());
          }
        }
      }
      // prefer output extents with rounded XY coords
      resultBox.min().setX(Math.floor(resultBox.min().getX()));
      resultBox.min().setY(Math.floor(resultBox.min().getY()));
      resultBox.max().setX(Math.ceil(resultBox.max().getX()));
      resultBox.max().setY(Math.ceil(resultBox.max().getY()));
    }
    
    // convert to desired coord type
    if (convertToLL)
    {
      // The conversion is done through a lat/lon box built from the grid box's corners, and only
      // its min and max corners are copied back into the returned BoundingBox.
      LatLonBox llBox = resultBox.getMinMaxBoxLLFromGivenCoordSystem(false, _cc);
      // The min and max corners are written into the same BoundingBox, so its X now holds
      // longitude and its Y latitude.
      resultBox.min().setXY(llBox.min().getLon(), llBox.min().getLat());
      resultBox.max().setXY(llBox.max().getLon(), llBox.max().getLat());
    }

    return resultBox;
  }

  /**
   * Produces the custom rectangle that saveSettings stores, always in grid coordinates whatever
   * units the fields show.
   */
  private BoundingBox getCustomExtentsBox()
  {
    BoundingBox customExtentsBox = new BoundingBox();
    
    // When Custom is not chosen, the rounded default extents for the current source are saved
    // instead, so the settings always hold a box.
    if (!jRadioButtonExtentsTypeCustom.isSelected())
    {
      // fill preferred box with default extents
      return computeTargetExtents(false);      
    }
    else if (jRadioButtonExtentsUnitsLL.isSelected())
    {
      // In lon/lat units, text that does not parse is ignored and the empty BoundingBox created
      // above is returned.
      try
      {
        LatLonBox llBox = new LatLonBox();
        
        double val = Double.parseDouble(jFormattedTextFieldRectX1.getText().trim());
        double val2 = Double.parseDouble(jFormattedTextFieldRectY1.getText().trim());
        llBox.min().setLonLat(val, val2);
        
        val = Double.parseDouble(jFormattedTextFieldRectX2.getText().trim());
        val2 = Double.parseDouble(jFormattedTextFieldRectY2.getText().trim());
        llBox.max().setLonLat(val, val2);
        // convert the lat/lon box into target grid coords
        customExtentsBox = llBox.getMinMaxBoxInGivenCoordSystem(false, _cc, new XYPoint(1,1), null);
        
      }
      catch (Exception ex)
      {
      }
    }
    else
    {
      // In grid units there is no catch, so text that does not parse makes Double.parseDouble
      // throw out of this method and out of saveSettings.
      double val = Double.parseDouble(jFormattedTextFieldRectX1.getText().trim());
      double val2 = Double.parseDouble(jFormattedTextFieldRectY1.getText().trim());
      customExtentsBox.min().setXY(val, val2);
      val = Double.parseDouble(jFormattedTextFieldRectX2.getText().trim());
      val2 = Double.parseDouble(jFormattedTextFieldRectY2.getText().trim());
      customExtentsBox.max().setXY(val, val2);
    }
    // The result is in grid coordinates in both unit branches.
    return customExtentsBox;
  }

  /**
   * utility function to convert the custom rect fields to a lat/lon box
   *
   * @return LatLonBox with lat/lon points
   */
  private LatLonBox readRectFieldsAsLatLonBox()
  {
    // Reads the four fields in whichever units are selected now and returns them as a lon/lat box.
    // This lets the handlers store the custom rectangle, and isValid check it, independently of
    // units.
    LatLonBox llBox = new LatLonBox();
    if (jRadioButtonExtentsUnitsLL.isSelected())
    {
      try
      {
        double val = Double.parseDouble(jFormattedTextFieldRectX1.getText().trim());
        double val2 = Double.parseDouble(jFormattedTextFieldRectY1.getText().trim());
        llBox.min().setLonLat(val, val2);
        val = Double.parseDouble(jFormattedTextFieldRectX2.getText().trim());
        val2 = Double.parseDouble(jFormattedTextFieldRectY2.getText().trim());
        llBox.max().setLonLat(val, val2);
      }
      catch (Exception ex)
      {
        // keep invalid box
      }
    }
    else
    {
      // Grid-unit text is parsed without a catch, so a bad value throws from here.
      BoundingBox bigBox = new BoundingBox();

      double val = Double.parseDouble(jFormattedTextFieldRectX1.getText().trim());
      double val2 = Double.parseDouble(jFormattedTextFieldRectY1.getText().trim());
      bigBox.min().setXY(val, val2);
      val = Double.parseDouble(jFormattedTextFieldRectX2.getText().trim());
      val2 = Double.parseDouble(jFormattedTextFieldRectY2.getText().trim());
      bigBox.max().setXY(val, val2);
      // convert the grid box into a lat/lon box
      llBox = bigBox.getMinMaxBoxLLFromGivenCoordSystem(false, _cc);
    }
    return llBox;
  }

  /**
   * Kept separately from the radio state: handlers run after the new type is already selected, and
   * this flag tells them whether the fields still hold custom values to capture.
   */
  private boolean _lastExtentsWasCustom = false;
  /**
   * The user's custom rectangle in lon/lat. It is set each time a handler leaves Custom or
   * switches units while in Custom, and computeTargetExtents reads it when Custom is selected.
   */
  private LatLonBox _customExtents = null;
  /**
   * True when the rect fields were last filled in lat/lon units.
   */
  private boolean _fieldsShownInLL = false;

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // Only the two groups given buttons below limit which radio buttons can be selected together:
    // one for the four extents sources and one for the two unit choices.
    buttonGroupTargetType = new javax.swing.ButtonGroup();
    buttonGroupSourceGrid = new javax.swing.ButtonGroup();
    buttonGroupTargetLoc = new javax.swing.ButtonGroup();
    buttonGroupExtentsUnits = new javax.swing.ButtonGroup();
    jLabelExtentsType = new javax.swing.JLabel();
    jRadioButtonExtentsTypeSourceTin = new javax.swing.JRadioButton();
    jRadioButtonExtentsTypeMapPanel = new javax.swing.JRadioButton();
    jRadioButtonExtentsTypeCustom = new javax.swing.JRadioButton();
    jRadioButtonExtentsTypePolygonRect = new javax.swing.JRadioButton();
    jRadioButtonExtentsUnitsLL = new javax.swing.JRadioButton();
    jRadioButtonExtentsUnitsTargetGrid = new javax.swing.JRadioButton();
    jFormattedTextFieldRectX1 = new javax.swing.JFormattedTextField();
    jLabelRectX1 = new javax.swing.JLabel();
    jLabelRectY1 = new javax.swing.JLabel();
    jFormattedTextFieldRectY1 = new javax.swing.JFormattedTextField();
    jLabelRectX2 = new javax.swing.JLabel();
    jLabelRectY2 = new javax.swing.JLabel();
    jFormattedTextFieldRectX2 = new javax.swing.JFormattedTextField();
    jFormattedTextFieldRectY2 = new javax.swing.JFormattedTextField();
    jLabelExtentsUnits = new javax.swing.JLabel();
    jLabelFilenamePattern = new javax.swing.JLabel();
    jTextFieldFilenamePattern = new javax.swing.JTextField();
    jButtonSetDefaultPattern = new javax.swing.JButton();
    jTextFieldSampleFilename = new javax.swing.JTextField();
    jLabelSampleFilename = new javax.swing.JLabel();

    jLabelExtentsType.setText("Target Extents From:");

    // These four buttons share one group, so selecting one extents source clears the others.
    buttonGroupSourceGrid.add(jRadioButtonExtentsTypeSourceTin);
    jRadioButtonExtentsTypeSourceTin.setText("Source TIN");
    jRadioButtonExtentsTypeSourceTin.setToolTipText("This uses the original TIN at the current position to determine the extents of the target TIN required to encompass the source TIN.");
    jRadioButtonExtentsTypeSourceTin.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onSourceTinExtentsSelected(evt);
      }
    });

    buttonGroupSourceGrid.add(jRadioButtonExtentsTypeMapPanel);
    jRadioButtonExtentsTypeMapPanel.setText("Source Map Panel");
    jRadioButtonExtentsTypeMapPanel.setToolTipText("This creates a target TIN large enough to encompass the entire map panel in the current projection.");
    jRadioButtonExtentsTypeMapPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onMapPanelExtentsSelected(evt);
      }
    });

    buttonGroupSourceGrid.add(jRadioButtonExtentsTypeCustom);
    jRadioButtonExtentsTypeCustom.setText("Custom");
    jRadioButtonExtentsTypeCustom.setToolTipText("Use this to define a custom rectangle that encompasses the portion of the target TIN of interest. ");
    jRadioButtonExtentsTypeCustom.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCustomExtentsSelected(evt);
      }
    });

    buttonGroupSourceGrid.add(jRadioButtonExtentsTypePolygonRect);
    jRadioButtonExtentsTypePolygonRect.setText("Defined Polygon");
    jRadioButtonExtentsTypePolygonRect.setToolTipText("This creates a target TIN large enough to encompass the defined polygon in the current projection.");
    jRadioButtonExtentsTypePolygonRect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onPolygonExtentsSelected(evt);
      }
    });

    // The two unit buttons share their own group, independent of the extents source.
    buttonGroupExtentsUnits.add(jRadioButtonExtentsUnitsLL);
    jRadioButtonExtentsUnitsLL.setText("lat/lon");
    jRadioButtonExtentsUnitsLL.setToolTipText("Define the coordinate points in longitude & latitude");
    jRadioButtonExtentsUnitsLL.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onLatLonUnitsSelected(evt);
      }
    });

    buttonGroupExtentsUnits.add(jRadioButtonExtentsUnitsTargetGrid);
    jRadioButtonExtentsUnitsTargetGrid.setText("HRAP Coordinates");
    jRadioButtonExtentsUnitsTargetGrid.setToolTipText("Uses a 1/40 LFM grid for the coordinate definition");
    jRadioButtonExtentsUnitsTargetGrid.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onTargetGridUnitsSelected(evt);
      }
    });

    // This initial format and the 1234.567 text remain only when the constructor returns early;
    // otherwise updateRectControlsEnabled and updateRectFieldValues replace both.
    jFormattedTextFieldRectX1.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("##0.####"))));
    jFormattedTextFieldRectX1.setText("1234.567");

    jLabelRectX1.setText("Lower Left Longitude:");

    jLabelRectY1.setText("Lower Left Latitude:");

    jFormattedTextFieldRectY1.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("##0.####"))));
    jFormattedTextFieldRectY1.setText("1234.567");

    jLabelRectX2.setText("Upper Right Longitude:");

    jLabelRectY2.setText("Upper Right Latitude:");

    jFormattedTextFieldRectX2.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("##0.####"))));
    jFormattedTextFieldRectX2.setText("1234.567");

    jFormattedTextFieldRectY2.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("##0.####"))));
    jFormattedTextFieldRectY2.setText("1234.567");

    jLabelExtentsUnits.setText("Input/Show Target Extents in:");

    jLabelFilenamePattern.setText("Output file pattern:");

    // Placeholder pattern; loadSettingsIntoControls replaces it with the saved one.
    jTextFieldFilenamePattern.setText("%l%b%ddMMMyyyy_HHmm%.%e");
    jTextFieldFilenamePattern.setToolTipText("<html>Use a Java Date format string to act as a placeholder for the filename.<br>\nAn example would be as %ddMMMyyyy%<br>\nIt is possible to segregate the images into different directories<br>\nby using a format string such as 'C:\\%yyyy_MM%\\%ddMMMyyyyHHmm%<br>\nUse:<br>\n%nnn% for sequence number (number of n's sets width of number)<br>\n%t% for temporary directory<br>\n%durfmt1% for duration such as 1HR<br>\n%durfmt2% for duration that follows the XML schema 'duration' standard<br>\n%s:[any valid java date format]% to use the start time of the TIN<br>\n%e:[any valid java date format]% to use the end  time of the TIN (the 'e:' is optional)<br>\n</html>\n");
    jTextFieldFilenamePattern.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        onFilenamePatternFocusLost(evt);
      }
    });

    jButtonSetDefaultPattern.setText("Default pattern");
    jButtonSetDefaultPattern.setToolTipText("Press this to set the fileanme pattern back to default");
    jButtonSetDefaultPattern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDefaultPatternClicked(evt);
      }
    });

    jTextFieldSampleFilename.setEditable(false);
    // Read-only preview whose text updateSampleFilename replaces; isValid later compares this text
    // against its error marker.
    jTextFieldSampleFilename.setText("C:\\studies\\red\\hmr52\\align240-18Jul2013_0100.tin");
    jTextFieldSampleFilename.setToolTipText("This shows a sample of the filename that would be created for the given file pattern.");

    jLabelSampleFilename.setText("Sample output filename:");

    // The horizontal group lays out rows for the source buttons, unit buttons, a two-column grid
    // of corner fields and the filename rows, with the default-pattern button at the right end.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelExtentsType)
                .addGap(6, 6, 6)
                .addComponent(jRadioButtonExtentsTypeMapPanel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonExtentsTypeSourceTin)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonExtentsTypePolygonRect)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonExtentsTypeCustom))
              .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabelExtentsUnits)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jRadioButtonExtentsUnitsLL)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jRadioButtonExtentsUnitsTargetGrid))
                  .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addComponent(jLabelRectY1)
                      .addComponent(jLabelRectX1))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                      .addComponent(jFormattedTextFieldRectX1)
                      .addComponent(jFormattedTextFieldRectY1, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addComponent(jLabelRectX2)
                      .addComponent(jLabelRectY2))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                      .addComponent(jFormattedTextFieldRectX2)
                      .addComponent(jFormattedTextFieldRectY2, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE))))))
            .addGap(0, 0, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabelSampleFilename, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabelFilenamePattern))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jTextFieldFilenamePattern)
              .addComponent(jTextFieldSampleFilename))))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jButtonSetDefaultPattern))
    );
    // The vertical group stacks the same rows from top to bottom; each pair of X and Y fields
    // shares a centred row with its labels.
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabelExtentsType)
          .addComponent(jRadioButtonExtentsTypeSourceTin)
          .addComponent(jRadioButtonExtentsTypeMapPanel)
          .addComponent(jRadioButtonExtentsTypeCustom)
          .addComponent(jRadioButtonExtentsTypePolygonRect))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(jLabelExtentsUnits)
          .addComponent(jRadioButtonExtentsUnitsLL)
          .addComponent(jRadioButtonExtentsUnitsTargetGrid))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(jLabelRectX1)
          .addComponent(jFormattedTextFieldRectX1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabelRectX2)
          .addComponent(jFormattedTextFieldRectX2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(jLabelRectY1)
          .addComponent(jFormattedTextFieldRectY1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabelRectY2)
          .addComponent(jFormattedTextFieldRectY2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jTextFieldFilenamePattern, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabelFilenamePattern)
          .addComponent(jButtonSetDefaultPattern))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabelSampleFilename)
          .addComponent(jTextFieldSampleFilename, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Leaving Custom captures what the user typed before the fields are overwritten with the TIN
   * bounds.
   */
  private void onSourceTinExtentsSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonExtentsTocoordsFromCurrentActionPerformed
  {//GEN-HEADEREND:event_jRadioButtonExtentsTocoordsFromCurrentActionPerformed
    if (_lastExtentsWasCustom)
    {// before switching coords, store the current ll minmax box in the custom coords box
      _customExtents = readRectFieldsAsLatLonBox();
    }
    _lastExtentsWasCustom = false;

    // Refill first, then fix labels and formats; the enable step also locks the fields because
    // Custom is no longer selected.
    updateRectFieldValues();
    updateRectControlsEnabled();
  }//GEN-LAST:event_jRadioButtonExtentsTocoordsFromCurrentActionPerformed

  private void onLatLonUnitsSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonExtentsUnitsLLActionPerformed
  {//GEN-HEADEREND:event_jRadioButtonExtentsUnitsLLActionPerformed
    // The fields are read here in the units they were last filled in. The unit button state has
    // already changed by the time the handler runs, so those units are selected again briefly for
    // the read.
    if (_lastExtentsWasCustom)
    {// before switching coords, store the current ll minmax box in the custom coords box
      // For example, if the fields show grid values 100 to 200, the grid button is selected again
      // so the read converts them from grid coordinates instead of treating them as degrees; if
      // they already show lon/lat, the call leaves lon/lat selected.
      jRadioButtonExtentsUnitsTargetGrid.setSelected(!_fieldsShownInLL);
      _customExtents = readRectFieldsAsLatLonBox();
      jRadioButtonExtentsUnitsLL.setSelected(true);
    }
    // The flag stays true while Custom remains the source, so the next unit switch captures the
    // fields again.
    _lastExtentsWasCustom = jRadioButtonExtentsTypeCustom.isSelected();

    // With Custom selected and a rectangle just captured, this shows that same rectangle converted
    // to lon/lat, so values round-trip across unit switches.
    updateRectFieldValues();
    updateRectControlsEnabled();
  }//GEN-LAST:event_jRadioButtonExtentsUnitsLLActionPerformed

  private void onTargetGridUnitsSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonExtentsDisplayWindowActionPerformed
  {//GEN-HEADEREND:event_jRadioButtonExtentsDisplayWindowActionPerformed
    if (_lastExtentsWasCustom)
    {// before switching coords, store the current ll minmax box in the custom coords box
      // This mirrors the lat/lon handler: the lon/lat button is briefly reselected only when the
      // fields were last filled in lon/lat.
      jRadioButtonExtentsUnitsLL.setSelected(_fieldsShownInLL);
      _customExtents = readRectFieldsAsLatLonBox();
      jRadioButtonExtentsUnitsTargetGrid.setSelected(true);
    }
    _lastExtentsWasCustom = jRadioButtonExtentsTypeCustom.isSelected();

    updateRectFieldValues();
    updateRectControlsEnabled();
  }//GEN-LAST:event_jRadioButtonExtentsDisplayWindowActionPerformed

  /**
   * On entering Custom, the fields show the last captured custom rectangle, or the source TIN
   * bounds if none was captured, and they become editable.
   */
  private void onCustomExtentsSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonExtentsUserDefinedActionPerformed
  {//GEN-HEADEREND:event_jRadioButtonExtentsUserDefinedActionPerformed
    // make sure LL/Target grid toggle state is good
    updateRectFieldValues();
    
    updateRectControlsEnabled();
    // Set last, so any later switch reads whatever the user types into the now-enabled fields.
    _lastExtentsWasCustom = true;
  }//GEN-LAST:event_jRadioButtonExtentsUserDefinedActionPerformed

  /**
   * Switching to MapPanel or Polygon captures the custom fields and clears the flag, like the
   * SourceTin handler.
   */
  private void onMapPanelExtentsSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonExtentsMapPanelActionPerformed
  {//GEN-HEADEREND:event_jRadioButtonExtentsMapPanelActionPerformed
    if (_lastExtentsWasCustom)
    {// before switching coords, store the current ll minmax box in the custom coords box
      _customExtents = readRectFieldsAsLatLonBox();
    }
    _lastExtentsWasCustom = false;
    updateRectFieldValues();
    updateRectControlsEnabled();
  }//GEN-LAST:event_jRadioButtonExtentsMapPanelActionPerformed

  private void onPolygonExtentsSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButtonExtentsPolygonRectActionPerformed
  {//GEN-HEADEREND:event_jRadioButtonExtentsPolygonRectActionPerformed
    if (_lastExtentsWasCustom)
    {// before switching coords, store the current ll minmax box in the custom coords box
      _customExtents = readRectFieldsAsLatLonBox();
    }
    _lastExtentsWasCustom = false;
    updateRectFieldValues();
    updateRectControlsEnabled();
  }//GEN-LAST:event_jRadioButtonExtentsPolygonRectActionPerformed

  private void onDefaultPatternClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonSetDefaultPatternActionPerformed
  {//GEN-HEADEREND:event_jButtonSetDefaultPatternActionPerformed
    // The preview is refreshed straight away, so isValid sees the outcome of the new pattern.
    this.jTextFieldFilenamePattern.setText("%t%%durfmt1%_%e:yyyyMMMdd_HHmm%.tin");
    updateSampleFilename();
  }//GEN-LAST:event_jButtonSetDefaultPatternActionPerformed

  /**
   * Refreshing on focus loss keeps the preview and its error marker current after manual edits.
   */
  private void onFilenamePatternFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_jTextFieldFilenamePatternFocusLost
  {//GEN-HEADEREND:event_jTextFieldFilenamePatternFocusLost
    updateSampleFilename();
  }//GEN-LAST:event_jTextFieldFilenamePatternFocusLost

  /**
   * Appends problems to the caller's list and returns true only if it added none. For example,
   * longitude 1 of -90 and longitude 2 of -95 give min >= max, which adds a SEVERE message.
   */
  public boolean isValid(List<StatusMessage> messages)
  {
    int messageCountBefore = messages.size();

    // The fields are checked whatever source is selected, since they always show the rectangle
    // that will be used.
    LatLonBox llBox = readRectFieldsAsLatLonBox();
    if (llBox.min().getLon() >= llBox.max().getLon() ||
        llBox.min().getLat() >= llBox.max().getLat())
    {
      messages.add(new StatusMessage(Level.SEVERE, "Extents coordinates are invalid."));
    }

    // The preview text doubles as the validity flag, so this check depends on the preview having
    // been refreshed after the last pattern change.
    if (this.jTextFieldSampleFilename.getText().equals("invalid pattern"))
    {
      messages.add(new StatusMessage(Level.SEVERE, "File name pattern is invalid."));
    }

    // Comparing counts, not emptiness, lets the caller pass a list that already holds messages.
    return (messages.size() == messageCountBefore);
  }

  @Override
  public List<StatusMessage> saveSettings(boolean showMessages)
  {
    List<StatusMessage> messages = new ArrayList<StatusMessage>();

    // Validation runs only when showMessages is true; with false the settings are written without
    // checks.
    if (showMessages)
    {
      if (!isValid(messages))
      {
        // On failure nothing is written to the settings, and the caller gets the messages.
        return messages; // just return invalid list
      }
    }

    // The selected radio maps to a stored source; anything not matched falls back to SourceTin.
    if (jRadioButtonExtentsTypeMapPanel.isSelected())
    {
      _settings.setExtentsFrom(ITINProviderProjectionPanelSettings.TargetExtents.MapPanel);
    }
    else if (jRadioButtonExtentsTypeCustom.isSelected())
    {
      _settings.setExtentsFrom(ITINProviderProjectionPanelSettings.TargetExtents.Custom);
    }
    else if (jRadioButtonExtentsTypePolygonRect.isSelected() && jRadioButtonExtentsTypePolygonRect.isEnabled())
    {
      // Polygon is stored only if its button is also enabled, that is, a polygon exists.
      _settings.setExtentsFrom(ITINProviderProjectionPanelSettings.TargetExtents.Polygon);
    }
    else
    {
      _settings.setExtentsFrom(ITINProviderProjectionPanelSettings.TargetExtents.SourceTin);
    }

    // save custom bounds
    _settings.setCustomCoord(getCustomExtentsBox());

    // The pattern is stored trimmed, unlike getFilenamePattern, which returns the raw text.
    _settings.setTinFilePattern((jTextFieldFilenamePattern.getText().trim()));

    return messages;
  }

  /**
   * Time zone changes do not affect this panel, so the method is empty.
   */
  @Override
  public void timeZoneChanged(TimeZone timezone)
  {
  }
  /**
   * Builds the preview name from the TIN's begin time and a second time one image step later, and
   * shows "invalid pattern" when PatternUtils returns null.
   */
  private void updateSampleFilename()
  {
    // Needs a non-null _tinGrid with metadata; the span is in milliseconds.
    long seqInc = (_tinGrid.getTINMetaData().getImageEndTime().getTime() - _tinGrid.getTINMetaData().getImageBegTime().getTime());
    // For example, begin 00:00, end 06:00 and 6 images give a one-hour step; an image count of
    // zero makes this long division throw ArithmeticException.
    seqInc /= _imageCount;
    Date midDate = new Date(_tinGrid.getTINMetaData().getImageBegTime().getTime() + seqInc);
    // The begin time and the time one step later are the two times PatternUtils receives to fill
    // in the pattern.
    String pattern = PatternUtils.getStringFromPattern(jTextFieldFilenamePattern.getText(), _tinGrid.getTINMetaData().getImageBegTime(), midDate);
    // The marker text set here is the exact string isValid looks for.
    jTextFieldSampleFilename.setText((pattern == null) ? "invalid pattern" : pattern);
  }

  /**
   * Static entries for the panel's listeners.
   */
  static void refreshSampleFilename(TinFileProjectionPanel panel)
  {
    panel.updateSampleFilename();
  }

  /**
   * Each bridge forwards to the private handler of the same event, so listeners elsewhere in the
   * package run exactly what the form's own buttons run.
   */
  static void bridgeSourceTinSelected(TinFileProjectionPanel panel, java.awt.event.ActionEvent evt)
  {
    panel.onSourceTinExtentsSelected(evt);
  }

  static void bridgeLatLonUnitsSelected(TinFileProjectionPanel panel, java.awt.event.ActionEvent evt)
  {
    panel.onLatLonUnitsSelected(evt);
  }

  static void bridgeTargetGridUnitsSelected(TinFileProjectionPanel panel, java.awt.event.ActionEvent evt)
  {
    panel.onTargetGridUnitsSelected(evt);
  }

  static void bridgeCustomExtentsSelected(TinFileProjectionPanel panel, java.awt.event.ActionEvent evt)
  {
    panel.onCustomExtentsSelected(evt);
  }

  static void bridgeMapPanelExtentsSelected(TinFileProjectionPanel panel, java.awt.event.ActionEvent evt)
  {
    panel.onMapPanelExtentsSelected(evt);
  }

  static void bridgePolygonExtentsSelected(TinFileProjectionPanel panel, java.awt.event.ActionEvent evt)
  {
    panel.onPolygonExtentsSelected(evt);
  }

  static void bridgeDefaultPatternClicked(TinFileProjectionPanel panel, java.awt.event.ActionEvent evt)
  {
    panel.onDefaultPatternClicked(evt);
  }

  static void bridgeFilenamePatternFocusLost(TinFileProjectionPanel panel, java.awt.event.FocusEvent evt)
  {
    panel.onFilenamePatternFocusLost(evt);
  }

  /**
   * Unlike the other controls, the pattern field and its label are public, so code outside the
   * class can reach them directly.
   */
  public javax.swing.JTextField jTextFieldFilenamePattern;
  public javax.swing.JLabel jLabelFilenamePattern;
  private javax.swing.JLabel jLabelSampleFilename;


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroupExtentsUnits;
  private javax.swing.ButtonGroup buttonGroupSourceGrid;
  private javax.swing.ButtonGroup buttonGroupTargetLoc;
  private javax.swing.ButtonGroup buttonGroupTargetType;
  private javax.swing.JButton jButtonSetDefaultPattern;
  private javax.swing.JFormattedTextField jFormattedTextFieldRectX1;
  private javax.swing.JFormattedTextField jFormattedTextFieldRectX2;
  private javax.swing.JFormattedTextField jFormattedTextFieldRectY1;
  private javax.swing.JFormattedTextField jFormattedTextFieldRectY2;
  private javax.swing.JLabel jLabelExtentsType;
  private javax.swing.JLabel jLabelExtentsUnits;
  private javax.swing.JLabel jLabelRectX1;
  private javax.swing.JLabel jLabelRectX2;
  private javax.swing.JLabel jLabelRectY1;
  private javax.swing.JLabel jLabelRectY2;
  private javax.swing.JRadioButton jRadioButtonExtentsTypeCustom;
  private javax.swing.JRadioButton jRadioButtonExtentsTypeMapPanel;
  private javax.swing.JRadioButton jRadioButtonExtentsTypePolygonRect;
  private javax.swing.JRadioButton jRadioButtonExtentsTypeSourceTin;
  private javax.swing.JRadioButton jRadioButtonExtentsUnitsLL;
  private javax.swing.JRadioButton jRadioButtonExtentsUnitsTargetGrid;
  private javax.swing.JTextField jTextFieldSampleFilename;
  // End of variables declaration//GEN-END:variables

  public String getFilenamePattern()
  {
    // Returns the untrimmed text, which can differ from the trimmed pattern saveSettings stores.
    return jTextFieldFilenamePattern.getText();
  }

}
