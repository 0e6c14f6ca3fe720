// Stand-in for com.google.firebase:firebase-auth (see FirebaseAuth): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
