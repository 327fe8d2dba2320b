/*
 * Loads payment plugin entries from an XML asset, creates one instance per listed class by
 * reflection, and keeps them in a static map keyed by each instance's payment type. initPayment
 * reads the config and registers the plugins, then calls init on every registered method and
 * initLocal only on the one matching the requested type. initNetwork does the same matching later
 * for network setup. The map is static and keyed by type, so registrations outlive each call, and
 * two classes reporting the same type leave only the last one.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.util.DebugSetting;

public class PaymentMethodManager {

	private static final String CONFIG_FILE_NAME = "sdk_config.xml";
	private static final Map<PaymentType, PaymentMethodInterface> paymentMethods = new HashMap<PaymentType, PaymentMethodInterface>();
	private static List<PaymentPlugInfo> plugInfos = new ArrayList<PaymentPlugInfo>();

	/**
	 * 初始化
	 */
	public static void init(Context context) {
		try {
			// The try-with-resources block closes the asset stream even when parsing throws; a
			// failure is only printed, and plugInfos then keeps its earlier value.
			try (InputStream in = context.getResources().getAssets().open(CONFIG_FILE_NAME)) {
				plugInfos = PaymentPlugParser.parse(in);
			}
			if (plugInfos != null) {
				System.out.println(plugInfos.toString());

				for (PaymentPlugInfo plugInfo : plugInfos) {
					registerPlugin(plugInfo);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化网络
	 */
	public static void initNetwork(Context context, BillingSDK sdk,PaymentType paymentType) {
		try {
			if (plugInfos != null) {
				for(Map.Entry<PaymentType, PaymentMethodInterface> entry:paymentMethods.entrySet()){
					PaymentMethodInterface payment = entry.getValue();
					if(paymentType == payment.getType()){
						payment.initNetwork(sdk);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册支付插件
	 */
	public static void registerPlugin(PaymentPlugInfo info) {
		try {
			// The named class needs an accessible no-argument constructor; the three caught
			// reflection failures are printed and that entry is skipped.
			PaymentMethodInterface method =  (PaymentMethodInterface) Class
					.forName(info.getName()).newInstance();
			paymentMethods.put(method.getType(),method);
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取支付方法
	 */
	public static PaymentMethodInterface getPaymentMethod(PaymentType type) {
		return paymentMethods.get(type);
	}

	public static void initPayment(BillingSDK sdk, Activity activity, PaymentType paymentType) {
		//初始化用户配置的计费接口
		init(activity);
		//初始化全部计费接口
		for(Map.Entry<PaymentType, PaymentMethodInterface> entry:paymentMethods.entrySet()){
			DebugSetting.toLog("初始化支付方式 init-"+entry.getValue());
			PaymentMethodInterface payment = entry.getValue();
			payment.init(activity);
			if(paymentType == payment.getType()){
				DebugSetting.toLog("初始化支付方式 initLocal start-"+entry.getValue());
				payment.initLocal(sdk,activity);
				DebugSetting.toLog("初始化支付方式 initLocal end-"+entry.getValue());
			}
		}
	}
}
