/*
 * Downloads one fixed package file at a time on a background thread and saves it in
 * Config.downloadDir, named after the last path segment of the URL. Progress, completion and
 * failure all replace a single notification. On success, a view intent for the file opens the
 * installer. Config.downLoading stops a second start while a download is running, and it is
 * cleared before the service stops itself.
 */
package cn.allerix.self.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import cn.allerix.self.proarchery.R;

/**
 * 后台下载推荐的游戏，在通知栏显示进度，下载完成后打开安装界面
 */
public class UpdateService extends Service {

	final String DOWNLOAD_URL = "http://downloads.example/moreGame/download/zombie.apk";
	private static final int NOTIFY_ID = 0;

	private NotificationManager notificationManager;
	private String title;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start during a running download is ignored, and the notification and the flag are left
		// as they are.
		if (Config.downLoading) {
			return START_NOT_STICKY;
		}
		Config.downLoading = true;
		// The title comes from the titleId extra, or R.string.down_app if none is given. It must
		// be set before showProgress first uses it.
		title = getString(intent.getIntExtra("titleId", R.string.down_app));
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		showProgress("正在下载", 0);
		new Thread() {
			public void run() {
				File file = new File(Config.downloadDir, DOWNLOAD_URL.substring(DOWNLOAD_URL.lastIndexOf("/") + 1));
				try {
					downFile(file);
					showProgress("下载完成", -1);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(install);
				} catch (Exception e) {
					Log.e("UpdateService", "download failed", e);
					showProgress("下载失败", -1);
				}
				Config.downLoading = false;
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void downFile(File file) throws Exception {
		URLConnection conn = new URL(DOWNLOAD_URL).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		int fileSize = conn.getContentLength();
		byte buf[] = new byte[4096];
		int done = 0, percent = 0;
		try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
			for (int numread; (numread = is.read(buf)) != -1;) {
				fos.write(buf, 0, numread);
				done += numread;
				// Updates only after ten more points, e.g. 30000 bytes read in 4096-byte chunks
				// show 13, 27, 40… The long arithmetic avoids int overflow past about 21 MB, and
				// an unknown length (-1) shows no progress at all.
				if (fileSize > 0 && done * 100L / fileSize >= percent + 10) {
					percent = (int) (done * 100L / fileSize);
					showProgress("正在下载", percent);
				}
			}
		}
	}

	private void showProgress(String text, int percent) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon).setContentTitle(title)
				.setContentText(percent < 0 ? text : text + " " + percent + "%");
		// A negative percent marks a final state: the notification has no bar and no percent in
		// its text.
		if (percent >= 0) {
			builder.setProgress(100, percent, false);
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}
}
