package com.quamenix.apps.mobile.android.Dynomaster.storage;

import java.io.File;
import java.io.FileFilter;

/**
 * A simple implementation of FileFilter that accepts KMZ and/or Excel files
 */
public final class FileTypeFilter implements FileFilter {
	// 0 = kmz only, 1 = xls only, 2 = kmz and xls
	private int kind = 2;

	/**
	 * 0 accepts kmz only, 1 accepts xls only, and 2 accepts both. Any other value makes accept
	 * return false for every file.
	 */
	public FileTypeFilter(int kind) {
		this.kind = kind;
	}
	
	@Override
	public boolean accept(File pathname) {
		// Only all-lower or all-upper suffixes match, so "a.Kmz" is rejected. The test is on the
		// name alone, so a directory with a matching name is accepted too.
		if (kind == 0 && (pathname.getName().endsWith("kmz") || pathname.getName().endsWith("KMZ"))) {
			return true;
		} else if (kind == 1 && (pathname.getName().endsWith("xls") || pathname.getName().endsWith("XLS"))) {
			return true;
		} else if (kind == 2 && (pathname.getName().endsWith("xls") || pathname.getName().endsWith("XLS") || 
				pathname.getName().endsWith("kmz") || pathname.getName().endsWith("KMZ"))) {
			return true;
		} else return false;
	}

}
