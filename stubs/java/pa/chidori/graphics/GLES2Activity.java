/*
 * Stand-in for the game engine's GLES2Activity: the real engine renders the game
 * with OpenGL ES 2 into view3d; this plain Activity only holds the view.
 */
package pa.chidori.graphics;

import android.app.Activity;
import android.view.SurfaceView;

public class GLES2Activity extends Activity {
	protected SurfaceView view3d;
}
