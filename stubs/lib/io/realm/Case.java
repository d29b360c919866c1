// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. String matching mode.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
