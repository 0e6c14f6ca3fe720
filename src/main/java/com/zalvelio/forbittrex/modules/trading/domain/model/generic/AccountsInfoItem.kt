/*
 * Starts with no names and index 0; callers fill both.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic

/** The exchange accounts' names and the index of the one in use. */
class AccountsInfoItem {
    var names: ArrayList<String> = ArrayList()
    var index: Int = 0
}
