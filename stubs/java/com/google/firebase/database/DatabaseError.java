/*
 * Stand-in for com.google.firebase.database.DatabaseError of the Firebase Realtime Database
 * client (not served to this build). Here it only says why the server could not be read.
 */
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
