/* Stand-in for Realm's results: a copy of what a query found. */
package io.realm;

import java.util.*;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
