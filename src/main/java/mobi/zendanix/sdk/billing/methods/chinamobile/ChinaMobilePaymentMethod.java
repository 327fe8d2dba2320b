/*
 * Implements the China Mobile payment plugin on the mm purchase SDK, which reports results through
 * the listener callbacks here. initLocal reads china_mobile.json through the SDK core, sets the
 * app info on the Purchase singleton and fills two maps with the same entries. startPay looks up a
 * billing code and places an order; onBillingFinish maps the returned pay code back to an entry,
 * reports the charge and tells the listener. A transacting flag blocks a second order until a
 * result arrives.
 */
package mobi.zendanix.sdk.billing.methods.chinamobile;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import mobi.zendanix.sdk.billing.BillingReport;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.code.CodeConstants;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.methods.PaymentType;
import mobi.zendanix.sdk.billing.util.BillingParser;
import mobi.zendanix.sdk.billing.util.DebugSetting;
import mobi.zendanix.sdk.util.Logger;

public class ChinaMobilePaymentMethod implements OnPurchaseListener,
		PaymentMethodInterface {

	private String extCode;
	private Context mContext;

	private Purchase purchase;

	private boolean initialized = false;
	/**
	 * Both maps hold the same entries: lookup is by billing code when ordering and by SDK pay code
	 * when results come back, so each pay code should belong to one entry.
	 */
	private Map<String, ChinaMobilePayCode> payCodes = new HashMap<String, ChinaMobilePayCode>();
	private Map<String, ChinaMobilePayCode> payCodesByPayCode = new HashMap<String, ChinaMobilePayCode>();

	/** 是否正在支付 */
	private boolean transacting = false;

	private BillingSDKListener transactionListener = null;

	@Override
	public void initLocal(BillingSDK sdk, Activity activity) {

		purchase = Purchase.getInstance();
		this.extCode = sdk.getExtCode();
		this.mContext = activity.getApplicationContext();
		try {
			DebugSetting.toLog("初始化计费文件：start");
			ChinaMobilePayConfig payModel = BillingParser.parse(ChinaMobilePayConfig.class, sdk
					.getCore().getAsset("china_mobile.json"));
			if (payModel != null) {
				DebugSetting.toLog("初始化：" + payModel.toString());
				DebugSetting.toLog("初始化：移动mm "+"开始--->");
				purchase.setAppInfo(payModel.getAppId(), payModel.getAppKey(), 2);
				purchase.init(activity, this);
				DebugSetting.toLog("初始化：移动mm "+"结束--->");
				for (ChinaMobilePayCode pay : payModel.getPayCodes()) {
					payCodes.put(pay.getBillingCode(), pay);
					payCodesByPayCode.put(pay.getPayCode(), pay);
				}
				initialized = true;
				Logger.d("本地计费代码：" + payCodes.size());
			}
		} catch (Exception e) {
			// A failure is only logged; codes not yet put into the maps are later reported by
			// startPay as unknown.
			DebugSetting.toLog("初始化移动mm支付方式失败");
		}
	}
	
	@Override
	public void initNetwork(BillingSDK sdk){

	}

	@Override
	public boolean inTransaction() {
		return transacting;
	}

	@Override
	public void setTransactionFinish(boolean finish) {
		// The flag holds the inverse: passing false marks a payment as in progress.
		this.transacting = (!finish);
	}

	@Override
	public void startPay(Activity context, String billingCode,
			BillingSDKListener listner) {
		this.transactionListener = listner;
		this.mContext = context.getApplicationContext();
		// While a payment is in progress the call returns without ordering or calling the
		// listener, although the listener field has already been replaced by the new one.
		if (!inTransaction()) {
			this.setTransactionFinish(false);
			ChinaMobilePayCode paycode = payCodes.get(billingCode);
			if (paycode != null) {
				DebugSetting.toLog("移动MM3.1.3：" + paycode.toString());
				System.out.println("移动MM3.1.3：" + paycode.toString());
				// Orders a quantity of one for the matched pay code; the result arrives later in
				// onBillingFinish.
				purchase.order(context, paycode.getPayCode(), 1, "0", true,
						this);
			} else {
				if (listner != null) {
					listner.onTransactionError(CodeConstants.STATUS_FAILED, "无此计费代码：" + billingCode);
				}
				this.setTransactionFinish(true);
			}
		}
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap hashMap) {
		DebugSetting.toLog("支付完成");

		// These three result codes take the completion path: the Paycode value in the result map
		// is mapped back to the entry's billing code and fee.
		if (code == 102 || code == 104 || code == 1001) {
			if (hashMap != null) {
				// 支付完成，处理
				String payCode = (String) hashMap.get("Paycode");
				ChinaMobilePayCode pay = payCodesByPayCode.get(payCode);
				if (pay != null && pay.getBillingCode() != null) {

					// 上报计费数据
					BillingReport.send(mContext, PaymentMethod.CHINA_MOBILE,
							pay);

					// The listener called here is the one passed to the most recent startPay.
					transactionListener.onTransactionFinished(
							PaymentMethod.CHINA_MOBILE, pay.getBillingCode(),
							pay.getFee());
				} else {
					transactionListener.onTransactionError(CodeConstants.STATUS_FAILED, "错误的计费代码");
				}
			} else {
				transactionListener.onTransactionError(code, "支付错误");
			}
		} else {
			// 401: 用户取消
			if (code != 401) {
				transactionListener.onTransactionError(code,
						Purchase.getReason(code));
			} else {
				transactionListener
						.onTransactionError(2, "用户取消支付");
			}

		}
		// Clearing the flag after any result lets the next startPay place an order.
		this.setTransactionFinish(true);
	}

	@Override
	public void onInitFinish(int code) {
		System.out.println("初始化结果：" + Purchase.getReason(code));
		DebugSetting.toLog("初始化结果：" + Purchase.getReason(code));
	}

	@Override
	public void onQueryFinish(int code, HashMap hashMap) {

	}

	@Override
	public void onUnsubscribeFinish(int code) {

	}

	@Override
	public PaymentType getType() {
		return PaymentType.CHINA_MOBILE;
	}

	@Override
	public String getName() {
		return "china_mobile";
	}

	@Override
	public void init(Activity context) {
	}
}
