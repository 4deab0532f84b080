// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): the app only
// registers the instance in Koin and reads nothing from it.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }
}
