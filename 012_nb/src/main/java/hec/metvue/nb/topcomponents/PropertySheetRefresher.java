package hec.metvue.nb.topcomponents;

/**
 * Rebuilds the node's stale sheet; the sheet's own change events tell the property sheet to pull
 * the new sets.
 */
class PropertySheetRefresher implements Runnable {
	final ViewRainSessionNode node;

	PropertySheetRefresher(ViewRainSessionNode node) {
		this.node = node;
	}

	@Override
	public void run() {
		node.getPropertySets();
	}
}
