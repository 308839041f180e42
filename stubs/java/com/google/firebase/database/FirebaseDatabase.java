/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase of the Firebase Realtime Database
 * client (not served to this build). It only hands out the root reference; see DatabaseReference
 * for how data is read.
 */
package com.google.firebase.database;

public final class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
