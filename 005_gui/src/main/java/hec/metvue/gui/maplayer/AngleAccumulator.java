/*
 * Per-vertex running sum of light angles and their count, which Gouraud shading averages into one
 * vertex shade.
 */
package hec.metvue.gui.maplayer;

class AngleAccumulator
{
	double angleSum;
	int count;
	final TinShadePainter owner;
	
	private AngleAccumulator(TinShadePainter owner) {
		this.owner = owner;
		angleSum = 0;
		count = 0;
	}
	
	AngleAccumulator(TinShadePainter owner, AccessTag tag) {
		this(owner);
	}
};
