/*
 * Holds one account-margin update that Gson decodes from a websocket message, with every amount
 * kept as a string. Gson fills the fields by reflection, and callers read the few exposed values
 * or check hasAvailableMargin before using the available amount.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;

public class BMXWSMarginUpdateResponse {
    @SerializedName("account")
    private String account;
    @SerializedName("availableMargin")
    private String availableMargin;
    @SerializedName("currency")
    private String currency;
    @SerializedName("excessMargin")
    private String excessMargin;
    @SerializedName("grossOpenCost")
    private String grossOpenCost;
    @SerializedName("initMargin")
    private String initMargin;
    @SerializedName("marginUsedPcnt")
    private String marginUsedPcnt;
    @SerializedName("riskValue")
    private String riskValue;
    @SerializedName("targetExcessMargin")
    private String targetExcessMargin;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("withdrawableMargin")
    private String withdrawableMargin;

    public String getAvailableMargin() {
        return availableMargin;
    }

    public String getCurrency() {
        return currency;
    }

    public String getInitMargin() {
        return initMargin;
    }

    /**
     * Delegates to AppUtils.isNotEmpty on the raw string; Gson assigns only keys present in the
     * JSON, so an update without this key leaves the field null and this test is how callers tell
     * it apart.
     */
    public boolean hasAvailableMargin() {
        return AppUtils.isNotEmpty(availableMargin);
    }
}
