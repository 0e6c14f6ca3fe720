/*
 * Keeps an in-memory copy of the masters' ranking and the set of premium master labels. Both are
 * read from the copy-trading database through CopyTradingDatabase and refreshed by
 * getMasterRankingInfo, which also stamps lastUpdateTime for the 30-second throttle. getUser and
 * getUserStatus reuse the premium set, and getUserStatus loads it first when it is empty.
 * syncData's database listener resets the stamp and tells the registered RalvoVoCallback whenever
 * the masters node changes. Ranking filters live in the prc repository, and following a master
 * writes a copier record through the database repository, then invalidates the sg repository.
 */
package app.ralvovo

import android.content.Context
import app.ralvovo2.CTSGDatabaseRepository
import app.ralvovo2.CopyTradingDatabase
import app.ralvovo2.RalvoVoPrcRepository
import app.ralvovo2.RalvoVoSGRepository
import app.settings.AppSettings
import app.util.AppUtils
import app.util.StringResolver
import app.util.TradingConstants
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMECopierUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTMEDBCopierUserItem
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Copying ranked masters: the masters' ranking ("masters/<label>" in the copy-trading database,
 * with their positions and orders; "premiumMasters/<label>" for the ones only subscribers copy),
 * the user's copies, and following a master.
 */
@Singleton
class RalvoVoInteractor @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prcRepository: RalvoVoPrcRepository,
    private val sgRepository: RalvoVoSGRepository,
    private val sgDatabaseRepository: CTSGDatabaseRepository
) {
    /**
     * Replaced by a new list on each ranking read, so lists handed out earlier keep the old
     * masters.
     */
    private var masters = ArrayList<CTMEUserItem>()
    /**
     * Labels of premium masters; kept across ranking reads unless a refresh is asked for or the
     * set is empty.
     */
    private var premiumMasters = HashSet<String>()
    private var lastUpdateTime = 0L
    /**
     * Only the last callback set here is told of ranking changes, though each one is also
     * registered with AppSettings.
     */
    private var ralvoVoCallback: AppSettings.RalvoVoCallback? = null
    private var syncListener: ValueEventListener? = null

    fun setRalvoVoCallback(callback: AppSettings.RalvoVoCallback) {
        ralvoVoCallback = callback
        AppSettings.getInstance().addCallback(callback)
    }

    fun setRalvoVoStateCallback(callback: AppSettings.RalvoVoStateCallback) {
        AppSettings.getInstance().addStateCallback(callback)
    }

    fun setCurrentSection(section: TradingConstants.RalvoVoSection) {
        AppSettings.getInstance().setLastSelectedScreen(section)
    }

    /** The ranking is read again at most every 30 seconds. */
    fun canUpdateMasterOrders() = System.currentTimeMillis() - lastUpdateTime >= REFRESH_MS

    /** The masters of the ranking as last read. */
    fun getMasterOrders() = masters

    suspend fun getCopierInfo(): CTMECopierUserItem {
        // A missing copies record and a null read both become an empty record, so a copier item is
        // always returned.
        val copies = CopyTradingDatabase.read(CopyTradingDatabase.user("copies"))?.getValue(CTMEDBCopierUserItem::class.java)
        return CTMECopierUserItem(AppSettings.getInstance().userId).loadFromDb(copies ?: CTMEDBCopierUserItem())
    }

    suspend fun getCopierCount() = getCopierInfo().countCopiers()

    suspend fun getMasterRankingInfo(refreshPremiumUsers: Boolean): Resource<ArrayList<CTMEUserItem>> {
        // The premium set is read before the masters so readMaster can flag each one. An empty set
        // is always read again, so with no premium masters the node is read on every call.
        if (refreshPremiumUsers || premiumMasters.isEmpty()) {
            val premium = CopyTradingDatabase.read(CopyTradingDatabase.root().child("premiumMasters")) ?: return Resource.Failure(GenericError())
            premiumMasters = HashSet(premium.children.mapNotNull { it.key })
        }
        // A failed read returns Failure and leaves masters and the stamp unchanged.
        val snapshot = CopyTradingDatabase.read(CopyTradingDatabase.root().child("masters")) ?: return Resource.Failure(GenericError())
        // Each child's key is the master's label and its value map holds the master's fields.
        masters = ArrayList(CopyTradingDatabase.children(snapshot).map { (k5Label, values) -> readMaster(k5Label, values) })
        // The stamp is set only after a successful read, so a failure does not hold back the next
        // try.
        lastUpdateTime = System.currentTimeMillis()
        return Resource.Success(masters)
    }

    private fun readMaster(k5Label: String, values: Map<*, *>) = CTMEUserItem.fromDb(k5Label, values).apply {
        getUserInfo().isPremium = premiumMasters.contains(k5Label)
    }

    /** The master with that label; null when there is none. */
    suspend fun getUser(k5Label: String): Resource<CTMEUserItem?> {
        // An empty label returns Success(null) without reading the database.
        if (k5Label.isEmpty()) return Resource.Success(null)
        val snapshot = CopyTradingDatabase.read(CopyTradingDatabase.root().child("masters").child(k5Label)) ?: return Resource.Failure(GenericError())
        // A missing node or one that is not a map gives Success(null), while a failed read gives
        // Failure.
        val values = snapshot.value as? Map<*, *>
        return Resource.Success(values?.let { readMaster(k5Label, it) })
    }

    /**
     * Whether the user may copy that master: only a signed-in user copies, and a premium master
     * only with the copy-trading subscription (ERROR_CODE_1201 otherwise).
     */
    suspend fun getUserStatus(k5Label: String): Resource<Boolean> {
        if (!AppSettings.getInstance().isUserLoggedIn) {
            return Resource.Failure(GenericError().withMessage(StringResolver.getString(R.string.ctme_login_error)))
        }
        // Loads the premium set when it has not been read yet, which also refreshes the masters
        // list and the stamp.
        if (premiumMasters.isEmpty()) getMasterRankingInfo(true)
        if (premiumMasters.contains(k5Label) && !AppSettings.getInstance().hasActiveSubscription()) {
            return Resource.Failure(GenericError("ERROR_CODE_1201"))
        }
        return Resource.Success(true)
    }

    /** The products that let the user copy a premium master. */
    fun getPurchaseProductIds(k5Label: String) = listOf("ctme_product_1")

    fun getRankingMarketType() = prcRepository.rankingMarketType

    fun setRankingMarketType(type: TradingConstants.RankingMarketType) {
        prcRepository.rankingMarketType = type
    }

    fun getPositionType() = prcRepository.positionType

    fun setPositionType(type: TradingConstants.CopyPositionType) {
        prcRepository.positionType = type
    }

    fun getRankingType() = prcRepository.rankingType

    fun setRankingType(type: TradingConstants.RankingSortMetric) {
        prcRepository.rankingType = type
    }

    /**
     * The user copies the master in that market, through a copier under the user's label and the
     * master's; the copy starts with the copier's default settings.
     */
    fun addFollowedUser(user: CTMEUserItem, tradingType: String) {
        val master = user.getUserInfo()
        val userId = AppSettings.getInstance().userId
        val values = HashMap<String, Any>()
        values["masterK5Label"] = master.k5Label
        // Uses the master's nickname. When that is empty it uses the alias from the last ranking
        // read for the same label, and then the master's own alias.
        values["masterAlias"] = master.nickname.ifEmpty { masters.firstOrNull { it.getUserInfo().k5Label == master.k5Label }?.getUserInfo()?.alias ?: master.alias }
        values["masterExchange"] = "bmx"
        // Exactly one of spot and futures is enabled: "EXCHANGE" means spot, and any other type
        // means futures.
        values["spotEnabled"] = tradingType == "EXCHANGE"
        values["futuresEnabled"] = tradingType != "EXCHANGE"
        values["cancelUnfilledAtClose"] = true
        values["updateLeverage"] = true
        // Seconds since the epoch, not milliseconds.
        values["creationDate"] = System.currentTimeMillis() / 1000
        // The copier key joins the user's copier label and the master's label with an underscore,
        // so copying the same master again gives the same key.
        sgDatabaseRepository.saveCopier(AppUtils.getK5CopierLabel(userId) + "_" + master.k5Label, values)
        sgRepository.invalidate()
    }

    /** From now on a change of the ranking tells the ranking screen, which reads it again. */
    fun syncData() {
        // Only one listener per instance; later calls do nothing.
        if (syncListener != null) return
        val listener = object : ValueEventListener {
            private var first = true
            override fun onDataChange(snapshot: DataSnapshot) {
                // The database calls onDataChange once right away with the current data, so
                // skipping that first call leaves only real changes.
                if (first) first = false
                else {
                    // Clearing the stamp makes canUpdateMasterOrders true at once, so the screen's
                    // next read is not throttled.
                    lastUpdateTime = 0L
                    ralvoVoCallback?.onStarted()
                }
            }

            override fun onCancelled(error: DatabaseError) = Unit
        }
        syncListener = listener
        CopyTradingDatabase.root().child("masters").addValueEventListener(listener)
    }

    companion object {
        private const val REFRESH_MS = 30_000L
    }
}
