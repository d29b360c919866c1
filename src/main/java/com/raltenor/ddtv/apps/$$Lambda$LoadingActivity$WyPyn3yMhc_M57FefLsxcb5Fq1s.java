package com.raltenor.ddtv.apps;

import io.realm.Realm;

/**
 * Stateless transaction shared through INSTANCE that hands the realm to
 * LoadingActivity._lambda$getEpisodeModels$17.
 */
public final class $$Lambda$LoadingActivity$WyPyn3yMhc_M57FefLsxcb5Fq1s implements Realm.Transaction {
    public static final $$Lambda$LoadingActivity$WyPyn3yMhc_M57FefLsxcb5Fq1s INSTANCE = new $$Lambda$LoadingActivity$WyPyn3yMhc_M57FefLsxcb5Fq1s();

    private $$Lambda$LoadingActivity$WyPyn3yMhc_M57FefLsxcb5Fq1s() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        // The realm passed in is already inside the write transaction, so the callee can write
        // without opening another.
        LoadingActivity._lambda$getEpisodeModels$17(realm);
    }
}
