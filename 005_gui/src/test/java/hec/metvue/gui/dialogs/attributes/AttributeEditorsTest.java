/*
 * Drives the attribute dialogs through their Swing controls rather than their methods. Each test
 * builds an editor, finds a button by its visible text with the recursive button search, clicks
 * it, and then checks the attribute or the editor state. The two tests that open a second window
 * skip on a headless machine. They start a background thread that polls for that window and
 * presses its OK button, while the click that opens the window runs on the event thread. The test
 * waits on that thread for at most ten seconds, disposes the owner dialog, which is never shown,
 * and then checks the result.
 */
package hec.metvue.gui.dialogs.attributes;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import hec.metvue.gui.dialogs.helpers.FontEditor;
import hec.metvue.gui.prefs.attribute.LineAttribute;
import hec.metvue.gui.prefs.attribute.PointAttribute;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The attribute schema editor binds the selected attribute to its line or point editor, and the
 * editors write their controls into the attribute.
 */
class AttributeEditorsTest {

    /**
     * Searches the whole component tree depth first, so a button nested in sub-panels or inside a
     * window is found. It returns the first button whose text equals the given text exactly, or
     * null when none does, so callers can read null as not shown yet.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            // Every container is searched, including buttons themselves, so when two buttons share
            // a text the first one in component order wins.
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    void pointEditorWritesLabelToggleIntoAttribute() throws Exception {
        PointAttribute gages = new PointAttribute("Gages");
        HashMap<String, IAttributeDefinition> schema = new HashMap<>();
        schema.put("Gages", gages);
        schema.put("Rivers", new LineAttribute("Rivers"));
        AttributeEditor editor = new AttributeEditor(schema);
        // The rest of the test relies on Gages being the attribute the editor starts with, because
        // the label toggle belongs to the point editor.
        assertEquals("Gages", editor.getCurrentAttribute().getAttributeName());

        List<Object> changed = new ArrayList<>();
        // Collects the new value of every change event; the final equality with a one-element list
        // proves that exactly one event fired and that it carried the attribute object itself.
        editor.addPropertyChangeListener(IAttributeEditorPanel.ATTRIBUTE_CHANGED, e -> changed.add(e.getNewValue()));
        assertTrue(gages.isPointLabeled());
        button(editor, "Label Points").doClick();

        assertFalse(gages.isPointLabeled());
        assertEquals(List.of(gages), changed);
    }

    @Test
    void hiddenLineAttributeLeavesOnlyDisplayEnabled() throws Exception {
        LineAttribute rivers = new LineAttribute("Rivers");
        LineEditor editor = new LineEditor();
        editor.setAttribute(rivers);
        button(editor, "Display this Attribute Type").doClick();

        assertFalse(rivers.isVisible());
        // Display stays enabled while the attribute is hidden so it can be shown again, and Draw
        // Line, which depends on it, is disabled.
        assertTrue(button(editor, "Display this Attribute Type").isEnabled());
        assertFalse(button(editor, "Draw Line").isEnabled());
    }

    /** Setting the text background's use after construction makes its color button usable. */
    @Test
    void textBackgroundColorCanBeChosenOnceInUse() {
        FontEditor editor = new FontEditor();
        editor.setUseTextBackground(true);
        int colorButtons = 0;
        // Only direct children are scanned, not nested panels, so the count of two relies on both
        // color buttons sitting directly in the editor.
        for (Component child : editor.getComponents())
            if (child instanceof AbstractButton && "Color...".equals(((AbstractButton) child).getText())) {
                assertTrue(child.isEnabled());
                colorButtons++;
            }
        assertEquals(2, colorButtons);
    }

    /** The label font's chooser starts from the label's own style, so OK keeps it bold. */
    @Test
    void okInTheFontChooserKeepsABoldStyle() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the chooser needs a screen");
        JDialog owner = new JDialog((Frame) null);
        FontEditor editor = new FontEditor();
        owner.add(editor);
        editor.setFontStyle(Font.BOLD);
        // The poller must be running before the click, since invokeAndWait does not return until
        // the click's handler returns.
        Thread ok = pressOkWhenShown(owner);
        SwingUtilities.invokeAndWait(() -> button(editor, "Font...").doClick());
        // Waits at most ten seconds; if no OK button appears, the poller keeps running and the
        // assertion decides the test.
        ok.join(10000);
        owner.dispose();
        assertEquals(Font.BOLD, editor.getFontStyle());
    }

    /** A copy takes the selected attribute's settings, not the defaults. */
    @Test
    void copyTakesTheSelectedAttributesSettings() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the name dialog needs a screen");
        PointAttribute gages = new PointAttribute("Gages");
        gages.setMarkerSize(17);
        HashMap<String, IAttributeDefinition> schema = new HashMap<>();
        schema.put("Gages", gages);
        JDialog owner = new JDialog((Frame) null);
        AttributeEditor editor = new AttributeEditor(schema);
        owner.add(editor);
        Thread ok = pressOkWhenShown(owner);
        SwingUtilities.invokeAndWait(() -> button(editor, "Copy...").doClick());
        ok.join(10000);
        owner.dispose();
        // The test expects the copy in the same map under "Copy of Gages", the name that pressing
        // OK without typing accepts.
        assertEquals(17, ((PointAttribute) schema.get("Copy of Gages")).getMarkerSize());
    }

    /** Presses OK in the first other window that shows one. */
    private static Thread pressOkWhenShown(Window owner) {
        // Polls all windows every 50 ms for one that is showing, is not the owner and holds an OK
        // button. The click is queued on the event thread because Swing components belong there,
        // and the thread ends after one click or when it is interrupted.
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
        return ok;
    }
}
