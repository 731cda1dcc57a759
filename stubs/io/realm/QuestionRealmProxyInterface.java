/** Stand-in for Realm's per-model accessor interface of Question, written for this project. */
package io.realm;

import com.tallatix.epstopik.model.Choice;

public interface QuestionRealmProxyInterface {
    void realmSet$answers(RealmList<Choice> answers);

    void realmSet$questionId(Integer questionId);

    void realmSet$title(String title);

    void realmSet$question(String question);

    void realmSet$titlePicture(String titlePicture);

    void realmSet$media(String media);

    void realmSet$type(String type);

    Integer realmGet$questionId();

    String realmGet$title();

    String realmGet$question();

    String realmGet$titlePicture();

    String realmGet$media();

    String realmGet$type();

    RealmList<Choice> realmGet$answers();
}
