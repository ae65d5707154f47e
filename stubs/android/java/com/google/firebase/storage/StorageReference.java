package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage is not
 * served here): one object of a bucket, by its path.
 * The objects are the files stubs/firebase-storage/BUCKET/PATH, relative to the working directory
 * (the project root when Maven runs the tests).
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

    /** The object's bytes; the task fails when it is missing or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = new File(new File("stubs/firebase-storage", bucket), path);
        try {
            if (file.length() > maxDownloadSizeBytes) {
                throw new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded.");
            }
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
