/*
 * Stand-in for the shrunk name of jxl.write.WritableFont, as export/SheetExporter calls it: the
 * font name and the weight, at the default point size.
 */
package a.b;

import jxl.write.WritableFont;

public final class b_2 extends WritableFont {
	public static final FontName a_5 = ARIAL;
	/** Bold. */
	public static final boolean b = true;
	/** Not bold. */
	public static final boolean c = false;

	public b_2(FontName name, boolean bold) {
		super(name, DEFAULT_POINT_SIZE, bold ? BOLD : NO_BOLD);
	}
}
