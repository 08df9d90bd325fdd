// Stand-in for Realm's io.realm.RealmObject: the base class of stored models (no members needed).
package io.realm;

public abstract class RealmObject {
}
