/*
 * Flushes one XmlPreferences on its own thread and rethrows any failure as an unchecked
 * IllegalStateException.
 */
package hec.metvue.gui.prefs;

class FlushThread extends Thread {

	final XmlPreferences prefs;

	FlushThread(XmlPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public void run() {
		try {
			this.prefs.flush();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
