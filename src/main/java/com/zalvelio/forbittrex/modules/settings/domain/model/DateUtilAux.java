/*
 * Holds a purchase status fixed at construction; the no-argument constructor delegates with an
 * empty status.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

/**
 * The stored state of one purchase: its status, "" when there is none.
 */
public class DateUtilAux {
    public static final String STATUS_ACTIVE = "active";

    private String status;

    public DateUtilAux() {
        this("");
    }

    public DateUtilAux(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
