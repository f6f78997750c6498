package rma.swing;

import java.awt.GraphicsEnvironment;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import rma.swing.text.RmaDocument;

/**
 * A JTextField that knows whether the user edited it since the program last set its text,
 * whether it may be left empty, and that checks its contents (validateData) when it loses the
 * focus, reporting a problem in a message dialog.
 */
public class RmaJTextField extends JTextField implements FocusListener {

    private boolean _modified = false;
    /**
     * This is true while setText runs, so the document events it fires do not count as user edits.
     */
    private boolean _settingText = false;
    private boolean _emptyOk = true;
    private boolean _showErrorMsg = true;

    private final DocumentListener _modifiedListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) { changed(); }
        public void removeUpdate(DocumentEvent e) { changed(); }
        // Attribute changes do not change the text, so they do not mark the field modified.
        public void changedUpdate(DocumentEvent e) { }
    };

    public RmaJTextField() {
        super();
        init();
    }

    public RmaJTextField(int columns) {
        super(columns);
        init();
    }

    public RmaJTextField(String text) {
        super(text);
        init();
    }

    private void init() {
        getDocument().addDocumentListener(_modifiedListener);
        addFocusListener(this);
    }

    private void changed() {
        if (!_settingText) {
            _modified = true;
        }
    }

    @Override
    public void setDocument(Document doc) {
        // JTextField's constructor calls this before _modifiedListener is set. init() therefore
        // adds the listener to the first document.
        Document old = getDocument();
        if (old != null) {
            old.removeDocumentListener(_modifiedListener);
        }
        super.setDocument(doc);
        if (doc != null) {
            doc.addDocumentListener(_modifiedListener);
        }
    }

    /**
     * Sets the text as the program's own: afterwards isModified is false.
     */
    @Override
    public void setText(String t) {
        // finally clears the flag even if the document rejects the text, so later typing is still
        // noticed.
        _settingText = true;
        try {
            super.setText(t);
        } finally {
            _settingText = false;
        }
        // This is set after the insert, so text set by the program never leaves the field
        // modified.
        _modified = false;
    }

    /** Whether the user changed the text since it was last set. */
    public boolean isModified() {
        return _modified;
    }

    public void setModified(boolean modified) {
        _modified = modified;
    }

    public boolean isEmptyOk() {
        return _emptyOk;
    }

    public void setEmptyOk(boolean emptyOk) {
        _emptyOk = emptyOk;
    }

    public void setShowErrorMsg(boolean show) {
        _showErrorMsg = show;
    }

    public boolean isShowErrorMsg() {
        return _showErrorMsg;
    }

    /**
     * Sets the most characters the field takes (0 for no limit).
     */
    public void setMaxLength(int len) {
        Document doc = getDocument();
        if (doc instanceof RmaDocument) {
            ((RmaDocument) doc).setLength(len);
        } else {
            // The current text is carried into the new document, cut to len. "abcdef" with len 4
            // becomes "abcd".
            RmaDocument rd = new RmaDocument();
            rd.setLength(len);
            String text = getText();
            setDocument(rd);
            setText(text.length() > len && len > 0 ? text.substring(0, len) : text);
        }
    }

    /**
     * Shows the message in an error dialog, unless error messages are off or there is no screen.
     */
    public void errorMsg(String msg) {
        // In a headless environment JOptionPane cannot show a dialog and would throw
        // HeadlessException.
        if (!_showErrorMsg || GraphicsEnvironment.isHeadless()) {
            return;
        }
        JOptionPane.showMessageDialog(this, msg, "Invalid Entry", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Checks the contents; a plain text field takes anything, or only non-empty text when empty
     * is not ok.
     */
    protected boolean validateData(boolean showDialog) {
        // The text is not trimmed here, so spaces count as a value.
        if (getText().length() < 1 && !isEmptyOk()) {
            if (showDialog) {
                errorMsg((getName() != null ? getName() + " " : "") + "A value is required");
            }
            return false;
        }
        return true;
    }

    /** Whether the contents pass validateData, with no dialog. */
    public boolean isValidData() {
        return validateData(false);
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // A temporary loss, such as to another window or a popup, is not checked. A set input
        // verifier does its own check.
        if (!e.isTemporary() && getInputVerifier() == null) {
            validateData(_showErrorMsg);
        }
    }
}
