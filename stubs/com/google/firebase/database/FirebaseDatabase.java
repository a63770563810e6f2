/**
 * Stand-in for Firebase's Realtime Database client: the whole tree is read from a local JSON
 * file instead of a server. The file is named by the system property "logotest.database.file"
 * (default "stubs/content/database.json", relative to the working directory) and is read again
 * on every query.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    static final String FILE_PROPERTY = "logotest.database.file";
    static final String DEFAULT_FILE = "stubs/content/database.json";

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private FirebaseDatabase() {
    }

    /** One instance per database URL; the URL itself is not used, as all data comes from the file. */
    public static synchronized FirebaseDatabase getInstance(String url) {
        return INSTANCES.computeIfAbsent(url, u -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}
