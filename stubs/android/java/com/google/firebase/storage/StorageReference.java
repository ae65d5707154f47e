package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage is not
 * served here): one object of a bucket, by its path.
 */
public class StorageReference {

    final FirebaseStorage storage;
    final String bucket;
    final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }
}
