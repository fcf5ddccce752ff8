/* Stand-in for AndEngine GLES2's Debug: logs errors. */
package org.andengine.util.debug;

import android.util.Log;

public class Debug {

	public static void e(Throwable pThrowable) {
		Log.e("AndEngine", "", pThrowable);
	}
}
