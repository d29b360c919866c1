/*
 * LoadingActivity runs this as its own transaction, ahead of a separate insert transaction, on
 * both the panel and the M3U load path.
 */
package com.raltenor.ddtv.apps;

import io.realm.Realm;

/**
 * Stateless transaction shared through INSTANCE; running it removes every object of every model
 * class in the realm it is given.
 */
public final class DeleteAllTransaction implements Realm.Transaction {
    public static final DeleteAllTransaction INSTANCE = new DeleteAllTransaction();

    /**
     * Private so that INSTANCE stays the only object.
     */
    private DeleteAllTransaction() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        // Must run inside a write transaction, as executeTransaction provides.
        realm.deleteAll();
    }
}
