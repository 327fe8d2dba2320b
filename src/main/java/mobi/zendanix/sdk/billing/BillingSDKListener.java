package mobi.zendanix.sdk.billing;

/**
 * Told how a payment started with BillingSDK.startPay ends.
 */
public interface BillingSDKListener {

	void onTransactionError(int errorCode, String msg);

	void onTransactionFinished(PaymentMethod paymentMethod, String billingCode, double fee);

}
