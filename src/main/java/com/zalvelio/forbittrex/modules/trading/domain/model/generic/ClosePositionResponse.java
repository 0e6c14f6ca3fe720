/*
 * filled starts false and is package-private, so code in the same package can set it directly as
 * well as through setFilled.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The exchange's answer to a close order: whether it filled at once.
 */
public class ClosePositionResponse {

    boolean filled;

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }
}
