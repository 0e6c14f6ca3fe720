package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The account's margin, as UserMarginCallback hands it on. No caller reads a member of it.
 */
public class UserMargin {
}
