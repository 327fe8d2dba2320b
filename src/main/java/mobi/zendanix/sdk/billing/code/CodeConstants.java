/*
 * Shared result codes passed to billing listeners: zero for success, one for failure.
 */
package mobi.zendanix.sdk.billing.code;

public class CodeConstants {

	public static final int STATUS_OK = 0;

	public static final int STATUS_FAILED = 1;

}
