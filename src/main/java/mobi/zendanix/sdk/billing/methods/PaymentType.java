/*
 * Plugin types that BillingSDK asks PaymentMethodManager for.
 */
package mobi.zendanix.sdk.billing.methods;

public enum PaymentType {
	CHINA_MOBILE
}
