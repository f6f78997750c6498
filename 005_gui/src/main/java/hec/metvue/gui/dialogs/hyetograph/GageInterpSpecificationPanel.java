/*
 * A Swing panel where the user picks a GageInterp control file and an optional DSS input override,
 * then checks the control file by building a Gage2Tin over a fixed one-day range and running its
 * control-file processing. Any errors or messages from that run go into a read-only text area. The
 * resulting object is kept in _currentGage2Tin, which validateSelections and
 * updateHyetographSurfaceToolSettings later read; the latter also writes the field values and each
 * gage's DSS location and point back to the settings object. Listener classes in the package reach
 * the private handlers through the static dispatch methods. The _initializing flag stops
 * processing while the settings constructor fills the fields, and that constructor then processes
 * the control file once.
 */
package hec.metvue.gui.dialogs.hyetograph;

import hec.metvue.base.tin.spatialUtil.Gage2Tin;
import hec.metvue.base.tin.spatialUtil.GageRecord;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class GageInterpSpecificationPanel
        extends JPanel
{

  /**
   * Static, so all instances share it; the browse dialogs open here when neither the typed file
   * nor its parent folder exists.
   */
  private static File _lastDirectory = null;

  /**
   * Builds the components only: no document listener and no settings, so
   * updateHyetographSurfaceToolSettings returns null and nothing is processed.
   */
  public GageInterpSpecificationPanel()
  {
    initComponents();
  }
  /**
   * Reset to null at the start of every processControlFile call. It stays null after an early
   * return, an exception or fatal errors, and holds the object when processing ends with warnings
   * or with no messages.
   */
  Gage2Tin _currentGage2Tin = null;
  private String _lastControlFile = null;
  /**
   * While true, processControlFile clears the state and returns null, so processing started while
   * the constructor fills the fields is skipped.
   */
  private boolean _initializing = false;
  /**
   * Cleared by every processControlFile call; when true, cancelling the control-file chooser still
   * reprocesses the typed path.
   */
  private boolean _forceProcessControlFile = false;

  public GageInterpSpecificationPanel(
          IHyetographSurfaceToolSettings hyetographSurfaceToolSettings)
  {
    // The finally block clears _initializing even on the early return for null settings; that
    // return leaves the constructor, so processing below runs only when settings are given.
    try
    {
      _initializing = true;
      initComponents();
      if (hyetographSurfaceToolSettings == null)
      {
        return;
      }

      // Registered before the fields are filled, so their setText events reach the listener while
      // _initializing is still true.
      jTextFieldControlFile.getDocument().addDocumentListener(
              new GageInterpDocumentListener(this, null));
      _hyetographSurfaceToolSettings = hyetographSurfaceToolSettings;
      jTextFieldControlFile.setText(_hyetographSurfaceToolSettings.
              getGageInterpControlFile());
      jTextFieldDssInput.setText(_hyetographSurfaceToolSettings.
              getGageInterpDssInputFileOverride());
    }
    finally
    {
      _initializing = false;
    }
    // Runs after the flag is cleared and both fields are loaded, so the stored control file is
    // checked with its stored DSS override.
    this.processControlFile();
  }
  /**
   * Null when built by the no-arg constructor or given null settings.
   */
  IHyetographSurfaceToolSettings _hyetographSurfaceToolSettings;

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {

    jLabelControlFile = new javax.swing.JLabel();
    jTextFieldControlFile = new javax.swing.JTextField();
    jButtonControlFile = new javax.swing.JButton();
    jButtonDssInput = new javax.swing.JButton();
    jTextFieldDssInput = new javax.swing.JTextField();
    jLabelDssInput = new javax.swing.JLabel();
    jScrollPane1 = new javax.swing.JScrollPane();
    jTextAreamessages = new javax.swing.JTextArea();

    jLabelControlFile.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabelControlFile.setText("Control File:");

    jTextFieldControlFile.setToolTipText(
            "This specifies the GageInterp control file. It is required.");
    jTextFieldControlFile.addFocusListener(new GageInterpFocusLostAdapter(this));

    jButtonControlFile.setText("Browse...");
    jButtonControlFile.addActionListener(new ControlFileBrowseActionListener(this));

    jButtonDssInput.setText("Browse...");
    jButtonDssInput.addActionListener(new DssInputBrowseActionListener(this));

    jTextFieldDssInput.setToolTipText(
            "<html>Optional. Overrides the DSS input file specified in the GageInterp control file if specified.</html>");

    jLabelDssInput.setHorizontalAlignment(
            javax.swing.SwingConstants.TRAILING);
    jLabelDssInput.setText("DSS Input File:");
    jLabelDssInput.setToolTipText(
            "<html>Location of hyetographs specifed in control file<br>Leave blank to use file specified in control file</html>");

    // Read-only; processControlFile clears it on each run and writes its error or message text
    // here.
    jTextAreamessages.setEditable(false);
    jTextAreamessages.setColumns(20);
    jTextAreamessages.setRows(5);
    jScrollPane1.setViewportView(jTextAreamessages);

    // Labels, stretching text fields and buttons form three columns; the message area spans the
    // full width below and takes any extra height.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabelControlFile, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelDssInput, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTextFieldControlFile, javax.swing.GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
            .addComponent(jTextFieldDssInput))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addComponent(jButtonControlFile, javax.swing.GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
            .addComponent(jButtonDssInput, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addComponent(jScrollPane1));
    layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jTextFieldControlFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelControlFile)
            .addComponent(jButtonControlFile))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jTextFieldDssInput, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelDssInput)
            .addComponent(jButtonDssInput))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)));
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Empty, so losing focus on the control-file field does nothing in this method.
   */
  private void handleControlFileFocusLost(java.awt.event.FocusEvent evt)
  {//GEN-FIRST:event_handleControlFileFocusLost
  }//GEN-LAST:event_handleControlFileFocusLost

  /**
   * The chooser starts on the typed file if it exists, otherwise on that file's parent folder,
   * otherwise on the shared last directory. Any exception during this setup is ignored, and the
   * chooser opens with its defaults.
   */
  private void browseControlFile(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_browseControlFile
    JFileChooser fc = new JFileChooser();
    fc.setMultiSelectionEnabled(false);
    
    try
    {
      File f = new File(jTextFieldControlFile.getText().trim());
      if (f.exists())
      {
        fc.setSelectedFile(f);
      }
      else
      {
        // Example: the field holds C:\data\run.ctl, which does not exist, but C:\data does, so the
        // chooser opens in C:\data.
        if (f.getParentFile() != null && f.getParentFile().exists())
        {
          fc.setCurrentDirectory(f.getParentFile());
        }
        else if (_lastDirectory != null)
        {
          fc.setCurrentDirectory(_lastDirectory);
        }
      }
    }
    catch (Exception e)
    {
      // We don't want problems in the file chooser dialog to stop processing
    }
    
    if (JFileChooser.APPROVE_OPTION == fc.showDialog(this,
            "Select Gage Interp control file"))
    {
      File sf = fc.getSelectedFile();
      File f = new File(jTextFieldControlFile.getText().trim());
      // Picking the same file that is already typed does not reprocess it.
      if (!f.equals(sf))
      {
        jTextFieldControlFile.setText(sf.getAbsolutePath());
        _lastControlFile = sf.getAbsolutePath();
        this.processControlFile();
      }
    }
    else
    {
      // On cancel, reprocessing happens only when the force flag is set; it records the typed text
      // as the last control file.
      if (this._forceProcessControlFile)
      {
        _lastControlFile = jTextFieldControlFile.getText().trim();
        this.processControlFile();
      }
    }
    // Recorded whether the dialog was approved or cancelled.
    _lastDirectory = fc.getCurrentDirectory();
  }//GEN-LAST:event_browseControlFile

  private void browseDssInput(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_browseDssInput
    JFileChooser fc = new JFileChooser();
    fc.setMultiSelectionEnabled(false);

    // A null parent of the control-file path makes getParentFile().toPath() throw; the catch below
    // then leaves the chooser on its defaults.
    try
    {
      File f = new File(jTextFieldDssInput.getText().trim());
      // A relative DSS path is taken relative to the control file's folder
      if (!FileSystems.getDefault().getPath(jTextFieldDssInput.getText().trim()).isAbsolute())
      {
        // Example: control file C:\a\b.ctl with DSS text in.dss resolves to C:\a\in.dss.
        f = Paths.get(new File(jTextFieldControlFile.getText().trim()).
                getParentFile().toPath().toString(),
                jTextFieldDssInput.getText().trim()).toFile();
      }
      if (f.exists())
      {
        fc.setSelectedFile(f);
      }
      else
      {
        if (f.getParentFile() != null && f.getParentFile().exists())
        {
          fc.setCurrentDirectory(f.getParentFile());
        }
        else if (_lastDirectory != null)
        {
          fc.setCurrentDirectory(_lastDirectory);
        }
      }
    }
    catch (Exception e)
    {
      // We don't want problems in the file chooser dialog to stop processing
    }

    // Changing the DSS file here does not reprocess the control file.
    if (JFileChooser.APPROVE_OPTION == fc.showDialog(this,
            "Select DSS input file"))
    {

      // Falls back to the absolute path if the control file field has no parent folder, e.g. when
      // it is empty, or the paths cannot be related.
      String relativeFile;
      try
      {
        // Example: control C:\a\b.ctl and selected C:\a\data\x.dss give data\x.dss. Paths on
        // different roots make relativize throw, and the catch uses the absolute path instead.
        relativeFile = new File(jTextFieldControlFile.getText().
                trim()).getParentFile().toPath().
                relativize(fc.getSelectedFile().toPath()).toString();
      }
      catch (RuntimeException e)
      {
        relativeFile = fc.getSelectedFile().getAbsolutePath();
      }
      // Both separators are checked. Example: selecting C:\z\x.dss against C:\a gives ..\z\x.dss,
      // so the absolute path is stored instead.
      if (relativeFile.contains("../") || relativeFile.contains("..\\"))
      {
        jTextFieldDssInput.setText(fc.getSelectedFile().getAbsolutePath());
      }
      else
      {
        jTextFieldDssInput.setText(relativeFile);
      }
    }
    // Recorded even when the dialog was cancelled.
    _lastDirectory = fc.getCurrentDirectory();
  }//GEN-LAST:event_browseDssInput

  /**
   * Clears the force flag, the stored result and the messages before any check, so every early
   * exit leaves _currentGage2Tin null. Returns null when initializing, when the control field is
   * blank or on an exception. Otherwise it returns the Gage2Tin, which is kept only when no fatal
   * errors were found.
   */
  private Gage2Tin processControlFile()
  {
    this._forceProcessControlFile = false;
    _currentGage2Tin = null;
    jTextAreamessages.setText("");

    if (_initializing)
    {
      return null;
    }
    String controlFile = jTextFieldControlFile.getText().trim();
    if (controlFile.isEmpty())
    {
      return null;
    }
    try
    {

      // The first time computed is midnight at the start of the calendar date; the next line
      // builds the date-only time window.
      Gage2Tin gage2Tin = new Gage2Tin(true, 100000);
      // Fixed one-day period starting 1 Jan 2000
      GregorianCalendar calendar = new GregorianCalendar(2000, 0, 1);
      Date startDate = calendar.getTime();
      // The end date is exactly one calendar day after the start.
      calendar.add(java.util.Calendar.DATE, 1);
      Date endDate = calendar.getTime();

      // The DSS override is passed as trimmed text, so a blank field is passed as an empty string
      // here, while the settings store it as null.
      gage2Tin.prep(
              controlFile,
              new DateRange(startDate, endDate),
              hec.metvue.base.tin.spatialUtil.Gage2Tin.RecomputeOptimizingType.RecomputeAll,
              jTextFieldDssInput.getText().trim(),
              null,
              null,
              true,
              hec.metvue.util.interfaces.prefs.IGage2TinOptions.GridType.tin,
              false,
              null);

      gage2Tin.processGageInterpControlFile();
      // On fatal errors the object is returned but not stored, so validateSelections then reports
      // that no valid control file is set.
      if (gage2Tin.isErrorsEncountered())
      {
        jTextAreamessages.setText(
                "Cannot process the control file successfully:\r\n"
                + StatusMessage.errorsToString(gage2Tin.getErrors()));
        return gage2Tin;
      }

      // Messages without fatal errors are shown without the failure header, and the object is
      // kept.
      if (gage2Tin.getErrors().size() > 0)
      {
        jTextAreamessages.setText(StatusMessage.errorsToString(gage2Tin.
                getErrors()));
        _currentGage2Tin = gage2Tin;
        return gage2Tin;
      }
      _currentGage2Tin = gage2Tin;

      return gage2Tin;
    }
    catch (Exception e)
    {
      // Logged at SEVERE with the exception and shown in the message area; the caller gets null.
      Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
              "Cannot process the control file successfully:\r\n" + e.
              getMessage(), e);
      jTextAreamessages.setText(
              "Cannot process the control file successfully:\r\n" + e.
              getMessage());
      return null;
    }

  }

  /**
   * A null list gets a local list, so messages are lost to the caller. Returns true when the
   * message list holds no errors, counting ones the caller passed in.
   */
  public boolean validateSelections(List<StatusMessage> Errors)
  {
    if (Errors == null)
    {
      Errors = new ArrayList<>();
    }
    // With no processed control file, one SEVERE message is added and false is returned at once.
    if (_currentGage2Tin == null)
    {
      Errors.add(new StatusMessage(Level.SEVERE,
              "No valid GageInterp control file specified"));
      return false;
    }
    // The stored object's messages are appended to the caller's list, and the error count is taken
    // over the whole list, so errors already in it also make the result false.
    Errors.addAll(_currentGage2Tin.getErrors());
    return StatusMessage.getErrorCount(Errors) == 0;
  }

  /**
   * Does nothing; this panel has nothing to release on close.
   */
  public void prepareForClose()
  {
  }

  public IHyetographSurfaceToolSettings updateHyetographSurfaceToolSettings()
  {
    // Without a settings object nothing is written and null is returned.
    if (_hyetographSurfaceToolSettings == null)
    {
      return null;
    }
    // Blank fields are stored as null, not as empty strings.
    this._hyetographSurfaceToolSettings.setGageInterpControlFile(jTextFieldControlFile.
            getText().trim().isEmpty() ? null
            : jTextFieldControlFile.getText().trim());
    this._hyetographSurfaceToolSettings.setGageInterpDssInputFileOverride(jTextFieldDssInput.
            getText().trim().isEmpty() ? null
            : jTextFieldDssInput.getText().trim());
    // One entry per gage pairs its DSS location with its point; the list is rebuilt on each call.
    // Null is stored when there is no processed result, including after fatal errors.
    if (_currentGage2Tin != null)
    {
      List<Map.Entry<DssDataObject, ? extends ILatLonPoint>> dssPaths = new ArrayList<>();
      for (GageRecord gage : _currentGage2Tin.getGages())
      {
        dssPaths.add(new AbstractMap.SimpleEntry<>(gage.getDssLoc(), gage.getPoint()));
      }
      this._hyetographSurfaceToolSettings.
              setGageInterpDssPaths_volatile(dssPaths);
    }
    else
    {
      this._hyetographSurfaceToolSettings.
              setGageInterpDssPaths_volatile(null);
    }
    return this._hyetographSurfaceToolSettings;
  }

  // Entry points for the listener classes of this package
  static void dispatchControlFileFocusLost(GageInterpSpecificationPanel panel, FocusEvent evt)
  {
    panel.handleControlFileFocusLost(evt);
  }

  static void dispatchBrowseControlFile(GageInterpSpecificationPanel panel, ActionEvent evt)
  {
    panel.browseControlFile(evt);
  }

  static void dispatchBrowseDssInput(GageInterpSpecificationPanel panel, ActionEvent evt)
  {
    panel.browseDssInput(evt);
  }

  static Gage2Tin dispatchProcessControlFile(GageInterpSpecificationPanel panel)
  {
    // Same rules as processControlFile, including the null return while initializing or on
    // failure.
    return panel.processControlFile();
  }

  /**
   * Component fields are assigned only in initComponents.
   */
  private javax.swing.JButton jButtonControlFile;
  private javax.swing.JButton jButtonDssInput;
  private javax.swing.JLabel jLabelControlFile;
  private javax.swing.JLabel jLabelDssInput;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JTextArea jTextAreamessages;
  private javax.swing.JTextField jTextFieldControlFile;
  private javax.swing.JTextField jTextFieldDssInput;
}
