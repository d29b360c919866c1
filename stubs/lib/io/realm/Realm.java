// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. One process-wide store per
// configuration name, keyed by model class; every access holds the STORES lock. Objects are stored and
// returned as they are, so a change made to them inside a transaction is kept.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    private static final Map<String, Map<Class<?>, List<RealmModel>>> STORES = new HashMap<>();
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmModel>> store;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Map<Class<?>, List<RealmModel>> store) {
        this.store = store;
    }

    /**
     * Only marks the store as usable; Realm's own init also installs a default configuration, but
     * here getDefaultInstance throws until setDefaultConfiguration has been called.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (STORES) {
            initialized = true;
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (STORES) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (STORES) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (STORES) {
            if (!initialized) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            Map<Class<?>, List<RealmModel>> store = STORES.get(configuration.name);
            if (store == null) {
                store = new HashMap<>();
                STORES.put(configuration.name, store);
            }
            // A new instance on every call, with all instances of one name sharing the same store;
            // Realm hands back a cached, reference-counted instance per thread.
            return new Realm(store);
        }
    }

    /** Runs the transaction under the store lock; a RuntimeException undoes its inserts and deletes, then is rethrown. */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORES) {
            if (inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            Map<Class<?>, List<RealmModel>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> entry : store.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            inTransaction = true;
            try {
                transaction.execute(this);
            } catch (RuntimeException e) {
                // Only which objects are stored is restored; field changes made to stored objects
                // during the failed transaction stay, whereas Realm rolls them back.
                store.clear();
                store.putAll(before);
                throw e;
            } finally {
                inTransaction = false;
            }
        }
    }

    public void deleteAll() {
        synchronized (STORES) {
            checkInTransaction();
            store.clear();
        }
    }

    public void insert(Collection<? extends RealmModel> objects) {
        synchronized (STORES) {
            checkInTransaction();
            for (RealmModel object : objects) {
                // The caller's own objects are kept, so later edits to them change the store even
                // outside a transaction; Realm copies them and leaves the originals unmanaged.
                add(object);
            }
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** A snapshot of the stored objects of one class. */
    List<RealmModel> objects(Class<?> clazz) {
        synchronized (STORES) {
            List<RealmModel> list = store.get(clazz);
            return list == null ? new ArrayList<RealmModel>() : new ArrayList<>(list);
        }
    }

    /** Removes these very objects (by identity). */
    void remove(Collection<? extends RealmModel> objects) {
        synchronized (STORES) {
            checkInTransaction();
            Set<RealmModel> gone = Collections.newSetFromMap(new IdentityHashMap<RealmModel, Boolean>());
            gone.addAll(objects);
            for (List<RealmModel> list : store.values()) {
                for (Iterator<RealmModel> it = list.iterator(); it.hasNext(); ) {
                    if (gone.contains(it.next())) {
                        it.remove();
                    }
                }
            }
        }
    }

    private void add(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        List<RealmModel> list = store.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            store.put(object.getClass(), list);
        }
        list.add(object);
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** The field of this name in the class or a superclass. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
