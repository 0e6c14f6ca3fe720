/*
 * Reads the signed-in user's copies, the channel marketplace and single channels, and writes or
 * deletes the user's copy entries. Every read returns an empty item, an empty list or null when
 * nothing could be read, so callers need no error handling.
 */
package app.ralvovo2

import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBChannelItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBCopierUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBLiteChannelItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBMarketplaceInfoItem
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Copies and signal channels in the copy-trading database: the signed-in user's copies
 * ("copies/<uid>/copierUsers/<copier label>"), the marketplace of channels ("marketplace/data",
 * one encoded entry per channel) and each channel ("channels/<label>").
 */
@Singleton
class CTSGDatabaseRepository @Inject constructor() {

    /**
     * A refused read and an empty location both give an empty CTSGDBCopierUserItem.
     */
    suspend fun loadCopierUser(): CTSGDBCopierUserItem =
        CopyTradingDatabase.read(CopyTradingDatabase.user("copies"))?.getValue(CTSGDBCopierUserItem::class.java)
            ?: CTSGDBCopierUserItem()

    /** The user's copy stored under the copier's label, as a map of its fields. */
    fun saveCopier(k5Label: String, values: Map<String, Any>) {
        // updateChildren merges, so only the keys given change and the copy's other fields stay.
        CopyTradingDatabase.user("copies").child("copierUsers").child(k5Label).updateChildren(values)
    }

    /** The user's copy stored under the copier's label is gone: it is no longer copied. */
    fun deleteCopier(k5Label: String) {
        CopyTradingDatabase.user("copies").child("copierUsers").child(k5Label).removeValue()
    }

    suspend fun loadMarketplace(): List<CTSGDBLiteChannelItem> {
        val marketplace = CopyTradingDatabase.read(CopyTradingDatabase.root().child("marketplace"))
            ?.getValue(CTSGDBMarketplaceInfoItem::class.java) ?: CTSGDBMarketplaceInfoItem()
        // Each entry is decoded from its string with its label. Deleted or disabled channels are
        // dropped and the rest are sorted by name, so 3 entries with 1 disabled give 2 channels in
        // name order.
        return marketplace.data.map { (k5Label, encoded) -> CTSGDBLiteChannelItem().getLiteChannelFromDBString(k5Label, encoded) }
            .filter { !it.deleted && !it.disabled }
            .sortedBy { it.name }
    }

    /**
     * Null when the read is refused or nothing is stored. The label comes from the path, so it is
     * written into the item's data after decoding.
     */
    suspend fun loadChannel(k5Label: String): CTSGChannelItem? =
        CopyTradingDatabase.read(CopyTradingDatabase.root().child("channels").child(k5Label))
            ?.getValue(CTSGDBChannelItem::class.java)?.let { CTSGChannelItem(it).apply { data.k5Label = k5Label } }
}
