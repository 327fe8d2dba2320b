/*
 * Robolectric tests that start the Smnewplane activity against the stubbed payment, analytics and
 * update libraries. They drive it through the same static calls its Lua side uses, then check what
 * it logs, toasts and shows. Some tests run SdkServer on the port of the sdk_server.txt setting,
 * so that the update check and billing reports reach it. idle runs work posted to the main looper,
 * and background threads are waited for by polling the server's queue or by awaitDialog. tearDown
 * restores the unpaid purchase answer and stops the server, so one test's state does not reach the
 * next.
 */
package mobi.zendanix.smnewplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mm.purchasesdk.Purchase;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.PaymentMethodManager;
import mobi.zendanix.sdk.billing.methods.PaymentType;
import mobi.zendanix.sdk.billing.methods.chinamobile.ChinaMobilePaymentMethod;
import mobi.zendanix.sdk.server.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmnewplaneTest {

    /**
     * Stays null unless the test calls startServer; tearDown stops it only then.
     */
    private SdkServer server;

    private ActivityController<Smnewplane> start() {
        return Robolectric.buildActivity(Smnewplane.class).setup();
    }

    /** The stand-in server on the port of the app's server setting, offering versionCode. */
    private SdkServer startServer(int versionCode) throws Exception {
        // The port comes from the same asset that the SDK posts to, so the app reaches this server
        // unchanged; the setting must name a port, as getPort gives -1 otherwise.
        String setting = BillingSDK.getInstance(RuntimeEnvironment.getApplication()).getCore().getServer();
        server = new SdkServer(new URL(setting).getPort(), versionCode, "http://127.0.0.1/game.apk");
        return server;
    }

    @After
    public void tearDown() {
        // Purchase keeps its answer in a static field, so a test that sets ORDER_OK or CANCELLED
        // would otherwise pass it on to later tests.
        Purchase.setAnswer(Purchase.UNPAID);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs what is queued on the main looper, so posted UI work such as toasts and dialogs happens
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message texts logged under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startRegistersChinaMobileWithItsPayCodes() {
        start();
        assertTrue(PaymentMethodManager.getPaymentMethod(PaymentType.CHINA_MOBILE) instanceof ChinaMobilePaymentMethod);
        assertTrue(logs("zendanix").contains("本地计费代码：11"));
        // The update stub only logs this call, so the log entry shows that the launch made it.
        assertTrue(logs("UmengUpdateAgent").contains("update"));
        assertTrue(Smnewplane.getIsMusicOn());
    }

    @Test
    public void sendStringSendsRewardsIgnoresAdsAndToastsTheRest() {
        start();
        Smnewplane.sendString("reward1");
        Smnewplane.sendString("ad_list");
        idle();
        // Only the launch's onResume and the reward event reach the analytics log; ad_list adds
        // neither an entry nor a toast.
        assertEquals(List.of("onResume", "onEvent reward1"), logs("MobclickAgent"));
        assertEquals(0, ShadowToast.shownToastCount());
        Smnewplane.sendString("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitGameAnswersLuaWithThePlayersChoice() {
        start();
        // The dialog appears only after idle. Each click sends one callback to Lua through the
        // bridge, which logs it: true for the positive button, false for the negative.
        Smnewplane.exitGame();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Smnewplane.exitGame();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("FUN_ExitGameCallback(\"true\")", "FUN_ExitGameCallback(\"false\")"),
                logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void deviceIdIsTheWifiMacWithoutColonsAndWifiIsLeftAsItWas() {
        Smnewplane game = start().get();
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        // The shadowed connection info supplies the address; for example, 00:11:22:33:44:55 gives
        // 001122334455.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("00:11:22:33:44:55");
        assertEquals("001122334455", Smnewplane.getDeviveId());
        // With Wi-Fi off the id is unchanged and Wi-Fi stays off, so reading the address must not
        // switch Wi-Fi back on.
        wifi.setWifiEnabled(false);
        assertEquals("001122334455", Smnewplane.getDeviveId());
        assertFalse(wifi.isWifiEnabled());
        // A null address yields an empty id, not null.
        shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
        assertEquals("", Smnewplane.getDeviveId());
    }

    @Test
    public void keyIdIsTheBase64Sha1OfTheFirstCertificate() throws Exception {
        byte[] certificate = "certificate".getBytes();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("mobi.lian.cnzj.bd", 0);
        // The package gets two certificates before the activity starts; the expected key hashes
        // only the first, so the second must be ignored.
        info.signatures = new Signature[] {new Signature(certificate), new Signature("other".getBytes())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        start();
        // SHA-1 gives 20 bytes, which standard Base64 turns into 28 characters ending in one
        // padding sign.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
        assertEquals(expected, Smnewplane.getKeyId());
    }

    @Test
    public void resumeAndPauseReachAnalyticsAndKeepTheGameImmersive() {
        ActivityController<Smnewplane> game = start();
        // After the launch's onResume, pausing and resuming give China Mobile's agent onPause and
        // onResume; the decor view must still carry all three immersive flags afterwards.
        game.pause().resume();
        assertEquals(List.of("onResume", "onPause", "onResume"), logs("MobileAgent"));
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, game.get().getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void paidOrderCompletesThePaymentAndIsReported() throws Exception {
        // Offering version 1, which the installed-version test below shows is not newer, keeps the
        // update dialog out of this test.
        startServer(1);
        start();
        // The next orders are answered as paid.
        Purchase.setAnswer(Purchase.ORDER_OK);
        Smnewplane.sendString("pay3");
        idle();
        assertEquals(List.of("paymentCompleted 3"), logs("game"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        String request;
        // The update check and the report run on separate threads and can arrive in either order,
        // so update requests are skipped. poll waits up to five seconds and gives null if nothing
        // comes, which then fails the assertion.
        do {
            request = server.requests.poll(5, TimeUnit.SECONDS);
        } while ("update".equals(request));
        // pay3 maps to billing code BC3 with its pay code and a fee of 6, written 6.0 because the
        // fee is a double.
        assertEquals("report method=CHINA_MOBILE&billing_code=BC3&pay_code=300000000003&fee=6.0", request);
    }

    @Test
    public void failedPaymentsAreToldToThePlayer() {
        Smnewplane game = start().get();
        Smnewplane.sendString("pay1");
        idle();
        assertEquals("服务器返回：支付失败" + Purchase.getReason(Purchase.UNPAID), ShadowToast.getTextOfLatestToast());

        // For UNPAID the toast ends with the stub's reason text, but for CANCELLED it ends with
        // the app's own wording rather than getReason's.
        Purchase.setAnswer(Purchase.CANCELLED);
        Smnewplane.sendString("pay2");
        idle();
        assertEquals("服务器返回：支付失败用户取消支付", ShadowToast.getTextOfLatestToast());

        // A billing code missing from the pay codes fails with its own message, which reaches the
        // game as the listener and is toasted.
        BillingSDK.getInstance(game).startPay(game, "BC99", game);
        idle();
        assertEquals("服务器返回：支付失败无此计费代码：BC99", ShadowToast.getTextOfLatestToast());
        // No idle follows pay4, yet its order is already in the Purchase log that orders captures
        // here.
        Smnewplane.sendString("pay4");
        List<String> orders = logs("Purchase");
        assertTrue(orders.get(orders.size() - 1).startsWith("order 300000000004"));

        // With the transaction flag set to unfinished, pay5 must be dropped, with no new order and
        // no toast.
        PaymentMethodManager.getPaymentMethod(PaymentType.CHINA_MOBILE).setTransactionFinish(false);
        Smnewplane.sendString("pay5");
        idle();
        assertEquals(orders, logs("Purchase"));
        // The four toasts come from pay1, pay2, BC99 and pay4; pay4's is shown only by the idle
        // after pay5.
        assertEquals(4, ShadowToast.shownToastCount());

        // A finish callback for an unknown billing code gives an unknown-id toast and no reward
        // log for the game.
        game.onTransactionFinished(PaymentMethod.CHINA_MOBILE, "BC99", 1);
        idle();
        assertEquals("未知ID", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("game").isEmpty());
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAtLaunch() throws Exception {
        // Version 2 is above the installed code, so the update check made at launch offers it.
        startServer(2);
        Smnewplane game = start().get();
        // The check runs on its own thread, so the dialog it posts is waited for rather than
        // expected at once.
        AlertDialog dialog = awaitDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the server's download address as an ACTION_VIEW intent.
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/game.apk", download.getDataString());
    }

    @Test
    public void installedVersionOnTheServerIsNotOffered() throws Exception {
        startServer(1);
        start();
        // Waiting for the request first shows that the check ran, so a missing dialog is not
        // merely one that has not yet arrived.
        assertEquals("update", server.requests.poll(5, TimeUnit.SECONDS));
        assertNull(awaitDialog());
    }

    /**
     * Checks up to 20 times, 100 ms apart, running the main looper each time; the result is null
     * if no dialog appeared within about two seconds.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
