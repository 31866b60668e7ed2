/*
 * Static network helpers: one asks the connectivity service whether an active network is
 * connected, and the other shows a dialog that can open the system wireless settings from the
 * given context.
 */
package cn.allerix.self.proarchery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class ConnectionUtil {

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isConn(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network (null) counts as offline, and so does a network that exists but is not
		// yet connected.
		return network != null && network.isConnected();
	}

	/**
	 * 网络不可用时提示用户打开网络设置
	 */
	public static void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示")
		.setMessage("网络连接不可用,是否进行设置?")
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
