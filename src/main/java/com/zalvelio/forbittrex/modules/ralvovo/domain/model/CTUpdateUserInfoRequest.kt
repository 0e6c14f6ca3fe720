package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import app.util.StringResolver
import com.zalvelio.forbittrex.R

/**
 * A change to a broker user: the edited copy of the user and the fields to send. A new user is
 * sent only once its key was checked against the exchange; an edit as soon as a field changed.
 */
class CTUpdateUserInfoRequest(val infoItem: CTBkUserInfoItem) {
    private val initialItem = CTBkUserInfoItem(infoItem.userId).copyFrom(infoItem)
    private val updateFields = ArrayList<CTUpdateUserInfoType>()
    var isChecked = false
    var isChanged = false

    fun userInfo() = infoItem

    /** Each field is kept once, in the order it was first added. */
    fun addUpdateField(type: CTUpdateUserInfoType) {
        if (!updateFields.contains(type)) updateFields.add(type)
        isChanged = true
    }

    fun setType(type: CTUpdateUserInfoType) = addUpdateField(type)

    fun hasUpdateFields() = updateFields.isNotEmpty()

    val isEnabled get() = hasUpdateFields() && (isChecked || infoItem.isEditing)

    val isMasterUpdate get() = infoItem.isMaster

    /** An empty text when the user can be saved, else what is wrong with it. */
    fun validate(master: CTBkMasterUserItem): String {
        val credentials = infoItem.credentials
        return when {
            !credentials.hasKeyAndSecret() -> StringResolver.getString(R.string.api_key_not_set)
            !infoItem.isMaster && credentials.apiKey == master.userInfo().credentials.apiKey ->
                StringResolver.getString(R.string.copier_master_same_key_error)
            !infoItem.spotValid && !infoItem.futuresValid -> StringResolver.getString(R.string.api_key_not_valid_error)
            else -> ""
        }
    }

    /** Back to the user as it was when the request was built, with nothing to send. */
    fun reset() {
        infoItem.copyFrom(initialItem)
        updateFields.clear()
        isChecked = false
    }

    /** The fields to send, under their names. */
    fun toMap(): Map<String, Any> = updateFields.mapNotNull { type -> infoItem.valueOf(type)?.let { type.name to it } }.toMap()
}
