/*
 * The item is filled through setters one value at a time. Until a setter runs, each flag is false,
 * the index is 0 and the key suffix is null, so a half-filled item reads as a disallowed, inactive
 * key of account 0. Only the account index can be read back from this class.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * A broker's account as its key check found it: which account and key, whether the app may use
 * it, what the key may do and whether it is active.
 */
public class BrokerInfoItem {
    private String keySuffix;
    private int accountIndex;
    private boolean allowed;
    private boolean canDeposit;
    private boolean canWithdraw;
    private boolean canTrade;
    private boolean canView;
    private boolean canSettle;
    private boolean canTransfer;
    /**
     * active is set separately from the permission flags, so a key can hold permissions and still
     * be inactive.
     */
    private boolean active;

    public void setKeySuffix(String keySuffix) {
        this.keySuffix = keySuffix;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public void setAccountIndex(int accountIndex) {
        this.accountIndex = accountIndex;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setCanDeposit(boolean canDeposit) {
        this.canDeposit = canDeposit;
    }

    public void setCanWithdraw(boolean canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public void setCanTrade(boolean canTrade) {
        this.canTrade = canTrade;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public void setCanSettle(boolean canSettle) {
        this.canSettle = canSettle;
    }

    public void setCanTransfer(boolean canTransfer) {
        this.canTransfer = canTransfer;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
