/*
 * When run, opens the url labelled with title, but skips the call when url is null or AppUtils
 * reports it empty.
 */
package app.util

import android.app.Activity
import navigation.Navigator

class ConditionalUrlRunnable(
    private val url: String?,
    private val activity: Activity,
    private val title: String
) : Runnable {

    override fun run() {
        val safeUrl = url
        if (safeUrl != null && AppUtils.isNotEmpty(safeUrl)) {
            Navigator.openUrlWithLabel(activity, safeUrl, title)
        }
    }
}
