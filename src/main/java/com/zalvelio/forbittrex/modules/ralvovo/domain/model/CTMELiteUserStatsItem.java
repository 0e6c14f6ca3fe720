package com.zalvelio.forbittrex.modules.ralvovo.domain.model;

/**
 * One master user's figures in one market (spot or futures), as the ranking shows them: ROE and
 * win rate as fractions, profits in USDT. A user that the search did not find is a stats item
 * that is "not found".
 */
public class CTMELiteUserStatsItem {
    private String userId = "";
    private String k5Label = "";
    private String alias = "";
    private String nickname = "";
    private String avatar = "";
    private String tradingType = "EXCHANGE";
    private boolean premium;
    private boolean isPrivate;
    private boolean notFound;
    private double roe;
    private double profit;
    private double openProfit;
    private double winRate;
    private int totalTrades;
    private int openPositions;

    public static CTMELiteUserStatsItem notFound(String k5Label) {
        CTMELiteUserStatsItem item = new CTMELiteUserStatsItem();
        item.k5Label = k5Label;
        item.notFound = true;
        return item;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getK5Label() { return k5Label; }
    public void setK5Label(String k5Label) { this.k5Label = k5Label; }
    /** The label as the user sees it. */
    public String getK5Value() { return k5Label; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getTradingType() { return tradingType; }
    public void setTradingType(String tradingType) { this.tradingType = tradingType; }
    public boolean isPremium() { return premium; }
    public void setPremium(boolean premium) { this.premium = premium; }
    public boolean isPrivate() { return isPrivate; }
    public void setPrivate(boolean isPrivate) { this.isPrivate = isPrivate; }
    public boolean isNotFound() { return notFound; }
    public double getRoe() { return roe; }
    public void setRoe(double roe) { this.roe = roe; }
    public double getProfit() { return profit; }
    public void setProfit(double profit) { this.profit = profit; }
    public double getOpenProfit() { return openProfit; }
    public void setOpenProfit(double openProfit) { this.openProfit = openProfit; }
    public double getWinRate() { return winRate; }
    public void setWinRate(double winRate) { this.winRate = winRate; }
    public int getTotalTrades() { return totalTrades; }
    public void setTotalTrades(int totalTrades) { this.totalTrades = totalTrades; }
    public int getOpenPositions() { return openPositions; }
    public void setOpenPositions(int openPositions) { this.openPositions = openPositions; }
    public boolean hasTrades() { return totalTrades > 0; }
}
