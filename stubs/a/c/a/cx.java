/*
 * Stand-in for the shrunk name of jxl.read.biff.BiffException (a file that is no workbook), which
 * export/SheetExporter declares.
 */
package a.c.a;

public final class cx extends Exception {

	public cx(Exception cause) {
		super(cause);
	}
}
