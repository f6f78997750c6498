/*
 * Keeps one hidden panel for each mouse-tracking choice inside a single container that is handed
 * to the status line. printElements shows the panels whose choice has text and sets that text, and
 * it hides and blanks the rest. A label is widened to the widest text seen so far for its choice
 * and is never narrowed when shorter text follows.
 */
package hec.metvue.nb.ui;

import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseTrackingChoice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.openide.awt.StatusLineElementProvider;

/**
 * This class implements {@link StatusLineElementProvider} so that information
 * about the different mouse tracking modes can be disseminated to the GUI
 * status line. This is simply a container for display purposes.
 */
public class MouseTrackingStatusLine
    implements StatusLineElementProvider {

  private JPanel container = new JPanel();
  /**
   * Holds an entry for every enum constant, filled in the constructor, so lookups in printElements
   * always find a panel.
   */
  Map<MouseTrackingChoice, JPanel> panelsByChoice = new EnumMap<MouseTrackingChoice, JPanel>(MouseTrackingChoice.class);
  /**
   * Widest text width recorded per choice, in pixels including the label border's left and right
   * insets; a choice has no entry until it first shows text.
   */
  Map<MouseTrackingChoice, Integer> widthsByChoice = new EnumMap<MouseTrackingChoice,Integer>(MouseTrackingChoice.class);

  /**
   * Create new instance of MouseTrackingStatusLine.
   */
  public MouseTrackingStatusLine() {
    for (MouseTrackingChoice choice : EnumSet.allOf(MouseTrackingChoice.class)) {
      JPanel panel = new JPanel(new BorderLayout());
      JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
      // With no constraint, BorderLayout puts both children in the centre; the label is added
      // second, so it is component index 1, which printElements relies on.
      panel.add(separator);
      JLabel label = new JLabel();
      label.setBorder(new BevelBorder(BevelBorder.LOWERED));
      panel.add(label);
      panel.setVisible(false);
      container.add(panel);
      panelsByChoice.put(choice, panel);
    }
  }

  /**
   * Used by Mouse Tracking status to reset the UI element.
   *
   * @param elements the text to show for each tracking choice; choices without
   *                 text are hidden
   */
  public void printElements(HashMap<MouseTrackingChoice, String> elements) {
    for (MouseTrackingChoice choice : EnumSet.allOf(MouseTrackingChoice.class)) {
      // elements must not be null; a choice that is absent or mapped to null counts as having no
      // text.
      String element = elements.get(choice);
      JPanel panel = panelsByChoice.get(choice);
      if (element != null) {
        if (!panel.isVisible()) {
          panel.setVisible(true);
        }
        JLabel elementLabel = (JLabel) panel.getComponents()[1];
        elementLabel.setText(element);
        // Width is the text's pixel width in the label's font plus the border's left and right
        // insets; for example, 60 pixels of text with insets of 2 on each side gives 64.
        int stringWidth = elementLabel.getFontMetrics(elementLabel.getFont()).stringWidth(element)
                                    + elementLabel.getBorder().getBorderInsets(elementLabel).left
                                    + elementLabel.getBorder().getBorderInsets(elementLabel).right;
        int prevWidth;
        boolean resize = false;
        // The first text for a choice always sets the width; later text resizes only when it is
        // wider, so 64 followed by 50 leaves the label at 64.
        if (!widthsByChoice.containsKey(choice)) {
          widthsByChoice.put(choice, stringWidth);
          resize = true;
        }
        else {
          prevWidth = widthsByChoice.get(choice);
          if (prevWidth < stringWidth) {
            widthsByChoice.put(choice, stringWidth);
            resize = true;
          }
        }
        if (resize) {
          // Only the widths of the minimum and preferred sizes are replaced; their heights stay as
          // the label computed them.
          Dimension dim = elementLabel.getMinimumSize();
          dim.width = stringWidth;
          elementLabel.setMinimumSize(dim);
          dim = elementLabel.getPreferredSize();
          dim.width = stringWidth;
          elementLabel.setPreferredSize(dim);
        }
      }
      else {
        // Hiding clears the text but keeps the recorded width, so the choice returns at its widest
        // size when it shows text again.
        if (panel.isVisible()) {
          panel.setVisible(false);
        }
        ((JLabel)panel.getComponents()[1]).setText("");
      }
    }
  }

  @Override
  public Component getStatusLineElement() {
    return container;
  }

}
