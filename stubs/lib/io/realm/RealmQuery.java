// Stand-in for Realm's Java SDK (its native library needs Android): in-memory. Conditions are ANDed in any
// call order; fields are found by Java field name (superclasses too); the sort applies to the result.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private Field sortField;

    private static class Condition {
        Field field;
        Object value;
        Case casing; // null: equalTo
    }

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, value, null);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, value, null);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required for contains.");
        }
        return add(fieldName, value, casing == null ? Case.SENSITIVE : casing);
    }

    /** Comparable field values in ascending order, nulls first. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortField = Realm.field(clazz, fieldName);
        return this;
    }

    public RealmResults<E> findAll() {
        // The result is a snapshot taken at this call; Realm's results are live and follow later
        // changes to the store.
        RealmResults<E> results = new RealmResults<>(realm);
        for (RealmModel object : realm.objects(clazz)) {
            if (matches(object)) {
                results.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            Collections.sort(results, new Comparator<E>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(E a, E b) {
                    Comparable x = (Comparable) Realm.get(sortField, a);
                    Comparable y = (Comparable) Realm.get(sortField, b);
                    return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                }
            });
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(String fieldName, Object value, Case casing) {
        Condition condition = new Condition();
        condition.field = Realm.field(clazz, fieldName);
        condition.value = value;
        condition.casing = casing;
        conditions.add(condition);
        return this;
    }

    private boolean matches(Object object) {
        for (Condition condition : conditions) {
            Object value = Realm.get(condition.field, object);
            if (condition.casing != null) {
                if (!(value instanceof String)) {
                    return false;
                }
                String text = (String) value;
                String part = (String) condition.value;
                // Lower-casing with Locale.ROOT covers all of Unicode, wider than Realm, whose
                // case-insensitive matching covers only Latin-1 letters.
                if (condition.casing == Case.INSENSITIVE) {
                    text = text.toLowerCase(Locale.ROOT);
                    part = part.toLowerCase(Locale.ROOT);
                }
                if (!text.contains(part)) {
                    return false;
                }
            } else if (condition.value == null ? value != null : !condition.value.equals(value)) {
                return false;
            }
        }
        return true;
    }
}
