package v3.arch.permissions

import android.content.Context
import android.content.pm.PackageManager

/**
 * Starts a request: (target, permissions, targetSdkVersion, requestCode); returns [Pending] when the
 * answer comes later.
 */
typealias Applicator = (HolderTarget, Array<String>, Int, Int) -> Any

/**
 * The result of a request whose answer comes later, when the user returns from settings.
 */
data object Pending

/**
 * A port for the permissions its matcher accepts. With no checker or applicator they are treated as
 * runtime permissions.
 */
open class PermissionPortImpl(
    _name: String? = null, _priority: Int = 0,
    private val matcher: ((Context, Array<String>, Int) -> Boolean)? = null,
    private var checker: ((Context, String, Int) -> Boolean)? = null,
    private var applicator: Applicator? = null
) {
    val name: String? = _name
    val priority: Int = _priority

    open fun tags(): Int = 0

    fun checker(block: (Context, String, Int) -> Boolean) {
        checker = block
    }

    fun scheduler(block: Applicator) {
        applicator = block
    }

    fun matches(context: Context, permissions: Array<String>): Boolean =
        matcher?.invoke(context, permissions, context.applicationInfo.targetSdkVersion) ?: false

    fun isGranted(context: Context, permissions: Array<String>): Boolean {
        val checker = checker ?: { c: Context, permission: String, _: Int ->
            c.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }
        return permissions.all { checker(context, it, context.applicationInfo.targetSdkVersion) }
    }

    fun apply(target: HolderTarget, permissions: Array<String>, requestCode: Int): Any {
        val applicator = applicator ?: return target.requestPermission(permissions, requestCode)
        return applicator(target, permissions, target.context.applicationInfo.targetSdkVersion, requestCode)
    }
}
