package cac.mobile.net.activity;

import cac.mobile.net.data.entity.customer_detail;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Writes one customer record under the given node of the Firebase Realtime Database, each under a
 * new push key.
 */
public class FirebaseRDBFunctions {

    public FirebaseRDBFunctions(String node, customer_detail detail) {
        FirebaseDatabase.getInstance().getReference(node).push().setValue(detail);
    }
}
