/**
 * Stand-in for Realm's configuration, written for this project: the in-memory stand-in has no
 * file, so the name, key and migration flag it is given are not kept.
 */
package io.realm;

public class RealmConfiguration {

    /** Stand-in for the configuration builder. */
    public static class Builder {

        /** File name. */
        public Builder name(String name) {
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            // Any key length is accepted; Realm requires a 64-byte key.
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
