/*
 * Stand-in for the push SDK. No push service is reached here: it keeps the
 * alias that the app sets and answers the callback at once.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static String alias;
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		Log.i("jpush", "init " + context.getPackageName() + (debug ? " (debug)" : ""));
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		Log.i("jpush", "alias " + alias);
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
