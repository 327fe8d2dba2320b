/*
 * Holds one plugin entry parsed from the payment config: the fully qualified class name that the
 * manager instantiates by reflection, plus a version and an alias that the shown code only stores
 * and prints.
 */
package mobi.zendanix.sdk.billing.methods;

public class PaymentPlugInfo {
	// 计费类名
	private String name;

	// 版本号
	private String version;

	// 别名
	private String alias;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "PaymentPlugInfo [alias=" + alias + ", name=" + name
				+ ", version=" + version + "]";
	}

}
