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
}
