/*
 * Reads a stream to its end so its output is consumed, copying each byte as a char into the
 * optional buffer.
 */
package hec.metvue.gui.prefs;

import java.io.InputStream;

/**
 * Helper that collects all output upon a stream
 */
final class StreamGobbler implements Runnable {

	
	final InputStream stream;
	final StringBuilder buffer;


	StreamGobbler(InputStream stream, StringBuilder buffer) {
		this.stream = stream;
		this.buffer = buffer;
	}

	@Override
	public void run() {
		int chr;
		try {
			while ((chr = this.stream.read()) != -1) {
				// A null buffer still drains the stream.
				if (this.buffer != null) this.buffer.append((char) chr);
			}
		} catch (final Exception e) { }
	}
}
