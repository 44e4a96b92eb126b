/*
 * Stand-in for the shrunk name of the spreadsheet library's write exception
 * (jxl.write.WriteException), which export/SheetExporter declares.
 */
package a.b.a;

public final class u extends Exception {

	public u(Exception cause) {
		super(cause);
	}
}
