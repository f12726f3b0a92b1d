/* Stand-in for Realm's results. */
package io.realm;

import java.util.*;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
