/*
 * Collects each condition as a test on a field read by reflection; count, findFirst and findAll
 * then test every object in a copy of the class's stored list and keep those that pass all the
 * conditions.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.LongPredicate;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's io.realm.RealmQuery (in-memory, written for this project): conditions on
 * field values, all of which must hold, read by reflection when the query runs. Integral fields
 * are compared by value, so an int field matches a long argument.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return equalTo(fieldName, (long) value);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return addNumberCondition(fieldName, v -> v == value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName, String.class);
        conditions.add(object -> Objects.equals(Realm.readField(field, object), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        Field field = field(fieldName, boolean.class, Boolean.class);
        conditions.add(object -> Boolean.valueOf(value).equals(Realm.readField(field, object)));
        return this;
    }

    /** Both ends are included. */
    public RealmQuery<E> between(String fieldName, long from, long to) {
        return addNumberCondition(fieldName, v -> v >= from && v <= to);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return greaterThan(fieldName, (long) value);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return addNumberCondition(fieldName, v -> v > value);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return lessThan(fieldName, (long) value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return addNumberCondition(fieldName, v -> v < value);
    }

    /** Conditions are always combined with AND, so this only allows chaining. */
    public RealmQuery<E> and() {
        return this;
    }

    public long count() {
        return run(false).size();
    }

    public E findFirst() {
        List<E> matches = run(true);
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(run(false));
    }

    private List<E> run(boolean firstOnly) {
        realm.checkOpen();
        List<E> matches = new ArrayList<>();
        for (RealmObject object : realm.store.snapshot(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                matches.add(clazz.cast(object));
                if (firstOnly)
                    break;
            }
        }
        return matches;
    }

    private RealmQuery<E> addNumberCondition(String fieldName, LongPredicate test) {
        // Only int, long and their boxed types are accepted, so unlike Realm a numeric condition
        // on a short or byte field throws.
        Field field = field(fieldName, int.class, long.class, Integer.class, Long.class);
        conditions.add(object -> {
            Object value = Realm.readField(field, object);
            return value != null && test.test(((Number) value).longValue());
        });
        return this;
    }

    private Field field(String fieldName, Class<?>... allowedTypes) {
        Field field = Realm.findField(clazz, f -> f.getName().equals(fieldName));
        if (field == null)
            throw new IllegalArgumentException("Invalid field name: " + fieldName + " in " + clazz.getSimpleName());
        for (Class<?> type : allowedTypes) {
            if (field.getType() == type)
                return field;
        }
        throw new IllegalArgumentException("Field " + fieldName + " has type " + field.getType().getSimpleName()
                + ", which does not fit this condition.");
    }
}
