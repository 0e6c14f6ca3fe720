package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTSGUpdateCopierInfoRequest constructor(val infoItem : CTSGCopierInfoItem) {
    var channel : CTSGChannelItem? = null
    /**
     * Keeps the value k5Sh had when this request was built. Later changes to infoItem do not
     * affect it.
     */
    private val initialK5SH : String = infoItem.k5Sh
    private var apiKeysUpdated : Boolean = false
    private val updateFields : ArrayList<CTSGUpdateCopierInfoType> = ArrayList()
    private var balanceType : CTSGCopierBalanceType = CTSGCopierBalanceType.BALANCE_FIXED
    private var leverageType : CTSGCopierLeverageType = CTSGCopierLeverageType.LEVERAGE_MASTER

    /**
     * Each type is stored at most once, in the order it was first added.
     */
    fun addUpdateField (type : CTSGUpdateCopierInfoType){
        if (!updateFields.contains(type)) {
            updateFields.add(type)
        }
    }

    /** The label the copy is stored under: the copier's and the channel's. */
    val copyLabel get() = infoItem.k5Label + "_" + (channel?.data?.k5Label ?: "")

    /** The fields to send, under the names the copy is stored with; the master is the channel copied. */
    fun toMap(): Map<String, Any> = updateFields.mapNotNull { type ->
        when (type) {
            CTSGUpdateCopierInfoType.MASTER_K5_LABEL -> channel?.let { "masterK5Label" to it.data.k5Label }
            CTSGUpdateCopierInfoType.MASTER_ALIAS -> channel?.let { "masterAlias" to it.data.name }
            CTSGUpdateCopierInfoType.MASTER_EXCHANGE -> "masterExchange" to "bmx"
            else -> infoItem.storedField(type)
        }
    }.toMap()
}
