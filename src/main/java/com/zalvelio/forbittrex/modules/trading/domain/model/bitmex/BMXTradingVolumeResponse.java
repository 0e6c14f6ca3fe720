/*
 * Holds three volume figures as strings and, through formatVolumes, rewrites each numeric one in
 * place as text with two decimals.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.util.AppUtils;
import app.util.TradingConstants;

public class BMXTradingVolumeResponse extends BMXAPIResponseBaseObject {

    @SerializedName("advUsd")
    private String advUsd;

    @SerializedName("advUsdSpot")
    private String advUsdSpot;

    @SerializedName("advUsdContract")
    private String advUsdContract;

    private String lastAccess;

    /**
     * Each value that AppUtils.isNumeric accepts goes through Double, then BigDecimal scaled to 8
     * places, then the "0.00" pattern with RoundingMode.DOWN, which cuts extra decimals rather
     * than rounding: "1234.5678" becomes "1234.56". The separator symbols come from the configured
     * default locale, and values the check rejects stay as they were.
     */
    public void formatVolumes() {

        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        df.setRoundingMode(RoundingMode.DOWN);
        df.applyPattern("0.00");

        if (AppUtils.isNumeric(advUsd)) {
            advUsd = df.format(new BigDecimal(Double.valueOf(advUsd)).setScale(8, RoundingMode.HALF_DOWN));
        }

        if (AppUtils.isNumeric(advUsdSpot)) {
            advUsdSpot = df.format(new BigDecimal(Double.valueOf(advUsdSpot)).setScale(8, RoundingMode.HALF_DOWN));
        }

        if (AppUtils.isNumeric(advUsdContract)) {
            advUsdContract = df.format(new BigDecimal(Double.valueOf(advUsdContract)).setScale(8, RoundingMode.HALF_DOWN));
        }

    }

    public void setLastAccess(String lastAccess) {
        this.lastAccess = lastAccess;
    }

}
