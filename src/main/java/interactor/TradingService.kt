/*
 * State is split between this object and AppSettings. masterUser is cached here and only
 * fetchMasterUser or loadMasterUser refresh it. Accounts, keys, network, broker flags and the
 * sign-in flag are read from AppSettings on every call. Database writes go through write, which
 * refuses them with ERROR_CODE_0401 when no user is signed in. The order reads check the same flag
 * themselves and turn stored rows into sorted order items. Key checks go to the exchange through a
 * TradingRepository that this service creates itself.
 */
package interactor

import app.ralvovo.presenter.RalvoVoTab
import app.ralvovo2.CTDatabaseRepository
import app.settings.AppSettings
import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkMasterUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTDeleteUserInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTGetCopierOrdersRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTIgnorePositionRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTOrderItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTResetUserInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import model.CopyTradingOrdersViewData
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Broker copy trading for the signed-in user: its master and copiers in the copy-trading
 * database, their keys checked against the exchange, and the app's exchange accounts that a key
 * can be traded with.
 */
@Singleton
class TradingService @Inject constructor(private val databaseRepository: CTDatabaseRepository) {
    /**
     * It is built here rather than injected, so this service always talks to the exchange through
     * its own BitmexExchangeApi.
     */
    private val tradingRepository = TradingRepository(BitmexExchangeApi())
    /**
     * It starts as an empty item and stays so until fetchMasterUser runs; getMasterUser returns
     * this cached value without reloading it.
     */
    private var masterUser = CTBkMasterUserItem()

    /** Credentials picked for the user being edited while its form was away. */
    var pendingCredentials: APICredentials? = null

    val isMasterLinked get() = AppSettings.getInstance().isUserLoggedIn

    /**
     * Broker status belongs to the current account on the current network, so switching to or from
     * testnet can change it.
     */
    val isBroker get() = AppSettings.getInstance().let { it.isBrokerFor(it.currentAccount, it.isTestnet) }

    val maxCopiers get() = AppSettings.getInstance().maxPositions

    /** The keys of the app's exchange accounts. */
    val availableCredentials: ArrayList<APICredentials>
        get() {
            val settings = AppSettings.getInstance()
            val testnet = settings.isTestnet
            val credentials = ArrayList<APICredentials>()
            // Account indexes start at 1 and run to maxAccountIndex; at 0 the range is empty, and
            // so is the list.
            for (index in 1..settings.maxAccountIndex) {
                val apiKey = settings.apiKeyFor(index, testnet)
                // Slots with an empty key are skipped, so the indexes in the result can have gaps:
                // keys in slots 1 and 3 give accountIndex 1 and 3.
                if (apiKey.isNotEmpty()) credentials.add(
                    APICredentials(apiKey, settings.apiSecretFor(index, testnet), settings.apiPassphraseFor(index, testnet),
                        accountIndex = index, alias = settings.getAccountName(index), isBroker = settings.isBrokerFor(index, testnet))
                )
            }
            return credentials
        }

    fun clearPendingCredentials() {
        pendingCredentials = null
    }

    suspend fun fetchMasterUser(): CTBkMasterUserItem {
        // When no user is signed in, the cache is reset to an empty item instead of keeping the
        // previous master.
        masterUser = if (isMasterLinked) databaseRepository.loadMasterUser() else CTBkMasterUserItem()
        return masterUser
    }

    suspend fun loadMasterUser() = fetchMasterUser()

    fun getMasterUser() = masterUser

    /** The key's permissions on the exchange; a key the exchange refuses is a failure with its message. */
    suspend fun checkCredentials(request: KTCheckAPICredentialsRequest, isUpdate: Boolean): Resource<KTAPIPermissionsItem> {
        val result = tradingRepository.checkApiCredentials(request)
        // A Success whose data is not a KTAPIPermissionsItem becomes a Failure with an empty
        // GenericError, the same as a Failure that carries no error.
        val permissions = (result as? Resource.Success)?.data as? KTAPIPermissionsItem
            ?: return Resource.Failure((result as? Resource.Failure)?.error ?: GenericError())
        // The exchange can answer and still refuse the key; hasError turns such an answer into a
        // Failure with the exchange's message.
        return if (permissions.hasError()) Resource.Failure(GenericError().withMessage(permissions.getErrorMessage()))
        else Resource.Success(permissions)
    }

    /** The account that trades with these keys, or -1. */
    fun getAccountIndex(credentials: APICredentials) =
        availableCredentials.firstOrNull { it.apiKey == credentials.apiKey }?.accountIndex ?: -1

    /** A new account after the last one, or null when no more accounts can be added. */
    fun createAccount(): APICredentials? {
        val settings = AppSettings.getInstance()
        // The last slot is reused when it has no key, and otherwise the slot after it is taken.
        // With maxAccountIndex 3, an empty slot 3 gives 3 and a filled one gives 4.
        val index = if (settings.apiKeyFor(settings.maxAccountIndex, settings.isTestnet).isEmpty()) settings.maxAccountIndex else settings.maxAccountIndex + 1
        // With maxAccountIndex 100 and slot 100 filled, the index would be 101, so the result is
        // null.
        return if (index > MAX_ACCOUNTS) null else APICredentials(accountIndex = index)
    }

    fun saveCredentials(credentials: APICredentials) {
        val settings = AppSettings.getInstance()
        // Key, secret and passphrase are stored per network, so one account index holds separate
        // keys for testnet and live, while the alias stored below is shared by both.
        settings.setApiKey(credentials.apiKey, credentials.accountIndex, settings.isTestnet)
        settings.setApiSecret(credentials.apiSecret, credentials.accountIndex, settings.isTestnet)
        settings.setApiPassphrase(credentials.apiPassphrase, credentials.accountIndex, settings.isTestnet)
        settings.setAccountName(credentials.alias, credentials.accountIndex)
    }

    fun selectAccount(accountIndex: Int) {
        AppSettings.getInstance().setAccountId(accountIndex)
    }

    fun setCurrentScreen(section: TradingConstants.RalvoVoSection) {
        AppSettings.getInstance().setLastSelectedScreen(section)
    }

    /**
     * This does the same as setCurrentScreen: a section that becomes visible is saved as the last
     * one selected.
     */
    fun notifySectionVisible(section: TradingConstants.RalvoVoSection) = setCurrentScreen(section)

    fun getInitialTab() = RalvoVoTab.TAB_OPEN

    fun registerCallback(callback: AppSettings.RalvoVoCallback) {
        AppSettings.getInstance().addCallback(callback)
    }

    fun registerStateCallback(callback: AppSettings.RalvoVoStateCallback) {
        AppSettings.getInstance().addStateCallback(callback)
    }

    /**
     * The user and master variants make the same database call, so both go through write and both
     * fail the same way when no user is signed in.
     */
    suspend fun updateUserInfo(request: CTUpdateUserInfoRequest) = write { databaseRepository.updateUser(request) }

    suspend fun updateMasterInfo(request: CTUpdateUserInfoRequest) = write { databaseRepository.updateUser(request) }

    suspend fun deleteUserInfo(request: CTDeleteUserInfoRequest) = write { databaseRepository.deleteUser(request.userItem) }

    suspend fun deleteMasterInfo(request: CTDeleteUserInfoRequest) = write { databaseRepository.deleteUser(request.userItem) }

    suspend fun resetUser(request: CTResetUserInfoRequest) = write { databaseRepository.resetUser(request.userItem) }

    suspend fun resetAccount(request: CTResetUserInfoRequest) = write { databaseRepository.resetUser(request.userItem) }

    suspend fun ignorePosition(request: CTIgnorePositionRequest) =
        write { databaseRepository.ignorePosition(request.userItem, request.position) }

    /** Changes are made only for a signed-in user. */
    private fun write(change: () -> Unit): Resource<Boolean> {
        // The check runs before the change, so a signed-out call returns this Failure and the
        // database is left untouched.
        if (!isMasterLinked) return Resource.Failure(GenericError("ERROR_CODE_0401"))
        // Exceptions from the database call are not turned into a Failure here; they reach the
        // caller.
        change()
        return Resource.Success(true)
    }

    /** The master's orders, newest first. */
    suspend fun requestMasterOrders(): Resource<ArrayList<KTOrderDetailItem>> =
        if (isMasterLinked) databaseRepository.masterOrders()?.let { Resource.Success(orders(it)) } ?: Resource.Failure(GenericError())
        else Resource.Failure(GenericError("ERROR_CODE_0401"))

    /** The copiers' orders placed for the order, each marked with it. */
    suspend fun requestCopierOrders(request: CTGetCopierOrdersRequest): Resource<ArrayList<KTOrderDetailItem>> =
        if (isMasterLinked) {
            // The master order's id selects the stored copier rows and is also written into each
            // result's clientOrderId, which is the field filterOrderItems matches on.
            val masterOrderId = request.orderItem.orderId
            // A null from the database becomes a Failure with an empty GenericError, while an
            // empty list is still a Success with no orders.
            databaseRepository.copierOrders(masterOrderId)?.let { stored -> Resource.Success(orders(stored).onEach { it.clientOrderId = masterOrderId }) }
                ?: Resource.Failure(GenericError())
        } else Resource.Failure(GenericError("ERROR_CODE_0401"))

    /**
     * Each stored row is an id with its field map and becomes a CTOrderItem through fromDb.
     * Sorting by startDate descending puts the newest first, and because the sort is stable, ties
     * keep their stored order.
     */
    private fun orders(stored: List<Pair<String, Map<*, *>>>) =
        ArrayList(stored.map { (id, values) -> CTOrderItem.fromDb(id, values) }.sortedByDescending { it.startDate })

    /** The copiers' orders placed for that order of the master that are not filled yet. */
    fun filterOrderItems(items: ArrayList<KTOrderDetailItem>, orderId: String) = CopyTradingOrdersViewData.OrderItems(ArrayList(items.filter {
        // Of three copier orders for order A that are open, filled and partially filled, the open
        // and the partially filled one remain; orders for other master orders are dropped.
        it.clientOrderId == orderId && (it.isOpen() || it.isPartiallyFilled())
    }))

    companion object {
        // The highest account index that createAccount hands out.
        private const val MAX_ACCOUNTS = 100
    }
}
