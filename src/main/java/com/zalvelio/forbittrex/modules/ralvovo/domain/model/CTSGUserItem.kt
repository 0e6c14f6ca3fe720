package com.zalvelio.forbittrex.modules.ralvovo.domain.model

/** The user behind a signal-channel copier. */
class CTSGUserItem
