/*
 * Handles billing-result messages; on INIT_FINISH it shows msg.obj in a toast and closes the
 * activity's progress dialog.
 */
package cn.allerix.self.proarchery;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 计费结果的处理类，由IAPListener发来消息。
 */
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private BaseProjectActivity context;

	public IAPHandler(Activity context) {
		// Throws ClassCastException unless the activity is a BaseProjectActivity.
		this.context = (BaseProjectActivity) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			Toast.makeText(context, "" + msg.obj, Toast.LENGTH_LONG).show();
			context.dismissProgressDialog();
			break;
		}
	}
}
