// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. Marks the key field that
// insert/copyToRealm keep unique and insertOrUpdate replaces by.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
