/*
 * Builds a user's list of copier entries from a stored record. Each key of the record's copier map
 * becomes an entry's label, and its value fills that entry's settings.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBCopierUserItem

class CTSGCopierUserItem constructor(private val userId : String = "") {
    var copiersInfo : ArrayList<CTSGCopierInfoItem> = ArrayList()
        private set

    fun getCopiersCount () : Int{
        return copiersInfo.size
    }

    /**
     * Appends rather than replaces, so calling it twice duplicates entries. Every entry gets this
     * object's userId.
     */
    fun initWithDBItem (item : CTSGDBCopierUserItem) : CTSGCopierUserItem {
        for ((key, value) in item.copierUsers) {
            val copierInfoItem = CTSGCopierInfoItem(userId, key).initWithDBItem(value)
            copiersInfo.add(copierInfoItem)
        }
        return this
    }
}
