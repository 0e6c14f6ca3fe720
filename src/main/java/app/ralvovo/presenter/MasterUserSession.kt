/*
 * Holds one master user's data while it is created or edited, and builds the update request sent
 * for it. prepareRequest or buildPausedRequest creates request. applyCredentials then loads the
 * key stored in that request into credentialsCheck, and applyCredentialDetails writes the checked
 * key, its short prefix and validity from permissions back into the request, marking each field
 * and setting isChecked. Both of these do nothing while request is null, and isRequestActive
 * reports whether any update field has been marked.
 */
package app.ralvovo.presenter

import app.base.BaseViewModel
import app.util.AppUtils
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkMasterUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkUserInfoItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import kotlin.math.min

class MasterUserSession(
    var masterUser: CTBkMasterUserItem = CTBkMasterUserItem()
) : BaseViewModel() {
    /**
     * Defaults to true, so isNotInitialized is false for a new session.
     */
    var initialized : Boolean = true
    val isNotInitialized get() = !initialized
    var ready: Boolean = false

    var credentialsCheck = KTCheckAPICredentialsRequest()
    var availableCredentials = arrayListOf<APICredentials>()
    var permissions = KTAPIPermissionsItem()

    var active: Boolean = true


    var request: CTUpdateUserInfoRequest? = null

    /**
     * Eight-character random string, used as the user id for a new entry.
     */
    fun generateId(): String = AppUtils.randomString(8)

    fun hasCredentials() = availableCredentials.isNotEmpty()

    /**
     * The checked key comes from the request's own item, not from the argument, which only
     * replaces availableCredentials; without a request neither is changed.
     */
    fun applyCredentials(credentials: ArrayList<APICredentials>) {
        request?.let {
            credentialsCheck = KTCheckAPICredentialsRequest().applyCredentials(it.infoItem.credentials)
            availableCredentials.clear()
            availableCredentials.addAll(credentials)
        }
    }

    fun prepareRequest(userInfo : CTBkUserInfoItem?) {

        // A missing userInfo yields a default item with a freshly generated id. isEditing is not
        // set here, so the branch below depends on the value the item already carries.
        val reqUser = userInfo ?: CTBkUserInfoItem(generateId()).resetToDefaults()

        val updateUserInfoRequest =
            CTUpdateUserInfoRequest(CTBkUserInfoItem(reqUser.userId).copyFrom(reqUser))

        if (!updateUserInfoRequest.infoItem.isEditing) {
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.COPY_SPOT_ENABLED)
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.COPY_FUTURES_ENABLED)
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.SPOT_VALID)
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.FUTURES_VALID)
            updateUserInfoRequest.infoItem.creationDate = System.currentTimeMillis()/1000
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.CREATION_DATE)
        }
        request = updateUserInfoRequest
    }

    /**
     * Follows the same steps as prepareRequest, but the pause state is set and marked only when
     * the item is not in editing state.
     */
    fun buildPausedRequest(userInfo : CTBkUserInfoItem, isPaused : Boolean = false) {

        val updateUserInfoRequest = CTUpdateUserInfoRequest(CTBkUserInfoItem(userInfo.userId).copyFrom(userInfo))

        if (!updateUserInfoRequest.infoItem.isEditing) {
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.COPY_SPOT_ENABLED)
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.COPY_FUTURES_ENABLED)
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.SPOT_VALID)
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.FUTURES_VALID)
            updateUserInfoRequest.infoItem.creationDate = System.currentTimeMillis()/1000
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.CREATION_DATE)
            updateUserInfoRequest.infoItem.setPaused(isPaused)
            updateUserInfoRequest.addUpdateField(CTUpdateUserInfoType.PAUSED)
        }
        request = updateUserInfoRequest
    }

    /**
     * False when there is no request or when it has no update fields marked.
     */
    fun isRequestActive() = request?.hasUpdateFields() == true

    fun applyCredentialDetails() {
        request?.let {
            it.infoItem.credentials.apiKey = credentialsCheck.credentials.apiKey
            it.infoItem.credentials.apiSecret = credentialsCheck.credentials.apiSecret
            it.infoItem.credentials.apiPassphrase = credentialsCheck.credentials.apiPassphrase

            it.addUpdateField(CTUpdateUserInfoType.K5)
            it.addUpdateField(CTUpdateUserInfoType.K6)
            it.addUpdateField(CTUpdateUserInfoType.PH)

            // Short prefix of the API key (at most 7 characters)
            it.infoItem.k5Sh =
                credentialsCheck.credentials.apiKey.substring(0, min(7, credentialsCheck.credentials.apiKey.length))
            it.addUpdateField(CTUpdateUserInfoType.K5SH)

            // A master's key only needs read access on a market, while any other user's key must
            // be able to trade there; futures is checked the same way below.
            it.infoItem.spotValid = if (it.infoItem.isMaster) permissions.canRead("EXCHANGE") else permissions.canTrade("EXCHANGE")
            it.addUpdateField(CTUpdateUserInfoType.SPOT_VALID)

            it.infoItem.futuresValid = if (it.infoItem.isMaster) permissions.canRead("FUTURES") else permissions.canTrade("FUTURES")
            it.addUpdateField(CTUpdateUserInfoType.FUTURES_VALID)

            // Stamped in seconds, like creationDate.
            it.infoItem.lastApiChecked = System.currentTimeMillis()/1000
            it.addUpdateField(CTUpdateUserInfoType.LAST_API_CHECKED)


            // Flags the request once the key details have been written into it.
            it.isChecked = true
        }

    }
}
