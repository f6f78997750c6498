/*
 * Lets the user pick a font: the family box, size spinner and bold and italic boxes each redraw a
 * sample label through currentFont, OK stores that font in _selected and Cancel clears it.
 * getSelectedFont shows the dialog only on its first call and afterwards returns the stored choice
 * without asking again. With modal false, setVisible returns at once, so the first call gives
 * null.
 */
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A modal dialog for choosing a font: family, bold, italic and point size, with a sample.
 * getSelectedFont shows it (once) and gives the chosen font, or null when it was cancelled.
 */
public class FontChooser extends JDialog {

    private Font _selected = null;
    /**
     * Set by the first getSelectedFont call, so the dialog is shown through it at most once.
     */
    private boolean _shown = false;
    private final JComboBox _family;
    private final JCheckBox _bold = new JCheckBox("Bold");
    private final JCheckBox _italic = new JCheckBox("Italic");
    private final JSpinner _size;
    private final JLabel _sample = new JLabel("AaBbYyZz 0123", JLabel.CENTER);

    public FontChooser(Frame owner, String title, boolean modal, Font font) {
        super(owner, title, modal);
        _family = new JComboBox(families());
        // Starts at 12 and steps by 1 between 1 and 400 points.
        _size = new JSpinner(new SpinnerNumberModel(12, 1, 400, 1));
        build(font);
    }

    public FontChooser(Dialog owner, String title, boolean modal, Font font) {
        super(owner, title, modal);
        _family = new JComboBox(families());
        _size = new JSpinner(new SpinnerNumberModel(12, 1, 400, 1));
        build(font);
    }

    private static String[] families() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    private void build(Font font) {
        if (font != null) {
            // A family not in the list leaves the box on its current selection, the first family.
            _family.setSelectedItem(font.getFamily());
            _bold.setSelected(font.isBold());
            _italic.setSelected(font.isItalic());
            _size.setValue(Integer.valueOf(font.getSize()));
        }
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(_family);
        fields.add(_size);
        fields.add(_bold);
        fields.add(_italic);
        _family.addActionListener(e -> updateSample());
        _bold.addActionListener(e -> updateSample());
        _italic.addActionListener(e -> updateSample());
        _size.addChangeListener(e -> updateSample());
        JButton ok = new JButton("OK");
        // The font is read from the controls when OK is pressed; hiding the dialog lets a modal
        // setVisible in getSelectedFont return.
        ok.addActionListener(e -> { _selected = currentFont(); setVisible(false); });
        JButton cancel = new JButton("Cancel");
        // Cancel clears any earlier choice, so getSelectedFont gives null.
        cancel.addActionListener(e -> { _selected = null; setVisible(false); });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(_sample, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The sample gets its font before pack, so the packed size fits the starting font.
        updateSample();
        pack();
        setLocationRelativeTo(getOwner());
    }

    private Font currentFont() {
        // Bold and italic are separate bits, so both checked gives BOLD | ITALIC.
        int style = (_bold.isSelected() ? Font.BOLD : 0) | (_italic.isSelected() ? Font.ITALIC : 0);
        return new Font((String) _family.getSelectedItem(), style, ((Number) _size.getValue()).intValue());
    }

    private void updateSample() {
        _sample.setFont(currentFont());
    }

    /**
     * Shows the dialog the first time it is asked; the chosen font, or null after Cancel.
     */
    public Font getSelectedFont() {
        if (!_shown) {
            _shown = true;
            setVisible(true);
        }
        return _selected;
    }
}
