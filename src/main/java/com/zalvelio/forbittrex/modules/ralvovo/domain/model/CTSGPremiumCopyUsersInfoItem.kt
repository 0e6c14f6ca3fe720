/*
 * Holds a private map from string keys to string lists, plus a list of strings.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTSGPremiumCopyUsersInfoItem () {
    private var mCopyUsers : HashMap <String, ArrayList<String>> = HashMap()
    private val mPremiumUsersList = ArrayList<String>()
}
