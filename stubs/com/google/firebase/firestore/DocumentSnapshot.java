/** Stand-in for Firebase's Cloud Firestore document snapshot: a copy of a document taken at read time. */
package com.google.firebase.firestore;

import com.google.gson.JsonElement;

public class DocumentSnapshot {
    /** Null when the document does not exist. */
    private final JsonElement data;

    DocumentSnapshot(JsonElement data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** Maps the document's fields onto valueType by field name; null when it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : FirebaseFirestore.GSON.fromJson(data, valueType);
    }
}
