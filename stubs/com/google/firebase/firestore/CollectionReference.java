/** Stand-in for Firebase's Cloud Firestore collection reference, backed by the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentId) {
        return new DocumentReference(path + "/" + documentId);
    }

    /** Lists the documents directly in this collection, ordered by id; empty when there are none. */
    public Task<QuerySnapshot> get() {
        String prefix = path + "/";
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        synchronized (FirebaseFirestore.STORE) {
            for (Map.Entry<String, Map<String, Object>> entry : FirebaseFirestore.STORE.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(prefix) && key.indexOf('/', prefix.length()) < 0) {
                    documents.add(new QueryDocumentSnapshot(FirebaseFirestore.GSON.toJsonTree(entry.getValue())));
                }
            }
        }
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        source.setResult(new QuerySnapshot(documents));
        return source.getTask();
    }
}
