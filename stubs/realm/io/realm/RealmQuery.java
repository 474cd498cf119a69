// Stands in for Realm Java's io.realm.RealmQuery (native Realm has no JVM build): filters the rows of
// one class in the in-memory store by field name. Conditions in a row are joined by AND; or() starts
// another group, so AND binds tighter than OR.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> orGroups = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        orGroups.add(new ArrayList<>());
    }

    /**
     * Only checks that the field exists; Realm also rejects a value whose type does not match the
     * field's type, while here such a condition quietly never matches.
     */
    private RealmQuery<E> condition(String fieldName, Predicate<Object> valueTest) {
        realm.checkIfValid();
        Field field = RealmStore.field(clazz, fieldName);
        orGroups.get(orGroups.size() - 1).add(row -> valueTest.test(RealmStore.get(field, row)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<String> valueList = Arrays.asList(values);
        return condition(fieldName, valueList::contains);
    }

    public RealmQuery<E> or() {
        realm.checkIfValid();
        orGroups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        realm.checkIfValid();
        return this;
    }

    /** Nulls come first in ascending order; equal values keep their stored order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        realm.checkIfValid();
        Field field = RealmStore.field(clazz, fieldName);
        Comparator<Object> byField = Comparator.comparing(row -> (Comparable) RealmStore.get(field, row),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = (sortOrder == Sort.DESCENDING) ? byField.reversed() : byField;
        return this;
    }

    private boolean matches(Object row) {
        for (List<Predicate<Object>> group : orGroups) {
            if (group.stream().allMatch(condition -> condition.test(row))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<E> rows = new ArrayList<>();
        for (RealmObject row : realm.store.rows(clazz)) {
            if (matches(row)) {
                rows.add((E) row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        // A fixed snapshot taken now, unlike Realm's results, which are live and follow later
        // changes to the data.
        return new RealmResults<>(realm, rows);
    }

    /** Null when no row matches. */
    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return findAll().size();
    }
}
