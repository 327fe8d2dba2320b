/*
 * Wraps the list of BillingCode entries found under the "codes" JSON key; the list is stored and
 * returned as given and stays null until set.
 */
package mobi.zendanix.sdk.billing.code.model;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;

public class BillingIndex {

	@JSONField("codes")
	private List<BillingCode> codes;

	public List<BillingCode> getCodes() {
		return codes;
	}

	public void setCodes(List<BillingCode> codes) {
		this.codes = codes;
	}

	@Override
	public String toString() {
		return "BillingIndex [codes=" + codes + "]";
	}

}
