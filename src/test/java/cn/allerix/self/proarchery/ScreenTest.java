/*
 * Exercises BaseProjectActivity's on-device behaviour. Each test starts from a new activity built
 * by Launch.start(), drives one feature through public methods, fields or input events, and runs
 * the main looper so that posted work executes. It then checks views, dialogs, toasts, started
 * intents, or messages logged under tags such as libbase. Work that finishes on other threads is
 * waited for with await.
 */
package cn.allerix.self.proarchery;

import static cn.allerix.self.proarchery.Launch.await;
import static cn.allerix.self.proarchery.Launch.logs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.allerix.self.constant.ConstantNet;
import cn.jpush.android.api.JPushInterface;

import com.umeng.fb.FeedbackActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** The game screen's jobs but the server calls, with the game started as the start starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	private ActivityController<BaseProjectActivity> controller;
	private BaseProjectActivity game;

	/**
	 * Runs before every test, so no test sees an activity or static instance left by another.
	 */
	@Before
	public void start() throws Exception {
		controller = Launch.start();
		game = controller.get();
	}

	@Test
	public void startsTheGameScreen() {
		// Lets work posted during setup run, so the toast checked last has already been shown.
		idleMainLooper();
		assertEquals("射箭(APPID:YOUR_MM_APPID)", game.getTitle().toString());
		assertSame(game.findViewById(R.id.loadingBtn), game.loadingImageView);
		assertSame(game.findViewById(R.id.loadingBg), game.loadingBgView);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(logs("libbase").contains("GetDeviceImei: " + Launch.DEVICE_ID));
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setsThePushAliasToTheDeviceId() {
		assertEquals(Launch.DEVICE_ID, JPushInterface.alias);
	}

	@Test
	public void turnsTheScreenWithTheDevice() {
		// (-9.8, 0, 0) gives the listener an angle of 90, which is inside 45..135 and so gives
		// reverse landscape.
		tilt(-9.8f, 0f, 0f); // left side up
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
		// Here (0.25)*4 = 1 is below 9.8², so the reading is dropped and the previous orientation
		// stays.
		tilt(0f, 0.5f, 9.8f); // flat: no clear side down
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
		// Gives 270, which is inside 225..315.
		tilt(9.8f, 0f, 0f); // right side up
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
	}

	private void tilt(float x, float y, float z) {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build();
		// The looper pass then runs the orientation message the listener posted.
		shadowOf(sensors).sendSensorEventToListeners(event);
		idleMainLooper();
	}

	@Test
	public void checksTheNetwork() {
		// The default shadow network is connected, so the core is told ConnectionOK.
		game.checkConnection();
		idleMainLooper();
		assertTrue(logs("libbase").contains("ConnectionOK"));

		// A null active network makes ConnectionUtil.isConn false, so the offline path and its
		// settings dialog are taken.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		game.checkConnection();
		idleMainLooper();
		assertTrue(logs("libbase").contains("SetConnectionFlag"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void takesTheNickname() {
		EditText field = game.findViewById(R.id.editText1);
		game.showEdit();
		idleMainLooper();
		assertEquals(View.VISIBLE, field.getVisibility());
		field.setText("阿强");
		// Checked without a looper pass, so the name reaches the core as soon as the text changes.
		assertTrue(logs("libbase").contains("GetNAME: 阿强"));
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idleMainLooper();
		assertEquals(View.GONE, field.getVisibility());
		assertEquals("阿强", BaseProjectActivity.name);
		game.clearEditText();
		idleMainLooper();
		assertEquals("", field.getText().toString());
	}

	@Test
	public void showsTheLoadingOverlayWhileTheCoreCalls() throws Exception {
		// conn_id selects which core call Loading makes. The overlay appears at once and is hidden
		// when that call returns on another thread.
		game.conn_id = ConstantNet.CONN_RACE_ENTER;
		game.Loading();
		idleMainLooper();
		assertEquals(View.VISIBLE, game.loadingBgView.getVisibility());
		assertEquals(View.VISIBLE, game.loadingImageView.getVisibility());
		await(() -> game.loadingBgView.getVisibility() == View.GONE);
		assertTrue(logs("libbase").contains("enterRace"));
		assertEquals(View.GONE, game.loadingImageView.getVisibility());

		String[] calls = { "LoadUser", "buyProp", "uploadScore", "Share", "continueRace", "enterRace",
				"DownLoadRankData", "raceExchange", "bowLevel", "exchangeRankBow", "RefreshUserPower", "LoadExchange",
				"CompleteMission", "MissionAward", "SignAward", "WeekSignedAward", "RefreshUserSign",
				"UpdateMissionInfo" };
		// Relies on ConstantNet ids running from 0 to CONN_UPDATE_MISSION in the same order as
		// calls, so calls[id] names the call each id makes.
		for (int id = 0; id <= ConstantNet.CONN_UPDATE_MISSION; id++) {
			game.conn_id = id;
			game.Loading();
			// The lambda cannot capture the loop variable, so the name is copied to an effectively
			// final local.
			String call = calls[id];
			await(() -> logs("libbase").contains(call));
		}
	}

	@Test
	public void asksBeforeQuitting() {
		game.ExitAlert();
		idleMainLooper();
		// Only the positive button reaches QuitGame; the negative one leaves the game running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		assertFalse(logs("libbase").contains("QuitGame"));
		game.ExitAlert();
		idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertTrue(logs("libbase").contains("QuitGame"));

		game.onBackPressed();
		assertEquals(1, BaseProjectActivity.getPressBack());
		// initPressBack resets the static counter and, as asserted, returns the new value 0.
		assertEquals(0, BaseProjectActivity.initPressBack());
		assertEquals(0, BaseProjectActivity.getPressBack());
	}

	@Test
	public void passesInputToTheEngineAndOnToAndroid() {
		// The back counter is static and outlives activities, so it is reset before counting.
		BaseProjectActivity.initPressBack();
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The engine received the touch (action 0) and both edges of key 4, which is BACK.
		assertEquals(asList("touch 0 at 10.0,20.0", "key 4 action 0", "key 4 action 1"), logs("chidori"));
		// Of the two key events, only one counts as a back press.
		assertEquals(1, BaseProjectActivity.getPressBack());
	}

	@Test
	public void vibratesOnlyWhenSwitchedOn() {
		ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
		game.vibrateFlag = 0;
		// Vibrate reads vibrateFlag on each call, so setting the field is enough to switch
		// vibration.
		game.Vibrate();
		assertFalse(vibrator.isVibrating());
		game.vibrateFlag = 1;
		game.Vibrate();
		assertTrue(vibrator.isVibrating());
		assertEquals(100, vibrator.getMilliseconds());
		controller.pause().stop();
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void warnsOfCheatTools() throws Exception {
		ActivityManager manager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = game.getPackageName();
		// The shadow keeps this list, so renaming the same process object below changes what the
		// next scan sees.
		shadowOf(manager).setProcesses(Collections.singletonList(process));
		assertFalse(game.getExceptionAppState());
		process.processName = "com.chelpus.luckypatcher";
		game.TestExceptionApp();
		// The scan reports back asynchronously, so the test waits for its dialog.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("为保障游戏公平性，请勿使用第三方软件！", shadowOf(warning).getMessage().toString());
		assertTrue(warning.isShowing());
	}

	@Test
	public void readsTheSignature() {
		String serial = "7853892143023129183"; // the serial number of test resource cert.der
		assertEquals(serial, Sign.getSign(game, game.getPackageName()));
		// Launch.start installed one certificate, so one raw signature comes back.
		assertEquals(1, Sign.getRawSignature(game, game.getPackageName()).length);
		assertTrue(logs("libbase").contains("GetSignCode: " + serial));
		// Bytes that are not a readable certificate give an empty string, not an exception.
		assertEquals("", Sign.parseSignature(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void storesOnTheCardWhenMounted() {
		// Launch.start mounted the card, so the storage directory is used with a trailing
		// separator, and the state flag is 1.
		assertTrue(BaseProjectActivity.checkSDCard());
		assertEquals(Environment.getExternalStorageDirectory() + File.separator, BaseProjectActivity.setMkdir(game));
		assertEquals(1, BaseProjectActivity.getSDCardState());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(BaseProjectActivity.checkSDCard());
		assertEquals(game.getCacheDir().getAbsolutePath() + File.separator, BaseProjectActivity.setMkdir(game));
		// sdcard_ok is static and still 1 from the first activity. Zeroing it before creating a
		// second activity means the check sees only what that create sets.
		BaseProjectActivity.sdcard_ok = 0;
		Robolectric.buildActivity(BaseProjectActivity.class).create();
		assertEquals(0, BaseProjectActivity.getSDCardState());
	}

	@Test
	public void handsCallsToTheCoreAndShowsProgress() throws Exception {
		// Launch.start cleared _instance, so this proves the activity registers itself on
		// creation.
		assertSame(game, BaseProjectActivity.getInstance());
		game.checkPhone();
		game.checkNickName();
		// Both checks run off the main thread, so their log lines are awaited together.
		await(() -> logs("libbase").containsAll(asList("CheckPhone", "CheckNickName")));
		game.showProgressDialog();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		game.dismissProgressDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void opensFeedback() {
		// The shadow records the intent instead of launching the feedback screen.
		game.CallFeedBack();
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void purchaseAddsDiamondsOnlyWhenPaid() {
		// Index 2 selects the pay code named in the log line below.
		game.alipay_code_index = 2;
		game.showProgressDialog();
		game.StartMMOrder();
		idleMainLooper();
		// The order result closes the progress dialog whether the order was paid or not.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(logs("purchasesdk").contains("order YOUR_PAYCODE_3 unpaid"));
		assertFalse(logs("libbase").contains("AddPurchaseDiamond"));

		// The paid flag on the Purchase singleton is shared state, so finally resets it to keep
		// other tests unpaid.
		Purchase.getInstance().setPaid(true);
		try {
			game.StartMMOrder();
			idleMainLooper();
		} finally {
			Purchase.getInstance().setPaid(false);
		}
		assertTrue(logs("libbase").contains("AddPurchaseDiamond"));
	}

	@Test
	public void sharesTheScorePicture() throws Exception {
		((EditText) game.findViewById(R.id.editText1)).setText("阿强");
		// webShare is private, so reflection reaches the WebShare instance to set its score.
		Field field = BaseProjectActivity.class.getDeclaredField("webShare");
		field.setAccessible(true);
		WebShare share = (WebShare) field.get(game);
		share.shareScore = 998;
		game.event_id = 0;
		game.CallWebShare();
		idleMainLooper();

		Bitmap picture = BitmapFactory.decodeFile(new File(share.SCREEN_SHOTS_LOCATION, "share.jpg").getPath());
		assertEquals(480, picture.getWidth());
		assertEquals(250, picture.getHeight());
		int dark = 0;
		// Counts dark pixels in the right-hand area of the 480x250 picture, where the name and
		// score should be drawn; more than 50 shows that something was drawn there.
		for (int x = 300; x < 480; x++) {
			for (int y = 90; y < 170; y++) {
				dark += Color.red(picture.getPixel(x, y)) < 100 ? 1 : 0;
			}
		}
		assertTrue("no name or score drawn", dark > 50);
		assertTrue(logs("socialize").get(0).startsWith("directShare SINA"));
		assertTrue(logs("libbase").contains("DoShareSuccess"));

		// A second share without SetShare adds no socialize line; after SetShare, the post form is
		// used.
		game.CallWebShare();
		idleMainLooper();
		assertEquals(1, logs("socialize").size());
		game.SetShare();
		game.CallWebShare();
		idleMainLooper();
		assertTrue(logs("socialize").get(1).startsWith("postShare SINA"));
	}

	@Test
	public void reportsEventsToAnalytics() {
		game.BuyPropEvent();
		game.RechargeEvent();
		game.TrackEvent();
		game.DoubleEvent();
		game.CalmEvent();
		game.NoFogEvent();
		game.LevelEvent();
		controller.pause().resume();
		// Expects exactly six SetEventId lines from the seven event calls plus the pause/resume
		// cycle.
		assertEquals(6, Collections.frequency(logs("libbase"), "SetEventId"));
	}
}
