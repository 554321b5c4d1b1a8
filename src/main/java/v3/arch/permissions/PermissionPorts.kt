package v3.arch.permissions

import android.content.Context

/**
 * Holds the module's ports and answers for a set of permissions through the port that matches it,
 * the highest priority first; a set no port matches is handled as runtime permissions.
 */
object PermissionPorts {
    private val ports: List<PermissionPortImpl> = listOf(
        FloatWindowPortImp(),
        FeaturePermissionPortImpl(
            "externalStorage", 0, ExternalStorageMatcher, ExternalStoragePresence,
            ExternalStorageSettingsApplicator
        )
    ).sortedByDescending { it.priority }
    private val runtime = PermissionPortImpl()

    private fun portFor(context: Context, permissions: Array<String>): PermissionPortImpl =
        ports.firstOrNull { it.matches(context, permissions) } ?: runtime

    @JvmStatic
    fun isGranted(context: Context, permissions: Array<String>): Boolean =
        portFor(context, permissions).isGranted(context, permissions)

    /**
     * Starts the request through the target; [Pending] when the answer comes on return from settings.
     */
    @JvmStatic
    fun request(target: HolderTarget, permissions: Array<String>, requestCode: Int): Any =
        portFor(target.context, permissions).apply(target, permissions, requestCode)
}
