// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. Marks a field Realm does not store;
// the in-memory store keeps whole objects, so the mark changes nothing here.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
