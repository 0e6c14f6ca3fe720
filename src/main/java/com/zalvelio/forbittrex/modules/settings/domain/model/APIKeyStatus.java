/*
 * Holds a key status that cannot change, since it has no setters. Each constructor fills only its
 * own fields: a status built from a code leaves type null, and one built from a type leaves code 0
 * and message null.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

/**
 * The state of an account's key: for a key check, the exchange's status code and message; for a
 * stored key, the wallet type it serves. Enabled when the key works.
 */
public class APIKeyStatus {
    private String type;
    private int code;
    private String message;
    private boolean enabled;

    public APIKeyStatus(int code, String message, boolean enabled) {
        this.code = code;
        this.message = message;
        this.enabled = enabled;
    }

    public APIKeyStatus(String type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    public String getType() { return type; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
    public boolean isEnabled() { return enabled; }
}
