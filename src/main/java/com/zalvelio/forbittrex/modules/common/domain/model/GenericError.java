/*
 * Carries an error code, an optional message and a count of seconds, with plain getters and
 * setters. The copy constructor copies all three fields, so a copy keeps the seconds of a ban.
 * getErrorCode and getErrorMessage return the same fields as getCode and getMessage.
 */
package com.zalvelio.forbittrex.modules.common.domain.model;

/**
 * An error handed back by a call: a code such as "ERROR_CODE_0429" and an optional message.
 */
public class GenericError {

    private String code;
    private String message;
    private int seconds;

    public GenericError() {
    }

    /**
     * Leaves the message null and the seconds at 0.
     */
    public GenericError(String code) {
        this.code = code;
    }

    /**
     * A code with a count of seconds, e.g. the time left of a ban.
     */
    public GenericError(String code, int seconds) {
        this.code = code;
        this.seconds = seconds;
    }

    public GenericError(GenericError error) {
        this.code = error.code;
        this.message = error.message;
        this.seconds = error.seconds;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets the message on this object and returns the same object, not a copy, so a chained call
     * also changes the error for anyone else holding it.
     */
    public GenericError withMessage(String message) {
        this.message = message;
        return this;
    }

    public String getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
