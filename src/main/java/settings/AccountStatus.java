/*
 * A lazily built singleton for the whole process. getInstance is synchronized, so two threads
 * making the first call at once still share one instance. trackingAllowed keeps Java's default of
 * false, and isTrackingAllowed reports it.
 */
package settings;

/**
 * The account's standing with the app's service. Order tracking follows it when the remote
 * tracking setting is on; until the service allows it, orders are not tracked.
 */
public class AccountStatus {
    private static AccountStatus instance;

    private boolean trackingAllowed;

    public static synchronized AccountStatus getInstance() {
        if (instance == null) {
            instance = new AccountStatus();
        }
        return instance;
    }

    public boolean isTrackingAllowed() {
        return trackingAllowed;
    }
}
