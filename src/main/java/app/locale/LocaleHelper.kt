/*
 * Builds a Context whose resources resolve in the language saved in user preferences, and makes
 * that language the process default locale. wrapContextWithLocale reads the stored value, then on
 * API 24 and later returns a new configuration context, while older releases change the existing
 * resources in place and return the same context.
 */
package app.locale

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import app.settings.UserPrefs
import java.util.Locale

object LocaleHelper {

    fun getCurrentLocale(context: Context): String {
        return UserPrefs.getInstance(context).selectedLocale
    }

    fun wrapContextWithLocale(context: Context): Context {
        val locale = Locale(getCurrentLocale(context))
        // Setting the default first also changes formatting done anywhere in the process through
        // Locale.getDefault().
        Locale.setDefault(locale)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyConfigurationLocale(context, locale)
        } else {
            applyLegacyLocale(context, locale)
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun applyConfigurationLocale(context: Context, locale: Locale): Context {
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun applyLegacyLocale(context: Context, locale: Locale): Context {
        val resources = context.resources
        val config = resources.configuration
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        return context
    }

}
