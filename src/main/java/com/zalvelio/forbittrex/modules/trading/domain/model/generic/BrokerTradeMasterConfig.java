package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The master account's settings of a broker trade.
 */
public class BrokerTradeMasterConfig {
}
