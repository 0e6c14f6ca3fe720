// Stand-in for com.google.firebase:firebase-auth (a sign-in service, not served by the registry):
// lets the app's code run. No user is signed in until a sign-in is made; any e-mail and password
// sign in, as a user whose uid is derived from the e-mail. The session is kept in the app's
// SharedPreferences, as the real service keeps it across starts.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final SharedPreferences prefs;
    private FirebaseUser currentUser;

    private FirebaseAuth(SharedPreferences prefs) {
        this.prefs = prefs;
        if (prefs != null && prefs.contains("uid")) {
            currentUser = new FirebaseUser(prefs.getString("uid", null), prefs.getString("email", null));
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            // no application: the session lasts as long as the process
            Context context = FirebaseApp.applicationContext();
            // The library throws IllegalStateException here when there is no default app.
            instance = new FirebaseAuth(context == null ? null : context.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // The password is never checked, while the library sends both to the service; e-mails
        // differing only in case get one uid.
        String uid = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, email);
        if (prefs != null) prefs.edit().putString("uid", uid).putString("email", email).apply();
        FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
        if (prefs != null) prefs.edit().clear().apply();
    }
}
