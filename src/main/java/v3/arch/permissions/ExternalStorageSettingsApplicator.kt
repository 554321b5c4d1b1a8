/*
 * Sends the user to the system screen for granting this app all-files access and returns Pending.
 */
package v3.arch.permissions

import android.content.Intent
import android.net.Uri
import android.provider.Settings

internal object ExternalStorageSettingsApplicator : (HolderTarget, Array<String>, Int, Int) -> Any {
    override fun invoke(
        target: HolderTarget, permissions: Array<String>, targetSdkVersion: Int,
        requestCode: Int
    ): Any {
        // The package URI makes that settings screen open for this app alone.
        target.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                .setData(Uri.parse("package:${target.packageName}")), requestCode
        )
        return Pending
    }
}
