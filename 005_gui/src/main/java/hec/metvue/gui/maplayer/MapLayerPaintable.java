package hec.metvue.gui.maplayer;

import hec.metvue.gui.bkgdraw.IBackgroundPaintable;

/**
 * Base type of the layers that paint map files (borders and layers) under the data. The image
 * editors flatten such layers into their base image while an edit is running.
 */
public abstract class MapLayerPaintable implements IBackgroundPaintable {
}
