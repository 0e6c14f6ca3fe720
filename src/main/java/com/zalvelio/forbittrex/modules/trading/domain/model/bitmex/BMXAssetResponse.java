/*
 * Gson maps only the currency field of one asset entry; nothing else from the entry is kept.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

/**
 * An asset of the exchange and the currency its balance is kept in.
 */
public class BMXAssetResponse {

    @SerializedName("currency")
    String currency;

    public String getCurrency() {
        return currency;
    }
}
