/*
 * Builds the same grow-then-shrink frame sequence as RectangleInterpolator, but every weight is
 * offset by one step. As a result the array begins with zFrom itself and reaches the bounding box
 * of both rectangles exactly at index intervals/2. Positions and then sizes are written into a
 * freshly allocated array, which is returned.
 */
package hec.metvue.gui.gui.rectangles;

import java.awt.Rectangle;

/**
 * Generates an equally spaced path between two rectangles to simulate zoom in
 * and zoom out
 */
public class TimedRectangleInterpolator {

    public TimedRectangleInterpolator() {
    }

    /**
     * For intervals 4 from (0,0,10,10) to (10,0,10,10), x runs 0, 0, 0, 5 and width runs 10, 15,
     * 20, 15. The last frame is therefore one step short of zTo. A count of 0 yields an empty
     * array, and a count of 1 divides by zero.
     */
    public Rectangle[] flyToRect(Rectangle zFrom, Rectangle zTo, long time, int intervals) {
        Rectangle r[] = new Rectangle[intervals];
        for (int i = 0; i < r.length; i++) {
            r[i] = new Rectangle();
        }
        //calculate zoom position curves
        if (zFrom.x <= zTo.x) {
            for (int i = 0; i < intervals / 2; i++) {
                r[i].x = zFrom.x;
            }
            for (int i = intervals / 2; i < intervals; i++) {
                // With an even count this gives zFrom.x at frame intervals/2. So x only starts
                // moving once the box has reached full bounding-box size.
                r[i].x = (zFrom.x * (intervals - (i)) + zTo.x * (i - intervals / 2)) / (intervals / 2);
            }
        } else {
            for (int i = 0; i < intervals / 2; i++) {
                // When moving left, x starts at zFrom.x in frame 0 and steps toward zTo.x. It
                // jumps to zTo.x at the halfway frame, which is where the width equals the
                // bounding-box width.
                r[i].x = (zFrom.x * (intervals / 2 - i) + zTo.x * i) / (intervals / 2);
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
                r[i].y = (zFrom.y * (intervals - (i)) + zTo.y * (i - intervals / 2)) / (intervals / 2);
            }
        } else {
            for (int i = 0; i < intervals / 2; i++) {
                r[i].y = (zFrom.y * (intervals / 2 - i) + zTo.y * i) / (intervals / 2);
            }
            for (int i = intervals / 2; i < intervals; i++) {
                r[i].y = zTo.y;
            }
        }

        // This subtracts the minimum origin from the maximum far edge, so the
        // value is the union width.
        int nextRectWidth = Math.max(zFrom.x + zFrom.width, zTo.x + zTo.width) - Math.min(zFrom.x, zTo.x);
        int nextRectHeight = Math.max(zFrom.y + zFrom.height, zTo.y + zTo.height) - Math.min(zFrom.y, zTo.y);

        //apply sizing values
        for (int i = 0; i < intervals / 2; i++) {
            // A weight of i on the bounding-box size gives exactly zFrom's size at frame 0. The
            // second loop gives exactly the bounding-box size at frame intervals/2 when the count
            // is even.
            r[i].width = (zFrom.width * ((intervals / 2 - i)) + nextRectWidth * i) / (intervals / 2);
            r[i].height = (zFrom.height * ((intervals / 2 - i)) + nextRectHeight * i) / (intervals / 2);
        }
        for (int i = intervals / 2; i < intervals; i++) {
            r[i].width = (nextRectWidth * ((intervals - i)) + zTo.width * (i - intervals / 2)) / (intervals / 2);
            r[i].height = (nextRectHeight * ((intervals - i)) + zTo.height * (i - intervals / 2)) / (intervals / 2);
        }

        return r;
    }
}
