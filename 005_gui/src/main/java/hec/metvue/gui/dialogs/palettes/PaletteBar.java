package hec.metvue.gui.dialogs.palettes;

import hec.metvue.gui.prefs.palette.DefaultPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import rma.util.FillPatternFactory;

/**
 *
 * A horizontal bar used to represent and control a palette
 *
 */
public class PaletteBar extends javax.swing.JComponent {

    public enum SLIDER {

        none, leftSlider, rightSlider, centerSlider
    };
    public static final String LEFTSLIDER = "LeftSelector";
    public static final String RIGHTSLIDER = "RightSelector";
    public static final String CENTERSLIDER = "PaletteSelector";
    public static final String CENTERSLIDERDOUBLECLICK = "DoubleClickPaletteSelector";

    // data representation variables
    private int _leftSliderIdx = 0;
    private int _rightSliderIdx = 0;
    private int _centerSliderIdx = 0;

    private Dimension _controlSize = null;
    private SLIDER _currentMode = SLIDER.none;
    private int _lastIdx = 0;
    private SLIDER _lastMode = SLIDER.none;
    private int[] _x = new int[4];
    private int[] _y = new int[4];

    private Color _backgroundColor;
    private Color _sliderOutlineColor;
    private Color _sliderFillColor;
    private Color _selectorOutlineColor;
    private Color _selectorFillColor;
    private Color _sliderAreaBackgroundColor;
    private Color _controlOutlineColor;

    private static String _underPaletteSampleText = "Text Under Semi-transparent Palette";
    private static String _underEmptyPaletteSampleText = "No Palette Levels Defined";
    private static String _underLoThreshText = "Under Low Threshold";
    private static String _overHiThreshText = "Over High Threshold";

    private IPaletteDefinition _paletteDef;

    /**
     * Creates a new instance of PaletteBar with a default palette.
     */
    public PaletteBar() {
        this(new DefaultPaletteDefinition());
    }

    /**
     * Creates a new instance of PaletteBar with the specified palette and a
     * white background color.
     * @param paletteDefinition the palette to display
     */
    public PaletteBar(IPaletteDefinition paletteDefinition) {
        this(paletteDefinition, Color.WHITE);
    }

    /**
     * Creates a new instance of PaletteBar with the specified palette and
     * background color.
     * @param paletteDefinition the palette to display
     * @param backgroundColor the background color of the palette bar
     */
    public PaletteBar(IPaletteDefinition paletteDefinition, Color backgroundColor) {
        super();
        // Indices are set before the colours; setPaletteDef only requests a repaint, so the
        // colours are assigned before any paint runs.
        setPaletteDef(paletteDefinition);
        addListeners();
        _backgroundColor = backgroundColor;
        setControlColors();
        // Registering with the shared ToolTipManager makes Swing query getToolTipText(MouseEvent)
        // as the mouse moves.
        ToolTipManager.sharedInstance().registerComponent(this);// needed for tool tips to work
    }

    /**
     * gets the background color
     * @return the background color
     */
    public Color getBackgroundColor() {
        return _backgroundColor;
    }

    /**
     * sets the background color and recomputes the control colors.
     * @param backgroundColor the new background color
     */
    public void setBackgroundColor(Color backgroundColor) {
        _backgroundColor = backgroundColor;
        setControlColors();
    }

    /**
     * Sets the background colors. Must be called whenever the background color
     * changes so that the other internal colors can be reset.
     */
    protected final void setControlColors() {
        int r = _backgroundColor.getRed();
        int g = _backgroundColor.getGreen();
        int b = _backgroundColor.getBlue();

        _controlOutlineColor = PropertyUtils.invertColor(_backgroundColor, false);
        _sliderOutlineColor = _controlOutlineColor;
        // The slider fill is each background channel shifted by 64 and wrapped modulo 255. A light
        // background therefore gives a dark fill. Example: white (255,255,255) gives (64,64,64),
        // and black gives (64,64,64) too. The result always stays within 0..254, which Color
        // accepts.
        _sliderFillColor = new Color((r + 64) % 0xFF, (g + 64) % 0xFF, (b + 64) % 0xFF);
        _selectorOutlineColor = _controlOutlineColor;
        _selectorFillColor = _sliderFillColor;
        _sliderAreaBackgroundColor = new Color(r, g, b);

    }

    /**
     * Dynamically finds the largest font that the palette band will allow to
     * render the specified text under the palette bar.
     * @param sampleText The text to render. This is needed so that the font
     * size can be computed correctly
     * @return The largest font that allows rendering of the sampleText within
     * the bounds of the palette control
     */
    protected Font getUnderPaletteFont(String sampleText) {
        // getGraphics returns null before the component is displayable. The resulting exception is
        // logged, and then the final getFont call on the null reference throws from this method.
        Graphics g = getGraphics();
        Font font;
        int fontIncrement;

        try {
            _controlSize = getSize(_controlSize);

            // Text under the bar must leave room for the two threshold bands at the ends. With
            // more than two levels, the centred text has to start at least one band width from the
            // left edge.
            if ((_paletteDef != null) && (_paletteDef.getPaletteLevels().size() > 2)) {
                fontIncrement = (int) Math.ceil((double) _controlSize.width / (double) _paletteDef.getPaletteLevels().size());
            } else {
                fontIncrement = 0;
            }
            // Sizing starts at 80% of the height, the bar area between the two slider strips. Each
            // pass shrinks the size by 10%, and by at least 1 so that small sizes still shrink.
            // Example: 100 px tall starts at 80, then tries 72, 64 and so on.
            int fontSize = (8 * _controlSize.height) / 10;
            int oldFontSize;

            while (true) {
                font = new Font("Arial", Font.PLAIN, fontSize);
                g.setFont(font);
                oldFontSize = fontSize;
                fontSize = (int) (.9 * fontSize);

                if (oldFontSize == fontSize) {
                    fontSize -= 1;
                }

                Rectangle2D rect = font.getStringBounds(sampleText, g.getFontMetrics().getFontRenderContext());
                // Despite its name, this is the left x offset of the horizontally centred text.
                int yDraw = (_controlSize.width - (int) rect.getWidth()) / 2;

                // The loop stops once the text fits or the size has dropped to 12 or below. This
                // bounds the loop even when nothing fits.
                if ((yDraw >= fontIncrement) || (fontSize <= 12)) {
                    return font;
                }
            }
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        } finally {
            g.dispose();
        }

        // This is reached only after an exception. The Graphics object has already been disposed
        // at this point.
        return g.getFont();
    }

    /**
     * Dynamically finds the largest font that the palette band will allow to
     * render the specified text under newly added palette levels that are in place
     * for hiding level values that are under or over any defined palette levels.
     * @param thresholdText - String to draw
     * @return The largest font that allows rendering of the rotated thresholdText
     * within the height of the palette control, or null if fewer than three
     * palette levels are defined
     */
    protected Font getUnderThresholdLevelFont(String thresholdText) {
        Graphics g = getGraphics();
        Font font = null;

        try {
            _controlSize = getSize(_controlSize);

            // Returns null when there are fewer than three levels, because no threshold bands
            // exist then.
            if ((_paletteDef == null) || (_paletteDef.getPaletteLevels().size() < 3)) {
                return font;
            }
            // Rotated threshold text has to fit across one band, so the starting size is the band
            // width. Example: width 300 and 10 levels start at 30.
            int fontSize = (int) Math.ceil((double) _controlSize.width / (double) _paletteDef.getPaletteLevels().size());
            int oldFontSize, overlapDraw;

            while (true) {
                font = new Font("Arial", Font.PLAIN, fontSize);
                g.setFont(font);
                oldFontSize = fontSize;
                fontSize = (int) (.9 * fontSize);

                if (oldFontSize == fontSize) {
                    fontSize -= 1;
                }

                Rectangle2D rect = font.getStringBounds(thresholdText, g.getFontMetrics().getFontRenderContext());
                // The text is drawn rotated, so its width is compared with the 80% colour-bar
                // height. A negative value means it overflows. The loop shrinks until the text
                // fits or the size is at most 6.
                overlapDraw = ((8 * _controlSize.height) / 10 - (int) rect.getWidth()) / 2;

                if ((overlapDraw < 0) && (fontSize > 6)) {
                    continue;
                } else {
                    return font;
                }
            }
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        } finally {
            g.dispose();
        }

        return g.getFont();
    }

    /**
     * sets the value of _paletteDef
     * @param paletteDefinition the new palette definition
     */
    public final void setPaletteDef(IPaletteDefinition paletteDefinition) {
        _paletteDef = paletteDefinition;

        if (_paletteDef == null) {
            _leftSliderIdx = -1;
            _rightSliderIdx = -1;
            _centerSliderIdx = -1;
        } else {
            ArrayList palLevels = _paletteDef.getPaletteLevels();

            // With more than three levels, the lower sliders start one level in from each end.
            // Levels 0 and size-1 are the under-low and over-high threshold bands, not contour
            // levels. Example: 10 levels put the left slider on 1, the right on 8 and the selector
            // on (1+8)/2 = 4.
            if (palLevels.size() > 3) {
                _leftSliderIdx = 1;
                _rightSliderIdx = palLevels.size() - 2;
            } else {
                // With three levels or fewer, the sliders span every level. An empty list leaves
                // the right slider at -1 and the selector at (0 + -1)/2 = 0 in Java integer
                // division.
                _leftSliderIdx = 0;
                _rightSliderIdx = palLevels.size() - 1;
            }

            _centerSliderIdx = (_leftSliderIdx + _rightSliderIdx) / 2;
        }

        repaint();
    }

    /**
     * sets the index of the specified slider.
     * @param slider identifies which slider to move
     * @param index the index of the slider
     * @return true if the index was changed
     */
    public boolean setSliderLocation(SLIDER slider, int index) {
        boolean rc = false;

        // The upper bound allows index == size, one past the last level. No check against the
        // other slider is made.
        if ((index < 0) || (index > _paletteDef.getPaletteLevels().size())) {
            return false;
        }

        rc = true;

        switch (slider) {
            case leftSlider:
                _leftSliderIdx = index;
                break;
            case rightSlider:
                _rightSliderIdx = index;
                break;
            case centerSlider:
                _centerSliderIdx = index;
                break;
            default:
                rc = false;
        }

        if (rc) {
            repaint();
        }

        return rc;
    }

    /**
     * returns the index of the specified slider
     * @param slider identifies which slider to return
     * @return the index of the selected slider
     */
    public int getSliderLocation(SLIDER slider) {
        int rc = -1;

        switch (slider) {
            case leftSlider:
                rc = _leftSliderIdx;
                break;
            case rightSlider:
                rc = _rightSliderIdx;
                break;
            case centerSlider:
                rc = _centerSliderIdx;
                break;
            default:
                break;
        }

        return rc;
    }

    /**
     * Adds the component event listeners
     */
    protected final void addListeners() {
        addComponentListener(new PaletteBarResizeAdapter(this));
        addMouseListener(new PaletteBarMouseAdapter(this));
        addMouseMotionListener(new PaletteBarMouseMotionAdapter(this));
        addHierarchyListener(new PaletteBarHierarchyListener(this));
    }

    /**
     * Registers the palette listeners on each new parent. Moving the bar to another parent adds
     * more listeners, and none are removed from the old one.
     */
    private void handleHierarchyEvent(HierarchyEvent e) {
        if (((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED)
                != 0) && (getParent() != null)) { // component has a new parent

            getParent().addPropertyChangeListener("selectedPaletteChanged",
                    new PaletteBarPaletteChangeListener(this));
            getParent().addPropertyChangeListener("selectedPaletteItemCountChanged",
                    new PaletteBarItemCountListener(this));
            getParent().addPropertyChangeListener("selectedPaletteItemValueChanged",
                    new PaletteBarItemValueListener(this));
            // The property name selectedPaletteItemCountChanged is registered twice, with two
            // different listener classes.
            getParent().addPropertyChangeListener("selectedPaletteItemCountChanged",
                    new PaletteBarValueListener(this));

        }
    }

    /**
     * Method called if the palette is changed
     * @param evt the palette changed event
     */
    protected void processPaletteChangedEvent(PropertyChangeEvent evt) {
        validateSliderIndices();
    }

    /**
     * Method called if the number of palette levels is changed
     * @param evt the palette changed event
     */
    protected void processPaletteItemCountChangedEvent(PropertyChangeEvent evt) {
        validateSliderIndices();
    }

    /**
     * Method called if the palette level values are changed
     * @param evt the palette changed event
     */
    protected void processPaletteValueChangedEvent(PropertyChangeEvent evt) {
        validateSliderIndices();
    }

    protected void processPaletteItemValueChangedEvent(PropertyChangeEvent evt) {
        validateSliderIndices();
    }

    /**
     * Method called if component is resized
     * @param evt the resize event
     */
    protected void processComponentResizedEvent(ComponentEvent evt) {}

    /**
     * Method called if Mouse Pressed event happens
     * @param evt the Mouse Pressed event
     */
    protected void processMousePressedEvent(MouseEvent evt) {
        // Any button other than the first always acts as the top selector, wherever it is pressed.
        if (evt.getButton() != MouseEvent.BUTTON1) {
            _currentMode = SLIDER.centerSlider;
        } else {
            _currentMode = getMouseMode(evt);
        }

        // _lastMode remains set after release, so a later double-click can test which control was
        // pressed.
        _lastMode = _currentMode;

        switch (_currentMode) {
            case leftSlider:
                // Keeps the starting index so that release fires a change only when the position
                // actually moved.
                _lastIdx = _leftSliderIdx;
                break;
            case rightSlider:
                _lastIdx = _rightSliderIdx;
                break;
            case centerSlider:
                _lastIdx = _centerSliderIdx;
                break;
            default:
        }

        // A press is handled as an immediate drag, so the marker jumps to the press position.
        processMouseDraggedEvent(evt);
    }

    /**
     * Method called if Mouse Released event happens
     * @param evt the Mouse Released event
     */
    protected void processMouseReleasedEvent(MouseEvent evt) {
        try {
            switch (_currentMode) {
                case leftSlider:
                    if (_lastIdx != _leftSliderIdx) {
                        firePropertyChange(LEFTSLIDER, _lastIdx, _leftSliderIdx);
                    }
                    break;
                case rightSlider:
                    if (_lastIdx != _rightSliderIdx) {
                        firePropertyChange(RIGHTSLIDER, _lastIdx, _rightSliderIdx);
                    }
                    break;
                case centerSlider:
                    if (_lastIdx != _centerSliderIdx) {
                        firePropertyChange(CENTERSLIDER, _lastIdx, _centerSliderIdx);
                    }
                    break;
                default:
            }
        } finally {
            // The mode is reset even if a property listener throws, so later drags don't move a
            // slider.
            _currentMode = SLIDER.none;
        }
    }

    /**
     * Method called if Mouse Clicked event happens
     * @param evt the Mouse Clicked event
     */
    protected void processMouseClickedEvent(MouseEvent evt) {
        if ((evt.getButton() == MouseEvent.BUTTON1) && (evt.getClickCount() == 2)) {
            if (_lastMode == SLIDER.centerSlider) {
                // Integer.MAX_VALUE as the old value makes it differ from any index, so
                // firePropertyChange always sends the event.
                firePropertyChange(CENTERSLIDERDOUBLECLICK, Integer.MAX_VALUE, _centerSliderIdx);
            }
        }
    }

    /**
     * Method called if Mouse Dragged event happens
     * @param evt the Mouse Dragged event
     */
    protected void processMouseDraggedEvent(MouseEvent evt) {
        // Drags that didn't start on a control are ignored.
        if (_currentMode == SLIDER.none) {
            return;
        }

        // Drags paint straight onto the component instead of going through repaint. getGraphics is
        // null before the component is displayable.
        Graphics g = getGraphics();

        switch (_currentMode) {
            case leftSlider:
                // The left slider is kept at least one level below the right slider, and the right
                // one at least one above the left.
                _leftSliderIdx = xToSliderIndex(evt.getX(), 0, _rightSliderIdx - 1);
                drawSliders(g);
                break;
            case rightSlider:
                _rightSliderIdx = xToSliderIndex(evt.getX(), _leftSliderIdx + 1,
                        _paletteDef.getPaletteLevels().size() - 1);
                drawSliders(g);
                break;
            case centerSlider:
                _centerSliderIdx = xToSliderIndex(evt.getX(), 0, _paletteDef.getPaletteLevels().size() - 1);
                drawSelector(g);
                break;
            default:
        }

        g.dispose();
    }

    /**
     * paints the palette bar using the specified graphics object as a brush
     * @param g the graphic object that the bar paints its self onto
     */
    @Override
    protected void paintComponent(Graphics g) {
        _controlSize = getSize(_controlSize);

        try {
            drawSliders(g);
            drawSelector(g);
            drawColorBar(g);
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        }
    }

    protected void drawSliders(Graphics g) {
        _controlSize = getSize(_controlSize);
        int paintSliderLength = _controlSize.height / 10;
        int paintSliderTop = _controlSize.height - paintSliderLength;

        // erase the old control
        g.setColor((_paletteDef == null) ? getBackground() : _sliderAreaBackgroundColor);
        // The slider strip is the bottom tenth of the height. The markers are triangles whose
        // height equals the strip height.
        g.fillRect(0, paintSliderTop, _controlSize.width - 1, paintSliderLength - 1);

        if ((_paletteDef != null) && (_leftSliderIdx >= 0) && (_rightSliderIdx >= 0)) {
            // draw the new controls
            drawPaintSlider(g, _leftSliderIdx, paintSliderTop, paintSliderLength, _sliderOutlineColor, _sliderFillColor);
            drawPaintSlider(g, _rightSliderIdx, paintSliderTop, paintSliderLength, _sliderOutlineColor, _sliderFillColor);
        }

        // draw the border
        g.setColor(_controlOutlineColor);
        g.drawRect(0, paintSliderTop, _controlSize.width - 1, paintSliderLength - 1);
    }

    protected void drawSelector(Graphics g) {
        _controlSize = getSize(_controlSize);
        int paintSelectorLength = _controlSize.height / 10;
        // The selector strip is the top tenth of the height. The colour bar fills the 80% between
        // the two strips.
        int paintSelectorTop = 0;

        // erase the old control
        g.setColor((_paletteDef == null) ? getBackground() : _sliderAreaBackgroundColor);
        g.fillRect(0, paintSelectorTop, _controlSize.width - 1, paintSelectorLength);

        if ((_paletteDef != null) && (_centerSliderIdx >= 0)) {
            // draw the new controls
            drawPaintSelector(g, _centerSliderIdx, paintSelectorTop, paintSelectorLength, _selectorOutlineColor,
                    _selectorFillColor);
        }

        // draw the border
        g.setColor(_controlOutlineColor);
        g.drawRect(0, paintSelectorTop, _controlSize.width - 1, paintSelectorLength);
    }

    protected void drawPaintSlider(Graphics g, int sliderIndex, int top, int length, Color sliderOutlineColor,
            Color sliderFillColor) {
        int x = sliderIndexToX(sliderIndex);

        _x[0] = x;
        _x[1] = x - (length / 2);
        _x[2] = x + (length / 2);
        _x[3] = _x[0];
        _y[0] = top;
        _y[1] = top + length;
        _y[2] = top + length;
        _y[3] = _y[0];

        if (sliderFillColor != null) {
            g.setColor(sliderFillColor);
            g.fillPolygon(_x, _y, 4);
        }

        if (sliderOutlineColor != null) {
            g.setColor(sliderOutlineColor);
            g.drawPolyline(_x, _y, 4);
        }
    }

    protected void drawPaintSelector(Graphics g, int selectorIndex, int top, int length, Color selectorOutlineColor,
            Color selectorFillColor) {
        int x = sliderIndexToX(selectorIndex);

        _x[0] = x;
        _x[1] = x - (length / 2);
        _x[2] = x + (length / 2);
        _x[3] = _x[0];
        _y[0] = top + length;
        _y[1] = top;
        _y[2] = top;
        _y[3] = _y[0];

        if (selectorFillColor != null) {
            g.setColor(selectorFillColor);
            g.fillPolygon(_x, _y, 4);
        }

        if (selectorOutlineColor != null) {
            g.setColor(selectorOutlineColor);
            g.drawPolyline(_x, _y, 4);
        }
    }

    protected void drawColorBar(Graphics g) {
        boolean hasLoAlpha = false;

        _controlSize = getSize(_controlSize);
        int paicColorSpace = _controlSize.height / 10;
        int paicColorlength = _controlSize.height - (2 * paicColorSpace);

        g.setColor((_paletteDef == null) ? getBackground() : _backgroundColor);
        g.fillRect(0, paicColorSpace, _controlSize.width - 1, paicColorlength);

        String sampleTxt;

        if ((_paletteDef != null) && (_paletteDef.getPaletteLevels().size() > 0)) {
            sampleTxt = _underPaletteSampleText;
        } else {
            sampleTxt = _underEmptyPaletteSampleText;
        }

        if (_paletteDef != null) {
            g.setColor(_controlOutlineColor);
            g.setFont(getUnderPaletteFont(sampleTxt));

            Rectangle2D rect = g.getFont().getStringBounds(sampleTxt, g.getFontMetrics().getFontRenderContext());
            int xDraw = (_controlSize.width - (int) rect.getWidth()) / 2;

            g.drawString(sampleTxt, xDraw,
                    _controlSize.height / 2 + g.getFont().getSize() / 2);

            if (_paletteDef.getPaletteLevels().size() > 2) {
                g.setFont(getUnderThresholdLevelFont(_underLoThreshText));

                rect = g.getFont().getStringBounds(_underLoThreshText, g.getFontMetrics().getFontRenderContext());

                //now draw left-right text
                int yDraw =  - _controlSize.height/2 - (int)rect.getWidth()/2;
                xDraw = _controlSize.width / (2 * _paletteDef.getPaletteLevels().size()) + g.getFont().getSize() / 2;
                ((Graphics2D) g).rotate(-Math.PI/2);
                g.translate(yDraw, xDraw);
                g.drawString(_underLoThreshText, 0, 0);
                g.translate(-yDraw, -xDraw);
                //now second (right) string
                rect = g.getFont().getStringBounds(_overHiThreshText, g.getFontMetrics().getFontRenderContext());
                xDraw = _controlSize.width - _controlSize.width / (2 * _paletteDef.getPaletteLevels().size()) + g.getFont().getSize() / 2;
                g.translate(yDraw, xDraw);
                g.drawString(_overHiThreshText, 0, 0);
                g.translate(-yDraw, -xDraw);
                ((Graphics2D) g).rotate(Math.PI/2);
            }
        }

        if ((_paletteDef != null) && (_paletteDef.getPaletteLevels().size() > 0)) {
            double contourWidth = _controlSize.width / (double) _paletteDef.getPaletteLevels().size();

            if (_paletteDef.areContoursShaded()) {
                // draw the background colors first
                for (int i = 0; i < _paletteDef.getPaletteLevels().size(); i++) {
                    IPaletteLevel level = (IPaletteLevel) _paletteDef.getPaletteLevels().get(i);
                    int xStart = (int) Math.round(i * contourWidth);
                    int xExtend = (int) Math.round((i + 1) * contourWidth) - xStart;

                    //since we are in this loop, check the alpha of the low- and hi- most levels
                    if ((i == 0) || (i == (_paletteDef.getPaletteLevels().size() - 1))) {
                        // An end level with alpha above 168 would hide the grey text drawn
                        // earlier. The text is then redrawn in XOR mode after the colours are
                        // painted.
                        if (level.getPrimaryColor().getAlpha() > 168) {
                            hasLoAlpha = true;
                        }
                    }

                    g.setColor(level.getPrimaryColor());
                    g.fillRect(xStart, paicColorSpace, xExtend, paicColorlength);

                    // check if the pattern should be drawn
                    if (level.getFillPattern() != 0) {
                        Paint paint = FillPatternFactory.createFillPattern(level.getFillPattern(),
                                level.getSecondaryColor());
                        ((Graphics2D) g).setPaint(paint);
                        g.fillRect(xStart, paicColorSpace, xExtend, paicColorlength);
                        ((Graphics2D) g).setPaint(null);
                    }
                }
            }

            if (_paletteDef.areContoursOutlined()) {
                // draw the borders next
                double scaleOffset = 0;

                if (!_paletteDef.areContoursShaded()) {
                    // Unshaded contours are drawn as lines at the band centres rather than at the
                    // band boundaries.
                    scaleOffset = -1 * contourWidth / 2;
                }

                _y[0] = paicColorSpace;
                _y[1] = paicColorSpace + paicColorlength;

                for (int i = 0; i < _paletteDef.getPaletteLevels().size(); i++) {
                    IPaletteLevel level = (IPaletteLevel) _paletteDef.getPaletteLevels().get(i);
                    double lineWidth = 0;

                    if (_paletteDef.areContoursShaded()) {
                        // Shaded outlines shift left by half their line width so the stroke ends
                        // at the band boundary.
                        lineWidth = -1 * level.getLineWidth() / 2;
                    }

                    _x[0] = (int) Math.round(((i + 1) * contourWidth) + scaleOffset + lineWidth);
                    _x[1] = _x[0];

                    // draw the background line if set
                    Graphics2D g2d = ((Graphics2D) g);
                    Stroke oldStroke = g2d.getStroke();

                    // A non-solid line first gets a background stroke in the secondary colour, and
                    // the dashed primary stroke is drawn over it.
                    if (level.isBackgroundUsedForLine() && !PropertyUtils.isLineSolid(level.getLineType())) {
                        float[] dashPattern = (float[]) PropertyUtils.LineStyleValues.get(0);
                        BasicStroke bgStroke = new BasicStroke(level.getLineWidth(), BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_BEVEL, 10f, dashPattern, 0f);
                        g2d.setColor(level.getSecondaryColor(_paletteDef.isTransparencyForOutlineIgnored()));
                        g2d.setStroke(bgStroke);
                        g2d.drawPolyline(_x, _y, 2);
                    }

                    // draw the primary line
                    BasicStroke bgStroke = new BasicStroke(level.getLineWidth(), BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_BEVEL, 10f, level.getLineType(), 0f);
                    g2d.setColor(level.getPrimaryColor(_paletteDef.isTransparencyForOutlineIgnored()));
                    g2d.setStroke(bgStroke);
                    g2d.drawPolyline(_x, _y, 2);
                    // The stroke is restored on every pass so later drawing uses the caller's
                    // stroke.
                    g2d.setStroke(oldStroke);
                }
            }
        }

        //should only be necessary when >= 3 palette levels are defined
        if (hasLoAlpha && (_paletteDef != null) && (_paletteDef.getPaletteLevels().size() > 2)) {
            //print the threshold text over the colors (XOR)
            g.setXORMode(Color.white);
            g.setFont(getUnderThresholdLevelFont(_underLoThreshText));

            Rectangle2D rect = g.getFont().getStringBounds(_underLoThreshText, g.getFontMetrics().getFontRenderContext());

            //now draw left-right text
            int yDraw = - _controlSize.height/2 - (int)rect.getWidth()/2;
            int xDraw = _controlSize.width / (2 * _paletteDef.getPaletteLevels().size())  + g.getFont().getSize() / 2;
            ((Graphics2D) g).rotate(-Math.PI / 2);
            g.translate(yDraw, xDraw);
            g.drawString(_underLoThreshText, 0, 0);
            g.translate(-yDraw, -xDraw);
            //now second (right) string
            rect = g.getFont().getStringBounds(_overHiThreshText, g.getFontMetrics().getFontRenderContext());
            xDraw = _controlSize.width - _controlSize.width / (2 * _paletteDef.getPaletteLevels().size()) + g.getFont().getSize() / 2;
            g.translate(yDraw, xDraw);
            g.drawString(_overHiThreshText, 0, 0);
            g.translate(-yDraw, -xDraw);
            ((Graphics2D) g).rotate(Math.PI/2);
            g.setPaintMode();
        }

        // draw the border
        g.setColor(_controlOutlineColor);
        g.drawRect(0, paicColorSpace, _controlSize.width - 1, paicColorlength);
    }

    /**
     * Gets the tool tip for the mouseEvent
     * @param event the mouse event
     * @return the tool tip for this control
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        String toolTip = null;
        _controlSize = getSize(_controlSize);
        int paintSliderLength = _controlSize.height / 10;
        int paintSelectorLength = paintSliderLength;

        // Tool tips use the same layout as painting: the bottom tenth holds the range sliders, the
        // top tenth the selector, and the middle the levels.
        if ((_controlSize.height - paintSliderLength <= event.getY()) && (event.getY() <= _controlSize.height)) {
            toolTip = "<html>Lower selectors are used to set the limits for applying gradients</html>";
        } else if (event.getY() <= paintSelectorLength) {
            toolTip = "<html>Upper selector is used to set the current color band or linestype to operate on</html>";
        } else if (_paletteDef != null) {
            int lvl = xToSliderIndex(event.getX(), 0, _paletteDef.getPaletteLevels().size() - 1);

            // With more than two levels, index 0 and the last index are the threshold bands, and
            // inner levels are labelled by their raw index. With fewer levels, labels count from
            // 1.
            if (_paletteDef.getPaletteLevels().size() > 2) {
                if ((lvl == 0) && (_paletteDef.getPaletteLevels().size() > 2)) {
                    toolTip = "<html>This level is used to diplay information such as basin<br>averages which are " +
                        "less than the lower contour threshold.<br>" +
                        "<b>It is not used for contouring the data</html>";
                } else if (lvl == (_paletteDef.getPaletteLevels().size() - 1)) {
                    toolTip = "<html>This level is used to diplay information such as basin<br>averages which are " +
                        "greater than the upper contour threshold.<br>" +
                        "<b>It is not used for contouring the data</html>";
                } else {
                    toolTip = "level " + lvl;
                }
            } else {
                    toolTip = "level " + (lvl + 1);
            }
        } else {
            toolTip = super.getToolTipText(event);
        }

        return toolTip;
    }

    protected SLIDER getMouseMode(MouseEvent evt) {
        SLIDER mode = SLIDER.none;
        _controlSize = getSize(_controlSize);
        int paintSelectorLength = (_controlSize.height / 10);

        if ((_controlSize.height - paintSelectorLength <= evt.getY()) && (evt.getY() <= _controlSize.height)) {
            // determine the closest slider mode
            int ndx = sliderIndexToX(_leftSliderIdx);
            // A press in the bottom strip grabs whichever lower slider is nearer in x. A tie goes
            // to the right slider.
            int xOffset = evt.getX() - ndx;

            ndx = sliderIndexToX(_rightSliderIdx);
            int xOffsetRt = evt.getX() - ndx;

            if (Math.abs(xOffset) < Math.abs(xOffsetRt)) {
                mode = SLIDER.leftSlider;
            } else {
                mode = SLIDER.rightSlider;
            }
        } else {
            mode = SLIDER.centerSlider;
        }

        return mode;
    }

    /**
     * Clamps the three slider indices to the current level list after the palette changes. With a
     * null palette nothing is changed and no repaint is requested. With an empty level list all
     * three indices become -1, which makes the draw methods skip the markers.
     */
    private void validateSliderIndices() {
        if (_paletteDef == null) {
            return;
        } else if (_paletteDef.getPaletteLevels().isEmpty()) {
            _rightSliderIdx = -1;
            _leftSliderIdx = -1;
            _centerSliderIdx = -1;
        } else {
            if (_rightSliderIdx < 0) {
                _rightSliderIdx = 0;
            }

            if (_leftSliderIdx < 0) {
                _leftSliderIdx = 0;
            }

            if (_centerSliderIdx < 0) {
                _centerSliderIdx = 0;
            }

            // The right slider is clamped before the left one is checked against it, so the left
            // check uses the clamped value.
            if (_rightSliderIdx > (_paletteDef.getPaletteLevels().size() - 1)) {
                _rightSliderIdx = (_paletteDef.getPaletteLevels().size() - 1);
            }

            // The left slider must stay below the right one unless it already sits at 0. Example:
            // left 5 and right 5 move left to 4.
            if ((_leftSliderIdx != 0) && (_leftSliderIdx >= _rightSliderIdx)) {
                _leftSliderIdx = _rightSliderIdx - 1;
            }

            // When both end up on the same index, the right slider moves up by one only while it
            // is below size-2. Otherwise the two can stay equal.
            if (_rightSliderIdx == _leftSliderIdx) {
                if (_rightSliderIdx < _paletteDef.getPaletteLevels().size()-2) {
                    _rightSliderIdx = _leftSliderIdx + 1;
                }
            }

            if (_centerSliderIdx > (_paletteDef.getPaletteLevels().size() - 1)) {
                _centerSliderIdx = (_paletteDef.getPaletteLevels().size() - 1);
            }
        }

        repaint();
    }

    /**
     * converts a contour index to a horizontal screen line position
     * @param sliderIndex the contour index
     * @return the horizontal screen line position
     */
    protected int sliderIndexToX(int sliderIndex) {
        _controlSize = getSize(_controlSize);

        // Puts an index at the centre of its band. Example: width 300 and 10 levels give 30 px
        // bands, so index 2 sits at round(2.5 * 30) = 75. With no levels the division is by zero
        // and the result is not a usable position.
        return (int) Math.round((sliderIndex + 0.5) *
                (_controlSize.getWidth() / _paletteDef.getPaletteLevels().size()));
    }

    /**
     * converts a horizontal screen line position to a contour index
     * @param xLine the horizontal screen line position
     * @param minIdx the lowest index allowed
     * @param maxIdx the highest index allowed
     * @return the contour index
     */
    protected int xToSliderIndex(int xLine, int minIdx, int maxIdx) {
        int sliderIndex;
        _controlSize = getSize(_controlSize);
        // Maps x to the nearest level centre, the inverse of sliderIndexToX. Example: width 300
        // and 10 levels give 30 px per level, so x=75 gives round(2.5 - 0.5) = 2. The result is
        // clamped to minIdx..maxIdx and then to 0..size-1, so a range whose bounds cross still
        // returns a valid level index.
        sliderIndex = (int) Math.round(xLine /
                (_controlSize.getWidth() / _paletteDef.getPaletteLevels().size()) -
                0.5);

        if (sliderIndex < minIdx) {
            sliderIndex = minIdx;
        }

        if (sliderIndex > maxIdx) {
            sliderIndex = maxIdx;
        }

        // keep the slider index within the range of palette levels
        if (sliderIndex < 0) {
            sliderIndex = 0;
        }

        if (sliderIndex > _paletteDef.getPaletteLevels().size() - 1) {
            sliderIndex = _paletteDef.getPaletteLevels().size() - 1;
        }

        return sliderIndex;
    }

    /**
     * package level access to invoke the private palette bar function
    * @param component
    * @param event
    */
    static void forwardHierarchyEvent(PaletteBar component, HierarchyEvent event) {
        component.handleHierarchyEvent(event);
    }
}
