// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. A query result: a list of
// the stored objects themselves.
package io.realm;

import java.util.ArrayList;

/**
 * Being an ArrayList, it can be edited freely; Realm's results throw on add or remove.
 */
public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;
    private final transient Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /** Removes these objects from the store (inside a transaction) and empties this list. */
    public boolean deleteAllFromRealm() {
        realm.remove(this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
