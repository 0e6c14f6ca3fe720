/*
 * Mutable holder for the points counters and the check days. Setters overwrite the stored values,
 * while the add methods add to them with plain int arithmetic, so a negative argument lowers the
 * count.
 */
package app.model;

/**
 * The user's trading points: this month's and all-time counts, the days the daily awards were last
 * checked (day boundaries in epoch seconds) and whether the user is barred from points.
 */
public class Points {
    private int monthPoints = 0;
    private int totalPoints = 0;
    /**
     * Both check days start at 0, before any recorded day boundary.
     */
    private long lastAppOpenCheck = 0;
    private long lastInstallCheck = 0;
    private boolean banned = false;
    private String userId = "";

    public int getMonth() {
        return monthPoints;
    }

    public int getTotal() {
        return totalPoints;
    }

    public void setMonthPoints(int monthPoints) {
        this.monthPoints = monthPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * Adds to this month's count only; the all-time count needs its own addTotalPoints call.
     */
    public void addMonthPoints(int points) {
        monthPoints += points;
    }

    public void addTotalPoints(int points) {
        totalPoints += points;
    }

    public long getLastAppOpenCheck() {
        return lastAppOpenCheck;
    }

    public void setLastAppOpenCheck(long lastAppOpenCheck) {
        this.lastAppOpenCheck = lastAppOpenCheck;
    }

    public long getLastInstallCheck() {
        return lastInstallCheck;
    }

    public void setLastInstallCheck(long lastInstallCheck) {
        this.lastInstallCheck = lastInstallCheck;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
