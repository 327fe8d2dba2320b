/*
 * The payment method reported to listeners when an order finishes.
 */
package mobi.zendanix.sdk.billing;

public enum PaymentMethod {
	CHINA_MOBILE
}
