/*
 * Wraps a FragmentActivity as a ClientTarget, passing the activity and null to the base.
 */
package v3.arch.permissions

import androidx.fragment.app.FragmentActivity

data class FragmentActivityTarget(val activity: FragmentActivity) : ClientTarget(activity, null)
