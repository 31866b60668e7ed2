/*
 * Stand-in for the billing SDK. There is no billing service here: every order
 * answers unpaid (BILL_UNPAID), unless a test's own call to setPaid(true) says
 * that the player pays.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILL_ORDER_OK = 102;
	public static final int BILL_UNPAID = 401;

	private static Purchase instance;
	private String appId;
	private boolean paid = false;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * The appKey argument is dropped in this stub, unlike the billing SDK, which keeps the key
	 * with the app ID and needs it to reach its billing service.
	 */
	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.i("purchasesdk", "init " + appId);
		listener.onInitFinish(INIT_OK);
	}

	/** For tests only: whether the next orders are paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		Log.i("purchasesdk", "order " + paycode + (paid ? " paid" : " unpaid"));
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		listener.onBillingFinish(paid ? BILL_ORDER_OK : BILL_UNPAID, info);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case BILL_ORDER_OK:
			return "订购成功";
		case BILL_UNPAID:
			return "未付费：计费服务不可用";
		default:
			return "未知结果(" + code + ")";
		}
	}
}
