/*
 * Wraps the copier entry that a delete request targets.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTSGDeleteCopierInfoRequest(val infoItem : CTSGCopierInfoItem)
