package io.realm;

import android.content.Context;
import android.util.Log;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's io.realm.Realm (in-memory, written for this project): keeps one store per
 * app files directory, holding the created objects of each class in memory. Write transactions
 * are serialized across threads by one global lock. There is no rollback: a cancelled or failed
 * transaction keeps whatever changes it made before it stopped.
 */
public class Realm {

    private static final String TAG = "Realm";
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final ExecutorService ASYNC_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });
    private static Store defaultStore;

    final Store store;
    private boolean closed;
    private boolean inTransaction;

    /** A block of writes run by executeTransactionAsync. */
    @FunctionalInterface
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Selects the store of this app's files directory; a directory seen for the first time gets
     * an empty store.
     */
    public static synchronized void init(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Non-null context required.");
        String filesDir = context.getFilesDir().getAbsolutePath();
        defaultStore = STORES.computeIfAbsent(filesDir, dir -> new Store());
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultStore == null)
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance().");
        return new Realm(defaultStore);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closing inside a write transaction cancels it (the lock is released, changes are kept). */
    public void close() {
        if (closed)
            return;
        if (inTransaction)
            endTransaction();
        closed = true;
    }

    /** Blocks while another thread is writing. A second begin on the same thread throws. */
    public void beginTransaction() {
        checkOpen();
        if (WRITE_LOCK.isHeldByCurrentThread())
            throw new IllegalStateException("The Realm is already in a write transaction.");
        WRITE_LOCK.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction)
            throw new IllegalStateException("No write transaction to commit.");
        endTransaction();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Ends the write transaction without rollback: changes made before it are kept. */
    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction)
            throw new IllegalStateException("No write transaction to cancel.");
        endTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Instantiates clazz, sets its @PrimaryKey field to primaryKeyValue and stores it. Needs a
     * write transaction of this instance; a primary key already stored for clazz throws.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        if (!inTransaction)
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        Field keyField = findField(clazz, field -> field.isAnnotationPresent(PrimaryKey.class));
        if (keyField == null)
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined.");
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getName(), e);
        }
        setPrimaryKey(keyField, object, primaryKeyValue);
        store.insert(clazz, object, keyField);
        return object;
    }

    /**
     * Runs the transaction on a background thread with its own instance, inside begin/commit. If
     * it throws, the write is cancelled without rollback and the exception is only logged.
     */
    public void executeTransactionAsync(Transaction transaction) {
        checkOpen();
        if (transaction == null)
            throw new IllegalArgumentException("Transaction should not be null.");
        Store target = store;
        ASYNC_EXECUTOR.execute(() -> {
            Realm backgroundRealm = new Realm(target);
            try {
                backgroundRealm.beginTransaction();
                transaction.execute(backgroundRealm);
                backgroundRealm.commitTransaction();
            } catch (Throwable e) {
                Log.e(TAG, "Async transaction failed and was cancelled", e);
            } finally {
                backgroundRealm.close();
            }
        });
    }

    void checkOpen() {
        if (closed)
            throw new IllegalStateException("This Realm instance has already been closed.");
    }

    private void endTransaction() {
        inTransaction = false;
        if (WRITE_LOCK.isHeldByCurrentThread())
            WRITE_LOCK.unlock();
    }

    /** The first matching field declared in clazz or a superclass, made accessible, or null. */
    static Field findField(Class<?> clazz, Predicate<Field> matcher) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (matcher.test(field)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static Object readField(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An Integer becomes Long, so int and long primary keys compare by value. */
    static Object normalize(Object value) {
        if (value instanceof Integer)
            return ((Integer) value).longValue();
        return value;
    }

    private static void setPrimaryKey(Field field, Object object, Object value) {
        Class<?> type = field.getType();
        try {
            if ((type == int.class || type == Integer.class) && value instanceof Number)
                field.set(object, ((Number) value).intValue());
            else if ((type == long.class || type == Long.class) && value instanceof Number)
                field.set(object, ((Number) value).longValue());
            else if (type == String.class && (value == null || value instanceof String))
                field.set(object, value);
            else
                throw new IllegalArgumentException("Primary key " + field.getName() + " of type "
                        + type.getSimpleName() + " cannot be set to " + value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored objects, one list per class, guarded by this store's monitor. */
    static final class Store {
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

        synchronized List<RealmObject> snapshot(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }

        synchronized void insert(Class<?> clazz, RealmObject object, Field keyField) {
            List<RealmObject> table = tables.computeIfAbsent(clazz, c -> new ArrayList<>());
            Object key = normalize(readField(keyField, object));
            for (RealmObject existing : table) {
                if (Objects.equals(normalize(readField(keyField, existing)), key))
                    throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            table.add(object);
        }
    }
}
