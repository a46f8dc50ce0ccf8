// Stand-in for Firebase Auth (a sign-in service that cannot be had here): accounts live in memory
// for the life of the process. Only the members the app calls exist.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (usersByEmail.containsKey(email)) {
            // Fails with a plain IllegalStateException here, whereas Firebase fails with
            // FirebaseAuthUserCollisionException.
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            // Firebase fails here with FirebaseAuthWeakPasswordException instead.
            return Tasks.forException(new IllegalArgumentException("The given password is invalid."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), null, email);
        usersByEmail.put(email, user);
        passwords.put(email, password);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = usersByEmail.get(email);
        if (user == null) {
            // Firebase reports these two cases as FirebaseAuthInvalidUserException and
            // FirebaseAuthInvalidCredentialsException; here both are IllegalArgumentException, and
            // every task comes back already complete.
            return Tasks.forException(new IllegalArgumentException("There is no user record corresponding to this identifier."));
        }
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new IllegalArgumentException("The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    /** A Google credential's token names the account's email; a first sign-in creates it. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.idToken;
        FirebaseUser user = usersByEmail.get(email);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString(), null, email);
            usersByEmail.put(email, user);
        }
        return signedIn(user);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!usersByEmail.containsKey(email)) {
            return Tasks.forException(new IllegalArgumentException("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
