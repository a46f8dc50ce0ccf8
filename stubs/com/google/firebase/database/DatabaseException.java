// Stand-in for the Realtime Database's runtime error (see FirebaseDatabase in this folder).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
