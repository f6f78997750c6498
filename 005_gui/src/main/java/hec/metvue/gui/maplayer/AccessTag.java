/*
 * Empty marker type taken by the AngleAccumulator constructor; the one caller shown passes null.
 */
package hec.metvue.gui.maplayer;

class AccessTag {};
