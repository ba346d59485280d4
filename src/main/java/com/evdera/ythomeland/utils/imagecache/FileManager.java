/*
 * Returns a fixed files directory appended to CommonUtils' root path, whatever the SD-card check
 * reports.
 */
package com.evdera.ythomeland.utils.imagecache;

public class FileManager {
	public static String getSaveFilePath() { 
	    if (CommonUtils.hasSDCard()) { 
	      return CommonUtils.getRootFilePath() + "com.xikou/files/"; 
	    } else { 
	      return CommonUtils.getRootFilePath() + "com.xikou/files/"; 
	    } 
	}
}
