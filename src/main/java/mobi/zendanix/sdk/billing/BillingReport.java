/*
 * Posts one paid order to the server named in the sdk_server.txt asset as a UTF-8 form body. The
 * post runs on a new thread, so send returns at once and the caller never learns the outcome; only
 * the debug log does.
 */
package mobi.zendanix.sdk.billing;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import mobi.zendanix.sdk.billing.methods.chinamobile.ChinaMobilePayCode;
import mobi.zendanix.sdk.billing.util.DebugSetting;

/**
 * Reports a paid order to the SDK server, off the main thread. A failure is only logged.
 */
public class BillingReport {

	public static void send(final Context context, final PaymentMethod method,
			final ChinaMobilePayCode pay) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both codes are URL-encoded and the method is the enum constant's name; the
					// fee is a double joined as text, so a fee of 6 is sent as 6.0.
					String body = "method=" + method.name()
							+ "&billing_code=" + URLEncoder.encode(pay.getBillingCode(), "UTF-8")
							+ "&pay_code=" + URLEncoder.encode(pay.getPayCode(), "UTF-8")
							+ "&fee=" + pay.getFee();
					// The address is the trimmed asset text with report appended and nothing
					// between, so the setting must end with a slash.
					HttpURLConnection connection = (HttpURLConnection) new URL(BillingSDK
							.getInstance(context).getCore().getServer() + "report").openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					DebugSetting.toLog("上报计费数据：" + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					DebugSetting.toLog("上报计费数据失败：" + e);
				}
			}
		}).start();
	}
}
