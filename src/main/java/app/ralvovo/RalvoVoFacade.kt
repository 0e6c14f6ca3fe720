/*
 * Gathers copy-trading operations behind one injected entry point, delegating to the signal
 * repositories, the trading service and the AppSettings singleton. Settings reads and callbacks go
 * to AppSettings, while channel and copier data go to the repositories. A copy is set up in steps:
 * loadChannels lists channels, pickChannel selects one for a trading mode, and saveCopier checks
 * the session's API key with the trading service before storing the copy. deleteCopier removes a
 * stored copy by its label.
 */
package app.ralvovo

import app.ralvovo2.CTDatabaseRepository
import app.ralvovo2.CTSGDatabaseRepository
import app.ralvovo2.RalvoVoPrcRepository
import app.ralvovo2.RalvoVoSGRepository
import app.util.TradingConstants.RalvoVoSection
import app.util.TradingConstants.PositionListType
import app.settings.AppSettings
import app.settings.FeatureFlags
import app.ralvovo.presenter.CopierSession
import app.util.StringResolver
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGDeleteCopierInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import interactor.TradingService
import javax.inject.Inject

/**
 * Facade for copy trading operations.
 */
class RalvoVoFacade @Inject constructor(
    private val ralvoVoSGRepository: RalvoVoSGRepository,
    private val ralvoVoSGDatabaseRepository: CTSGDatabaseRepository,
    private val ralvoVoDatabaseRepository: CTDatabaseRepository,
    private val ralvoVoPrcRepository: RalvoVoPrcRepository,
    private val tradingService: TradingService
) {

    /**
     * What is registered is a new forwarding wrapper, not the caller's callback object itself.
     */
    fun addCallback(callback: AppSettings.RalvoVoCallback) {
        AppSettings.getInstance().addCallback(object : AppSettings.RalvoVoCallback {
            override fun onSuccess() = callback.onSuccess()
            override fun onError() = callback.onError()
        })
    }

    fun addStateCallback(callback: AppSettings.RalvoVoStateCallback) {
        AppSettings.getInstance().addStateCallback(object : AppSettings.RalvoVoStateCallback {
            override fun onStateChanged(enabled: Boolean) = callback.onStateChanged(enabled)
        })
    }

    fun resetState() {
        AppSettings.getInstance().resetState()
    }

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
        // A label with no stored channel ends the call before the current selection is touched.
        val channel = ralvoVoSGDatabaseRepository.loadChannel(k5Label) ?: return false
        ralvoVoSGRepository.selectChannel(channel, tradingMode)
        return true
    }

    /**
     * The copy the session's request prepares is completed with its key, checked against the
     * exchange, and stored; the error when the exchange refuses the key or it can't trade there.
     */
    suspend fun saveCopier(session: CopierSession): GenericError? {
        // With no prepared request nothing is stored and null is returned, the same result as a
        // successful save.
        val request = session.request ?: return null
        // An empty key pair is rejected before any call to the exchange.
        if (session.credentialsCheck.isKeyPairEmpty()) return GenericError().withMessage(StringResolver.getString(R.string.api_key_not_set))
        val result = tradingService.checkCredentials(session.credentialsCheck, false)
        // On Success the returned permissions are stored on the session; otherwise the failure's
        // error is returned and the session keeps its old permissions.
        session.permissions = (result as? Resource.Success)?.data ?: return (result as Resource.Failure).error
        // Runs only once permissions hold the new check's result, and the canCopy test below comes
        // after it.
        session.applyCredentialDetails()
        if (!request.infoItem.canCopy) return GenericError().withMessage(StringResolver.getString(R.string.api_key_not_valid_error))
        // The copy is stored under its copy label, with the request converted to a map.
        ralvoVoSGDatabaseRepository.saveCopier(request.copyLabel, request.toMap())
        return null
    }

    /** The copy is stopped: it is taken out of the user's copies. */
    fun deleteCopier(request: CTSGDeleteCopierInfoRequest) {
        // The stored copy is found by the label of the request's info item.
        ralvoVoSGDatabaseRepository.deleteCopier(request.infoItem.k5Label)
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
     * When AppSettings reports that feature flags are in use, the flag decides; otherwise the
     * legacy setting does.
     */
    val isRalvoVoActive: Boolean
        get() = if (AppSettings.getInstance().usesFeatureFlags()) {
            FeatureFlags.getInstance().isRalvoVoEnabled()
        } else {
            AppSettings.getInstance().isRalvoVoEnabledLegacy()
        }

    fun isSpecialProduct(productId: String): Boolean {
        // True only for the id "ctme_product_1" while the feature is active; that id returns false
        // when it is inactive, and every other id returns false.
        return productId == "ctme_product_1" && isRalvoVoActive
    }

    fun isSafeMode(): Boolean {
        return AppSettings.getInstance().isSafeMode()
    }

    /** Copies are made for a signed-in user. */
    fun isAcEnabled(): Boolean {
        return AppSettings.getInstance().isUserLoggedIn
    }
}
