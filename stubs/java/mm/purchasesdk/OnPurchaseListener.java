package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the callbacks of China Mobile's MM purchase SDK.
 */
public interface OnPurchaseListener {

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap hashMap);

    void onQueryFinish(int code, HashMap hashMap);

    void onUnsubscribeFinish(int code);
}
