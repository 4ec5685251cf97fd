/*
 * Holds one download's file names, paths, address, state text and byte counts.
 */
package com.ixneren.webgame.download;

public  class DownloadFile {
	public int             id;
	public String fileName,fileAppend,filePath,downLoadAddress,downloadState;
	public   int downloadSize,fileSize;

}
