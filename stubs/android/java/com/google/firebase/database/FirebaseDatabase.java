package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database
 * is not served here). One in-process database, kept in memory; it needs no FirebaseApp set-up.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
