/*
 * Maps Build.MANUFACTURER to a small code and, for each of the five families it names, opens that
 * maker's overlay screen through HolderTarget.startActivityForResult with the caller's request
 * code. Each object builds an explicit intent by package and class name; MeiZu and XiaoMi also
 * pass the app's package name, each under its own extra key.
 */
package arch.talent.permissions

import android.content.Intent
import android.os.Build

import v3.arch.permissions.HolderTarget

import java.util.Locale

/**
 * The maker's family, from Build.MANUFACTURER: 1 Meizu, 2 Huawei, 3 OPPO, 4 360/QiKu, 5 Xiaomi,
 * 0 any other.
 */
val phoneType: Int
    get() = when (Build.MANUFACTURER.uppercase(Locale.ROOT)) {
        "MEIZU" -> 1
        "HUAWEI" -> 2
        "OPPO" -> 3
        "QIKU", "360" -> 4
        "XIAOMI" -> 5
        else -> 0
    }

/**
 * Compares against code 1; the getter upper-cases with Locale.ROOT, so "Xiaomi" still becomes
 * "XIAOMI" under a Turkish default locale, which would otherwise turn i into a dotted capital I.
 */
fun isMeizuPhone(): Boolean = phoneType == 1

// Each maker's own overlay settings screen, started through the target; a missing screen throws
// ActivityNotFoundException to the caller.

object MeiZu {
    fun goOverLayerSettings(target: HolderTarget, requestCode: Int) = target.startActivityForResult(
        Intent("com.meizu.safe.security.SHOW_APPSEC")
            .setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
            .putExtra("packageName", target.packageName), requestCode
    )
}

object HuaWei {
    /**
     * HuaWei and OPPO target their screens by class alone and pass no package name extra.
     */
    fun goOverLayerSettings(target: HolderTarget, requestCode: Int) = target.startActivityForResult(
        Intent().setClassName(
            "com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"
        ), requestCode
    )
}

object OPPO {
    fun goOverLayerSettings(target: HolderTarget, requestCode: Int) = target.startActivityForResult(
        Intent().setClassName(
            "com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"
        ), requestCode
    )
}

object QiKu {
    /**
     * Targets the stock settings app's nested OverlaySettingsActivity; \$ keeps Kotlin from
     * reading $OverlaySettingsActivity as a string template.
     */
    fun goOverLayerSettings(target: HolderTarget, requestCode: Int) = target.startActivityForResult(
        Intent().setClassName("com.android.settings", "com.android.settings.Settings\$OverlaySettingsActivity"),
        requestCode
    )
}

object XiaoMi {
    /**
     * The package name goes in extra_pkgname here, where MeiZu uses packageName.
     */
    fun goOverLayerSettings(target: HolderTarget, requestCode: Int) = target.startActivityForResult(
        Intent("miui.intent.action.APP_PERM_EDITOR")
            .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            .putExtra("extra_pkgname", target.packageName), requestCode
    )
}
