/*
 * When run from a HostActivity, calls OrderCardRenderer.showAffiliate with its support fragment
 * manager and false; otherwise does nothing.
 */
package app.util

import base.HostActivity
import android.app.Activity

class FragmentManagerRunnable(
    private val activity: Activity
) : Runnable {

    override fun run() {
        if (activity is HostActivity) {
            val host = activity as HostActivity
            OrderCardRenderer.showAffiliate(host.supportFragmentManager, false)
        }
    }
}
