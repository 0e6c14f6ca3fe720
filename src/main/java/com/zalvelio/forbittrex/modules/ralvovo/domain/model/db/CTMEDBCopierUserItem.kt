package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep

/** A user's copies of masters, by the copier's key label. */
@Keep
class CTMEDBCopierUserItem {
    var copierUsers: HashMap<String, CTMEDBCopierInfoItem> = HashMap()
}
