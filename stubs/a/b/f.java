/*
 * Stand-in for the shrunk name of jxl.write.WritableCellFormat, as export/SheetExporter calls it.
 * SheetExporter keeps its formats in static fields for every workbook, while a jxl format belongs
 * to the first workbook that uses it: each workbook therefore writes its own copy (a_2.format).
 */
package a.b;

import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

public final class f extends WritableCellFormat {
	private final b_2 font;
	private final m format;

	public f(b_2 font) {
		super(font);
		this.font = font;
		this.format = null;
	}

	public f(b_2 font, m format) {
		super(font, format);
		this.font = font;
		this.format = format;
	}

	/** A new format of the same font and number pattern, not yet in any workbook. */
	WritableCellFormat copy() {
		WritableFont fontCopy = new WritableFont(font);
		return format == null ? new WritableCellFormat(fontCopy)
				: new WritableCellFormat(fontCopy, new NumberFormat(format.getFormatString()));
	}
}
