package hec.map.osm;

import org.openstreetmap.gui.jmapviewer.I;

/**
 * A tile that was not loaded yet, plus the pixel spot in drawnImage where it goes once it is
 * loaded.
 */
class UnloadedTile {
    I tile;
    int pixelX;
    int pixelY;

    UnloadedTile() {
    }
}
