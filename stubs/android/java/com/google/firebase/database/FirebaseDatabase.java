// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served by
// any registry here). One database per process that keeps its tree in memory.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

/** The Realtime Database: a tree of nodes under string keys, held in memory. */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The root node; children are nested maps, leaves are strings, numbers and booleans. */
    final Map<String, Object> root = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The node at a '/'-separated path from the root. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
