// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. Sort order.
package io.realm;

public enum Sort {
    ASCENDING
}
