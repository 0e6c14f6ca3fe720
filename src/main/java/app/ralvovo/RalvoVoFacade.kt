package app.ralvovo

import app.ralvovo2.CTDatabaseRepository
import app.ralvovo2.CTSGDatabaseRepository
import app.ralvovo2.RalvoVoPrcRepository
import app.ralvovo2.RalvoVoSGRepository
import app.util.TradingConstants.RalvoVoSection
import app.util.TradingConstants.PositionListType
import app.settings.AppSettings
import app.settings.FeatureFlags
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import javax.inject.Inject

/**
 * Facade for copy trading operations.
 */
class RalvoVoFacade @Inject constructor(
    private val ralvoVoSGRepository: RalvoVoSGRepository,
    private val ralvoVoSGDatabaseRepository: CTSGDatabaseRepository,
    private val ralvoVoDatabaseRepository: CTDatabaseRepository,
    private val ralvoVoPrcRepository: RalvoVoPrcRepository
) {

    /**
     * Registers a new forwarding wrapper, not the given callback, so the settings object never
     * holds the caller's instance and each call registers a separate wrapper.
     */
    fun addCallback(callback: AppSettings.RalvoVoCallback) {
        AppSettings.getInstance().addCallback(object : AppSettings.RalvoVoCallback {
            override fun onSuccess() = callback.onSuccess()
            override fun onError() = callback.onError()
        })
    }

    /**
     * Same wrapping as addCallback: the caller's instance is never the one registered.
     */
    fun addStateCallback(callback: AppSettings.RalvoVoStateCallback) {
        AppSettings.getInstance().addStateCallback(object : AppSettings.RalvoVoStateCallback {
            override fun onStateChanged(enabled: Boolean) = callback.onStateChanged(enabled)
        })
    }

    fun resetState() {
        AppSettings.getInstance().resetState()
    }

    /**
     * Only the channel of the SG repository is reset; the other repositories are left untouched.
     */
    fun stop() {
        ralvoVoSGRepository.resetChannel()
    }

    fun getDisabledMessage(): String {
        return AppSettings.getInstance().ctsgDisabledMessage
    }

    fun getMaxPositions(): Int {
        return AppSettings.getInstance().getMaxPositions()
    }

    fun getMinPositions(): Int {
        return AppSettings.getInstance().getMinPositions()
    }

    suspend fun loadState(refresh: Boolean = false) =
        ralvoVoSGRepository.refreshCopierUser(refresh)

    fun getLastSelectedPositionScreenType(): PositionListType {
        return AppSettings.getInstance().lastSelectedCTSGPositionScreenType
    }

    fun getLastSelectedScreen(): RalvoVoSection {
        return AppSettings.getInstance().lastSelectedRalvoVoSGScreen
    }

    fun setLastSelectedScreen(lastSelectedScreen: RalvoVoSection) {
        AppSettings.getInstance().setLastSelectedScreen(lastSelectedScreen)
    }

    /**
     * Nullable, so callers must handle missing credentials.
     */
    fun getApiCredentials(): APICredentials? {
        return AppSettings.getInstance().getApiCredentials()
    }

    fun getChannelItem(): CTSGChannelItem? {
        return ralvoVoSGRepository.getChannelItem()
    }

    /** The signal channels that can be copied. */
    suspend fun loadChannels() = ralvoVoSGDatabaseRepository.loadMarketplace()

    /** The channel becomes the one to copy next, in that market; false when it no longer exists. */
    suspend fun pickChannel(k5Label: String, tradingMode: String): Boolean {
        val channel = ralvoVoSGDatabaseRepository.loadChannel(k5Label) ?: return false
        ralvoVoSGRepository.selectChannel(channel, tradingMode)
        return true
    }

    fun getStatusText(): String {
        return ralvoVoSGRepository.getExchangeType()
    }

    fun getUserId(): String {
        return AppSettings.getInstance().getUserId()
    }

    fun isFeatureEnabled(): Boolean {
        return AppSettings.getInstance().isFeatureEnabled()
    }

    fun isPremium(): Boolean {
        return AppSettings.getInstance().isPremium()
    }

    /**
     * The flag source is chosen on every read, so a change to usesFeatureFlags switches between
     * the feature-flag and legacy values at once.
     */
    val isRalvoVoActive: Boolean
        get() = if (AppSettings.getInstance().usesFeatureFlags()) {
            FeatureFlags.getInstance().isRalvoVoEnabled()
        } else {
            AppSettings.getInstance().isRalvoVoEnabledLegacy()
        }

    fun isSpecialProduct(productId: String): Boolean {
        // True only for this exact id, and only while copy trading is active; every other id gives
        // false.
        return productId == "ctme_product_1" && isRalvoVoActive
    }

    fun isSafeMode(): Boolean {
        return AppSettings.getInstance().isSafeMode()
    }

    fun isAcEnabled(): Boolean {
        return AppSettings.getInstance().isAcEnabled()
    }
}
