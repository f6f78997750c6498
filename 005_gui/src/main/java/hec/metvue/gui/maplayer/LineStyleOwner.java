package hec.metvue.gui.maplayer;

/**
 * Marks a layer that owns the line strokes built from its line attributes (see LineStrokes).
 */
interface LineStyleOwner {
}
