/*
 * Holds one billing code and its index; the JSONField annotations give the keys "index" and "code"
 * used when this object is mapped to or from JSON.
 */
package mobi.zendanix.sdk.billing.code.model;

import mobi.zendanix.sdk.json.JSONField;

public class BillingCode {

	@JSONField("index")
	private int index;

	@JSONField("code")
	private String code;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "BillingCode [index=" + index + ", code=" + code + "]";
	}

}
