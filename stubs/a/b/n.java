/*
 * Stand-in for the shrunk name of jxl.write.WritableSheet, as export/SheetExporter calls it:
 * hands on to JExcelApi.
 */
package a.b;

import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public final class n {
	private final WritableSheet sheet;

	n(WritableSheet sheet) {
		this.sheet = sheet;
	}

	/** addCell(cell). */
	public void a(WritableCell cell) throws a.b.a.u {
		try {
			sheet.addCell(cell);
		} catch (WriteException e) {
			throw new a.b.a.u(e);
		}
	}
}
