/*
 * Turns the angle that OrientationSensorListener posts into a landscape or reverse-landscape
 * request on the activity given at construction, running on the thread of the handler's looper.
 */
package cn.allerix.self.handles;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import cn.allerix.self.listeners.OrientationSensorListener;

/**
 * 根据设备朝下的一侧切换横屏和反向横屏
 */
public class ChangeOrientationHandler extends Handler {

	private Activity activity;

	public ChangeOrientationHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == OrientationSensorListener.MSG_ORIENTATION) {
			int orientation = msg.arg1;
			// Only angles near 90 or 270 pick a side; for example 100 gives reverse landscape,
			// while 180, 0 or exactly 45 leave the orientation unchanged.
			if (orientation > 45 && orientation < 135) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else if (orientation > 225 && orientation < 315) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.handleMessage(msg);
	}
}
