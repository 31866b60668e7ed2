/*
 * Receives the purchase SDK's callbacks and reports them to BaseProjectActivity and IAPHandler. A
 * billing result of 102 or 104 credits diamonds and fires the recharge event. Init results go to
 * the handler as a message. Query and unsubscribe results are printed as reason text. Billing,
 * query and unsubscribe callbacks all end by closing the activity's progress dialog. The
 * constructor casts the Context to BaseProjectActivity, so passing any other Context throws
 * ClassCastException.
 */
package cn.allerix.self.proarchery;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * IAP的回调类，在下单后结束后，返回的结果在此。
 */
public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	private BaseProjectActivity context;
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		// Kept as the concrete activity type because the callbacks call its diamond, recharge and
		// dialog methods directly.
		this.context = (BaseProjectActivity) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		Log.d(TAG, "billing finish, status code = " + code );
		// Starts as the success text and is replaced with the SDK's reason text for any code other
		// than 102 or 104.
		String Reason =  "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		// 102、104 为订购成功
		if (code != 102 && code != 104) {
			Reason = "订购结果："
					+ Purchase.getReason(code);
		} else {
			if (info != null) {
				String LeftDay = (String) info.get("LeftDay");
				// Each field is appended only when it is non-null and not blank, so a LeftDay of "
				// " adds nothing.
				if (LeftDay != null && LeftDay.trim().length() != 0) {
					Reason = Reason + ",剩余时间 ： " + LeftDay;
				}

				String OrderId = (String) info.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					Reason = Reason + ",OrderID ： " + OrderId;
				}

				String Paycode = (String) info.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					Reason = Reason + ",Paycode:" + Paycode;
				}
				String Tradeid = (String) info.get("TradeID");
				if (Tradeid != null && Tradeid.trim().length() != 0)
					Reason = Reason + ",tradeID:" + Tradeid;

				String OrderType = (String) info.get("OrderType");
				if( Tradeid != null && Tradeid.trim().length() != 0 )
					Reason = Reason + ",ORDERTYPE:" + OrderType;
			}
			// Runs only on the success codes, and runs even when info is null. Diamonds are
			// credited before the recharge event fires.
			context.AddPurchaseDiamond();
			context.RechargeEvent();
		}

		// Runs on every outcome, success or failure, so the dialog never stays open after billing.
		context.dismissProgressDialog();
	}

	@Override
	/**
	 * 初始化结果回调
	 */
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code );
		// The message carries the reason text in obj. sendToTarget queues it on iapHandler, so the
		// handler receives it on that handler's own thread.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String Reason =  "初始化结果：" + Purchase.getReason(code);
		msg.obj = Reason;
		msg.sendToTarget();

		
	}

	@Override
	/**
	 * 查询结果回调
	 */
	public void onQueryFinish(int code, HashMap info) {
		Log.d(TAG, "license finish, status code = " + code );
		iapHandler.obtainMessage(10002);
		
		String Reason = "查询成功,该商品已购买";
		// Only code 101 counts as "already purchased". That branch reads info without a null
		// check, so it expects a non-null map.
		if (code != 101)
			Reason = "查询结果：" + Purchase.getReason(code);
		else {
			String LeftDay = (String) info.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0) {
				Reason = Reason + ",剩余时间 ： " + LeftDay;
			}

			String OrderId = (String) info.get("OrderId");
			if (OrderId != null && OrderId.trim().length() != 0) {
				Reason = Reason + ",OrderID ： " + OrderId;
			}

			String Paycode = (String) info.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0) {
				Reason = Reason + ",Paycode:" + Paycode;
			}
		}

		System.out.println(Reason);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// Like the query result, this text is only printed to standard output before the dialog
		// closes.
		String Reason = "退订结果：" + Purchase.getReason(code);
		System.out.println(Reason);
		context.dismissProgressDialog();
	}

}
