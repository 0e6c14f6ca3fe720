package app.model;

/**
 * The user's affiliate level and points.
 */
public class AffiliateInfo {
}
