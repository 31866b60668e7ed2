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
	public void onBillingFinish(int arg0, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + arg0 );
		String Reason =  "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		// 102、104 为订购成功
		if (arg0 != 102 && arg0 != 104) {
			Reason = "订购结果："
					+ Purchase.getReason(arg0);
		} else {
			if (arg1 != null) {
				String LeftDay = (String) arg1.get("LeftDay");
				if (LeftDay != null && LeftDay.trim().length() != 0) {
					Reason = Reason + ",剩余时间 ： " + LeftDay;
				}

				String OrderId = (String) arg1.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					Reason = Reason + ",OrderID ： " + OrderId;
				}

				String Paycode = (String) arg1.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					Reason = Reason + ",Paycode:" + Paycode;
				}
				String Tradeid = (String) arg1.get("TradeID");
				if (Tradeid != null && Tradeid.trim().length() != 0)
					Reason = Reason + ",tradeID:" + Tradeid;

				String OrderType = (String) arg1.get("OrderType");
				if( Tradeid != null && Tradeid.trim().length() != 0 )
					Reason = Reason + ",ORDERTYPE:" + OrderType;
			}
			context.AddPurchaseDiamond();
			context.RechargeEvent();
		}

		context.dismissProgressDialog();
	}

	@Override
	/**
	 * 初始化结果回调
	 */
	public void onInitFinish(int arg0) {
		Log.d(TAG, "Init finish, status code = " + arg0 );
		Message msg = iapHandler.obtainMessage(10000);
		String Reason =  "初始化结果：" + Purchase.getReason(arg0);
		msg.obj = Reason;
		msg.sendToTarget();

		
	}

	@Override
	/**
	 * 查询结果回调
	 */
	public void onQueryFinish(int arg0, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + arg0 );
		iapHandler.obtainMessage(10002);
		
		String Reason = "查询成功,该商品已购买";
		if (arg0 != 101)
			Reason = "查询结果：" + Purchase.getReason(arg0);
		else {
			String LeftDay = (String) arg1.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0) {
				Reason = Reason + ",剩余时间 ： " + LeftDay;
			}

			String OrderId = (String) arg1.get("OrderId");
			if (OrderId != null && OrderId.trim().length() != 0) {
				Reason = Reason + ",OrderID ： " + OrderId;
			}

			String Paycode = (String) arg1.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0) {
				Reason = Reason + ",Paycode:" + Paycode;
			}
		}

		System.out.println(Reason);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
		String Reason = "退订结果：" + Purchase.getReason(arg0);
		System.out.println(Reason);
		context.dismissProgressDialog();
	}

}
