package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The virtual (paper) wallet's balances, kept on the device.
 */
public class VirtualBalanceResponse extends GenericBalanceResponse {
}
