/*
 * Turns a possibly null GenericError into display text. toMessage uses the error's message unless
 * the error or its message is null or empty, in which case it uses the generic_error resource; the
 * other three functions only forward to it.
 */
package app.util

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError

/**
 * The text to show for an error: its own message, or a general one when it has none.
 */
object ErrorMapper {

    fun toMessage(error: GenericError?): String {
        val message = error?.message
        return if (!message.isNullOrEmpty()) message else StringResolver.getString(R.string.generic_error)
    }

    fun getErrorMessage(error: GenericError?): String = toMessage(error)

    fun message(error: GenericError?): String = toMessage(error)

    fun getMessage(error: GenericError?): String = toMessage(error)
}
