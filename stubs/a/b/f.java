/*
 * Stand-in for the shrunk name of jxl.write.WritableCellFormat, as export/SheetExporter calls it.
 */
package a.b;

import jxl.write.WritableCellFormat;

public final class f extends WritableCellFormat {

	public f(b_2 font) {
		super(font);
	}

	public f(b_2 font, m format) {
		super(font, format);
	}
}
