/** Stand-in for Firebase's Cloud Firestore query result document: always an existing document. */
package com.google.firebase.firestore;

import com.google.gson.JsonElement;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(JsonElement data) {
        super(data);
    }
}
