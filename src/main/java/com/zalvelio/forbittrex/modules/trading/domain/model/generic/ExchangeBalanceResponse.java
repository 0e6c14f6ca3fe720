package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The spot wallet's balances.
 */
public class ExchangeBalanceResponse extends GenericBalanceResponse {
}
