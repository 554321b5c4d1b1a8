/*
 * Decides whether the app may draw over other apps and, when it may not, opens a settings screen
 * where the user can grant it. The base class gets a filter that accepts a request only when it is
 * exactly SYSTEM_ALERT_WINDOW, and the init block then registers a checker and a scheduler. On
 * Meizu phones the checker asks AppOpsManager directly and falls back to a reflected checkOp;
 * other phones use Settings.canDrawOverlays. The scheduler launches a device-specific or the
 * generic overlay settings intent through the static helpers, which forward to the HolderTarget,
 * and then reports Pending.
 */
package v3.arch.permissions

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.provider.Settings

import arch.talent.permissions.HuaWei
import arch.talent.permissions.MeiZu
import arch.talent.permissions.OPPO
import arch.talent.permissions.QiKu
import arch.talent.permissions.XiaoMi
import arch.talent.permissions.isMeizuPhone
import arch.talent.permissions.phoneType

import com.safedk.android.utils.Logger

import java.lang.reflect.Method

/**
 * Overlay (system alert window) permission: checks it and opens the matching settings screen.
 */
class FloatWindowPortImp() : FeaturePermissionPortImpl(
        LOGGER_NAME,
        REQUEST_CODE,
        { _: Context, permissions: Array<String>, _: Int ->
            permissions.size == 1 && permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)
        }) {
    // Holds the reflected AppOpsManager.checkOp(int, int, String) once it is found. It stays null
    // if the lookup fails, and the reflection check then reports false. @Volatile lets the
    // double-checked lock in ensureCheckOpMethod publish the value safely to other threads.
    @Volatile
    private var mCheckOpMethod: Method? = null
    private val featureDevices: Array<String> = arrayOf("HUAWEI", "MEIZU", "OPPO", "QIKU", "360", "VIVO", "XIAOMI")

    init {
        checker { context, _, _ ->
            when {
                // Any throw from either check path becomes false, so a failed check reads as not
                // granted.
                isMeizuPhone() -> try {
                    internalCheckPermission(context)
                } catch (e: Throwable) {
                    false
                }
                else -> Settings.canDrawOverlays(context)
            }
        }
        // If the device-specific launch throws, the generic screen is tried instead. A throw from
        // that second attempt is not caught here.
        scheduler { target, _, _, requestCode ->
            try {
                goFloatWindowPermissionByDevice(target, requestCode)
            } catch (e: Throwable) {
                applyInternal(target, requestCode)
            }
            // Pending is returned once either launch path finishes, without checking whether an
            // activity was actually started.
            Pending
        }
    }

    // Requires target.packageName to be non-null, or the !! throws. The action string is read
    // through reflection from the Settings field, and the package:<packageName> URI points the
    // screen at this app.
    private fun applyInternal(target: HolderTarget, requestCode: Int) {
        val packageName = target.packageName!!
        val permission = Settings::class.java.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
        val intent = Intent(permission.get(null).toString())
        intent.data = Uri.parse("package:$packageName")
        safedkStartActivity(this, target, intent, requestCode)
    }

    // Returns true only for MODE_ALLOWED. Any other mode is signalled by throwing, so every caller
    // must catch.
    @Throws(Throwable::class)
    private fun checkPermission(context: Context): Boolean {
        val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        if (manager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.packageName)
                != AppOpsManager.MODE_ALLOWED) {
            throw UnsupportedOperationException()
        }
        return true
    }

    // The outer null test skips the lock once the method is cached, and the inner test stops two
    // threads from both doing the lookup. A NoSuchMethodException leaves the field null, so the
    // lookup runs again on the next call.
    private fun ensureCheckOpMethod() {
        if (mCheckOpMethod == null) {
            synchronized(this) {
                if (mCheckOpMethod == null) {
                    try {
                        mCheckOpMethod = AppOpsManager::class.java.getDeclaredMethod("checkOp", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun goFloatWindowPermissionByDevice(starter: HolderTarget, requestCode: Int) {
        val type = phoneType
        // Only type 1 reaches the vendor-specific screens; every other type uses the generic one
        if (type == 1) {
            when (type) {
                1 -> MeiZu.goOverLayerSettings(starter, requestCode)
                2 -> HuaWei.goOverLayerSettings(starter, requestCode)
                3 -> OPPO.goOverLayerSettings(starter, requestCode)
                4 -> QiKu.goOverLayerSettings(starter, requestCode)
                5 -> XiaoMi.goOverLayerSettings(starter, requestCode)
                else -> applyInternal(starter, requestCode)
            }
            return
        }
        applyInternal(starter, requestCode)
    }

    // Returns false when the method could not be found. A failure inside invoke propagates to the
    // caller.
    private fun hasFloatPermissionReflection(context: Context): Boolean {
        ensureCheckOpMethod()
        val checkOpMethod = mCheckOpMethod
        return if (checkOpMethod == null) {
            false
        } else {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // 24 is the op code of SYSTEM_ALERT_WINDOW
            (checkOpMethod.invoke(manager, 24, Binder.getCallingUid(), context.packageName) as Int) == AppOpsManager.MODE_ALLOWED
        }
    }

    // Tries the op-string check first. On any throw, including a mode that is not allowed, it
    // falls back to the reflected numeric check, whose own throws reach the checker's catch.
    private fun internalCheckPermission(context: Context): Boolean {
        return try {
            checkPermission(context)
        } catch (e: Throwable) {
            hasFloatPermissionReflection(context)
        }
    }

    // Instance entry point used by safedkStartActivity.
    private fun startActivity(target: HolderTarget, intent: Intent, requestCode: Int) =
            safedkHolderTargetStartActivityForResult(target, intent, requestCode)

    companion object {
        private const val LOGGER_NAME = "floatWindow"
        const val REQUEST_CODE = 60

        // Logs the call and returns without launching when the intent is null.
        @JvmStatic
        fun safedkStartActivity(imp: FloatWindowPortImp, target: HolderTarget, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lv3/arch/permissions/FloatWindowPortImp;->startActivity(Lv3/arch/permissions/HolderTarget;Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            imp.startActivity(target, intent, requestCode)
        }

        // Logs the call, ignores a null intent, and otherwise starts the activity through the
        // target so the result comes back under requestCode.
        @JvmStatic
        fun safedkHolderTargetStartActivityForResult(target: HolderTarget, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lv3/arch/permissions/HolderTarget;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            target.startActivityForResult(intent, requestCode)
        }
    }
}
