/* Stand-in for Realm's stored objects. */
package io.realm;

public abstract class RealmObject {
}
