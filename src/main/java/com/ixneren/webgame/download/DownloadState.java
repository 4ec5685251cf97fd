/*
 * Shared string constants for the state text a download can record.
 */
package com.ixneren.webgame.download;

public class DownloadState {

	public static  String START="start";
	public static  String FINSH="finish";
	public static  String ERROT="error";

}
