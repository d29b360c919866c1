// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. Marker of stored classes.
package io.realm;

public interface RealmModel {
}
