/**
 * Stand-in for Firebase's Cloud Firestore document reference. Writes go straight into the
 * in-memory store and the returned tasks are already complete, so their listeners run on the
 * main thread as with real tasks.
 *
 * It also does what the game's server does on its side: when a document is created in the
 * top-level "users" collection with a non-empty "referred_by" field, the referred user is listed
 * under the inviter as users/<referred_by>/invitees/<new document id> with
 * {"udid": <new document id>, "is_rewarded": false}.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private static final String USERS = "users";
    private static final String REFERRED_BY = "referred_by";

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    /** Replaces the whole document with the fields of data, converted to a map with Gson. */
    public Task<Void> set(Object data) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        JsonElement tree = FirebaseFirestore.GSON.toJsonTree(data);
        if (!tree.isJsonObject()) {
            source.setException(new IllegalArgumentException("Invalid document data: " + data));
            return source.getTask();
        }
        Map<String, Object> fields = FirebaseFirestore.GSON.fromJson(tree, new TypeToken<Map<String, Object>>() { }.getType());
        synchronized (FirebaseFirestore.STORE) {
            boolean created = FirebaseFirestore.STORE.put(path, fields) == null;
            if (created) {
                listUnderInviter(fields);
            }
        }
        source.setResult(null);
        return source.getTask();
    }

    public Task<DocumentSnapshot> get() {
        JsonElement tree;
        synchronized (FirebaseFirestore.STORE) {
            Map<String, Object> fields = FirebaseFirestore.STORE.get(path);
            tree = fields == null ? null : FirebaseFirestore.GSON.toJsonTree(fields);
        }
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DocumentSnapshot(tree));
        return source.getTask();
    }

    /** Sets one top-level field; fails, as real Firestore does, when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Object converted = value == null ? null
                : FirebaseFirestore.GSON.fromJson(FirebaseFirestore.GSON.toJsonTree(value), Object.class);
        synchronized (FirebaseFirestore.STORE) {
            Map<String, Object> fields = FirebaseFirestore.STORE.get(path);
            if (fields == null) {
                source.setException(new IllegalStateException("NOT_FOUND: No document to update: " + path));
                return source.getTask();
            }
            fields.put(field, converted);
        }
        source.setResult(null);
        return source.getTask();
    }

    private String id() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The server's part, run with the store locked, only when a user document is created. */
    private void listUnderInviter(Map<String, Object> fields) {
        if (!path.equals(USERS + "/" + id())) {
            return;
        }
        Object referredBy = fields.get(REFERRED_BY);
        if (!(referredBy instanceof String) || ((String) referredBy).isEmpty()) {
            return;
        }
        Map<String, Object> invitee = new LinkedHashMap<>();
        invitee.put("udid", id());
        invitee.put("is_rewarded", false);
        FirebaseFirestore.STORE.putIfAbsent(USERS + "/" + referredBy + "/invitees/" + id(), invitee);
    }
}
