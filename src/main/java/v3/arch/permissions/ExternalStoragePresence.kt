/*
 * Reports all-files storage access as held, whatever permission or target SDK version is passed
 * in.
 */
package v3.arch.permissions

import android.content.Context
import android.os.Build
import android.os.Environment

internal object ExternalStoragePresence : (Context, String, Int) -> Boolean {
    /**
     * The SDK check comes first, so isExternalStorageManager, which exists only from API level R,
     * is never called on older devices.
     */
    override fun invoke(context: Context, permission: String, targetSdkVersion: Int): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
}
