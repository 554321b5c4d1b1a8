/*
 * Tests MediationDebugger under Robolectric: commands arriving by broadcast, the debugger screen
 * that edits the ad monitor config, and the phone-inverted gesture that opens it. Each test resets
 * the singleton's isInit and mConfig fields by reflection and points the monitor file into the
 * host's cache. init() installs a bridge that records every URL in mSent and answers the
 * read-config command with a JSON config naming that file, so mSent is the ordered record of what
 * reached Unity. Screen tests build the activity, click its views, and use await() while the save
 * runs off the main thread.
 */
package com.unity3d.ads.plugins.debugger;

import static com.unity3d.ads.plugins.debugger.bridge.IDebuggerMessageProtocol.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.unity3d.ads.plugins.utils.L;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediationDebuggerTest {
    /**
     * Each URL sent through the bridge, in order, compared against the protocol constants.
     */
    private final List<String> mSent = new ArrayList<>();
    private Activity mHost;
    /**
     * The path the served config names as the monitor JSON; tests either write it in advance or
     * make it unwritable.
     */
    private File mMonitorFile;

    @Before
    public void setUp() throws Exception {
        // the singleton outlives a test in Robolectric's sandbox: each test starts uninitialised
        MediationDebugger debugger = MediationDebugger.getInstance();
        // Clearing both fields makes the next init run in full and the config be read again; the
        // strings must match the declared field names.
        for (String name : new String[]{"isInit", "mConfig"}) {
            Field field = MediationDebugger.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(debugger, name.equals("isInit") ? false : null);
        }
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        mMonitorFile = new File(mHost.getCacheDir(), "monitor/ad_monitor.json");
    }

    private void init(boolean debuggingDevice) {
        // ad_monitor_mode 1 is shown by the screen as rb_use_prefab_ad; the file path is embedded
        // as the monitor_file_path value.
        String config = "{\"ad_monitor_mode\":1,\"ad_config\":{\"monitor_file_path\":\"" + mMonitorFile + "\"}}";
        // The bridge answers the read-config command synchronously inside the send call; only the
        // sensor test passes true for debuggingDevice.
        MediationDebugger.getInstance().init(mHost, debuggingDevice, (url, callback) -> {
            mSent.add(url);
            if (url.equals(CMD_READ_MEDIATION_CONFIG)) {
                callback.onResult(config);
            }
        });
    }

    private boolean screenStarted() {
        // Takes the next started intent off Robolectric's queue, so each start is seen by one call
        // only.
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(MediationDebuggerActivity.class.getName());
    }

    private MediationDebuggerActivity openScreen() {
        MediationDebugger.getInstance().startDebuggerActivity();
        assertTrue(screenStarted());
        // Starting the activity only records an intent here, so the screen is built separately
        // after checking that intent.
        return Robolectric.buildActivity(MediationDebuggerActivity.class).setup().get();
    }

    // the write runs on its own thread and answers on the main looper
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with 10 ms sleeps, about 3 s, idling the main looper each time; on
        // timeout it simply returns and the following assertions fail.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void broadcastCommandsReachUnity() {
        init(false);
        // a sender without DUMP (adb's shell holds it) reaches nothing
        mHost.sendBroadcast(new Intent("com.unity3d.ads.mediation.debugger").putExtra("cmd", "close_ad_monitor"));
        // The sender lacks DUMP, so nothing reaches the bridge.
        ShadowLooper.idleMainLooper();
        assertTrue(mSent.isEmpty());

        // With DUMP granted, the broadcast without cmd and show_max_debugger send nothing through
        // the bridge, while show_log and close_ad_monitor each send one URL, in that order.
        shadowOf(mHost.getApplication()).grantPermissions(Manifest.permission.DUMP);
        mHost.sendBroadcast(new Intent("com.unity3d.ads.mediation.debugger"));
        for (String cmd : new String[]{"show_log", "show_max_debugger", "close_ad_monitor"}) {
            mHost.sendBroadcast(new Intent("com.unity3d.ads.mediation.debugger").putExtra("cmd", cmd));
        }
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(CMD_SHOW_LOG, "um://cmd/close_ad_monitor"), mSent);
        // show_log also turned logging on, so this message must be logged; show_max_debugger
        // leaves an AppLovinSdk line.
        L.i("logging on");
        assertTrue(ShadowLog.getLogsForTag("MPlugins:").stream().anyMatch(log -> log.msg.equals("logging on")));
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(log -> log.msg.startsWith("mediation debugger")));
    }

    @Test
    public void screenShowsSwitchesAndSavesConfig() throws Exception {
        mMonitorFile.getParentFile().mkdirs();
        // The file is written first so the editor shows its contents when the screen opens.
        Files.write(mMonitorFile.toPath(), "{\"banner\":true}".getBytes(StandardCharsets.UTF_8));
        init(false);
        MediationDebuggerActivity screen = openScreen();
        EditText editor = screen.findViewById(R.id.et_json_editor);
        // Mode 1 from the config is shown as the prefab radio button being checked.
        assertEquals(R.id.rb_use_prefab_ad, ((RadioGroup) screen.findViewById(R.id.rg_change_monitor_mode)).getCheckedRadioButtonId());
        assertEquals("{\"banner\":true}", editor.getText().toString());

        // In order: close the monitor, switch to normal ads (type=2), force logs on, then save;
        // each step adds one command after the initial read.
        screen.findViewById(R.id.rb_close_monitor).performClick();
        screen.findViewById(R.id.rb_use_normal_ad).performClick();
        screen.findViewById(R.id.rl_force_show_log).performClick();
        editor.setText("{\"banner\":false}");
        screen.findViewById(R.id.btn_save_and_reload).performClick();
        // The save writes on a background thread and sends the reload only after the write
        // succeeds, so the test waits for it.
        await(() -> mSent.contains(CMD_RELOAD_MEDIATION_CONFIG));
        assertEquals(Arrays.asList(CMD_READ_MEDIATION_CONFIG, CMD_CLOSE_AD_MONITOR,
                CMD_CHANGE_AD_MONITOR_MODE + "?type=2", CMD_SHOW_LOG, CMD_RELOAD_MEDIATION_CONFIG), mSent);
        assertEquals("{\"banner\":false}", new String(Files.readAllBytes(mMonitorFile.toPath()), StandardCharsets.UTF_8));
        assertEquals("Saved, reloading", ShadowToast.getTextOfLatestToast());

        // reopened, it shows the switched mode without asking Unity again
        MediationDebuggerActivity again = openScreen();
        // Still five sends: the cached config is reused, and its mode now shows the switch to
        // normal ads.
        assertEquals(R.id.rb_use_normal_ad, ((RadioGroup) again.findViewById(R.id.rg_change_monitor_mode)).getCheckedRadioButtonId());
        assertEquals(5, mSent.size());

        // Close is clicked on the first screen instance, which must be finishing afterwards.
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedWriteReportsErrorWithoutReload() throws Exception {
        // the monitor file's folder is a plain file, so the file cannot be written
        assertTrue(mMonitorFile.getParentFile().createNewFile());
        // The monitor file's parent exists as a plain file, so the config names a file that cannot
        // be read, and the editor starts empty.
        init(false);
        MediationDebuggerActivity screen = openScreen();
        assertEquals("", ((EditText) screen.findViewById(R.id.et_json_editor)).getText().toString());
        screen.findViewById(R.id.btn_save_and_reload).performClick();
        // Waits for any toast, then checks that it reports the failed save and that no reload was
        // sent.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertFalse(mSent.contains(CMD_RELOAD_MEDIATION_CONFIG));
    }

    @Test
    public void withoutBridgeScreenHasNoConfig() {
        // A null bridge means no config can be read: the screen shows a toast and checks no radio
        // button (-1 is RadioGroup's no-selection id).
        MediationDebugger.getInstance().init(mHost, false, null);
        MediationDebuggerActivity screen = openScreen();
        assertEquals("No mediation config", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.rg_change_monitor_mode)).getCheckedRadioButtonId());
    }

    @Test
    public void holdingPhoneUpsideDownOpensScreenOncePerPose() {
        ShadowSensorManager sensors = shadowOf((SensorManager) mHost.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        init(true);
        // y (m/s²) and time (tenths of a second): held 1 s, upright, held again 1.2 s, then 1.6 s, then 2.7 s
        float[] y = {-9.8f, -9.8f, 9.8f, -9.8f, -9.8f, -9.8f, -9.8f};
        // Timestamps are nanoseconds, so t × 100_000_000 turns tenths into ns; for example, 29
        // gives 2.9 s, which is 1.6 s after the pose began at 1.3 s.
        long[] t = {0, 10, 12, 13, 25, 29, 40};
        // Only event 5 opens the screen: holds of 1 s and 1.2 s are too short, and 2.7 s in the
        // same pose does not reopen it.
        boolean[] opens = {false, false, false, false, false, true, false};
        for (int i = 0; i < y.length; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, y[i], 0}).setTimestamp(t[i] * 100_000_000L).build());
            // screenStarted consumes the intent, so a start is attributed to the event that caused
            // it.
            assertEquals("event " + i, opens[i], screenStarted());
        }
    }
}
