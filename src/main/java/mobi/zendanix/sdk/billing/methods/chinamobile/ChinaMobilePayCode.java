package mobi.zendanix.sdk.billing.methods.chinamobile;

import mobi.zendanix.sdk.json.JSONField;

/**
 * One MM pay code, the billing code it stands for and its fee.
 */
public class ChinaMobilePayCode {

	@JSONField("billing_code")
	private String billingCode;

	@JSONField("pay_code")
	private String payCode;

	@JSONField("fee")
	private double fee;

	public String getBillingCode() {
		return billingCode;
	}

	public String getPayCode() {
		return payCode;
	}

	public double getFee() {
		return fee;
	}

	@Override
	public String toString() {
		return "ChinaMobilePayCode [billingCode=" + billingCode + ", payCode=" + payCode
				+ ", fee=" + fee + "]";
	}

}
