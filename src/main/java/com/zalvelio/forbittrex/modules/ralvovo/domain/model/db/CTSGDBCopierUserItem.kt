package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep

/** A user's copies of signal channels, by the copier's key label. */
@Keep
class CTSGDBCopierUserItem {
    var copierUsers: HashMap<String, CTSGDBCopierInfoItem> = HashMap()
}
