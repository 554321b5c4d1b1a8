package v3.arch.permissions

import android.content.Context

internal object ExternalStorageMatcher : (Context, Array<String>, Int) -> Boolean {
    /**
     * Matches only a request for this single permission; grant results are ignored.
     */
    override fun invoke(context: Context, permissions: Array<String>, grantResults: Int): Boolean =
        permissions.size == 1 && permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
}
