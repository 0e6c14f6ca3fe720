/*
 * Reads string resources through the Application's static context. Every alias below ends in
 * getString or getFormattedString, so all of them need that context to exist first.
 */
package app.util

import com.zalvelio.forbittrex.modules.main.presentation.Application

/**
 * Texts from the app's string resources, read through the Application context (so in the
 * language the app is set to).
 */
object StringResolver {

    fun getString(resId: Int): String = Application.getAppContext().getString(resId)

    fun getFormattedString(resId: Int, vararg args: Any?): String = Application.getAppContext().getString(resId, *args)

    fun get(resId: Int): String = getString(resId)

    fun string(resId: Int): String = getString(resId)

    fun generalResString(resId: Int): String = getString(resId)

    /**
     * With no arguments the plain getString is used, so a resource holding a literal % sign comes
     * back as is instead of being parsed as a format.
     */
    fun resolve(resId: Int, vararg args: Any?): String = if (args.isEmpty()) getString(resId) else getFormattedString(resId, *args)

    fun format(resId: Int, vararg args: Any?): String = getFormattedString(resId, *args)
}
