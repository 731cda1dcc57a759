/**
 * Stand-in for Realm's configuration, written for this project: the in-memory stand-in has no
 * file, so the name, key and migration flag it is given are not kept.
 */
package io.realm;

public class aa {

    /** Stand-in for the configuration builder. */
    public static class a_2 {

        /** File name. */
        public a_2 a(String name) {
            return this;
        }

        /** Encryption key. */
        public a_2 a(byte[] key) {
            return this;
        }

        /** Delete the file when a migration would be needed. */
        public a_2 a() {
            return this;
        }

        public aa b() {
            return new aa();
        }
    }
}
