/*
 * Helpers around the default Realm instance.
 */
package cn.ihuoniao.nativeui.realm;

import java.util.List;

import io.realm.*;

public class RealmUtils {

    public static Realm getInstance() {
        return Realm.getDefaultInstance();
    }

    public static void close() {
        getInstance().close();
    }

    public static void replace(Class<? extends RealmObject> clazz, List<? extends RealmObject> list) {
        // Delete and insert run in one transaction, so the class's rows are swapped together or
        // not at all.
        getInstance().executeTransaction(realm -> {
            realm.delete(clazz);
            realm.copyToRealm(list);
        });
    }
}
