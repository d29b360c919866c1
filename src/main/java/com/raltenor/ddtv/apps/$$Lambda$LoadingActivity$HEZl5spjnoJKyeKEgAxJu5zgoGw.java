package com.raltenor.ddtv.apps;

import com.raltenor.ddtv.models.MovieModel;

import io.realm.Realm;

/**
 * Stateless transaction shared through INSTANCE that clears only MovieModel rows.
 */
public final class $$Lambda$LoadingActivity$HEZl5spjnoJKyeKEgAxJu5zgoGw implements Realm.Transaction {
    public static final $$Lambda$LoadingActivity$HEZl5spjnoJKyeKEgAxJu5zgoGw INSTANCE = new $$Lambda$LoadingActivity$HEZl5spjnoJKyeKEgAxJu5zgoGw();

    private $$Lambda$LoadingActivity$HEZl5spjnoJKyeKEgAxJu5zgoGw() {
    }

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        // Other model classes, including channels and series with their favorite and recent flags,
        // are left untouched.
        realm.where(MovieModel.class).findAll().deleteAllFromRealm();
    }
}
