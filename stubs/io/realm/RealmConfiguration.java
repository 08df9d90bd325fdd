// Stand-in for Realm's io.realm.RealmConfiguration; the in-memory store has nothing to configure.
package io.realm;

public class RealmConfiguration {

    RealmConfiguration() {
    }

    public static class Builder {

        /**
         * Ignored in this stub; Realm deletes the file when a migration is needed.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
