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
	private final a_2 book;

	n(WritableSheet sheet, a_2 book) {
		this.sheet = sheet;
		this.book = book;
	}

	/** addCell(cell), in this workbook's copy of the cell's format. */
	public void a(WritableCell cell) throws a.b.a.u {
		if (cell.getCellFormat() instanceof f) {
			cell.setCellFormat(book.format((f) cell.getCellFormat()));
		}
		try {
			sheet.addCell(cell);
		} catch (WriteException e) {
			throw new a.b.a.u(e);
		}
	}
}
