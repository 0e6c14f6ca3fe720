package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

/** The copiers' orders placed for one order of the master. */
class CTGetCopierOrdersRequest(val orderItem: KTOrderDetailItem, val masterUser: CTBkMasterUserItem)
