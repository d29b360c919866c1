// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. Plain base class of models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
