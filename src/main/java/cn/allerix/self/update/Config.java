/*
 * Process-wide mutable state shared by the download service and its callers.
 */
package cn.allerix.self.update;

public class Config {
	public static boolean downLoading = false;
	public static String imei = "";
	public static String downloadDir = "";
}
