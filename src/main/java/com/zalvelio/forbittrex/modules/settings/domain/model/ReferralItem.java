package com.zalvelio.forbittrex.modules.settings.domain.model;

/**
 * The referral offer attached to a product option.
 */
public class ReferralItem {
}
