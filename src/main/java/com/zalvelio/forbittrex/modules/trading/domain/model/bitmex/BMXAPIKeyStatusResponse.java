/*
 * Gson fills one instance from a single key entry of the exchange's key listing. An error reply
 * instead lands in the inherited error field.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One API key of the account with its permissions and the addresses (CIDR) it may be used from.
 */
public class BMXAPIKeyStatusResponse extends BMXAPIResponseBaseObject {

    @SerializedName("id")
    String id;

    @SerializedName("cidr")
    String cidr;

    @SerializedName("permissions")
    List<String> permissions;

    @SerializedName("enabled")
    boolean enabled;

    /**
     * Returns the id field, so the key is identified by what the reply calls id.
     */
    public String getKey() {
        return id;
    }

    public String getCidr() {
        return cidr;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
