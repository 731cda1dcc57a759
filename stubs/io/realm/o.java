/** Stand-in for Realm's per-model accessor interface of UserProfile, written for this project. */
package io.realm;

import com.tallatix.epstopik.model.TestPackage;

public interface o {
    void b(TestPackage session);

    void b(String name);

    void b(boolean active);

    void c(int userId);

    void d(int accessLevel);

    TestPackage g();

    int h();

    int i();

    String j();

    boolean k();
}
