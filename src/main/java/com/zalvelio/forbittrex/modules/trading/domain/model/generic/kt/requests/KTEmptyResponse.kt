package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

/**
 * The success of a call that returns nothing.
 */
class KTEmptyResponse
