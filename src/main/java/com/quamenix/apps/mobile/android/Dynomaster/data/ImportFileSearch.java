/*
 * Gathers the import files matching a filter mode from the external storage root and the
 * Dynomaster directory into one sorted list.
 */
package com.quamenix.apps.mobile.android.Dynomaster.data;

import android.os.Environment;

import com.quamenix.apps.mobile.android.Dynomaster.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds import files in the external storage root and the Dynomaster directory.
 *
 */
public final class ImportFileSearch {

	public static ArrayList<File> listFiles(int mode){
		
		File externalFileRoot = Environment.getExternalStorageDirectory();
		File internalFileRoot = new File(Constants.SYSTEM_DYNOMASTER_DIR);
		 
		File[] externalFiles = externalFileRoot.listFiles(new ImportFileFilter(mode));
		File[] internalFiles = internalFileRoot.listFiles(new ImportFileFilter(mode));
		
		ArrayList<File> files = new ArrayList<File>();
		
		// File.listFiles returns null when a directory is missing or unreadable, so each array is
		// checked and a missing one adds nothing.
		if(externalFiles != null){
			
			for(int i = 0; i < externalFiles.length; i++){
				
				files.add(externalFiles[i]);
			}
		}
		
		if(internalFiles != null){
			
			for(int i = 0; i < internalFiles.length; i++){
			
				files.add(internalFiles[i]);
			}
		}
		
		// Sorts by full path via File.compareTo, so files from the two directories are ordered
		// together by path.
		Collections.sort(files);
		return files;
	}
}
