// Stand-in for Firebase Auth's Google provider (see FirebaseAuth in this folder).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped here; Firebase's Google credential keeps both tokens.
        return new AuthCredential(idToken);
    }
}
