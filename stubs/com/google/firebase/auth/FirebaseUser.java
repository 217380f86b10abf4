// Stand-in for firebase-auth's FirebaseUser (the library is not served): a signed-up account of FirebaseAuth's stand-in.
package com.google.firebase.auth;

/**
 * Only a uid, unlike firebase-auth's, which also has e-mail and profile getters.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
