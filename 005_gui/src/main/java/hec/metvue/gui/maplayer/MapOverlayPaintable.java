package hec.metvue.gui.maplayer;

import hec.metvue.gui.bkgdraw.IBackgroundPaintable;

/**
 * Base type of the layers that paint map overlays over the data. The image editors flatten such
 * layers into their base image while an edit is running.
 */
public abstract class MapOverlayPaintable implements IBackgroundPaintable {
}
