/*
 * Drains a stream until it ends, appending each byte as one char to the buffer when one is given.
 */
package hec.metvue.gui.prefs;

import java.io.InputStream;

/**
 * Helper that collects all output upon a stream
 */
final class StreamCollector implements Runnable {

	
	final InputStream stream;
	final StringBuilder buffer;


	StreamCollector(InputStream stream, StringBuilder buffer) {
		this.stream = stream;
		this.buffer = buffer;
	}

	@Override
	public void run() {
		int chr;
		try {
			while ((chr = this.stream.read()) != -1) {
				// Bytes are not decoded, and read errors end the loop silently.
				if (this.buffer != null) this.buffer.append((char) chr);
			}
		} catch (final Exception e) { }
	}
}
