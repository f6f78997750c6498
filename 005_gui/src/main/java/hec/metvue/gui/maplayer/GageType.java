/*
 * Defines the package-private GageType enum, whose constants normal, deleted and extrapolated take
 * ordinals 0, 1 and 2.
 */
package hec.metvue.gui.maplayer;

enum GageType
{
	normal,
	deleted,
	extrapolated;
	
}
