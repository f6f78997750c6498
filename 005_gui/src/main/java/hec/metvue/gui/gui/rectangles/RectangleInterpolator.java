/*
 * Builds an array of frames that animates a move from zFrom to zTo. The frames first grow toward
 * the box that bounds both rectangles, then shrink onto zTo. x, y, width and height are filled in
 * separate passes. In the first half of the frames the size widens to that bounding box while the
 * origin either holds or moves to the box's near corner. In the second half the size shrinks to
 * zTo's size while the origin finishes its move.
 */
package hec.metvue.gui.gui.rectangles;

import java.awt.Rectangle;

/**
 * Generates an equally spaced path between two rectangles to simulate zoom in
 * and zoom out
 */
public class RectangleInterpolator {

    /**
     * The result has one entry per interval, with intervals/2 as every divisor. Frame 0 is already
     * one step away from zFrom, and with an even count the last frame equals zTo. A count of 0
     * returns an empty array, a count of 1 divides by zero, and integer division truncates each
     * value.
     */
    public static Rectangle[] flyToRect(Rectangle zFrom, Rectangle zTo, int intervals) {
        Rectangle r[] = new Rectangle[intervals];
        for (int i = 0; i < r.length; i++) {
            r[i] = new Rectangle();
        }
        // When moving right or not at all, x stays at zFrom.x, the box's left edge, while the box
        // widens, then steps to zTo.x. For example, intervals 4 with x going from 0 to 10 gives 0,
        // 0, 5, 10.
        if (zFrom.x <= zTo.x) {
            for (int i = 0; i < intervals / 2; i++) {
                r[i].x = zFrom.x;
            }
            for (int i = intervals / 2; i < intervals; i++) {
                r[i].x = (zFrom.x * ((intervals - i) - 1) + zTo.x * (i + 1 - intervals / 2)) / (intervals / 2);
            }
        } else {
            // When moving left, x reaches zTo.x, which is then the box's left edge, by the last
            // frame of the widening half and holds there afterwards.
            for (int i = 0; i < intervals / 2; i++) {
                r[i].x = (zFrom.x * ((intervals / 2 - i) - 1) + zTo.x * (i + 1)) / (intervals / 2);
            }
            for (int i = intervals / 2; i < intervals; i++) {
                r[i].x = zTo.x;
            }
        }

        if (zFrom.y <= zTo.y) {
            for (int i = 0; i < intervals / 2; i++) {
                r[i].y = zFrom.y;
            }
            for (int i = intervals / 2; i < intervals; i++) {
                r[i].y = (zFrom.y * ((intervals - i) - 1) + zTo.y * (i + 1 - intervals / 2)) / (intervals / 2);
            }
        } else {
            for (int i = 0; i < intervals / 2; i++) {
                r[i].y = (zFrom.y * ((intervals / 2 - i) - 1) + zTo.y * (i + 1)) / (intervals / 2);
            }
            for (int i = intervals / 2; i < intervals; i++) {
                r[i].y = zTo.y;
            }
        }


        // This is the bounding-box width of both rectangles. For example, (0,0,10,10) to
        // (10,0,10,10) with intervals 4 gives 20, so widths run 15, 20, 15, 10 and right edges 15,
        // 20, 20, 20.
        int nextRectWidth = Math.max(zFrom.x + zFrom.width, zTo.x + zTo.width) - Math.min(zFrom.x, zTo.x);
        int nextRectHeight = Math.max(zFrom.y + zFrom.height, zTo.y + zTo.height) - Math.min(zFrom.y, zTo.y);
        for (int i = 0; i < intervals / 2; i++) {
            r[i].width = (zFrom.width * ((intervals / 2 - i) - 1) + nextRectWidth * (i + 1)) / (intervals / 2);
            r[i].height = (zFrom.height * ((intervals / 2 - i) - 1) + nextRectHeight * (i + 1)) / (intervals / 2);
        }
        for (int i = intervals / 2; i < intervals; i++) {
            r[i].width = (nextRectWidth * ((intervals - i) - 1) + zTo.width * (i + 1 - intervals / 2)) / (intervals / 2);
            r[i].height = (nextRectHeight * ((intervals - i) - 1) + zTo.height * (i + 1 - intervals / 2)) / (intervals / 2);
        }

        return r;
    }
}
