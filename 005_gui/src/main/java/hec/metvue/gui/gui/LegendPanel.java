package hec.metvue.gui.gui;

import hec.metvue.gui.maplayer.IBlackWhiteSwitchable;
import hec.metvue.gui.prefs.palette.ScaleManager;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import rma.util.FillPatternFactory;

public class LegendPanel
        extends JPanel
        implements IBlackWhiteSwitchable
{
    /**
     * The color block is this many "W" widths wide.
     */
    private static final int COLORBLOCKWIDTHMULT = 5;
    private static final int INTERGAPMULT = 1;
    private static final int POSTFIXGAPMULT = 2;
    private ICommonWorkspaceSettings _commonSettings = null;
    protected boolean _switchBlackWhite = false;

    private int _decimalCount;
    private Dimension _legendElementTextSize;
    private int _legendElementWWidth;
    private int _legendElementWidth, _legendElementHeight, _columnLeading, _rowLeading;
    private int _columns, _rows;
    private Dimension _sizeNeeded = new Dimension();
    private Font _font;
    private boolean _isPrinting = false;

    public LegendPanel()
    {
        // The panel is opaque because paintComponent fills its own background.
        this.setOpaque(true);
        this.initLayout();
    }

    private void initLayout()
    {
        GroupLayout layout=new GroupLayout(this);
        setLayout(layout);

        GroupLayout.ParallelGroup horzGroup=layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        // The gaps give a default size of 400 by 300 that can grow without limit; the legend is
        // painted directly rather than built from child components.
        horzGroup.addGap(0,400,Short.MAX_VALUE);
        layout.setHorizontalGroup(horzGroup);

        GroupLayout.ParallelGroup vgroup=layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        vgroup.addGap(0,300,Short.MAX_VALUE);
        layout.setVerticalGroup(vgroup);
    }

    public void setCommonSettings(ICommonWorkspaceSettings commonSettings)
    {
        this._commonSettings = commonSettings;
    }

    public static String getTitleFragment(ICommonWorkspaceSettings commonSettings)
    {
        StringBuilder builder = new StringBuilder();
        // An empty string is returned when settings are absent or inactive, or when there is no
        // TIN or no metadata. Type and units are each added only when present.
        if (commonSettings == null || !commonSettings.isActive())
        {
            return builder.toString();
        }
        ITINGrid tin = commonSettings.getTinProviderManager().getTinGrid();
        if (tin == null)
        {
            return builder.toString();
        }
        ITINMetaData md = tin.getTINMetaData();
        if (md == null)
        {
            return builder.toString();
        }
        String units = md.getZUnits();
        String dataType = md.getDataType();
        if (dataType != null)
        {
            builder.append(dataType).append(" ");
        }
        if (units != null)
        {
            builder.append('(').append(units).append(')');
        }
        return builder.toString();
    }

    @Override
    public void print(Graphics g)
    {
        try
        {
            // The flag is read by computeLayout and paintComponent so a print pass keeps the
            // current size and can reserve room for a title; the finally block clears it even if
            // printing throws.
            _isPrinting = true;
            super.print(g);
        }
        finally
        {
            _isPrinting = false;
        }
    }

    @Override
    protected void paintComponent(Graphics _g)
    {
        try
        {
            Graphics2D g = (Graphics2D) _g;
            if (_commonSettings == null || !_commonSettings.isActive() || _commonSettings.getTinProviderManager().getTinGrid() == null)
            {
                // before TIN loaded, or after it has been closed, there is no
                // palette defined for a width or height - so fall back to the
                // default operation of this component
                super.paintComponent(g);
                return;
            }
            ITINGrid tin = _commonSettings.getTinProviderManager().getTinGrid();
            IScaleDefinition scale = WorkstationManager.getWorkstationManager().getScaleManager().getScale(_commonSettings.getScaleName());
            IPaletteDefinition palette = WorkstationManager.getWorkstationManager().getPaletteManager().getPalette(_commonSettings.getPaletteName());

            List<IPaletteLevel> paletteLevels = null;
            double[] scaleValues = null;

            if (scale != null && palette != null)
            {
                // determine scale range, spacing and fill patterns
                int paletteLevelCount = palette.getPaletteLevels().size();
                // normally we will usually have 2 less entries in the palette than
                // elements in the scale, accounting for those in ranges surrounding
                // the top/bottom, so decrement the palette size by 2.
                // but if we using full size palette, we don't want to decrement
                // additionally, the palette may have a size of less than 2 for
                // whatever reason
                if (!palette.getUseFullPaletteForContouring() && paletteLevelCount > 2)
                {
                    paletteLevelCount -= 2;
                }
                // Note: if !palette.getUseFullPaletteForContouring(), then this call will
                // effectively have 2 extra elements - low and high, which need to
                // be removed in subsequent logic
                scaleValues = scale.getScale(
                        tin.getZRange().getMin(),
                        tin.getZRange().getMax(),
                        paletteLevelCount);

                // bump by 1 if necessary to both paletteLevelCount and scaleValues[]
                // if the palette is to include excess levels - above or below the scale
                scaleValues = ScaleManager.adjustZScaleForExceedanceRule(scale.getPaletteLevelExceedanceRule(), scaleValues, paletteLevelCount, tin.getZRange());
                palette = WorkstationManager.getWorkstationManager().getPaletteManager().createInterpolatedPaletteForScale(palette, scale.getPaletteLevelExceedanceRule(), scaleValues.length);
                // always trim off offscale stuff for making legend row values
                paletteLevels = new ArrayList<IPaletteLevel>(palette.getPaletteLevels());
                // The first and last levels are the low and high offscale entries, and they get no
                // legend row. With 7 levels, 5 remain.
                if (!palette.getUseFullPaletteForContouring() && paletteLevels.size() > 2)
                {
                    // drop the low and high offscale levels
                    paletteLevels.remove(0);
                    paletteLevels.remove(paletteLevels.size() - 1);
                }

                // this line presupposes prior logic that eliminates scaleValues for areas that are off scale already
                scaleValues = ScaleManager.trimZScale(scaleValues, null, tin.getZRange().getMax(), 5);
            }

            // determine size(s) of legend elements
            Rectangle size = this.getVisibleRect();
            Dimension oldSizeNeeded = new Dimension(this._sizeNeeded);
            computeLayout(g, size, paletteLevels, palette.areContoursShaded(), tin.getZRange());
            if (!_isPrinting)
            {
                // Resizing happens only when the computed size differs from the last pass, never
                // while printing, so a print never changes the on-screen layout.
                if (this._sizeNeeded.height != oldSizeNeeded.getHeight() || this._sizeNeeded.width != oldSizeNeeded.getWidth())
                {
                    // The panel is never made smaller than the visible area; each dimension takes
                    // the larger of needed and visible.
                    this.setSize(
                            (this._sizeNeeded.width > size.width) ? this._sizeNeeded.width : size.width,
                            (this._sizeNeeded.height > size.height) ? this._sizeNeeded.height : size.height);
                    this.setPreferredSize(this._sizeNeeded);
                    this.revalidate();
                    // After a size change the panel repaints itself at the new size and returns,
                    // so this pass draws nothing. The next pass finds the needed size unchanged
                    // and falls through to drawing, which ends the recursion.
                    this.paintComponent(_g);
                    return;
                }
            }

            // draw background for size not previously painted over
            Color bkColor = _commonSettings.getMapWindowBackgroundColor();
            if (_switchBlackWhite)
            {
                bkColor = PropertyUtils.switchBlackAndWhite(bkColor, false);
            }
            g.setColor(bkColor);
            // Only the clip region is filled, so a partial repaint does not repaint the whole
            // panel background.
            Rectangle bounds = _g.getClipBounds();
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

            // fill legend panel
            Dimension panelSize = this.getSize();
            g.setFont(_font);
            // determine available spacing to properly distribute elements
            int columnGap = (panelSize.width - _columnLeading - (_legendElementWidth * _columns)) / _columns;
            int rowGap = (panelSize.height - _rowLeading - (_legendElementHeight * _rows)) / _rows;
            if (columnGap < 0)
            {
                columnGap = 0;
            }
            if (rowGap < 0)
            {
                rowGap = 0;
            }
            // Entries are drawn from the highest scale value down, filling each column top to
            // bottom before moving to the next column.
            int currentZIndex = scaleValues.length - 1;
            if (palette.areContoursShaded())
            {
                // shaded entries show a range from currentZIndex to currentZIndex + 1,
                // so start currentZIndex one notch below the top
                currentZIndex--;
            }
            for (int i = 0; i < _columns; i++)
            {
                for (int j = 0; j < _rows; j++)
                {
                    int currentColumnX = _columnLeading + (i * (_legendElementWidth + columnGap));
                    int currentRowY = _rowLeading + (j * (_legendElementHeight + rowGap));
                    try
                    {
                        // The index is still decremented so the following columns also see a
                        // negative index and stop at once.
                        if (currentZIndex < 0)
                        {
                            // out of range, nothing more to draw in this column
                            currentZIndex = currentZIndex - 1;
                            break;
                        }

                        // The modulo keeps the palette index in range when there are more scale
                        // values than palette levels. With 4 levels, index 5 uses level 1.
                        final IPaletteLevel level = paletteLevels.get(currentZIndex % paletteLevels.size()); // ensure color not out of range
                        // a block of color
                        if (palette.areContoursShaded() && currentZIndex >= 0)
                        {
                            Color lineColor = level.getPrimaryColor();
                            if (_switchBlackWhite)
                            {
                                lineColor = PropertyUtils.switchBlackAndWhite(lineColor, true);
                            }
                            g.setColor(lineColor);
                            g.fillRect(currentColumnX, currentRowY, _legendElementWWidth * COLORBLOCKWIDTHMULT, _legendElementHeight);
                            if (level.getFillPattern() != 0)
                            {
                                Color patternColor = level.getSecondaryColor();
                                if (_switchBlackWhite)
                                {
                                    patternColor = PropertyUtils.switchBlackAndWhite(patternColor, true);
                                }
                                Paint patternPaint = FillPatternFactory.createFillPattern(level.getFillPattern(), patternColor);
                                g.setPaint(patternPaint);
                                g.fillRect(currentColumnX, currentRowY, _legendElementWWidth * COLORBLOCKWIDTHMULT, _legendElementHeight);
                                // in the case where the rest of this paint operation is for a line, and not a fill
                                // let's use an explicitly null Paint
                                // so the rest of the operation won't fill the remaining lines with the pattern
                                g.setPaint(null);
                            }
                        }

                        // shaded legends skip the line on the topmost scale entry
                        if (palette.areContoursOutlined()
                                && ((palette.areContoursShaded() && currentZIndex < scaleValues.length - 1)
                                || (!palette.areContoursShaded() && currentZIndex >= 0)))
                        {
                            // a line through the middle representing a single contour level
                            BasicStroke singleLineStroke = null;
                            BasicStroke lineStroke = null;
                            Color lineColor = null;
                            Color shadeColor = null;
                            // Shaded entries put the contour line on the top edge of the block,
                            // the boundary between two ranges. Outlined entries put it through the
                            // vertical middle of the entry.
                            int lineMidlineOffset = palette.areContoursShaded() ? 0 : _legendElementHeight / 2;
                            // For a dashed line drawn over its background, a line in the secondary
                            // color is drawn first with the first style in
                            // PropertyUtils.LineStyleValues. The dashed line in the primary color
                            // then goes over it, so the gaps between dashes show the secondary
                            // color.
                            boolean dashed = level.isBackgroundUsedForLine() && !PropertyUtils.isLineSolid(level.getLineType());
                            if (dashed)
                            {
                                singleLineStroke = new BasicStroke(
                                        level.getLineWidth(),
                                        BasicStroke.CAP_BUTT,
                                        BasicStroke.JOIN_BEVEL,
                                        10.0f,
                                        (float[]) PropertyUtils.LineStyleValues.get(0),
                                        0.0f);
                                lineStroke = new BasicStroke(
                                        level.getLineWidth(),
                                        BasicStroke.CAP_BUTT,
                                        BasicStroke.JOIN_BEVEL,
                                        10.0f,
                                        level.getLineType(),
                                        0.0f);
                            }
                            else
                            {
                                lineStroke = new BasicStroke(
                                        level.getLineWidth(),
                                        BasicStroke.CAP_BUTT,
                                        BasicStroke.JOIN_BEVEL,
                                        10.0f,
                                        level.getLineType(),
                                        0.0f);
                            }
                            lineColor = level.getPrimaryColor(palette.isTransparencyForOutlineIgnored());
                            shadeColor = level.getSecondaryColor(palette.isTransparencyForOutlineIgnored());
                            if (_switchBlackWhite)
                            {
                                lineColor = PropertyUtils.switchBlackAndWhite(lineColor, true);
                                shadeColor = PropertyUtils.switchBlackAndWhite(shadeColor, true);
                            }

                            int lineEndX = currentColumnX + (_legendElementWWidth * COLORBLOCKWIDTHMULT);

                            if (singleLineStroke != null)
                            {
                                g.setColor(shadeColor);
                                g.setStroke(singleLineStroke);
                                g.drawLine(currentColumnX, currentRowY + lineMidlineOffset, lineEndX, currentRowY + lineMidlineOffset);
                            }
                            g.setColor(lineColor);
                            g.setStroke(lineStroke);
                            g.drawLine(currentColumnX, currentRowY + lineMidlineOffset, lineEndX, currentRowY + lineMidlineOffset);
                        }

                        // apply text
                        if (palette.areContoursShaded() && currentZIndex >= 0)
                        {
                            // Text starts 6 "W" widths from the column origin: 5 for the color
                            // block plus one for padding.
                            g.drawString(
                                    formatRange(scaleValues[currentZIndex], scaleValues[currentZIndex + 1], this._decimalCount),
                                    currentColumnX + ((_legendElementWWidth * 6)), // just past the color block
                                    // (to include pad)
                                    currentRowY + ((_legendElementHeight + _legendElementTextSize.height) / 2));
                            // Each drawn entry consumes one scale index; continue skips the shared
                            // decrement below so the index is not lowered twice.
                            currentZIndex = currentZIndex - 1;
                            continue;
                        }

                        if (!palette.areContoursShaded() && currentZIndex >= 0)
                        {
                            g.drawString(
                                    formatValue(scaleValues[currentZIndex], this._decimalCount),
                                    currentColumnX + ((_legendElementWWidth * 6)), // just past the color block
                                    // (to include pad)
                                    currentRowY + ((_legendElementHeight + _legendElementTextSize.height) / 2));
                            currentZIndex = currentZIndex - 1;
                            continue;
                        }
                        currentZIndex = currentZIndex - 1;
                    }
                    catch (Exception e)
                    {
                        // incomplete entries may show up for this component, while the GUI is interrupted processing
                        // on a palette change event and such

                        Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
                        // A failed entry still consumes its index, so the remaining entries stay
                        // aligned with their scale values.
                        currentZIndex = currentZIndex - 1;
                    }
                }
            }

            if (_isPrinting && WorkstationManager.getWorkstationManager().isPrintingAddTitle())
            {
                Color fontColor = WorkstationManager.getWorkstationManager().getPrintingFontColor();
                if (_switchBlackWhite)
                {
                    fontColor = PropertyUtils.switchBlackAndWhite(fontColor, true);
                }
                g.setColor(fontColor);
                String titleString = this.getTitleFragment(_commonSettings);
                // title will already use current font
                int titleWidth = g.getFontMetrics().stringWidth(titleString);
                // The title is centered horizontally and placed halfway down the extra leading
                // that computeLayout reserves while printing.
                int x = (panelSize.width - titleWidth) / 2;
                int y = _rowLeading / 2;
                g.drawString(titleString, x, y);
            }
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        }
        finally
        {
            _g.dispose();
        }
    }

    /**
     *
     * @param panelSize the area we are using to fit the legend elements into
     * @param shaded is legend shaded or outlined
     */
    private void computeLayout(Graphics2D g, Rectangle panelSize, List<IPaletteLevel> paletteLevels, boolean shaded, DoubleRange zExtents)
    {
        if (_commonSettings == null)
        {
            return;
        }
        try
        {
            IScaleDefinition scale = WorkstationManager.getWorkstationManager().getScaleManager().getScale(_commonSettings.getScaleName());
            ITINGrid tin = _commonSettings.getTinProviderManager().getTinGrid();
            // Scale values are recomputed here from the trimmed palette level count so the element
            // count drives the row and column layout.
            double[] values = scale.getScale(tin.getZRange().getMin(), tin.getZRange().getMax(), paletteLevels.size());
            values = ScaleManager.trimZScale(values, null, tin.getZRange().getMax(), 5);
            values = ScaleManager.adjustZScaleForExceedanceRule(scale.getPaletteLevelExceedanceRule(), values, paletteLevels.size(), zExtents);
            Map<TextAttribute, Serializable> fontAttributes = new HashMap<TextAttribute, Serializable>();
            fontAttributes.put(TextAttribute.FAMILY, g.getFont().getFamily());
            Color fgColor = PropertyUtils.invertColor(_commonSettings.getMapWindowBackgroundColor(), false);
            if (_switchBlackWhite)
            {
                fgColor = PropertyUtils.switchBlackAndWhite(fgColor, false);
            }
            fontAttributes.put(TextAttribute.FOREGROUND, fgColor);
            fontAttributes.put(TextAttribute.SIZE, g.getFont().getSize());
            // The label color is the inverse of the map background, so text stays readable against
            // the fill drawn in paintComponent.
            _font = new Font(fontAttributes);
            g.setFont(_font);
            this._decimalCount = ScaleManager.getPreferredDecimalCount(values, values.length);
            this._legendElementTextSize = getLegendElementSize(g, values, values.length, this._decimalCount, shaded);
            // The width of an uppercase "W" is the unit for all horizontal spacing in the legend.
            this._legendElementWWidth = g.getFontMetrics().stringWidth("W"); // use an upper case to measure width - close estimate of what we need


            // An element is 8 "W" widths plus the widest label: a 5-wide color block, padding, and
            // lead. With W = 10 and a 60-pixel label, the element is 140 pixels wide.
            this._legendElementWidth = (_legendElementWWidth * 8) + this._legendElementTextSize.width; // we use color block plus pads on each side plus text size
            // Rows are 1.5 times the text height; a 12-pixel font gives 18-pixel rows.
            this._legendElementHeight = (3 * this._legendElementTextSize.height) / 2;

            // leave extra space for lead in
            this._columnLeading = _legendElementWWidth * 3;
            // leave an extra half-size space to complete the perfect additional
            // leading row, because sometime the char isn't at the top of the
            // text box
            this._rowLeading = _legendElementTextSize.height / 2;
            if (this._isPrinting && WorkstationManager.getWorkstationManager().isPrintingAddTitle())
            {
                // bump the printing leading to make room for the title
                this._rowLeading = this._rowLeading + ((3 * _legendElementTextSize.height) / 2);
            }

            // A panel taller than it is wide starts with one column holding every value. Columns
            // are added while the content overflows the height and another column still fits the
            // width.
            if (panelSize.getHeight() > panelSize.getWidth())
            {
                this._columns = 1;
                this._rows = values.length;
                this._sizeNeeded.height = this._rowLeading + (this._legendElementHeight * values.length);
                this._sizeNeeded.width = panelSize.width;
                while (this._rows > 1)
                {
                    // if current layout extends past bottom of visual area
                    if (this._sizeNeeded.height <= panelSize.getHeight())
                    {
                        break;
                    }
                    // if we have room to add an additional column, proceed to do so
                    if ((this._columnLeading + ((this._columns + 1) * this._legendElementWidth)) < panelSize.getWidth())
                    {
                        this._columns = this._columns + 1;
                        // Rows are rounded up so every value has a slot; 10 values in 3 columns
                        // need 4 rows.
                        this._rows = (int) Math.ceil((double) values.length / (double) this._columns);
                        this._sizeNeeded.height = this._rowLeading + (this._legendElementHeight * this._rows);
                        continue;
                    }
                    // if we get here, we can't have the number of columns we want, without extending past the bottom of the vertical area
                    // so just continue with this arrangement
                    break;
                }
                return;
            }

            // in a horizontal arrangement, there will be a single row with columns layed from left to right
            this._columns = values.length;
            this._rows = 1;
            this._sizeNeeded.height = panelSize.height;
            this._sizeNeeded.width = this._columnLeading + (this._legendElementWidth * values.length);
            while (this._columns > 1)
            {
                // if current layout extends past horizontal limit of visual area
                if (this._sizeNeeded.width <= panelSize.getWidth())
                {
                    break;
                }
                if ((this._rowLeading + ((this._rows + 1) * this._legendElementHeight)) < panelSize.getHeight())
                {
                    this._rows = this._rows + 1;
                    // Columns are rounded up the same way; 10 values in 4 rows need 3 columns.
                    this._columns = (int) Math.ceil((double) values.length / (double) this._rows);
                    this._sizeNeeded.width = this._columnLeading + (this._legendElementWidth * this._columns);
                    continue;
                }
                // if we get here, we can't have the number of rows we want, without extending past the horizontal limit
                // so just continue with this arrangement
                break;
            }
            return;
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        }
    }

    public static Dimension getLegendElementSize(Graphics2D g, double[] zScale, int paletteSize, int decimalcount, boolean shaded)
    {
        // This finds the value with the largest magnitude and keeps its sign, so a negative
        // value's minus sign is included in the measured width. Zeros are skipped, and zScale must
        // hold at least one element.
        double maxValue = Math.abs(zScale[0]);
        for (int i = 0; i < paletteSize && i < zScale.length; i++)
        {
            double value = zScale[i];
            if (value == 0)
            {
                continue;
            }
            double absValue = Math.abs(value);
            if (Math.abs(maxValue) < absValue)
            {
                maxValue = value;
            }
        }
        String tmp;
        if (shaded)
        {
            // For a range, the widest value is used at both ends to estimate the widest label.
            tmp = formatRange(maxValue, maxValue, decimalcount);
        }
        else
        {
            tmp = formatValue(maxValue, decimalcount);
        }
        return new Dimension(g.getFontMetrics().stringWidth(tmp), g.getFontMetrics().getHeight());
    }

    private static String formatRange(double highValue, double lowValue, int decimalCount)
    {
        // Values of magnitude 1E+10 or more switch to scientific notation. Otherwise the '#' flag
        // keeps the decimal point even when decimalCount is 0.
        String formatter = (Math.abs(highValue) >= 1E+10 || Math.abs(lowValue) >= 1E+10)
                ? "%E - %E"
                : String.format("%%#.%df - %%#.%df", decimalCount, decimalCount);

        // if either value is 1E+10 or larger, we will wind up with a formatter
        // of "%E - %E"

        return String.format(formatter, highValue, lowValue);
    }

    private static String formatValue(double value, int decimalCount)
    {
        // The doubled percent signs become a literal one, so decimalCount 2 yields the pattern
        // "%.2f".
        String formatter = String.format("%%.%df", decimalCount);
        return String.format(formatter, value);
    }

    @Override
    public boolean getBlackAndWhiteSwitched()
    {
        return this._switchBlackWhite;
    }

    @Override
    public void setBlackAndWhiteSwitched(boolean b)
    {
        this._switchBlackWhite = b;
    }

}
