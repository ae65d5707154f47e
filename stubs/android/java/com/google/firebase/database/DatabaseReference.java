package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database
 * is not served here): a location, as a path, in the in-memory FirebaseDatabase.
 */
public class DatabaseReference {

    final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }
}
