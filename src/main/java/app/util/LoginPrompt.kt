/*
 * Shows a Login/Cancel confirmation through MessageDialogs; only the login button has a callback.
 */
package app.util

import android.app.Activity
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity

/**
 * Tells the user that an action needs the app's own account and offers the sign-in sheet.
 */
object LoginPrompt {

    fun show(activity: Activity, title: String, message: String) {
        // If the activity is not a MainRDActivity the safe cast gives null, and pressing login
        // opens nothing.
        MessageDialogs.instance.showConfirm(
            activity, title, message,
            activity.getString(R.string.nav_login), { _, _ -> (activity as? MainRDActivity)?.openLogin() },
            activity.getString(android.R.string.cancel), null, null, null
        )
    }
}
