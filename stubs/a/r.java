/*
 * Stand-in for the shrunk name of jxl.WorkbookSettings, as export/SheetExporter calls it.
 */
package a;

import java.io.File;

import jxl.WorkbookSettings;

public final class r {
	final WorkbookSettings settings = new WorkbookSettings();

	/** Writes through a temporary file rather than memory. */
	public void b() {
		settings.setUseTemporaryFileDuringWrite(true);
	}

	/** The directory of that temporary file. */
	public void a(File directory) {
		settings.setTemporaryFileDuringWriteDirectory(directory);
	}

	/** No warnings in the log. */
	public void s() {
		settings.setSuppressWarnings(true);
	}
}
