/*
 * Stand-in for the shrunk name of jxl.write.NumberFormat (a number pattern), as
 * export/SheetExporter calls it.
 */
package a.b;

import jxl.write.NumberFormat;

public final class m extends NumberFormat {

	public m(String pattern) {
		super(pattern);
	}
}
