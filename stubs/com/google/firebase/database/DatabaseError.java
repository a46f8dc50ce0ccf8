// Stand-in for the Realtime Database's listener error (see FirebaseDatabase in this folder).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
