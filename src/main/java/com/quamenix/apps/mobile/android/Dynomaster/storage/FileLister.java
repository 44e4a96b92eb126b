package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.os.Environment;

import com.quamenix.apps.mobile.android.Dynomaster.StorageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FileLister {

	/**
	 * Collects a sorted list of the files matching the given filter type on the phone's external storage and in Dynomaster's app storage directory.
	 * 
	 * @return A sorted list of matching files.
	 */
	public static ArrayList collectFiles(int filterType) {
		File externalDir = Environment.getExternalStorageDirectory();
		File appDir = new File(StorageConstants.appStorageDirectory);

		// listFiles returns null when a directory is missing or unreadable, hence the null checks
		// below.
		File[] externalFiles = externalDir.listFiles(new FileTypeFilter(filterType));
		File[] appFiles = appDir.listFiles(new FileTypeFilter(filterType));

		ArrayList files = new ArrayList();
		if (externalFiles != null) {
			for (int x = 0; x < externalFiles.length; x++)
				files.add(externalFiles[x]);
		}
		if (appFiles != null) {
			for (int x = 0; x < appFiles.length; x++)
				files.add(appFiles[x]);
		}
		// File orders by full pathname, so entries from the two directories are sorted by path.
		Collections.sort(files);
		return files;
	}
}
