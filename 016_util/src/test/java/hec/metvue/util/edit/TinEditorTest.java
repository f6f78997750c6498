/*
 * Checks TinEditor on a fixture grid whose edits land directly in the test's point list. A
 * rotation is undone and then redone. A z scaling is undone and then replaced by a new edit, which
 * must clear the redo step.
 */
package hec.metvue.util.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.TinGridFixture;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.Triangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TinEditorTest
{
    private static List<ITINPoint> points()
    {
        // A fresh mutable list is made for each test, since every edit changes these point objects
        // in place; the points are (lon 1, lat 0, z 2) and (lon 0, lat 1, z 4).
        return new ArrayList<ITINPoint>(Arrays.<ITINPoint>asList(new TINPoint(1, 0, 2), new TINPoint(0, 1, 4)));
    }

    @Test
    void rotateIsUndoneAndRedone()
    {
        List<ITINPoint> pts = points();
        ITINGrid grid = TinGridFixture.grid(pts, new ArrayList<Triangle>());
        TinEditor editor = new TinEditor(grid);
        GeographicConversion conv = new GeographicConversion();

        editor.rotateTinOnXYPlane(0, 0, 90, TinEditor.RotationUnits.degrees, conv);
        // A quarter turn counter-clockwise about the origin takes (1, 0) to (0, 1).
        assertEquals(0.0, pts.get(0).getLon(), 1e-12);
        assertEquals(1.0, pts.get(0).getLat(), 1e-12);
        assertTrue(editor.canRollback());

        // rollback answers the new position in the edit stack.
        assertEquals(0, editor.rollback(false));
        assertEquals(1.0, pts.get(0).getLon(), 1e-12);
        assertEquals(0.0, pts.get(0).getLat(), 1e-12);
        assertFalse(editor.canRollback());
        assertTrue(editor.canRollforward());

        editor.rollforward(false);
        // Redo is checked on the second point: a quarter turn takes (0, 1) to (-1, 0).
        assertEquals(-1.0, pts.get(1).getLon(), 1e-12);
        assertEquals(0.0, pts.get(1).getLat(), 1e-12);
    }

    @Test
    void zScalingIsUndoneAndAnewEditDropsTheRedo()
    {
        List<ITINPoint> pts = points();
        TinEditor editor = new TinEditor(TinGridFixture.grid(pts, new ArrayList<Triangle>()));

        editor.scaleTinZValues(3.0);
        // 2 × 3 = 6 on the first point.
        assertEquals(6.0, pts.get(0).getZ());
        editor.rollback(false);
        assertEquals(2.0, pts.get(0).getZ());

        editor.addConstantZValueToTin(1.0);
        // The result is 2 + 1 = 3 rather than 6 + 1, so the new edit starts from the undone state.
        assertEquals(3.0, pts.get(0).getZ());
        assertFalse(editor.canRollforward());
        // Only the added constant counts as a transaction; the undone scaling was dropped along
        // with the redo.
        assertEquals(1, editor.getTxnCount());
    }
}
