/*
 * Builds the options panel for splitting a temporal TIN into per-image files. It shows a read-only
 * source path, a legacy-format checkbox, an editable output filename pattern and a read-only
 * sample filename. When a provider is given, the constructor requires it to be an ITINGrid and
 * fills the source path from the provider's storage object, or from a temp-directory name built
 * from its image times. It then sets the pattern and previews it. A document listener recomputes
 * the preview after every pattern edit. getSamplePattern expands the %p%, %b%, %e%, %n...% and
 * date placeholders against the source path, two dates and a sequence number, and the enclosing
 * dialog calls it to validate the pattern.
 */
package hec.metvue.gui.dialogs.deagg;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.IDiscreteImageProvider;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.PatternUtils;
import hec.metvue.util.util.PatternSegment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DisaggregateTinPanel extends javax.swing.JPanel {
    /**
     * Default output pattern, used when the constructor gets a null or empty pattern and when the
     * Default pattern button is pressed; getSamplePattern expands its placeholders.
     */
    public static final String DEFAULTPATTERN = "%p%%b%%ddMMMyyyy_HHmm%.%e%";
    
    /**
     * Image provider whose metadata supplies the source path and the image begin and end times. A
     * null provider leaves the panel with its designer text and no pattern listener.
     */
    private final IDiscreteImageProvider _tinGrid;
    /**
     * Creates new form DisaggregateTinPanel
     */
    public DisaggregateTinPanel() {
        // Panel without a provider: the constructor returns right after building the widgets.
        this(null, false, null);
    }

    public DisaggregateTinPanel(IDiscreteImageProvider tinGrid, 
            boolean convertToLegacy){
        // Delegates with a null pattern, so the pattern field gets DEFAULTPATTERN.
        this(tinGrid, convertToLegacy, null);
    }

    public DisaggregateTinPanel(IDiscreteImageProvider tinGrid, 
            boolean convertToLegacy, String patternToUse) {
        this._tinGrid = tinGrid;
        initComponents();
        // With no provider nothing below can run, because each later step reads the provider's
        // metadata.
        if (this._tinGrid == null) {
            return;
        }
        try {
            // The listener is attached before the fields are filled, so the setText calls below
            // already trigger sample refreshes.
            jTextFieldFilenamePattern.getDocument().addDocumentListener(
                    new SampleFilenameUpdateListener(this));
            
            // Only ITINGrid providers are accepted. Any other provider makes the constructor fail
            // with IllegalArgumentException, which the surrounding catch rethrows unchanged.
            if (!(tinGrid instanceof ITINGrid)) {
                throw new IllegalArgumentException("TIN grid must support "
                        + "ITINGrid interface.");
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        
        // The storage object, through toString, becomes the source path from which %p%, %b% and
        // %e% are taken.
        Object tinFilename = _tinGrid.getTINMetaData().getStorageObject();
        if (tinFilename == null) {
            // With no storage object, the source path is built in the workstation temp-files
            // location. It is the begin and end times, each formatted as ddMMMyyyy_HHmm in the
            // default locale, joined by a hyphen.
            File tempDir = new File(
                    WorkstationManager.getWorkstationManager().getTempfilesLocation());
            // nothing else we can do, no filename is set, 
            // use the default temp location
            SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy_HHmm");
            tinFilename    = 
                    new File(tempDir, 
                    format.format(_tinGrid.getTINMetaData().getImageBegTime())+ "-"
                    + format.format(_tinGrid.getTINMetaData().getImageEndTime())).getAbsolutePath();
        }
        
        try {
            // The source path is set before the pattern so that the refreshes fired by the
            // pattern's setText already read it.
            jTextFieldOriginalTin.setText(tinFilename.toString());
            jCheckBoxConvertToLegacy.setSelected(convertToLegacy);
            // A null or empty pattern argument falls back to DEFAULTPATTERN.
            this.jTextFieldFilenamePattern.setText((patternToUse != null && !patternToUse.isEmpty())
                    ?patternToUse : DEFAULTPATTERN);
            // Explicit refresh, so the sample reflects the final source and pattern text even if
            // no document event fired.
            updateSampleFilename();
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelOriginalTin = new javax.swing.JLabel();
        jLabelSampleFilename = new javax.swing.JLabel();
        jTextFieldOriginalTin = new javax.swing.JTextField();
        jTextFieldSampleFilename = new javax.swing.JTextField();
        jButtonSetDefaultPattern = new javax.swing.JButton();
        jLabelFilenamePattern = new javax.swing.JLabel();
        jTextFieldFilenamePattern = new javax.swing.JTextField();
        jCheckBoxConvertToLegacy = new javax.swing.JCheckBox();

        jLabelOriginalTin.setText("Original TIN Image:");

        jLabelSampleFilename.setText("Sample output filename:");

        jTextFieldOriginalTin.setEditable(false);
        jTextFieldOriginalTin.setText("C:\\studies\\red\\hmr52\\align240.tin");

        jTextFieldSampleFilename.setEditable(false);
        jTextFieldSampleFilename.setText("C:\\studies\\red\\hmr52\\align240-18Jul2013_0100.tin");

        jButtonSetDefaultPattern.setText("Default pattern");
        jButtonSetDefaultPattern.setToolTipText("Press this to set the fileanme pattern back to default");
        jButtonSetDefaultPattern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetDefaultPatternActionPerformed(evt);
            }
        });

        jLabelFilenamePattern.setText("Output file pattern:");

        // Designer text; the constructor replaces it whenever a provider is given.
        jTextFieldFilenamePattern.setText("%l%b%ddMMMyyyy_HHmm%.%e");
        jTextFieldFilenamePattern.setToolTipText("<html>%p% is a path replacement placeholder<br>\n%b% is a base filename replacement placeholder<br>\n%e% is a filename extension replacement placeholder<br>\n%n% is a sequence number placeholder<br>\nUse %% for a percent sign. Also, Java Date format<br>\ndefinitions are supported such as %ddMMMyyyy%</html>\n");

        jCheckBoxConvertToLegacy.setText("Convert elliptical TIN to legacy format");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelSampleFilename, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelFilenamePattern))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldFilenamePattern)
                            .addComponent(jTextFieldOriginalTin, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jTextFieldSampleFilename))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSetDefaultPattern))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBoxConvertToLegacy)
                            .addComponent(jLabelOriginalTin))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelOriginalTin)
                    .addComponent(jTextFieldOriginalTin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxConvertToLegacy)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldFilenamePattern, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFilenamePattern)
                    .addComponent(jButtonSetDefaultPattern))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSampleFilename)
                    .addComponent(jTextFieldSampleFilename, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 2, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonSetDefaultPatternActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetDefaultPatternActionPerformed
        // Replacing the text also notifies the pattern listener when one is attached, so the
        // sample may be recomputed twice.
        jTextFieldFilenamePattern.setText(DEFAULTPATTERN);
        updateSampleFilename();
    }//GEN-LAST:event_jButtonSetDefaultPatternActionPerformed

    // <editor-fold defaultstate="collapsed" desc="methods for handling the output filename">
    private void updateSampleFilename() {
        // The preview uses the provider's image begin and end times and sequence number 1. The
        // returned flag is ignored, so any failure appears as #invalid# text in the sample field.
        StringBuilder sb = new StringBuilder();
        
        getSamplePattern(_tinGrid.getTINMetaData().getImageBegTime(),
                _tinGrid.getTINMetaData().getImageEndTime(),
                1, sb);
        
        jTextFieldSampleFilename.setText(sb.toString());
    }

    // lets the pattern document listener refresh the sample filename
    static void refreshSampleFilename(DisaggregateTinPanel panel) {
        // Static bridge that lets the package-private document listener reach the private
        // updateSampleFilename.
        panel.updateSampleFilename();
    }
    

    /**
     * Format the filename pattern without allowing an exception to be risen.
     * Any format exceptions will result in the failing part of the filename 
     * being replaced with #invalid#.
     * 
     * @param startTime to use for date patterns prefixed with 's:'. Additionally, 
     *                  a date pattern can be prefixed with 'e:' to use the endTime.
     * @param endTime used for date patterns without a prefix or prefixed with 'e:'
     * @param sequenceNumber value substituted for %n% placeholders
     * @param sb with the formatted value
     * @return true if the pattern could be formatted.
     */
    public boolean getSamplePattern(Date startTime, Date endTime, int sequenceNumber,
            StringBuilder sb) {
        boolean isValidPattern = true;
        // Clears the builder first so callers can reuse one builder across calls.
        sb.setLength(0);
        
        try {
            // populate the placeholder values
            File srcFilename = new File(jTextFieldOriginalTin.getText());
            
            // A bare filename has no parent, so a %p% segment then throws a NullPointerException,
            // which the outer catch turns into an invalid result.
            File pnParent = srcFilename.getParentFile();
            String pnBasename = "";
            String pnExtension = "";

            String filenameOnly = srcFilename.getName();
            int posDot = filenameOnly.lastIndexOf(".");
            // The extension is the text after the last dot: storm.tin gives base storm and
            // extension tin, and a.b.tin gives a.b and tin. With no dot, or with only a leading
            // dot as in .tin, both stay empty.
            if (posDot > 0) {
                pnBasename = filenameOnly.substring(0, posDot);
                pnExtension = filenameOnly.substring(posDot + 1);
            }
            
            // Segments flagged isWildcard carry the placeholder name in text; all other segments
            // are copied literally.
            List<PatternSegment> splitUp = PatternUtils.parseStringAndIdentifyWildcards(
                    jTextFieldFilenamePattern.getText());
            
            for(PatternSegment item : splitUp) {
                if (item.isWildcard) {
                    if (item.text.equals("p")) {
                        // The separator is appended here, so the pattern needs none between %p%
                        // and the next part.
                        sb.append(pnParent.getAbsolutePath()).append(File.separatorChar);
                    } else if (item.text.equals("b")) {
                        sb.append(pnBasename);
                    } else if (item.text.equals("e")) {
                        sb.append(pnExtension);
                    } else if (item.text.matches("[n]+")) {
                        try {
                            int fieldLength = item.text.length();
                            sb.append(String.format("%0"+fieldLength+"d", sequenceNumber));
                        } catch (Exception ex) {
                            sb.append("#invalid#");
                            isValidPattern = false;
                        }
                    } else {
                        // Any other placeholder is treated as a SimpleDateFormat pattern. It
                        // applies to the end time, or to the start time when prefixed with s:; an
                        // e: prefix is stripped and keeps the end time. For example, s:yyyy gives
                        // the start time's year.
                        String dateFormat = item.text;
                        Date forThis = endTime;
                        if (dateFormat.startsWith("s:")) {
                            dateFormat = dateFormat.substring(2);
                            forThis = startTime;
                        } else if (dateFormat.startsWith("e:")) {
                            dateFormat = dateFormat.substring(2);
                        }
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                            sb.append(formatter.format(forThis));
                        } catch (Exception ex) {
                            // A bad date pattern marks only this segment #invalid#. Later segments
                            // are still expanded, but the method reports false.
                            sb.append("#invalid#");
                            isValidPattern = false;
                        }
                    }
                } else {
                    sb.append(item.text);
                }
            }
        } catch (Exception ex) {
            // any exception will prevent the filenames from correcly beein formed.
            sb.append("#invalid#");
            // A failure outside a single segment, such as a missing parent, leaves the text built
            // so far followed by #invalid#.
            isValidPattern = false;
        }
        // validate the pattern resulted in a valid filename
        if (isValidPattern) {
            // Only fully expanded names are checked. getCanonicalPath serves as an
            // operating-system check of the name, and if it throws IOException the whole text is
            // replaced by #invalid#.
            File s = new File(sb.toString());
            try {
                s.getCanonicalPath();
            } catch (IOException ex) {
                // this pattern results in a file which is probably not usable in the OS
                sb.setLength(0);
                sb.append("#invalid#");
            }
        }
        // False when any segment or the setup step failed.
        return isValidPattern;
    }
    
    public String getFilenamePattern() {
        // Returns the pattern exactly as typed, without expanding it.
        return this.jTextFieldFilenamePattern.getText();
    }
    
    public boolean isConvertToLegacy() {
        // Reads the checkbox's current state; the constructor only sets its initial state.
        return jCheckBoxConvertToLegacy.isSelected();
    }
    // </editor-fold>

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonSetDefaultPattern;
    private javax.swing.JCheckBox jCheckBoxConvertToLegacy;
    public javax.swing.JLabel jLabelFilenamePattern;
    public javax.swing.JLabel jLabelOriginalTin;
    private javax.swing.JLabel jLabelSampleFilename;
    public javax.swing.JTextField jTextFieldFilenamePattern;
    public javax.swing.JTextField jTextFieldOriginalTin;
    private javax.swing.JTextField jTextFieldSampleFilename;
    // End of variables declaration//GEN-END:variables
}
