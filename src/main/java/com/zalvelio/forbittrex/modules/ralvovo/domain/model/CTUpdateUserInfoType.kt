package com.zalvelio.forbittrex.modules.ralvovo.domain.model

/**
 * The broker's user fields are the copier fields of signal-channel copying: one set of names.
 */
typealias CTUpdateUserInfoType = CTSGUpdateCopierInfoType
