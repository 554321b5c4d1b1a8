import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import v3.arch.permissions.ClientTarget;
import v3.arch.permissions.PermissionPorts;

/**
 * Plays Unity's part: Unity cannot run here, so this creates an activity as Unity's player would,
 * sets UnityPlayer.currentActivity, implements Unity's callback interfaces by printing what they
 * receive, and calls each part's entry points once.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private Activity mActivity;

    @Test
    public void run() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;

        analytics();
        md5();
        webPanel();
        permissions();
    }

    private static void print(String what, Object value) {
        System.out.println("[unity] " + what + ": " + value);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    // ---- analytics ----
    private void analytics() throws Exception {
    }

    // ---- MD5 ----
    private void md5() throws Exception {
    }

    // ---- web panel ----
    private void webPanel() throws Exception {
    }

    // ---- permissions ----
    private void permissions() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has shared storage; Robolectric none
        ClientTarget target = new ClientTarget(mActivity, null);
        for (String permission : new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE}) {
            String[] permissions = {permission};
            print(permission + " granted", PermissionPorts.isGranted(mActivity, permissions));
            print(permission + " request", PermissionPorts.request(target, permissions, 60));
            Intent screen = shadowOf(mActivity).getNextStartedActivityForResult().intent;
            print("screen started", screen.getAction() + " " + screen.getData());
        }
    }
}
