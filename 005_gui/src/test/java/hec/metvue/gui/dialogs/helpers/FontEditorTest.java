package hec.metvue.gui.dialogs.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The font chooser opened from the text editor starts from the text's own font.
 */
class FontEditorTest {

    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    void okInTheChooserKeepsABoldStyle() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the chooser needs a screen");
        JDialog owner = new JDialog((Frame) null);
        FontEditor editor = new FontEditor();
        owner.add(editor);
        editor.setFontStyle(Font.BOLD);
        // presses OK in the chooser as soon as it shows
        Thread ok = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w != owner && button(w, "OK") != null) {
                        SwingUtilities.invokeLater(() -> button(w, "OK").doClick());
                        return;
                    }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ok.start();
        SwingUtilities.invokeAndWait(() -> button(editor, "Font...").doClick());
        ok.join(10000);
        owner.dispose();
        assertEquals(Font.BOLD, editor.getFontStyle());
    }
}
