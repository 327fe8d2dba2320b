/*
 * Writes debug-level Logcat messages under the tag zendanix.
 */
package mobi.zendanix.sdk.util;

import android.util.Log;

public class Logger {

	public static void d(String msg) {
		Log.d("zendanix", msg);
	}

}
