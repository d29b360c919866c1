/*
 * Only useful after LoadingActivity.loadEpisodes has put the fetched list in its static
 * episodeModels; run any earlier, it writes whatever list that field holds, empty at start.
 */
package com.raltenor.ddtv.apps;

import io.realm.Realm;

/**
 * Stateless transaction shared through INSTANCE that hands the realm to
 * LoadingActivity.insertEpisodeModels.
 */
public final class InsertEpisodesTransaction implements Realm.Transaction {
    public static final InsertEpisodesTransaction INSTANCE = new InsertEpisodesTransaction();

    private InsertEpisodesTransaction() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        // The realm passed in is already inside the write transaction, so the callee can write
        // without opening another.
        LoadingActivity.insertEpisodeModels(realm);
    }
}
