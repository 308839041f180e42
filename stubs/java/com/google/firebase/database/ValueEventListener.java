/*
 * Stand-in for com.google.firebase.database.ValueEventListener of the Firebase Realtime Database
 * client (not served to this build). Both callbacks run on the main looper.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
