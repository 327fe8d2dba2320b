package mobi.zendanix.sdk.billing.methods.chinamobile;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;

/**
 * The china_mobile.json asset: the MM app id and key, and a pay code for each billing code.
 */
public class ChinaMobilePayConfig {

	@JSONField("app_id")
	private String appId;

	@JSONField("app_key")
	private String appKey;

	@JSONField("pay_codes")
	private List<ChinaMobilePayCode> payCodes;

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public List<ChinaMobilePayCode> getPayCodes() {
		return payCodes;
	}

}
