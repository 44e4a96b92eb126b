/*
 * Accepts files by name ending for one of three modes: KMZ only, XLS only, or both.
 */
package com.quamenix.apps.mobile.android.Dynomaster.data;

import java.io.File;
import java.io.FileFilter;

public class ImportFileFilter implements FileFilter {
	
	public static final int IMPORT_FILE_KMZ_ONLY = 0;
	public static final int IMPORT_FILE_XLS_ONLY = 1;
	public static final int IMPORT_FILE_BOTH = 2;
	
	private int mode = IMPORT_FILE_BOTH;
	
	public ImportFileFilter(int mode){
		
		this.mode = mode;
	}

	@Override
	public boolean accept(File file) {
		
		// Only all-lowercase or all-uppercase endings match, so a name ending in Kmz is rejected,
		// and the check is on the bare letters with no dot required.
		if(mode == IMPORT_FILE_KMZ_ONLY && 
				(file.getName().endsWith("kmz") || file.getName().endsWith("KMZ"))){
				
			return true;
		}
		else if(mode == IMPORT_FILE_XLS_ONLY && 
				(file.getName().endsWith("xls") || file.getName().endsWith("XLS"))){
				
			return true;
		}
		else if(mode == IMPORT_FILE_BOTH && 
				(file.getName().endsWith("xls") || file.getName().endsWith("XLS") 
				|| file.getName().endsWith("kmz") || file.getName().endsWith("KMZ"))){
				
			return true;
		}
		
		return false;
	}
}
