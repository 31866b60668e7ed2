/*
 * Shared setup for the Robolectric tests. start() gives the app what a device would provide and
 * returns a fully started BaseProjectActivity. idleUntil and await run the main looper while
 * background threads finish their work, and logs collects the captured log messages for one tag.
 * The launch test runs the screen for a set time and prints which views are visible.
 */
package cn.allerix.self.proarchery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start: the game screen under Robolectric, the Android host here.
 *   mvn -B test -Dtest=Launch [-Dlaunch.seconds=5]
 * start() does only what a phone's installer and device give: the package's
 * signing certificate, READ_PHONE_STATE, a device id, an accelerometer and a
 * mounted storage card. The tests start the game through it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	static final String DEVICE_ID = "860000000000042";

	static ActivityController<BaseProjectActivity> start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The mutable package info is changed so that later package-info lookups return the
		// signature written here. A missing /cert.der leaves cert null and makes the read throw.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		try (InputStream cert = Launch.class.getResourceAsStream("/cert.der")) {
			info.signatures = new Signature[] { new Signature(cert.readAllBytes()) };
		}
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// on a phone the process, and so _instance, ends with the activity
		BaseProjectActivity._instance = null;
		// setup() runs create, start, postCreate, resume and visible, so the activity is resumed
		// when it is returned.
		return Robolectric.buildActivity(BaseProjectActivity.class).setup();
	}

	/** Runs the main looper until done holds or millis have passed; whether done holds. */
	static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		// done is tested after each idle pass and before the deadline check, so it is tested at
		// least once even when millis is 0.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// The pause lets background threads post their results before the next idle pass.
			Thread.sleep(20);
		}
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Fails the calling test after ten seconds.
		assertTrue("timed out", idleUntil(done, 10000));
	}

	/** What was logged under tag; "libbase" holds what the native core was asked. */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<BaseProjectActivity> controller = start();
		BaseProjectActivity game = controller.get();
		// done never holds, so this just runs the looper for launch.seconds seconds, 5 by default.
		idleUntil(() -> false, Long.getLong("launch.seconds", 5) * 1000);
		System.out.println("title: " + game.getTitle());
		int[] ids = { R.id.SurfaceView01, R.id.editText1, R.id.rankWv, R.id.billboardWv, R.id.menuScrollTxt,
				R.id.scrollTxt, R.id.loadingBg, R.id.loadingBtn };
		for (int id : ids) {
			boolean shown = game.findViewById(id).getVisibility() == View.VISIBLE;
			System.out.println(game.getResources().getResourceEntryName(id) + (shown ? ": shown" : ": hidden"));
		}
		// Runs the remaining lifecycle callbacks before the test ends.
		controller.pause().stop().destroy();
	}
}
