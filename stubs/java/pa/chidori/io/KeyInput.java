/*
 * Stand-in for the game engine's key input: the real engine hands the key to the
 * native game core; this one only logs it under the tag "chidori" and consumes
 * nothing, so that every key goes on to Android.
 */
package pa.chidori.io;

import android.util.Log;
import android.view.KeyEvent;

public class KeyInput {
	public static boolean onKeyEvent(KeyEvent event) {
		Log.d("chidori", "key " + event.getKeyCode() + " action " + event.getAction());
		return false;
	}
}
