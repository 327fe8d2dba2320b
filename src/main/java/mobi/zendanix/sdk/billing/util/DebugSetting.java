/*
 * Writes SDK debug messages to Logcat at debug level, tag BillingSDK.
 */
package mobi.zendanix.sdk.billing.util;

import android.util.Log;

public class DebugSetting {

	public static void toLog(String msg) {
		Log.d("BillingSDK", msg);
	}

}
