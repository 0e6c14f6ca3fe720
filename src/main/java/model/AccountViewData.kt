package model

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGenericRequest

/**
 * What the exchange account screen shows: the account, the credentials being edited (in the
 * request that checks them) and the permissions of the last check.
 */
class AccountViewData(
    var request: KTGenericRequest,
    var accountItem: InfoAccountItem,
    var permissionsItem: KTAPIPermissionsItem = KTAPIPermissionsItem()
)
