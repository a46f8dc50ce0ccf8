// Stand-in for Firebase Auth's sign-in result (see FirebaseAuth in this folder).
package com.google.firebase.auth;

/**
 * Has no getUser() here, unlike Firebase's AuthResult.
 */
public class AuthResult {
    AuthResult() {}
}
