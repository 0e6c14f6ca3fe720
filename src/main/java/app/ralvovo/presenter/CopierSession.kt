/*
 * Holds one copier user's data for a view model and builds the update request sent for it.
 * prepareRequest must run first, because applyCredentialDetails and applyChannel only fill in and
 * mark fields on that request and do nothing while it is null. refreshCopierUser swaps in fresh
 * user data and stamps lastUpdateTime, which isStale compares with timeoutMs. Apart from valid,
 * read by isInvalid, the flags and fields such as loaded, paused, active and copyType are not read
 * by the methods here.
 */
package app.ralvovo.presenter

import app.base.BaseViewModel
import app.util.TradingConstants.PositionListType
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierInfoItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGUpdateCopierInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGUpdateCopierInfoType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest

class CopierSession(
    var copierUser: CTSGCopierUserItem,
    var userId: String
) : BaseViewModel() {

    /**
     * In milliseconds, so data stamped 31000 ms ago makes isStale true.
     */
    val timeoutMs = 30000

    /**
     * Epoch milliseconds of the last refreshCopierUser call; it starts at 0, so isStale reports
     * true until the first refresh.
     */
    var lastUpdateTime: Long = 0
    var requestPending = false
    var request: CTSGUpdateCopierInfoRequest? = null
    var loaded: Boolean = false
    var paused: Boolean = false
    var valid: Boolean = true
    val isInvalid get() = !valid
    var credentialsCheck = KTCheckAPICredentialsRequest()
    var credentials = arrayListOf<Any>()
    var permissions = KTAPIPermissionsItem()
    var tradingMode: String = "EXCHANGE"

    var active: Boolean = true
    var copyType: PositionListType = PositionListType.CTSG_OPEN_POSITIONS


    // True once the copier user data is older than the timeout
    fun isStale(): Boolean = System.currentTimeMillis() - lastUpdateTime > timeoutMs

    /**
     * With no info, a default item for userId is used and treated as new; with info, the item is
     * marked as editing. In both cases the request wraps a newly constructed item passed through
     * copyFrom, and isEditing is set on the source before that call.
     */
    fun prepareRequest(info : CTSGCopierInfoItem? = null) {
        val copierInfoItem = info ?: CTSGCopierInfoItem(userId).resetToDefaults()
        copierInfoItem.isEditing = info != null
        val updateCopierInfoRequest = CTSGUpdateCopierInfoRequest(CTSGCopierInfoItem(copierInfoItem.userId).copyFrom(copierInfoItem))

        // Only a new entry marks its enabled and valid flags and a creation date here; an edit
        // leaves the set of update fields to later calls.
        if (!updateCopierInfoRequest.infoItem.isEditing) {
            updateCopierInfoRequest.addUpdateField(CTSGUpdateCopierInfoType.COPY_SPOT_ENABLED)
            updateCopierInfoRequest.addUpdateField(CTSGUpdateCopierInfoType.COPY_FUTURES_ENABLED)
            updateCopierInfoRequest.addUpdateField(CTSGUpdateCopierInfoType.SPOT_VALID)
            updateCopierInfoRequest.addUpdateField(CTSGUpdateCopierInfoType.FUTURES_VALID)
            updateCopierInfoRequest.infoItem.creationDate = System.currentTimeMillis()/1000
            updateCopierInfoRequest.addUpdateField(CTSGUpdateCopierInfoType.CREATION_DATE)
        }
        // Replaces any earlier request, so fields marked on the old one are no longer held by the
        // session.
        request = updateCopierInfoRequest
    }

    /**
     * The key checked (credentialsCheck, with the permissions the exchange gave it) goes into the
     * request, to be sent. Without a request nothing happens.
     */
    fun applyCredentialDetails() {
        request?.let {
            it.infoItem.applyCheckedKey(credentialsCheck.credentials, permissions)
            listOf(CTSGUpdateCopierInfoType.K5, CTSGUpdateCopierInfoType.K6, CTSGUpdateCopierInfoType.PH, CTSGUpdateCopierInfoType.K5SH,
                CTSGUpdateCopierInfoType.SPOT_VALID, CTSGUpdateCopierInfoType.FUTURES_VALID, CTSGUpdateCopierInfoType.LAST_API_CHECKED)
                .forEach(it::addUpdateField)
        }
    }

    fun refreshCopierUser(freshCopierUser: CTSGCopierUserItem) {
        copierUser = freshCopierUser
        lastUpdateTime = System.currentTimeMillis()
    }

    /**
     * A null channel leaves everything untouched, and a null request turns each safe call into a
     * no-op; the tradingMode parameter shadows the field of the same name, which is not changed.
     */
    fun applyChannel(channelItem: CTSGChannelItem?, tradingMode: String) {
        channelItem?.let {
            request?.channel = channelItem

            // A mode other than EXCHANGE or FUTURES leaves both enabled flags as they were, yet
            // the three master fields below are still marked.
            when (tradingMode) {
                "EXCHANGE" -> {
                    request?.infoItem?.spotEnabled = true
                    request?.infoItem?.futuresEnabled = false
                }
                "FUTURES" -> {
                    request?.infoItem?.spotEnabled = false
                    request?.infoItem?.futuresEnabled = true
                }
            }

            request?.addUpdateField(CTSGUpdateCopierInfoType.MASTER_K5_LABEL)
            request?.addUpdateField(CTSGUpdateCopierInfoType.MASTER_ALIAS)
            request?.addUpdateField(CTSGUpdateCopierInfoType.MASTER_EXCHANGE)
        }
    }
}
