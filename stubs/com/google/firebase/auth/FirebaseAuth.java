// Stand-in for firebase-auth's FirebaseAuth (the library is not served): e-mail accounts kept in memory for this process,
// answered with real play-services-tasks Tasks. An account exists once signed up; a wrong password or unknown address fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Accounts live only in these maps and are lost when the process ends, while the real service
     * keeps them server-side.
     */
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception("The given password is invalid."));
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString()));
        return signInWithEmailAndPassword(email, password);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        currentUser = users.get(email);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        // Sends no e-mail and only checks that the account exists.
        return Tasks.forResult(null);
    }
}
