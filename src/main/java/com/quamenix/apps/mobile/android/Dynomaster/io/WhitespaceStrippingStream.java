package com.quamenix.apps.mobile.android.Dynomaster.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * The {@code WhitespaceStrippingStream} class removes newline, tab and
 * carriage return characters if they happen to be in the content of an InputStream. 
 *
 */
public final class WhitespaceStrippingStream extends InputStream {

	/** The InputStream to remove characters from.*/
	private InputStream in;

	/**
	 * Creates a new WhitespaceStrippingStream which wraps an InputStream.
	 * 
	 * @param in The InputStream to remove characters from.
	 */
	public WhitespaceStrippingStream(InputStream in) {
		this.in = in;
	}

	@Override
	public final int read() throws IOException {
		
		int i;
		do {
			// End of stream (-1) and spaces pass straight through. InputStream's bulk read calls
			// this method, so array reads are stripped too.
			i = this.in.read();
		} while (i == '\n' || i == '\t' || i == '\r');

		return i;
	}

	@Override
	public void close() throws IOException {
		this.in.close();
	}
}
