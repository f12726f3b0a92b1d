/* Stand-in for Realm: objects kept in memory, per class. */
package io.realm;

import java.util.*;

public class Realm {

    private static final Realm INSTANCE = new Realm();
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /**
     * No rollback if the block throws, unlike Realm.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(table(clazz));
    }

    /**
     * No transaction check here; Realm throws outside one.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    public void copyToRealm(Iterable<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            table(object.getClass()).add(object);
        }
    }

    public void close() {
    }

    private List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
