/*
 * When run, closes the activity via Navigator only if it is a HostActivity; otherwise does
 * nothing.
 */
package app.util

import base.HostActivity
import android.app.Activity
import navigation.Navigator

class CloseActivityRunnable(
    private val activity: Activity
) : Runnable {

    override fun run() {
        if (activity is HostActivity) {
            Navigator.closeActivity(activity as HostActivity)
        }
    }
}
