/*
 * Lets the user edit how MetVue is launched and reached: startup file, extra command-line options
 * and port, all kept in the per-user Preferences node under ConfigNode. fillPanel copies the
 * stored values into the fields, falling back to the defaults for any missing key. Every edit,
 * browse or reset reports the change to the parent panel through RMAUtil.setParentModified.
 * savePanel writes only values that differ from the defaults and removes the others, then flushes
 * and notifies the client. The three getters read the node directly, so they return the last saved
 * values rather than what is currently in the fields.
 */
package hec.metvue.client.rtsplugin;

import com.rma.client.PropertiesPage;
import com.rma.model.Project;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.util.RMAUtil;

/**
 * This is the panel represented on the tree of the property page for MPVT
 */
public class MpvtPropertiesPage extends PropertiesPage {

    /**
     * This is the preferences node that the MPVT options are saved in.
     */
  private static final String ConfigNode = "hec/mpvt/cavi3";

    /**
     * The name of the executable to start MPVT
     */
  private static final String EXECUTABLE = "executable";

    /**
     * Any additional command line options to use when start MPVT
     */
  private static final String COMMANDLINEOPTIONS = "commandlineoptions";

    /**
     * The Port that the RMI calls should connect and respond on
     */
  private static final String RMIPORT = "rmiport";
  /**
   * Padded with spaces; savePanel compares it trimmed, so a field holding exactly "--nosplash
   * --invisible" counts as default and its key is removed. Split by getMetVueStartupOptions it
   * yields the two tokens "--nosplash" and "--invisible".
   */
  public static final String DEFAULTOPTIONS = " --nosplash --invisible ";

  /**
   * Stays null when the no-argument constructor is used; getTabName dereferences it, so only pages
   * built with a client can supply a tab name.
   */
  private MpvtPluginClient _mpvtClient = null;
  private JButton jButtonBrowseForMpvt;
  private JButton jButtonResetToDefault;
  private JLabel jLabelExe;
  private JLabel jLabelHostname;

  private JLabel jLabelOptions;
  private JLabel jLabelRmiPort;
  private JSpinner jSpinnerRmiPort;
  private JTextField jTextFieldExe;
  private JTextField jTextFieldHostname;
  private JTextField jTextFieldOptions;

  /**
   * Creates new form MpvtPropertiesPage
   */
  private MpvtPropertiesPage() {
    initComponents();
  }

  public MpvtPropertiesPage(MpvtPluginClient mpvtClient, boolean showMetVueLocationSelector) {
    _mpvtClient = mpvtClient;
    initComponents();
    // The host row is hidden in every case; only the startup file row depends on the flag.
    jLabelHostname.setVisible(false);
    jTextFieldHostname.setVisible(false);
    // When false, the startup file label, field and browse button are hidden, but fillPanel still
    // fills the field and savePanel still stores its text.
    if (!showMetVueLocationSelector) {

      jLabelExe.setVisible(false);
      jTextFieldExe.setVisible(false);
      jButtonBrowseForMpvt.setVisible(false);
    }
    // register a listener to send the events to the parent panel
    DocumentListener docListener = new DocumentListener() {
      public void insertUpdate(DocumentEvent de) {
        RMAUtil.setParentModified(MpvtPropertiesPage.this);
      }

      public void removeUpdate(DocumentEvent de) {
        RMAUtil.setParentModified(MpvtPropertiesPage.this);
      }

      public void changedUpdate(DocumentEvent de) {
        RMAUtil.setParentModified(MpvtPropertiesPage.this);
      }
    };
    // One listener covers all three text fields, so any typed, pasted or programmatic change marks
    // the parent modified; the spinner reports its changes through its own ChangeListener set up
    // in initComponents.
    jTextFieldHostname.getDocument().addDocumentListener(docListener);
    jTextFieldExe.getDocument().addDocumentListener(docListener);
    jTextFieldOptions.getDocument().addDocumentListener(docListener);

  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    jTextFieldExe = new JTextField();
    jButtonBrowseForMpvt = new JButton();
    jLabelExe = new JLabel();
    jLabelOptions = new JLabel();
    jTextFieldOptions = new JTextField();
    jButtonResetToDefault = new JButton();
    jSpinnerRmiPort = new JSpinner();
    jLabelRmiPort = new JLabel();
    jTextFieldHostname = new JTextField();
    jLabelHostname = new JLabel();

    jTextFieldExe.setToolTipText(
      "<html>This is the location of the executable/batch file to use to start MPVT.<br>If not found, application will attempt to find one on the local system</html>");

    jButtonBrowseForMpvt.setText("Browse...");
    jButtonBrowseForMpvt.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonBrowseForMpvtActionPerformed(evt);
      }
    });

    jLabelExe.setText("Startup file:");

    jLabelOptions.setText("Additional command line options:");

    jTextFieldOptions.setToolTipText("");

    jButtonResetToDefault.setText("Reset to Default");
    jButtonResetToDefault.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonResetToDefaultActionPerformed(evt);
      }
    });

    // Starts at 9196 and is bounded to 1..65535, the valid TCP port range, stepping by one, so the
    // arrows stop at those bounds.
    jSpinnerRmiPort.setModel(new SpinnerNumberModel(9196, 1, 65535, 1));
    jSpinnerRmiPort.setToolTipText(
      "<html>This specifies the port to contact MPVT on. By default MPVT uses port 9196<br>If MPVT is started by this program the specified port is used.<br>If MPVT is already running, this port must match the port MPVT is listening on.</html>");
    // The "#" pattern shows the port without grouping separators, so 9196 displays as 9196 instead
    // of 9,196.
    JSpinner.NumberEditor ne = new JSpinner.NumberEditor(jSpinnerRmiPort, "#");
    jSpinnerRmiPort.setEditor(ne);
    jSpinnerRmiPort.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        jSpinnerRmiPortStateChanged(evt);
      }
    });

    jLabelRmiPort.setText("Port:");

    jTextFieldHostname.setToolTipText(
      "<html>Specifies the host machine to use. Default is to leave blank<br>Application will not start MPVT on a remote server but will connect to a currently running instance</html>");

    jLabelHostname.setText("Host:");

    // Horizontally, each row is its own sequence inside one leading group: the startup file row,
    // the options row whose field stretches from 220 pixels, the right-aligned reset button, and
    // the host/port row closed by a flexible gap. Vertically, the host/port row sits above the
    // reset button, and the final container gap absorbs any extra height.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addComponent(jLabelExe)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(jTextFieldExe)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(jButtonBrowseForMpvt))
            .addGroup(layout.createSequentialGroup()
              .addComponent(jLabelOptions)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(jTextFieldOptions, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
              .addGap(0, 0, Short.MAX_VALUE)
              .addComponent(jButtonResetToDefault))
            .addGroup(layout.createSequentialGroup()
              .addComponent(jLabelHostname)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(jTextFieldHostname, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(ComponentPlacement.UNRELATED)
              .addComponent(jLabelRmiPort)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(jSpinnerRmiPort, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
              .addGap(0, 0, Short.MAX_VALUE)))
          .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jTextFieldExe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonBrowseForMpvt)
            .addComponent(jLabelExe))
          .addPreferredGap(ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jTextFieldOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelOptions))
          .addPreferredGap(ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLabelHostname)
            .addComponent(jTextFieldHostname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jSpinnerRmiPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelRmiPort))
          .addPreferredGap(ComponentPlacement.UNRELATED)
          .addComponent(jButtonResetToDefault)
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }

  private void jButtonResetToDefaultActionPerformed(ActionEvent evt) {
    // Sets the same values fillPanel uses when keys are absent, so saving afterwards removes all
    // three keys from the node.
    jTextFieldExe.setText("MetVue.exe");
    jTextFieldOptions.setText(DEFAULTOPTIONS);
    jSpinnerRmiPort.setValue(9196);
    RMAUtil.setParentModified(this);

  }

  private void jButtonBrowseForMpvtActionPerformed(ActionEvent evt) {
    // open file chooser and set the executable text field to the
    // selected file
    JFileChooser fc = new JFileChooser();
    try {
      // For a bare name such as "MetVue.exe", getParentFile returns null, and JFileChooser treats
      // a null directory as its default directory; any exception also leaves the chooser at that
      // default.
      File f = new File(jTextFieldExe.getText());
      File dir = f.getParentFile();
      fc.setCurrentDirectory(dir);
    } catch (Exception e) {
      // do nothing this will use the default current directory of the program
    }
    // Cancelling or closing the dialog returns without touching the field or marking the page
    // modified.
    if (fc.showDialog(this, "Select MetVue executable/batch file") != JFileChooser.APPROVE_OPTION) {
      return;
    }
    try {
      // getCanonicalPath turns the selection into an absolute path without . or .. segments; if it
      // throws, the old text stays, but the page is still marked modified below.
      jTextFieldExe.setText(fc.getSelectedFile().getCanonicalPath());
    } catch (Exception e) {
      // Do nothing, we'll just leave the text as is
    }
    RMAUtil.setParentModified(this);

  }

  /**
   * Runs for every change of the spinner value, including arrow clicks and setValue calls that
   * change the value.
   */
  private void jSpinnerRmiPortStateChanged(ChangeEvent evt) {
    RMAUtil.setParentModified(this);
  }

  public void fillPanel(Project project) {
    // Each key missing from the node yields the default that savePanel treats as unset, so a
    // removed key reloads as "MetVue.exe", DEFAULTOPTIONS or 9196.
    Preferences node = Preferences.userRoot().node(ConfigNode);
    jTextFieldExe.setText(node.get(this.EXECUTABLE, "MetVue.exe"));
    jTextFieldOptions.setText(node.get(this.COMMANDLINEOPTIONS, DEFAULTOPTIONS));
    jSpinnerRmiPort.setValue(node.getInt(this.RMIPORT, 9196));

  }

  public boolean savePanel(Project project) {
    try {

      Preferences node = Preferences.userRoot().node(ConfigNode);
      // don't save the full path of the default exe name
      if (!jTextFieldExe.getText().trim().equals("MetVue.exe")) {
        node.put(this.EXECUTABLE, jTextFieldExe.getText().trim());
      } else {
        node.remove(this.EXECUTABLE);
      }
      // don't save the options if default
      if (!jTextFieldOptions.getText().trim().equals(this.DEFAULTOPTIONS.trim())) {
        node.put(this.COMMANDLINEOPTIONS, jTextFieldOptions.getText().trim());
      } else {
        node.remove(this.COMMANDLINEOPTIONS);
      }
      int rmiPort = (Integer)jSpinnerRmiPort.getValue();
      // Only a port other than 9196 is stored; for the default the key is removed, so
      // getMetVueListeningPort falls back to 9196.
      if (rmiPort != 9196) {
        node.putInt(this.RMIPORT, rmiPort);
      } else {
        node.remove(this.RMIPORT);
      }
      // flush pushes the changes to the backing store; if it or any put fails, the catch returns
      // false and the client is not notified.
      node.flush();
      // Notification comes after flush, so by the time it runs, this page's getters already return
      // the saved values.
      if (_mpvtClient != null) {
        _mpvtClient.optionsPropertiesChanged(this);
      }
    } catch (Exception e) {
      return false;
    }

    return true;
  }

  public String getTabName() {
    // The tab label is whatever the client's getName returns.
    return _mpvtClient.getName();
  }

  public String getMetVueExeName() {
    // Reads the stored setting, not the field, so unsaved edits are not seen until savePanel runs.
    Preferences node = Preferences.userRoot().node(ConfigNode);
    return node.get(EXECUTABLE, "MetVue.exe");
  }

  public List<String> getMetVueStartupOptions() {
    Preferences node = Preferences.userRoot().node(ConfigNode);
    String sOpt = node.get(COMMANDLINEOPTIONS, DEFAULTOPTIONS);
    // break up options into array
    StringTokenizer st = new StringTokenizer(sOpt);
    String[] sArray = new String[st.countTokens()];
    List<String> tokens = new ArrayList<String>();
    while (st.hasMoreTokens()) {
      String nextToken = st.nextToken();
      tokens.add(nextToken);
    }
    return tokens;
  }

  public int getMetVueListeningPort() {
    Preferences node = Preferences.userRoot().node(ConfigNode);
    // Returns 9196 when no port is stored or the stored value cannot be parsed as an int.
    return node.getInt(RMIPORT, 9196);
  }

}
