/*
 * Keeps one shared copy of the signed-in user's affiliate record and its referral link, read from
 * the affiliates node of a Firebase database. fetchAffiliateInfo reads the record once through
 * readRecord. setRecord then turns the snapshot into a fresh AffiliateInfo, caches it with the
 * link, and hands it to every registered callback and then to the caller's. getAffiliateLink
 * answers from that cached link unless asked to refresh. A disconnect reported by AppSettings runs
 * the fetch again, which empties the record when no user id is left.
 */
package affiliate;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import app.model.AffiliateInfo;
import app.settings.AppSettings;
import app.util.AppUtils;

/**
 * The signed-in user's affiliate record in the rewards database, affiliates/<uid>: level, points and
 * referral link. Screens registered with addCallback hear each new record.
 */
public class AffiliateRepository {

    public interface AffiliateCallback {
        void onAffiliateInfo(AffiliateInfo affiliateInfo);
    }

    public interface AffiliateLinkCallback {
        void onAffiliateLink(String affiliateLink);
    }

    private static AffiliateRepository instance;

    /**
     * All reads go through this root reference, and each user's record sits under
     * affiliates/<uid>.
     */
    private final DatabaseReference rootRef = FirebaseDatabase.getInstance("https://db-scores.example/").getReference();
    /**
     * Screens registered through addCallback; each setRecord tells all of them, in the order they
     * were added.
     */
    private final List<AffiliateCallback> callbacks = new ArrayList<>();
    private AffiliateInfo affiliateInfo = new AffiliateInfo();
    private String affiliateLink = "";

    private AffiliateRepository() {
        // After a logout there is no user, so the record read again is empty.
        AppSettings.getInstance().addRalvoVoCallback(new AppSettings.RalvoVoCallback() {
            @Override
            public void onDisconnected() {
                fetchAffiliateInfo(null);
            }
        });
    }

    public static synchronized AffiliateRepository getInstance() {
        if (instance == null) {
            instance = new AffiliateRepository();
        }
        return instance;
    }

    public AffiliateInfo getAffiliateInfo() {
        return affiliateInfo;
    }

    public void addCallback(AffiliateCallback callback) {
        // A callback already in the list is not added twice, so it hears each record once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(AffiliateCallback callback) {
        callbacks.remove(callback);
    }

    /** Reads the user's record; without a signed-in user the record is empty. */
    public void fetchAffiliateInfo(AffiliateCallback callback) {
        String userUid = AppSettings.getInstance().getUserUid();
        // With no user id the record is set empty at once, with no database read, and every
        // callback still hears it.
        if (AppUtils.isNullOrEmpty(userUid)) {
            setRecord(null, callback);
            return;
        }
        readRecord(userUid, snapshot -> setRecord(snapshot, callback));
    }

    /** The user's referral link, "" without one; refresh reads it again instead of using the one known. */
    public void getAffiliateLink(String userId, boolean refresh, AffiliateLinkCallback callback) {
        // The cached link is the one the last setRecord stored; a link read here with refresh goes
        // only to the callback and does not replace it.
        if (!refresh && AppUtils.isNotEmpty(affiliateLink)) {
            callback.onAffiliateLink(affiliateLink);
        } else if (AppUtils.isNullOrEmpty(userId)) {
            callback.onAffiliateLink("");
        } else {
            readRecord(userId, snapshot -> {
                String link = snapshot.child("link").getValue(String.class);
                callback.onAffiliateLink(link != null ? link : "");
            });
        }
    }

    private interface RecordReader {
        void onRecord(DataSnapshot snapshot);
    }

    private void readRecord(String userId, RecordReader reader) {
        // A single-value read answers once and then detaches; a cancelled read calls no reader, so
        // neither the cache nor any callback changes.
        rootRef.child("affiliates").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                reader.onRecord(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** Children missing from the record keep the defaults: no level, no points, no link. */
    private void setRecord(DataSnapshot snapshot, AffiliateCallback callback) {
        // A new object is made on each read, so anyone still holding the previous AffiliateInfo
        // keeps its old values.
        AffiliateInfo info = new AffiliateInfo();
        String link = null;
        if (snapshot != null) {
            if (snapshot.hasChild("level")) info.setLevel(snapshot.child("level").getValue(String.class));
            if (snapshot.hasChild("points")) info.setPoints(snapshot.child("points").getValue(Integer.class));
            link = snapshot.child("link").getValue(String.class);
        }
        affiliateInfo = info;
        affiliateLink = link != null ? link : "";
        for (AffiliateCallback registered : callbacks) {
            registered.onAffiliateInfo(info);
        }
        // The caller's callback hears after the registered ones, and hears twice if it is also
        // registered.
        if (callback != null) {
            callback.onAffiliateInfo(info);
        }
    }
}
