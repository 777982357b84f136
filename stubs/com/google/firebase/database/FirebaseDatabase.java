// Stand-in for the Firebase Realtime Database client (not served by the registries here). Its
// database is the JSON file that the system property firebase.database.file names.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
