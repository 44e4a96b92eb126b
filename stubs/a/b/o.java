/*
 * Stand-in for the shrunk name of jxl.write.Label (a text cell), as export/SheetExporter calls it.
 */
package a.b;

import jxl.write.Label;

public final class o extends Label {

	public o(int column, int row, String text, f format) {
		super(column, row, text, format);
	}
}
