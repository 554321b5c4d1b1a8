/*
 * Robolectric tests for PermissionPorts.isGranted and request, each run through a HolderTarget
 * that wraps an activity or a fragment. Overlay and all-files access are checked through Settings
 * or app ops and requested by opening a settings screen for result with a "package:" URI and the
 * request code; request then returns Pending.INSTANCE. Other permissions, and a mix of several, go
 * through a runtime request. A Meizu maker, as read by PhoneTypeKt, changes both the overlay check
 * and which screen opens. The helpers read the started intents back from the activity's shadow.
 */
package v3.arch.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import arch.talent.permissions.PhoneTypeKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionPortsTest {
    private static final String[] OVERLAY = {Manifest.permission.SYSTEM_ALERT_WINDOW};
    private static final String[] ALL_FILES = {Manifest.permission.MANAGE_EXTERNAL_STORAGE};

    private FragmentActivity mActivity;
    private HolderTarget mTarget;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mTarget = new FragmentActivityTarget(mActivity);
    }

    /**
     * Sets the op for this process's uid and package, which is what the grant check reads.
     */
    private void setMode(String op, int mode) {
        shadowOf(mActivity.getSystemService(AppOpsManager.class)).setMode(
                op, Binder.getCallingUid(), mActivity.getPackageName(), mode);
    }

    /**
     * Consumes the started intent, so each call returns the next one.
     */
    private ShadowActivity.IntentForResult started() {
        return shadowOf(mActivity).getNextStartedActivityForResult();
    }

    private void assertScreen(String action, int code) {
        ShadowActivity.IntentForResult started = started();
        assertEquals(action, started.intent.getAction());
        assertEquals(Uri.parse("package:" + mActivity.getPackageName()), started.intent.getData());
        assertEquals(code, started.requestCode);
    }

    @Test
    public void overlayOpensItsSettingsUntilGranted() {
        assertFalse(PermissionPorts.isGranted(mActivity, OVERLAY));
        assertEquals(Pending.INSTANCE, PermissionPorts.request(mTarget, OVERLAY, 7));
        assertScreen(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 7);
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionPorts.isGranted(mActivity, OVERLAY));
    }

    @Test
    public void allFilesAccessOpensThisAppsSettingsUntilGranted() {
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_IGNORED makes the op read as not granted; MODE_ALLOWED below makes it granted.
        setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionPorts.isGranted(mActivity, ALL_FILES));
        assertEquals(Pending.INSTANCE, PermissionPorts.request(mTarget, ALL_FILES, 8));
        assertScreen(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, 8);
        setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionPorts.isGranted(mActivity, ALL_FILES));
    }

    @Test
    public void targetsRequestAndStartForTheirActivityOrFragment() {
        String[] camera = {Manifest.permission.CAMERA};
        assertFalse(PermissionPorts.isGranted(mActivity, camera));
        // An ordinary permission on an activity target goes through a runtime request carrying
        // request code 3.
        PermissionPorts.request(mTarget, camera, 3);
        assertEquals(3, shadowOf(mActivity).getLastRequestedPermission().requestCode);
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionPorts.isGranted(mActivity, camera));

        Fragment fragment = new Fragment();
        // commitNow attaches the fragment before the holder uses it.
        mActivity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        FragmentHolder holder = new FragmentHolder(fragment);
        assertEquals(Pending.INSTANCE, PermissionPorts.request(holder, ALL_FILES, 9));
        // The settings screen started from the fragment is recorded on the host activity, with the
        // code 9.
        assertScreen(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, 9);
        holder.requestPermission(camera, 4);
        // A runtime request from the fragment appears as a started permission request activity,
        // not as the activity's last requested permission.
        assertTrue(started().intent.getAction().endsWith("REQUEST_PERMISSIONS"));
    }

    @Test
    public void aSpecialPermissionAmongOthersIsRequestedAtRuntime() {
        String[] both = {Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay is already granted, but all-files access is not, so the set as a whole is not
        // granted.
        assertFalse(PermissionPorts.isGranted(mActivity, both));
        PermissionPorts.request(mTarget, both, 5);
        // Asked together, both permissions go into one runtime request and no settings screen
        // opens.
        assertEquals(2, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(started().intent.getAction().endsWith("REQUEST_PERMISSIONS"));
    }

    @Test
    public void phoneTypeFollowsTheManufacturer() {
        String[] makers = {"Meizu", "HUAWEI", "OPPO", "360", "QIKU", "Xiaomi", "Google"};
        // 360 and QIKU share type 4; a maker not in the list (Google) gives 0.
        int[] types = {1, 2, 3, 4, 4, 5, 0};
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            assertEquals(makers[i], types[i], PhoneTypeKt.getPhoneType());
        }
    }

    @Test
    public void meizuChecksTheAppOpAndFallsBackToTheGenericScreenWhenItsOwnIsMissing() {
        ShadowBuild.setManufacturer("Meizu");
        // canDrawOverlays says no; Meizu answers by the app op
        setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionPorts.isGranted(mActivity, OVERLAY));
        PermissionPorts.request(mTarget, OVERLAY, 6);
        // The first request opens Meizu's own security app.
        assertEquals("com.meizu.safe", started().intent.getComponent().getPackageName());

        Intent generic = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mActivity.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "OverlaySettings";
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(generic, info);
        // With the activity check on, started intents must resolve. Only the generic overlay
        // intent is registered here, so the Meizu screen cannot be found and request falls back to
        // the generic one.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        assertEquals(Pending.INSTANCE, PermissionPorts.request(mTarget, OVERLAY, 6));
        assertScreen(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 6);
    }
}
