/**
 * Stand-in for Firebase's Cloud Firestore client: documents are kept in memory for the life of
 * the process, as maps keyed by their full path ("users/abc", "users/abc/invitees/def").
 * Every instance shares the one static store.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    /** Document path to document data. Sorted, so a collection lists its documents by id. */
    static final Map<String, Map<String, Object>> STORE = new TreeMap<>();

    /** Whole numbers stay Long when objects are turned into maps. */
    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
