/*
 * Converts accelerometer readings into a clockwise angle from 0 to 359 and posts it as arg1 of a
 * MSG_ORIENTATION message to the handler it was given; readings taken while the device is nearly
 * flat are skipped.
 */
package cn.allerix.self.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 由重力感应算出设备的旋转角度（竖直为0，顺时针增大），交给handler处理
 */
public class OrientationSensorListener implements SensorEventListener {

	public static final int MSG_ORIENTATION = 888;
	private static final int DATA_X = 0;
	private static final int DATA_Y = 1;
	private static final int DATA_Z = 2;

	private Handler rotateHandler;

	public OrientationSensorListener(Handler handler) {
		rotateHandler = handler;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		float X = -event.values[DATA_X];
		float Y = -event.values[DATA_Y];
		float Z = -event.values[DATA_Z];
		// 设备接近平放时角度不可信
		if ((X * X + Y * Y) * 4 < Z * Z) {
			return;
		}
		// Values (-9.8, 0, 0) give X 9.8, Y 0 and atan2 0°, so the angle is 90; values (9.8, 0, 0)
		// give 270.
		int orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-Y, X)));
		// The subtraction yields -90 to 270, so adding 360 before the modulo keeps the result in
		// 0..359.
		orientation = (orientation + 360) % 360;
		rotateHandler.obtainMessage(MSG_ORIENTATION, orientation, 0).sendToTarget();
	}
}
