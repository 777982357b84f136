// Stand-in for the Firebase Realtime Database client: tells a listener that a read failed.
package com.google.firebase.database;

public class DatabaseError {
}
