/*
 * Stand-in for the shrunk name of jxl.Sheet, as export/SheetExporter calls it: hands on to
 * JExcelApi.
 */
package a;

import jxl.Sheet;

public final class u {
	private final Sheet sheet;

	u(Sheet sheet) {
		this.sheet = sheet;
	}

	/** getCell(column, row). */
	public e a(int column, int row) {
		return new e(sheet.getCell(column, row));
	}
}
