package com.zalvelio.forbittrex.modules.ralvovo.domain.model;

/**
 * Who a copy-trading user is: ids, the names shown, the exchange key label it trades with, and
 * whether copying it is premium or private.
 */
public class CTMEUserData {
    private String userId = "";
    private String k5Label = "";
    private String nickname = "";
    private String avatar = "";
    private String alias = "";
    private String apiKey = "";
    private boolean premium;
    private boolean isPrivate;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getK5Label() { return k5Label; }
    public void setK5Label(String k5Label) { this.k5Label = k5Label; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getApiKey() { return apiKey; }
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }
    public boolean isPremium() { return premium; }
    public void setPremium(boolean premium) { this.premium = premium; }
    public boolean isPrivate() { return isPrivate; }
    public void setPrivate(boolean isPrivate) { this.isPrivate = isPrivate; }
}
