/*
 * An activity that hosts the native game engine and serves as the bridge the game script calls for
 * payments, exit, device identity and messages. Static methods work on the shared instance
 * s_instance, so onCreate must have run before any of them. A purchase goes from sendString
 * ("payN") to pay, which looks up the billing item id in a string resource and starts the SDK
 * payment. The SDK then calls back into onTransactionFinished, which maps the item name back to N
 * and reports it to native code on the GL thread.
 */
package mobi.zendanix.smnewplane;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mobi.lian.cnzj.bd.R;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.update.UpdateService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Smnewplane extends Cocos2dxActivity implements BillingSDKListener {

    private static int s_payID = -1;
    /**
     * Purchase codes. Code N pairs with the script string "payN" and the string resource "pay_N",
     * which holds the billing item id. When two resources hold the same id, the code that comes
     * first in this array wins the reverse lookup.
     */
    private static int[] payCodeID = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static BillingSDK billingSDK;
    /**
     * Set in onCreate and read by every static method. A later activity instance replaces it.
     */
    private static Smnewplane s_instance;


    private final String TAG = Smnewplane.class.getCanonicalName();

    static {
        // Loaded when the class initialises, so the native paymentCompleted can bind to its
        // implementation.
        System.loadLibrary("game");
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the SDK calls below, which all take it as their context.
        s_instance = this;

        UmengUpdateAgent.update(s_instance);
        billingSDK = BillingSDK.getInstance(s_instance);
        // onActivityResult and onResume forward to billingSDK, so they depend on this setup having
        // completed.
        billingSDK.init(s_instance);
        billingSDK.setGameName(s_instance.getString(R.string.app_name));
        billingSDK.setServicePhone(s_instance
                .getString(R.string.service_phone_num));
        UpdateService.start(s_instance);
        // Re-applies the immersive flags whenever the system bars change visibility, for example
        // after a swipe reveals them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(
                            new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(
                                        int visibility) {
                                    toggleHideyBar();
                                }
                            });
        }
    }

    /**
     * Needs s_instance set. If Wi-Fi is off, it is switched on just for the read and switched off
     * again. An exception from the Wi-Fi calls is printed and keeps whatever id was read so far.
     */
    public static String getDeviveId() {
        String deviceId = "";
        String IMEI = "";
        String IMSI = "";

        TelephonyManager TelephonyMgr = (TelephonyManager) s_instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        IMEI = TelephonyMgr.getDeviceId();
        IMSI = TelephonyMgr.getSubscriberId();
        try {
            WifiManager wifiMgr = (WifiManager) s_instance
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    deviceId = wifiInfo.getMacAddress();
                }
            } else {
                // Briefly switch Wi-Fi on to read the MAC address
                wifiMgr.setWifiEnabled(true);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    deviceId = wifiInfo.getMacAddress();
                }
                wifiMgr.setWifiEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The MAC is returned without separators, so "00:11:22:33:44:55" becomes "001122334455".
        // A MAC not yet readable, as right after Wi-Fi is switched on, gives an empty id.
        return deviceId == null ? "" : deviceId.replace(":", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the billing SDK receives the results of activities it launched during a
        // purchase.
        billingSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics agents get matching resume and pause calls, while the billing SDK gets
        // only onResume.
        MobileAgent.onResume(s_instance);
        // Re-applied on each resume because the bars can reappear while the activity is in the
        // background.
        toggleHideyBar();
        MobclickAgent.onResume(this);
        billingSDK.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobileAgent.onPause(s_instance);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    public void toggleHideyBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int newUiOptions = 0;
            // XOR from zero simply sets each flag, so the result equals OR-ing the three. Sticky
            // immersive mode lets a swipe show the bars briefly before they hide again.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * Returns the Base64 SHA-1 of the app's signing certificate. It returns an empty string when
     * the package or algorithm lookup fails, or when the signatures array is empty and the loop
     * never runs.
     */
    public static String getKeyId() {
        String keyId = "";
        try {
            PackageInfo Pinfo = s_instance.getPackageManager()
                    .getPackageInfo(s_instance.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signatures = Pinfo.signatures;
            // Only the first signature is hashed
            for (Signature signature : signatures) {
                // "SHA" resolves to SHA-1 in standard Java providers, so the digest is 20 bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds line breaks. A 20-byte SHA-1 digest becomes 28 characters
                // once the breaks and spaces are stripped.
                keyId = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                keyId = keyId.replaceAll(" ", "");
                keyId = keyId.replaceAll("\n", "");
                break;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return keyId;
    }

    private static void makeToast(final String content) {
        // Toasts must be shown on the UI thread, so callers on the GL or other threads can call
        // this directly.
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(s_instance, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 用于控制游戏按钮音效是否打开
    public static boolean getIsMusicOn() {
        // Reports on every time; no setting is consulted.
        return true;
    }

    // 用于退出游戏
    public static void exitGame() {
        // Builds the dialog on the UI thread. Each button passes "true" or "false" to the Lua
        // global FUN_ExitGameCallback, leaving any actual exit to the script.
        s_instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        s_instance);
                builder.setTitle("提示");
                builder.setMessage("确定退出吗");
                builder.setIcon(android.R.drawable.ic_dialog_info);

                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Cocos2dxLuaJavaBridge
                                        .callLuaGlobalFunctionWithString(
                                                "FUN_ExitGameCallback", "true");
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Cocos2dxLuaJavaBridge
                                        .callLuaGlobalFunctionWithString(
                                                "FUN_ExitGameCallback", "false");
                            }
                        }).show();

            }
        });
    }

    // 游戏的计费点：根据收到的代码发起支付、统计事件或提示
    public static void sendString(final String content) {
        // Runs on the UI thread, so the payment start and the analytics events happen there.
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int id = 0;

                // Compares content with "pay1" through "pay11". For example, "pay7" gives id 7,
                // while "pay_7" or "pay12" match nothing and fall through. An id of 0 marks no
                // match, since 0 is not a code.
                for (int i = 0; i < payCodeID.length; i++) {
                    String strPayID = "pay" + payCodeID[i];
                    if (strPayID.equals(content)) {
                        id = payCodeID[i];
                        break;
                    }
                }
                if (id != 0) {
                    pay(id);
                } else if (content.equals("ad_list")
                        || content.equals("ad_popup")
                        || content.equals("feed_back")) {
                    // ignored
                } else if(content.equals("reward1")) {
                    // The two reward strings are logged as analytics events named by the string
                    // itself.
                    MobclickAgent.onEvent(s_instance, content);
                } else if(content.equals("reward2")) {
                    MobclickAgent.onEvent(s_instance, content);
                } else {
                    // Any other text, including an empty string, is shown to the user as a toast.
                    makeToast(content);
                }
            }
        });
    }

    /**
     * Implemented in the native game library. It is called on the GL thread with the purchase code
     * after a successful payment.
     */
    public native static void paymentCompleted(int id);

    /**
     * Maps code N to R.string.pay_N by reflection: getInt reads the static field's resource id
     * (the instance argument is ignored for static fields), and getString turns it into the
     * billing item id. A missing field is caught and printed, so no payment starts. Does nothing
     * if billingSDK was never created.
     */
    private static void pay(int payID) {
        if (billingSDK != null) {
            String billingID = "";
            Class<?> cls = R.string.class;
            Field paySDKID;
            String strPayID = "pay_" + payID;
            try {
                paySDKID = cls.getDeclaredField(strPayID);
                billingID = s_instance.getString(paySDKID.getInt(s_instance));
                // This activity is also the listener, so the outcome arrives in onTransactionError
                // or onTransactionFinished.
                billingSDK.startPay(s_instance, billingID, s_instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTransactionError(int errorCode, String msg) {
        // Only a toast; the game's native code is not told about failures.
        makeToast("服务器返回：支付失败" + msg);
    }

    @Override
    public void onTransactionFinished(PaymentMethod paymentMethod,
                                      String payName, double cost) {

        // Reverse lookup that compares payName with each pay_N resource string in array order. For
        // example, if payName equals the string of pay_3, ID becomes 3. A resource that fails to
        // load leaves strPayID empty, which only matches an empty payName.
        int ID = 0;
        String strPayID = "";
        for (int aPayCodeID : payCodeID) {
            // Reset on each pass so a failed lookup can't reuse the previous code's string.
            strPayID = "";
            try {
                Class<?> cls = R.string.class;
                Field paySDKID = cls.getDeclaredField("pay_" + aPayCodeID);
                strPayID = s_instance.getString(paySDKID.getInt(s_instance));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (strPayID.equals(payName)) {
                ID = aPayCodeID;
                break;
            }
        }
        final int tempID = ID;
        // Queued on the GL thread so the native callback reaches the engine there; makeToast
        // switches back to the UI thread on its own.
        s_instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // An ID of 0 means payName matched no resource, so nothing is credited.
                if (tempID != 0) {
                    paymentCompleted(tempID);
                    makeToast("支付成功");
                } else {
                    makeToast("未知ID");
                }
            }
        });
    }

}
