/*
 * Fetches the server's update answer for this package on a background thread, parses it into
 * UpdateInfo with BillingParser, and compares its version code with the installed one. Only a
 * strictly higher code leads to a dialog. The dialog is posted to the UI thread, and its confirm
 * button opens the download address with ACTION_VIEW.
 */
package mobi.zendanix.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.util.BillingParser;
import mobi.zendanix.sdk.billing.util.DebugSetting;
import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.server.ServerResponse;

/**
 * Asks the SDK server, off the main thread, for the game's newest version, and offers it to the
 * player when it is newer than the installed one. A failure is only logged.
 */
public class UpdateService {

	/**
	 * Its fields are filled by reflection; if the answer has no version_code key, the field stays
	 * 0 and no update is offered for an installed code of 0 or more.
	 */
	static class UpdateInfo extends ServerResponse {

		@JSONField("version_code")
		private int versionCode;

		@JSONField("download_url")
		private String downloadUrl;
	}

	public static void start(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String packageName = activity.getPackageName();
					int installed = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
					final UpdateInfo info = BillingParser.parse(UpdateInfo.class, BillingSDK.read(new URL(
							BillingSDK.getInstance(activity).getCore().getServer()
									+ "update?package=" + packageName).openStream()));
					// A parse failure gives null and skips the offer without logging here. For
					// example, 2 on the server over 1 installed offers the update, while 1 over 1
					// does not.
					if (info != null && info.versionCode > installed) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								offer(activity, info.downloadUrl);
							}
						});
					}
				} catch (Exception e) {
					DebugSetting.toLog("检查更新失败：" + e);
				}
			}
		}).start();
	}

	private static void offer(final Activity activity, final String downloadUrl) {
		new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage("是否下载新版本？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				}).setNegativeButton("取消", null).show();
	}
}
