/*
 * When run, opens in the given activity the broker url taken from the drawer item's account info.
 */
package app.util

import android.app.Activity
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import navigation.Navigator

class NavItemInfoRunnable(
    private val activity: Activity,
    private val item: KTNavDrawerInfoItem
) : Runnable {

    override fun run() {
        Navigator.openUrl(activity, item.accountInfoItem.brokerUrl())
    }
}
