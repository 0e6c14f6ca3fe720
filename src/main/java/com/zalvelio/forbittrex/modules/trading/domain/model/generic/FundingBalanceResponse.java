package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The funding wallet's balances.
 */
public class FundingBalanceResponse extends GenericBalanceResponse {
}
