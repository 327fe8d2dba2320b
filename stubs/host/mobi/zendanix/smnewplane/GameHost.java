/*
 * Waits fixed times instead of for the work itself: one second after start for the update answer,
 * and 300 ms after each sendString for a billing report. show prints only the newest toast, and a
 * dialog only when it differs from the last one printed; exitGame clicks that recorded dialog.
 */
package mobi.zendanix.smnewplane;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: a host that does the Cocos2d-x engine's and the installer's part and no more. It
 * installs the package's signing certificate, starts Smnewplane, then makes the calls that the
 * game's Lua scripts make, taken from -Dcalls (separated by ';'): "sendString TEXT",
 * "exitGame ok|cancel", "getDeviveId", "getKeyId", "getIsMusicOn", "pause", "resume".
 * After each it prints the log lines, toasts, dialogs and return values.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    private int toasts;
    private AlertDialog dialog;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("game host certificate".getBytes())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        System.out.println("> start");
        ActivityController<Smnewplane> game = Robolectric.buildActivity(Smnewplane.class).setup();
        Thread.sleep(1000); // the update check's answer
        show(null);
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" ", 2);
            System.out.println("> " + call.trim());
            Object result = null;
            switch (words[0]) {
                case "sendString":
                    Smnewplane.sendString(words[1]);
                    Thread.sleep(300); // a billing report
                    break;
                case "exitGame":
                    Smnewplane.exitGame();
                    show(null);
                    dialog.getButton(words[1].equals("ok") ? AlertDialog.BUTTON_POSITIVE
                            : AlertDialog.BUTTON_NEGATIVE).performClick();
                    break;
                case "getDeviveId":
                    result = Smnewplane.getDeviveId();
                    break;
                case "getKeyId":
                    result = Smnewplane.getKeyId();
                    break;
                case "getIsMusicOn":
                    result = Smnewplane.getIsMusicOn();
                    break;
                case "pause":
                    game.pause();
                    break;
                case "resume":
                    game.resume();
                    break;
                default:
                    System.out.println("unknown call");
            }
            show(result);
        }
    }

    private void show(Object result) {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (latest != null && latest != dialog) {
            dialog = latest;
            System.out.println("dialog: " + shadowOf(latest).getTitle() + " / " + shadowOf(latest).getMessage()
                    + " [" + latest.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + latest.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        if (result != null) {
            System.out.println("returns: " + result);
        }
    }
}
