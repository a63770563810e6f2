/**
 * Stand-in for Firebase's Realtime Database reference: a path into the local JSON tree that
 * answers single-value reads on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {
    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /** Accepts a single key or a slash-separated path such as "general/version". */
    public DatabaseReference child(String pathString) {
        List<String> parts = new ArrayList<>(Arrays.asList(path));
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return new DatabaseReference(parts.toArray(new String[0]));
    }

    /**
     * Reads the file now and delivers the node at this path on the main thread. A missing node
     * gives a snapshot without a value; a missing or unreadable file gives onCancelled.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        JsonElement root;
        try {
            root = readTree();
        } catch (IOException | RuntimeException e) {
            DatabaseError error = new DatabaseError("Cannot read database file: " + e.getMessage());
            mainHandler.post(() -> listener.onCancelled(error));
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(find(root));
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }

    private static JsonElement readTree() throws IOException {
        Path file = Paths.get(System.getProperty(FirebaseDatabase.FILE_PROPERTY, FirebaseDatabase.DEFAULT_FILE));
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private JsonElement find(JsonElement root) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = ((JsonObject) node).get(key);
        }
        return node == null || node.isJsonNull() ? null : node;
    }
}
