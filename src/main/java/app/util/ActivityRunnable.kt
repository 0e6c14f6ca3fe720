/*
 * Runnable that opens the main screen from its stored activity.
 */
package app.util

import android.app.Activity
import navigation.Navigator

class ActivityRunnable(
    private val activity: Activity
) : Runnable {

    override fun run() {
        Navigator.openMainScreen(activity)
    }
}
