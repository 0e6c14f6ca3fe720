/*
 * Holds an account name and comment for an update request and checks their lengths, returning a
 * localized error message or an empty string when both pass.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import app.util.StringResolver

class KTUpdateAccountNameRequest(private var accountName: String, private var comment: String) {

    fun getAccountName(): String {
        return accountName
    }

    fun getComment(): String {
        return comment
    }

    fun validationError(): String {
        // Checks run in order and the first failure wins: name under 3 or over 25 characters, then
        // comment over 40. A two-letter name with a 50-character comment reports only the name
        // error.
        return if (accountName.length < 3) {
            /*
             *   Invalid account name length
             */
            StringResolver.getString(R.string.invalid_account_name_length_error)
        } else if (accountName.length > 25) {
            /*
             *   Invalid account name length
             */
            StringResolver.getString(R.string.invalid_account_name_length_error)
        } else if (comment.length > 40) {
            /*
             *   Invalid account comment length
             */
            StringResolver.getString(R.string.invalid_account_comment_length_error)
        } else ""
    }
}
