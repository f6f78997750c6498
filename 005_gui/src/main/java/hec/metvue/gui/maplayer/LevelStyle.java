/*
 * Precomputes strokes, colors and an optional fill paint for one palette level, resolved under the
 * owning ContourDraw's black-and-white state at construction. Later changes to that state are not
 * reflected in an existing instance.
 */
package hec.metvue.gui.maplayer;

import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;

import rma.util.FillPatternFactory;

class LevelStyle
{

    /**
     * Non-null only when usesBackgroundLine is true.
     */
    public BasicStroke dashedStroke;
    public BasicStroke stroke;
    public Color primaryColor;
    public Color secondaryColor;
    public Color primaryColorForMode;
    public Color secondaryColorForMode;
    public Paint fillPaint;
    public boolean usesBackgroundLine;
    final ContourDraw owner;

    public LevelStyle(ContourDraw owner, IPaletteLevel paletteLevel, boolean isEndPoint)
    {
        this.owner = owner;
        dashedStroke = null;
        stroke = null;
        primaryColor = null;
        secondaryColor = null;
        primaryColorForMode = null;
        secondaryColorForMode = null;
        fillPaint = null;
        usesBackgroundLine = false;
        // A background line is used only for a non-solid line whose level asks for one.
        usesBackgroundLine = paletteLevel.isBackgroundUsedForLine() && !PropertyUtils.isLineSolid(paletteLevel.getLineType());
        int lineJoinVal = 0;
        int capVal = 0;
        // A value of 1 gives round caps and joins, and 0 gives butt caps and miter joins; solid
        // lines and lines thinner than 3 are rounded.
        if (PropertyUtils.isLineSolid(paletteLevel.getLineType()) || paletteLevel.getLineWidth() < 3)
        {
            lineJoinVal = 1;
            capVal = 1;
        }
        if (usesBackgroundLine)
        {
            // Uses the dash pattern at index 0 of PropertyUtils.LineStyleValues, not the level's
            // own line type.
            dashedStroke = new BasicStroke(paletteLevel.getLineWidth(), lineJoinVal, capVal, 10F, PropertyUtils.LineStyleValues.get(0), 0.0F);
        }
        stroke = new BasicStroke(paletteLevel.getLineWidth(), lineJoinVal, capVal, 10F, paletteLevel.getLineType(), 0.0F);
        // The ForMode colors come from the isEndPoint variants of the level's colors; the plain
        // colors do not.
        primaryColorForMode = paletteLevel.getPrimaryColor(isEndPoint);
        secondaryColorForMode = paletteLevel.getSecondaryColor(isEndPoint);
        primaryColor = paletteLevel.getPrimaryColor();
        secondaryColor = paletteLevel.getSecondaryColor();
        // Read once here, so a later black-and-white switch needs new LevelStyle objects.
        if (this.owner._switchBlackWhite)
        {
            primaryColorForMode = PropertyUtils.switchBlackAndWhite(primaryColorForMode, true);
            secondaryColorForMode = PropertyUtils.switchBlackAndWhite(secondaryColorForMode, true);
            primaryColor = PropertyUtils.switchBlackAndWhite(primaryColor, true);
            secondaryColor = PropertyUtils.switchBlackAndWhite(secondaryColor, true);
        }
        // Fill pattern 0 leaves fillPaint null; otherwise the pattern uses secondaryColor after
        // any switching.
        if (paletteLevel.getFillPattern() != 0)
        {
            fillPaint = FillPatternFactory.createFillPattern(paletteLevel.getFillPattern(), secondaryColor);
        }
    }

}
