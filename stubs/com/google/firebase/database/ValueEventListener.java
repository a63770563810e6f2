/** Stand-in for Firebase's Realtime Database value listener: receives one read's result. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
