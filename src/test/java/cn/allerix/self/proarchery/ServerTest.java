/*
 * Runs the features that use the game server against a GameServer that serves files from a
 * temporary folder on port 80 and reports a latest version. The server is created once and shared
 * by all tests through static fields. Each test writes the responses it needs, sets the advertised
 * version, and starts the activity with Launch.start. It then waits with await for background
 * requests to show up in views, dialogs, toasts, files or notifications.
 */
package cn.allerix.self.proarchery;

import static cn.allerix.self.proarchery.Launch.await;
import static cn.allerix.self.proarchery.Launch.logs;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.allerix.self.update.Config;
import cn.allerix.self.update.UpdateService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The jobs that talk to the game's web server, against its stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	private static Path folder;
	private static GameServer server;
	private BaseProjectActivity game;

	/**
	 * Creates the server on first use only. It then writes body at path under the served folder,
	 * creating parent folders; a later write replaces the earlier body for the same path.
	 */
	private static void serve(String path, byte[] body) throws Exception {
		if (server == null) {
			folder = Files.createTempDirectory("gameserver");
			server = new GameServer(folder, 80, "4.2");
		}
		Files.createDirectories(folder.resolve(path).getParent());
		Files.write(folder.resolve(path), body);
	}

	private BaseProjectActivity start(String latestVersion) throws Exception {
		// latest is set before the activity starts, so every request the activity makes sees it.
		serve("index.html", new byte[0]);
		server.latest = latestVersion;
		return Launch.start().get();
	}

	private static byte[] apk() {
		byte[] apk = new byte[30000];
		// A fixed seed gives the same 30000 bytes on every run, so the download can be compared
		// byte for byte.
		new Random(7).nextBytes(apk);
		return apk;
	}

	@Test
	public void offersAndDownloadsANewerVersion() throws Exception {
		byte[] apk = apk();
		serve("android_push/cn.allerix.self.proarchery.apk", apk);
		// 4.3 is above the 4.2 that offersNothingOnTheLatestVersion treats as current, so an
		// update is offered.
		game = start("4.3");
		game.checkAppVersion();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本4.3，请升级后继续游戏", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		assertEquals("未更新至最新版本,您的分数可能无法上传", ShadowToast.getTextOfLatestToast());

		// sent without a length, the download fails and says so
		server.chunked = true;
		game.checkUpdate();
		idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "网络原因，下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog is closed on failure too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.chunked = false;

		// only a package signed as this app is offered for install
		int toasts = ShadowToast.shownToastCount();
		game.checkUpdate();
		idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("网络原因，下载失败！", ShadowToast.getTextOfLatestToast());
		// No archive info is registered for the file yet, so the signature check fails: the same
		// failure toast appears and no install starts.
		assertNull(shadowOf(game).getNextStartedActivity());

		File file = new File(BaseProjectActivity.setMkdir(game), "cn.allerix.self.proarchery.apk");
		PackageInfo signed = new PackageInfo();
		signed.signatures = game.getPackageManager().getPackageInfo(game.getPackageName(),
				PackageManager.GET_SIGNATURES).signatures;
		// Gives the downloaded file's path the app's own signatures, so the next download passes
		// the check.
		shadowOf(game.getPackageManager()).setPackageArchiveInfo(file.getPath(), signed);
		game.checkUpdate();
		idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// The file saved under setMkdir matches the served bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void offersNothingOnTheLatestVersion() throws Exception {
		game = start("4.2");
		game.checkAppVersion();
		// Waits for the log line that marks the check as done, then idles once more so that any
		// dialog it posted would exist.
		await(() -> logs("Archery").contains("Check For AppVerSion Done!"));
		idleMainLooper();
		// Each test runs in a fresh Robolectric environment, so null means no dialog was created
		// here.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsTheRankText() throws Exception {
		serve("Archery_v4/logic/get_top_10.php", "1. 阿强 998".getBytes(UTF_8));
		game = start("4.2");
		TextView rank = game.findViewById(R.id.scrollTxt);
		TextView menu = game.findViewById(R.id.menuScrollTxt);
		// The rank text is fetched on another thread, so it is awaited.
		game.rankBillboardThread();
		await(() -> rank.getText().toString().startsWith("1. 阿强 998"));
		game.showRankScrollTxt();
		idleMainLooper();
		assertEquals(View.VISIBLE, rank.getVisibility());
		game.showMenuScrollTxt();
		game.hideScrollTxt();
		idleMainLooper();
		assertEquals(View.GONE, rank.getVisibility());
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void showsTheMenuAnnouncements() throws Exception {
		String announcements = "Archery_v4.2/logic/getAward_details.php";
		serve(announcements, "<b>恭喜阿强获得话费</b>".getBytes(UTF_8));
		game = start("4.2");
		TextView menu = game.findViewById(R.id.menuScrollTxt);
		// Fetched during startup, and shown without its markup.
		await(() -> menu.getText().toString().startsWith("恭喜阿强获得话费"));
		game.showMenuScrollTxt();
		idleMainLooper();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.scrollTxt).getVisibility());

		serve(announcements, "新公告".getBytes(UTF_8));
		game.InitBillBoard();
		await(() -> menu.getText().toString().startsWith("新公告"));
	}

	@Test
	public void showsTheRankPage() throws Exception {
		game = start("4.2");
		WebView rank = game.findViewById(R.id.rankWv);
		// The rank page is loaded at startup; CallWebView only makes it visible.
		assertTrue(shadowOf(rank).getLastLoadedUrl().contains("/logic/winner_reward.php"));
		game.CallWebView();
		idleMainLooper();
		assertEquals(View.VISIBLE, rank.getVisibility());
		game.CloseWebView();
		idleMainLooper();
		assertEquals(View.GONE, rank.getVisibility());
	}

	@Test
	public void showsTheBillboardOnlyWithContent() throws Exception {
		game = start("4.2");
		WebView board = game.findViewById(R.id.billboardWv);
		// The JavaScript interface is taken from the shadow, so the test can pass page source in
		// the way the page script would.
		BaseProjectActivity.InJavaScriptLocalObj page =
				(BaseProjectActivity.InJavaScriptLocalObj) shadowOf(board).getJavascriptInterface("local_obj");
		// A body with only the no-notice text counts as no content: the board stays hidden and the
		// core is sent to the user guide.
		page.showSource("<head><body>暂无公告</body></head>");
		game.CallBillBoard();
		idleMainLooper();
		assertEquals(View.GONE, board.getVisibility());
		assertTrue(logs("libbase").contains("RefreshUserGuide"));
		assertFalse(logs("libbase").contains("RefreshBillBoard"));

		// 800 characters of content make the board show and the core refresh it.
		page.showSource("<head><body>" + "公告".repeat(400) + "</body></head>");
		game.CallBillBoard();
		idleMainLooper();
		assertEquals(View.VISIBLE, board.getVisibility());
		assertTrue(logs("libbase").contains("RefreshBillBoard"));
		game.CloseBillBoard();
		idleMainLooper();
		assertEquals(View.GONE, board.getVisibility());
	}

	@Test
	public void downloadsTheAdvertisedGameInTheBackground() throws Exception {
		byte[] apk = apk();
		serve("moreGame/download/zombie.apk", apk);
		game = start("4.2");
		// downLoading is static and may be left set by an earlier test, so it is cleared first.
		Config.downLoading = false;
		Method downZombieApk = BaseProjectActivity.class.getDeclaredMethod("DownZombieApk"); // the core calls it
		downZombieApk.setAccessible(true);
		// The method is private, so reflection is needed. The service it starts is recorded by the
		// shadow and not run.
		downZombieApk.invoke(game);
		idleMainLooper();
		Intent intent = shadowOf(game).getNextStartedService();
		assertEquals(R.string.down_app, intent.getIntExtra("titleId", 0));
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

		// A start while downLoading is true returns at once, so no notification appears.
		Config.downLoading = true;
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		Config.downLoading = false;
		// After the flag is cleared, a second start really downloads, on the service's own thread.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create()
				.startCommand(0, 2);
		// The service stops itself only after its thread has reset downLoading.
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(Config.downLoading);
		// The file is named after the last segment of the download URL.
		File file = new File(Config.downloadDir, "zombie.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// Every update uses the same notification id, so only one notification remains, and it
		// carries the final text.
		Notification done = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("新游戏下载", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Uri.fromFile(file), shadowOf(service.get()).getNextStartedActivity().getData());
	}
}
