/** Stand-in for Realm's per-model accessor interface of Question, written for this project. */
package io.realm;

import com.tallatix.epstopik.model.Choice;

public interface v {
    void a(RealmList<Choice> answers);

    void a(Integer questionId);

    void a(String title);

    void b(String question);

    void c(String titlePicture);

    void d(String media);

    void e(String type);

    Integer g();

    String h();

    String i();

    String j();

    String k();

    String l();

    RealmList<Choice> m();
}
