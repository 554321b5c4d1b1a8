/*
 * Adapts a platform android.app.Fragment to HolderTarget, passing the fragment's activity and null
 * to the base. Runtime permission requests and result-returning activity launches go through the
 * fragment itself, so their results come back to that fragment under the given code.
 */
package v3.arch.permissions

import android.app.Fragment
import android.content.Intent

import com.safedk.android.utils.Logger

data class FragmentHolder(val fragment: Fragment) : HolderTarget(fragment.activity, null) {

    override fun requestPermission(permissions: Array<String>, code: Int) {
        fragment.requestPermissions(permissions, code)
    }

    override fun startActivityForResult(intent: Intent, code: Int) {
        safedkFragmentStartActivityForResult(fragment, intent, code)
    }

    companion object {
        @JvmStatic
        fun safedkFragmentStartActivityForResult(fragment: Fragment, intent: Intent?, code: Int) {
            // Logs the call and returns without launching when the intent is null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            fragment.startActivityForResult(intent, code)
        }
    }
}
