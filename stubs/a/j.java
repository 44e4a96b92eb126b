/*
 * Stand-in for the shrunk name of jxl.Workbook, as export/SheetExporter calls it: hands on to
 * JExcelApi (net.sourceforge.jexcelapi:jxl).
 */
package a;

import a.b.a_2;
import a.c.a.cx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jxl.Workbook;
import jxl.read.biff.BiffException;

public final class j {
	private final Workbook workbook;

	private j(Workbook workbook) {
		this.workbook = workbook;
	}

	/** Workbook.getWorkbook(InputStream). */
	public static j a(InputStream input) throws cx, IOException {
		try {
			return new j(Workbook.getWorkbook(input));
		} catch (BiffException e) {
			throw new cx(e);
		}
	}

	/** Workbook.createWorkbook(File, WorkbookSettings). */
	public static a_2 a(File file, r settings) throws IOException {
		return new a_2(Workbook.createWorkbook(file, settings.settings));
	}

	/** getSheet(String): null when the workbook has no sheet of that name. */
	public u a(String name) {
		jxl.Sheet sheet = workbook.getSheet(name);
		return sheet == null ? null : new u(sheet);
	}
}
