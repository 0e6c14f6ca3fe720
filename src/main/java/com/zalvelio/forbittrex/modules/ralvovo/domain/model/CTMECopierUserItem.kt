/*
 * Keeps the copier entries of one user, matched by their k5Label. loadFromDb appends one entry per
 * record, using the map key as the label. getOrCreateCopier, removeCopier and refreshCopier each
 * act on the first entry whose label matches, so duplicate labels are not guarded against.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTMEDBCopierUserItem

class CTMECopierUserItem(private val userId: String = "")
{
    val copiersInfo : ArrayList<CTMECopierInfoItem> = arrayListOf()

    fun removeCopier(k5Label: String)
    {
        // The break is required: going on after remove() inside this for-each loop would make the
        // ArrayList iterator throw ConcurrentModificationException.
        for (copier in copiersInfo) {
            if (copier.k5Label == k5Label) {
                copiersInfo.remove(copier)
                break
            }
        }
    }

    /**
     * Returns null only when nothing matches and createIfNotExists is false. A created entry has
     * default flags and is inserted at index 0, ahead of the existing ones.
     */
    fun getOrCreateCopier(k5Label: String, createIfNotExists: Boolean = true)
    : CTMECopierInfoItem?
    {
        var infoItem : CTMECopierInfoItem? = null

        for (copier in copiersInfo) {
            if (copier.k5Label == k5Label)
            {
                infoItem = copier
                break
            }
        }

        if (infoItem == null && createIfNotExists) {
            infoItem = CTMECopierInfoItem(userId).resetDefaults()
            copiersInfo.add(0, infoItem)
        }

        return infoItem
    }

    fun hasCopiers()
    = copiersInfo.isEmpty() == false

    fun loadFromDb(dbItem: CTMEDBCopierUserItem) : CTMECopierUserItem
    {
        val infoItems = arrayListOf<CTMECopierInfoItem>()
        // Existing entries are not cleared, so loading twice duplicates them. The order follows
        // the map's iteration order.
        dbItem.copierUsers.entries.forEach {
            infoItems.add(
                CTMECopierInfoItem(userId, it.key)
                    .loadFromDb(it.value))
        }
        copiersInfo.addAll(infoItems)
        return this
    }

    fun countCopiers()
    = copiersInfo.size

    fun countVirtualCopiers()
    = copiersInfo.filter { it.isVirtual }.size

    fun refreshCopier(k5Label: String)
    {
        for (copier in copiersInfo) {
            if(copier.k5Label == k5Label)
            {
                copier.refreshUser()
                break
            }
        }
    }
}
