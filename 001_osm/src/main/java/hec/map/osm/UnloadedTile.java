/*
 * Pairs a still-loading tile with the pixel offset where paintTiles draws it.
 */
package hec.map.osm;

import org.openstreetmap.gui.jmapviewer.Tile;

class UnloadedTile {
    Tile tile;
    int pixelX;
    int pixelY;

    UnloadedTile() {
    }
}
