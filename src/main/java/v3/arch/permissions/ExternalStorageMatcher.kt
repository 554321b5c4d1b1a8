package v3.arch.permissions

import android.content.Context

internal object ExternalStorageMatcher : (Context, Array<String>, Int) -> Boolean {
    /**
     * Matches only a request for this single permission; the target SDK version is ignored.
     */
    override fun invoke(context: Context, permissions: Array<String>, targetSdkVersion: Int): Boolean =
        permissions.size == 1 && permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
}
