/*
 * Stand-in for the game engine's touch input: the real engine hands the touch to
 * the native game core; this one only logs it under the tag "chidori".
 */
package pa.chidori.io;

import android.util.Log;
import android.view.MotionEvent;

public class Gesture {
	public static void onTouchEvent(MotionEvent event) {
		Log.d("chidori", "touch " + event.getActionMasked() + " at " + event.getX() + "," + event.getY());
	}
}
