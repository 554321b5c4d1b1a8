/*
 * Passes its name, priority, matcher, checker and applicator unchanged to PermissionPortImpl, and
 * reports its tags as 1.
 */
package v3.arch.permissions

import android.content.Context

open class FeaturePermissionPortImpl(
    _name: String? = null, _priority: Int = 0,
    matcher: ((Context, Array<String>, Int) -> Boolean)? = null,
    checker: ((Context, String, Int) -> Boolean)? = null, applicator: Applicator? = null
) : PermissionPortImpl(_name, _priority, matcher, checker, applicator) {
    override fun tags(): Int = 1
}
