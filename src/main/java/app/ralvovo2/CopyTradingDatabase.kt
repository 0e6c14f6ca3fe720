/*
 * Locates and reads the copy-trading database, for use by the repositories. Every location is
 * built from the root, which picks the testnet or live branch from AppSettings on each call, so a
 * change of setting takes effect on the next call. read turns the callback API into a suspend call
 * that yields null on refusal.
 */
package app.ralvovo2

import app.settings.AppSettings
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The copy-trading database: each signed-in user's broker users, copies and the masters' ranking,
 * under one branch for the live exchange and one for the testnet.
 */
internal object CopyTradingDatabase {
    private const val URL = "https://db-copy-trading.example/"

    fun root(): DatabaseReference = FirebaseDatabase.getInstance(URL).reference
        .child(if (AppSettings.getInstance().isTestnet) "testnet" else "live")

    /** The signed-in user's part of a branch (signed out: a part nobody writes). */
    fun user(branch: String): DatabaseReference =
        root().child(branch).child(AppSettings.getInstance().userUid.ifEmpty { "signedOut" })

    /** The value at the location; null when the read is refused. */
    suspend fun read(reference: DatabaseReference): DataSnapshot? = suspendCoroutine { continuation ->
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) = continuation.resume(snapshot)
            // A refused read gives null, while a location with nothing stored still gives a
            // snapshot with no value, so callers can tell the two apart.
            override fun onCancelled(error: DatabaseError) = continuation.resume(null)
        })
    }

    /** The children of a location as maps, by key. */
    fun children(snapshot: DataSnapshot): List<Pair<String, Map<*, *>>> =
        snapshot.children.mapNotNull { child -> (child.value as? Map<*, *>)?.let { child.key to it } }
}
