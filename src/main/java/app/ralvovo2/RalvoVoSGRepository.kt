/*
 * Holds in memory the channel picked to copy next and its market, and caches the user's copies
 * read through CTSGDatabaseRepository. Callers select a channel, read it back while setting up the
 * copy, and then reset it. After changing the copies they call invalidate so the next read goes to
 * the database.
 */
package app.ralvovo2

import app.settings.AppSettings
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierUserItem
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's copies, and the signal channel picked in the marketplace to be copied next with the
 * market ("EXCHANGE" or "FUTURES") it is copied in.
 */
@Singleton
class RalvoVoSGRepository @Inject constructor(private val databaseRepository: CTSGDatabaseRepository) {
    /**
     * Held in memory only, so the picked channel is lost when the process ends.
     */
    private var channelItem: CTSGChannelItem? = null
    private var exchangeType = "EXCHANGE"
    private var copierUser: CTSGCopierUserItem? = null

    fun selectChannel(channel: CTSGChannelItem, exchangeType: String) {
        channelItem = channel
        this.exchangeType = exchangeType
    }

    /**
     * Only the channel is cleared, and exchangeType stays as it was last set.
     */
    fun resetChannel() {
        channelItem = null
    }

    fun getChannelItem() = channelItem

    fun getExchangeType() = exchangeType

    /** The copies as last read; read again when asked to refresh or when none were read yet. */
    suspend fun refreshCopierUser(refresh: Boolean): CTSGCopierUserItem {
        val current = copierUser
        // For example, refreshCopierUser(false) twice reads the database once, while
        // refreshCopierUser(true) always reads it and replaces the cache.
        if (!refresh && current != null) return current
        return CTSGCopierUserItem(AppSettings.getInstance().userId).initWithDBItem(databaseRepository.loadCopierUser())
            .also { copierUser = it }
    }

    /** The copies changed: the next read reads them again. */
    fun invalidate() {
        copierUser = null
    }
}
