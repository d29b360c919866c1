/*
 * The M3U load runs this after channels are stored and before movies are inserted, so the movie
 * table is replaced while the channels just written stay.
 */
package com.raltenor.ddtv.apps;

import com.raltenor.ddtv.models.MovieModel;

import io.realm.Realm;

/**
 * Stateless transaction shared through INSTANCE that clears only MovieModel rows.
 */
public final class DeleteMoviesTransaction implements Realm.Transaction {
    public static final DeleteMoviesTransaction INSTANCE = new DeleteMoviesTransaction();

    private DeleteMoviesTransaction() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        // Other model classes, including channels and series with their favorite and recent flags,
        // are left untouched.
        realm.where(MovieModel.class).findAll().deleteAllFromRealm();
    }
}
