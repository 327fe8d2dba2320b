/*
 * Server response carrying customer service text, the available payment methods as one string, a
 * minimum amount and a white-list value, mapped from the JSON keys in the annotations. The
 * white-list value starts at zero and is the only field with a setter.
 */
package mobi.zendanix.sdk.billing.serviceinfo;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.server.ServerResponse;

public class ServiceInfo extends ServerResponse {

	//客服信息
	@JSONField("custome_service_info")
	private String customeServiceInfo;
	//可用的支付方式
	@JSONField("avaliable_methods")
	private String availableMethods;
	//最小支持金额
	@JSONField("min_amount")
	private double minAmount;
	//白名单
	@JSONField("white_list")
	private int white = 0;

	public String getCustomeServiceInfo() {
		return customeServiceInfo;
	}

	public String getAvailableMethods() {
		return availableMethods;
	}

	public double getMinAmount() {
		return minAmount;
	}

	public int getWhiteList() {
		return white;
	}

	public void setWhiteList(int white) {
		this.white = white;
	}
}
