/* Stand-in for Realm's query. */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<RealmObject> table;

    RealmQuery(List<RealmObject> table) {
        this.table = table;
    }

    /**
     * A copied snapshot here; Realm's results are live.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>((List<E>) table);
    }
}
