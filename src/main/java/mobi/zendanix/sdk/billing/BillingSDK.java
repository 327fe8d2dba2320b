/*
 * Keeps one process-wide SDK object that hands payments to the China Mobile plugin held by
 * PaymentMethodManager and reads the SDK's asset files through its inner Core. Core is an inner
 * class and reads assets with whatever context getInstance last stored. init passes the activity
 * to PaymentMethodManager for the China Mobile type. startPay reports a failure through the
 * listener at once when no plugin of that type is registered.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import mobi.zendanix.sdk.billing.code.CodeConstants;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.methods.PaymentMethodManager;
import mobi.zendanix.sdk.billing.methods.PaymentType;

/**
 * The billing SDK's entry point, one instance per process. Payments go to the registered
 * China Mobile plugin.
 */
public class BillingSDK {

	private static BillingSDK instance;

	private final Core core = new Core();
	private Context context;
	private String extCode;
	private String gameName;
	private String servicePhone;

	/**
	 * Each call stores the application context of the one passed, so an Activity given here is not
	 * kept; the first call also creates the instance.
	 */
	public static synchronized BillingSDK getInstance(Context context) {
		if (instance == null) {
			instance = new BillingSDK();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void init(Activity activity) {
		PaymentMethodManager.initPayment(this, activity, PaymentType.CHINA_MOBILE);
		PaymentMethodManager.initNetwork(activity, this, PaymentType.CHINA_MOBILE);
	}

	public void startPay(Activity activity, String billingCode, BillingSDKListener listener) {
		PaymentMethodInterface method = PaymentMethodManager.getPaymentMethod(PaymentType.CHINA_MOBILE);
		if (method == null) {
			listener.onTransactionError(CodeConstants.STATUS_FAILED, "没有可用的支付方式");
			return;
		}
		method.startPay(activity, billingCode, listener);
	}

	public void onResume(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public Core getCore() {
		return core;
	}

	public String getExtCode() {
		return extCode;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	/**
	 * Reads the SDK's files that ship in the app's assets.
	 */
	public class Core {

		public String getAsset(String name) throws IOException {
			return read(context.getAssets().open(name));
		}

		/** The SDK server's address, from the sdk_server.txt asset. */
		public String getServer() throws IOException {
			return getAsset("sdk_server.txt").trim();
		}
	}

	/**
	 * The \A delimiter matches only at the start of input, so next returns the whole stream as one
	 * string; an empty stream makes next throw NoSuchElementException. The stream is closed in
	 * every case.
	 */
	public static String read(InputStream in) throws IOException {
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
