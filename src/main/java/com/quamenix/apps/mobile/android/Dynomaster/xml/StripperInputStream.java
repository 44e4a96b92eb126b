/*
 * Wraps a stream and drops line feed, tab and carriage return bytes, so each read returns the next
 * other byte.
 */
package com.quamenix.apps.mobile.android.Dynomaster.xml;

import java.io.IOException;
import java.io.InputStream;

public class StripperInputStream extends InputStream {

	private InputStream inputStream;
   
	public StripperInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public int read() throws IOException {
		int ch = inputStream.read();
        while(ch == 10 || ch == 9 || ch == 13) {
            ch = inputStream.read();
        }
        // End of stream (-1) leaves the loop and is passed on.
        return ch;
    } 

}
