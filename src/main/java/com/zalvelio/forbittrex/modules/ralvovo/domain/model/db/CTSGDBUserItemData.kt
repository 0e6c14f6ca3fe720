package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep

/** The data part of a signal-channel user as the database stores it. */
@Keep
class CTSGDBUserItemData
