/*
 * Every reply class inherits the error field. Any of them can be checked with getErrorMessage
 * before its own fields are read.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the exchange's replies: an error reply is {"error":{"message":…,"name":…}}.
 */
public class BMXAPIResponseBaseObject {

    @SerializedName("error")
    Error error;

    public Error getError() {
        return error;
    }

    /**
     * The error's message, or null when the reply holds no error.
     */
    public String getErrorMessage() {
        return error != null ? error.message : null;
    }

    /**
     * The fields are package-private and have no getters, so only code in this package can read
     * name.
     */
    public static class Error {
        @SerializedName("message")
        String message;

        @SerializedName("name")
        String name;
    }
}
