/** Stand-in for Realm's per-model accessor interface of StudyPackage, written for this project. */
package io.realm;

import com.tallatix.epstopik.model.PackageSet;

public interface StudyPackageRealmProxyInterface {
    void a(RealmList<PackageSet> sets);

    void a(Integer packageId);

    void a(String title);

    void b(Integer isFree);

    void b(String image);

    void c(Integer status);

    void c(String checksum);

    void d(Integer adStatus);

    void d(String price);

    void e(Integer readingTestDuration);

    void e(String setsName);

    void f(Integer listeningTestDuration);

    void f(String skuId);

    void g(Integer paidStatus);

    Integer k();

    String l();

    String m();

    Integer n();

    String o();

    String p();

    Integer q();

    Integer r();

    String s();

    String t();

    Integer u();

    Integer v();

    Integer w();

    RealmList<PackageSet> x();
}
