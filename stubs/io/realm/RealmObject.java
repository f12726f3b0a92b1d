/* Stand-in for Realm's base class of stored objects. */
package io.realm;

public abstract class RealmObject {
}
