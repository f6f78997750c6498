/*
 * Turns a LineAttribute into the strokes for drawing a line. lineStroke uses the attribute's width
 * and dash array. backgroundStroke keeps that width but takes the first style-table entry as its
 * dash. Both use butt caps, bevel joins, miter limit 10 and phase 0.
 */
package hec.metvue.gui.maplayer;

import hec.metvue.gui.prefs.attribute.LineAttribute;
import hec.metvue.util.util.PropertyUtils;

import java.awt.BasicStroke;

class LineStrokes {

    final LineStyleOwner owner;

    /**
     * Null unless the line is drawn, its background is enabled and its type is not solid, so
     * callers must check for null.
     */
    public BasicStroke backgroundStroke;
    /**
     * Null whenever the line is not drawn.
     */
    public BasicStroke lineStroke;

    public LineStrokes(LineStyleOwner owner, LineAttribute lineAttributes) {
        this.owner = owner;
        backgroundStroke = null;
        lineStroke = null;

        if (lineAttributes.isLineBackgroundDrawn() && lineAttributes.isLineDrawn() && !PropertyUtils.isLineSolid(lineAttributes.getLineType())) {
            this.backgroundStroke = new BasicStroke(
                    lineAttributes.getLineWidth(),
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_BEVEL,
                    10.0f,
                    (float[]) PropertyUtils.LineStyleValues.get(0),
                    0f);
        }

        if (lineAttributes.isLineDrawn()) {
            this.lineStroke = new BasicStroke(
                    lineAttributes.getLineWidth(),
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_BEVEL,
                    10.0f,
                    lineAttributes.getLineType(),
                    0f);
        }
    }
}
