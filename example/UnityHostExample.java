import android.app.Activity;
import android.content.Intent;

import com.unity3d.ads.plugins.debugger.MediationDebugger;
import com.unity3d.ads.plugins.debugger.MediationDebuggerActivity;
import com.unity3d.ads.plugins.debugger.bridge.IDebuggerMessageProtocol;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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
        debugger();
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

    // ---- mediation debugger ----
    private void debugger() throws Exception {
        String config = "{\"ad_monitor_mode\":2,\"ad_config\":{\"monitor_file_path\":\""
                + mActivity.getCacheDir() + "/ad_monitor.json\"}}";
        IDebuggerMessageProtocol bridge = (url, callback) -> {
            print("debugger message", url);
            if (url.equals(IDebuggerMessageProtocol.CMD_READ_MEDIATION_CONFIG)) {
                callback.onResult(config);
            }
        };
        MediationDebugger.getInstance().init(mActivity, false, bridge);
        mActivity.sendBroadcast(new Intent("com.unity3d.ads.mediation.debugger").putExtra("cmd", "show_log"));
        idle();
        MediationDebugger.getInstance().startDebuggerActivity();
        Intent screen = Shadows.shadowOf(mActivity).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(MediationDebuggerActivity.class, screen).setup().get();
        print("debugger screen open", !shown.isFinishing());
    }
}
