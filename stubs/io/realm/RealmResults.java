package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's io.realm.RealmResults (in-memory, written for this project): the read-only
 * result of RealmQuery.findAll. Unlike real Realm it is a snapshot taken when the query ran, so
 * objects added later do not appear in it; the elements are still the stored instances.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
