package com.raltenor.ddtv.apps;

import io.realm.Realm;

/**
 * Stateless transaction shared through INSTANCE; it empties the whole realm, the same as the first
 * deleteAll transaction.
 */
public final class $$Lambda$LoadingActivity$IGpJ5keOLoEjrx4HYTL9wORoE implements Realm.Transaction {
    public static final $$Lambda$LoadingActivity$IGpJ5keOLoEjrx4HYTL9wORoE INSTANCE = new $$Lambda$LoadingActivity$IGpJ5keOLoEjrx4HYTL9wORoE();

    private $$Lambda$LoadingActivity$IGpJ5keOLoEjrx4HYTL9wORoE() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        realm.deleteAll();
    }
}
