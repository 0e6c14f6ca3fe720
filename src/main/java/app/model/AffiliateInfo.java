/*
 * Plain holder for the affiliate level and points, starting with an empty level and zero points
 * until set.
 */
package app.model;

/**
 * The user's affiliate level and points.
 */
public class AffiliateInfo {
    private String level = "";
    private int points = 0;

    /** "bronze", "silver", "gold" or "platinum"; empty without a level. */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
