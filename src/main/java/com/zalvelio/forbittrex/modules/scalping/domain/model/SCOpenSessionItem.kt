package com.zalvelio.forbittrex.modules.scalping.domain.model

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class SCOpenSessionItem(val infoItem: ExchangeInfoItem)
