package cn.allerix.self.proarchery;

import static cn.allerix.self.proarchery.Launch.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Purchase, score sharing and analytics, with the game started as the start starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private ActivityController<BaseProjectActivity> controller;
	private BaseProjectActivity game;

	@Before
	public void start() throws Exception {
		controller = Launch.start();
		game = controller.get();
	}

	@Test
	public void purchaseAddsDiamondsOnlyWhenPaid() {
		game.alipay_code_index = 2;
		game.showProgressDialog();
		game.StartMMOrder();
		idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(logs("purchasesdk").contains("order YOUR_PAYCODE_3 unpaid"));
		assertFalse(logs("libbase").contains("AddPurchaseDiamond"));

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
		for (int x = 300; x < 480; x++) {
			for (int y = 90; y < 170; y++) {
				dark += Color.red(picture.getPixel(x, y)) < 100 ? 1 : 0;
			}
		}
		assertTrue("no name or score drawn", dark > 50);
		assertTrue(logs("socialize").get(0).startsWith("directShare SINA"));
		assertTrue(logs("libbase").contains("DoShareSuccess"));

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
		assertEquals(6, Collections.frequency(logs("libbase"), "SetEventId"));
	}
}
