/*
 * Holds process-wide static fields that any class can read or overwrite.
 */
package com.torrolio.shenghuoyijia.until;

public class Save {
	public static int CameraViewPosition=0;
	public static String photoPhoto;
	public static String backToServer;
	public static String upImagePath;
}
