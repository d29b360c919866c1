package com.raltenor.ddtv.apps;

import io.realm.Realm;

/**
 * Stateless transaction shared through INSTANCE; running it removes every object of every model
 * class in the realm it is given.
 */
public final class $$Lambda$LoadingActivity$Ff8qcwVy6XXMPuM63pHOGGTSWaM implements Realm.Transaction {
    public static final $$Lambda$LoadingActivity$Ff8qcwVy6XXMPuM63pHOGGTSWaM INSTANCE = new $$Lambda$LoadingActivity$Ff8qcwVy6XXMPuM63pHOGGTSWaM();

    private $$Lambda$LoadingActivity$Ff8qcwVy6XXMPuM63pHOGGTSWaM() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        // Must run inside a write transaction, as executeTransaction provides.
        realm.deleteAll();
    }
}
