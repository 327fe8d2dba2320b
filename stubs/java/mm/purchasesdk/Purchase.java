package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for China Mobile's MM purchase SDK. No billing service can be reached here, so every
 * order is answered unpaid; only a test's own call to setAnswer sets another answer.
 */
public class Purchase {

    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 102;
    public static final int CANCELLED = 401;
    public static final int UNPAID = 1200;

    private static final Purchase instance = new Purchase();
    private static int answer = UNPAID;

    public static Purchase getInstance() {
        return instance;
    }

    /** For tests: the code that the next orders are answered with. */
    public static void setAnswer(int code) {
        answer = code;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "初始化成功";
            case ORDER_OK:
                return "订购成功";
            case CANCELLED:
                return "用户取消";
            case UNPAID:
                return "未付款：此处没有计费服务";
            default:
                return "未知结果 " + code;
        }
    }

    public void setAppInfo(String appId, String appKey, int mode) {
        Log.i("Purchase", "setAppInfo " + appId);
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public String order(Context context, String payCode, int quantity, String userData,
            boolean nextOrder, OnPurchaseListener listener) {
        Log.i("Purchase", "order " + payCode + " -> " + getReason(answer));
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("Paycode", payCode);
        listener.onBillingFinish(answer, result);
        return null;
    }
}
