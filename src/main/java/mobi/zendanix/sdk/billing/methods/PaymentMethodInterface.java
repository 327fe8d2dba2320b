/*
 * Contract for a payment plugin of one PaymentType; BillingSDK.startPay passes it each payment
 * together with the listener that hears how the payment ends.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;

/**
 * A payment plugin, listed in sdk_config.xml and registered by PaymentMethodManager.
 */
public interface PaymentMethodInterface {

	PaymentType getType();

	String getName();

	void init(Activity activity);

	void initLocal(BillingSDK sdk, Activity activity);

	void initNetwork(BillingSDK sdk);

	boolean inTransaction();

	void setTransactionFinish(boolean finish);

	void startPay(Activity activity, String billingCode, BillingSDKListener listener);

}
