/*
 * The items arrive already serialized as one String, which this class stores without parsing. The
 * no-argument constructor leaves all three fields null.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * A copy of one wallet type's history kept in the cloud: the items as stored, and when.
 */
public class WalletHistoryBackupItem {
    private String type;
    private String date;
    private String items;

    public WalletHistoryBackupItem() {
    }

    public WalletHistoryBackupItem(String type, String date, String items) {
        this.type = type;
        this.date = date;
        this.items = items;
    }

    public String getType() { return type; }
    public String getDate() { return date; }
    public String getItems() { return items; }
}
