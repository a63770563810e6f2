package io.realm;

/**
 * Stand-in for Realm's io.realm.RealmObject (in-memory, written for this project): the base class
 * of stored models. A subclass needs a public no-argument constructor so Realm.createObject can
 * instantiate it. Objects returned by queries are the stored instances themselves; unlike real
 * Realm, their setters are not checked for a running write transaction.
 */
public abstract class RealmObject {
}
