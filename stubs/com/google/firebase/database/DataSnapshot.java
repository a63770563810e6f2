/**
 * Stand-in for Firebase's Realtime Database snapshot: wraps one node of the JSON tree and maps
 * it onto model classes with Gson, by field name.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    /** Null when the node does not exist. */
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    /** Returns null for a missing node. */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : GSON.fromJson(node, valueType);
    }

    /** Children in document order: the elements of an array or the members of an object. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isJsonArray()) {
            for (JsonElement element : node.getAsJsonArray()) {
                children.add(new DataSnapshot(element.isJsonNull() ? null : element));
            }
        } else if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(member.getValue().isJsonNull() ? null : member.getValue()));
            }
        }
        return children;
    }
}
