/*
 * Stand-in for the shrunk name of jxl.write.WritableWorkbook, as export/SheetExporter calls it:
 * hands on to JExcelApi.
 */
package a.b;

import java.io.IOException;
import java.util.IdentityHashMap;

import jxl.write.WritableCellFormat;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public final class a_2 {
	private final WritableWorkbook book;
	private final IdentityHashMap<f, WritableCellFormat> formats = new IdentityHashMap<f, WritableCellFormat>();

	public a_2(WritableWorkbook book) {
		this.book = book;
	}

	/** createSheet(name, index). */
	public n a(String name, int index) {
		return new n(book.createSheet(name, index), this);
	}

	/** This workbook's copy of a shared format. */
	WritableCellFormat format(f shared) {
		WritableCellFormat format = formats.get(shared);
		if (format == null) {
			format = shared.copy();
			formats.put(shared, format);
		}
		return format;
	}

	/** getNumberOfSheets(). */
	public int a() {
		return book.getNumberOfSheets();
	}

	/** write(). */
	public void c() throws IOException {
		book.write();
	}

	/** close(). */
	public void b() throws a.b.a.u, IOException {
		try {
			book.close();
		} catch (WriteException e) {
			throw new a.b.a.u(e);
		}
	}
}
