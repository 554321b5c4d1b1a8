package v3.arch.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * What a request runs through: runtime permission requests and settings screens started for a
 * result. The package name is the one given, else the activity's.
 */
open class HolderTarget(private val host: Activity?, packageName: String?) {
    val packageName: String? = packageName ?: host?.packageName

    /** The activity's context; throws when the target has no activity (an unattached fragment). */
    internal val context: Context
        get() = host!!

    open fun requestPermission(permissions: Array<String>, code: Int) {
        host!!.requestPermissions(permissions, code)
    }

    open fun startActivityForResult(intent: Intent, code: Int) {
        host!!.startActivityForResult(intent, code)
    }
}

/**
 * The target of an activity.
 */
open class ClientTarget(activity: Activity, packageName: String?) : HolderTarget(activity, packageName)
