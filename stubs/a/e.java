/*
 * Stand-in for the shrunk name of jxl.Cell, the type of the cells that export/SheetExporter reads
 * through a.u: hands on to JExcelApi.
 */
package a;

import jxl.Cell;

public final class e {
	private final Cell cell;

	e(Cell cell) {
		this.cell = cell;
	}

	/** getContents(). */
	public String c_() {
		return cell.getContents();
	}
}
