/*
 * Stand-in for the shrunk name of jxl.write.Number (a number cell), as export/SheetExporter calls
 * it.
 */
package a.b;

import jxl.write.Number;

public final class p extends Number {

	public p(int column, int row, double value, f format) {
		super(column, row, value, format);
	}

	public p(int column, int row, double value) {
		super(column, row, value);
	}
}
