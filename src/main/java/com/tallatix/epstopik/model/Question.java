/*
 * Holds one exam question with its title, text, title picture and media strings, a type string and
 * its list of Choice answers, as parsed by Gson, stored by Realm and sent between components in a
 * Parcel. All field access, including in the Parcel code, goes through the realmGet$ and realmSet$
 * methods of QuestionRealmProxyInterface. The Parcel layout is a presence byte plus an int for the
 * id, then five strings, then a presence byte plus the answer list.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.QuestionRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmModel;

import java.util.List;

public class Question implements Parcelable, RealmModel, QuestionRealmProxyInterface {

    public static final Parcelable.Creator<Question> CREATOR
            = new Parcelable.Creator<Question>() {
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
    @Expose
    @SerializedName("id")
    private Integer questionId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("question")
    private String question;
    @Expose
    @SerializedName("title_picture")
    private String titlePicture;
    @Expose
    @SerializedName("media")
    private String media;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * A RealmList so Realm can keep the link to each Choice; null and empty are distinct states
     * here.
     */
    @Expose
    @SerializedName("answers")
    private RealmList<Choice> answers;

    /**
     * answers starts as null, so getAnswers returns null until Gson or a setter supplies a list.
     */
    public Question() {
        realmSet$answers(null);
    }

    /**
     * Resets answers first, then reads in the order writeToParcel wrote: the id flag and value,
     * title, question, titlePicture, media, type, and finally the answers flag and list.
     */
    protected Question(Parcel in) {
        realmSet$answers(null);
        realmSet$questionId(in.readByte() == 0 ? null : in.readInt());
        realmSet$title(in.readString());
        realmSet$question(in.readString());
        realmSet$titlePicture(in.readString());
        realmSet$media(in.readString());
        realmSet$type(in.readString());
        // readList fills an existing list rather than creating one, so an empty RealmList is set
        // first and then fetched back through realmGet$answers. An empty list is written with flag
        // 1 and comes back empty, while flag 0 gives null, so the difference survives the trip.
        if (in.readByte() == 0x01) {
            realmSet$answers(new RealmList<Choice>());
            in.readList(realmGet$answers(), Choice.class.getClassLoader());
        } else {
            realmSet$answers(null);
        }
    }

    public Integer getQuestionId() {
        return realmGet$questionId();
    }

    @Override
    public void realmSet$answers(RealmList<Choice> answers) {
        this.answers = answers;
    }

    @Override
    public void realmSet$questionId(Integer questionId) {
        this.questionId = questionId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public void realmSet$question(String question) {
        this.question = question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuestion() {
        return realmGet$question();
    }

    @Override
    public void realmSet$titlePicture(String titlePicture) {
        this.titlePicture = titlePicture;
    }

    @Override
    public void realmSet$media(String media) {
        this.media = media;
    }

    public String getMedia() {
        return realmGet$media();
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    public String getTitlePicture() {
        return realmGet$titlePicture();
    }

    @Override
    public Integer realmGet$questionId() {
        return questionId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$question() {
        return question;
    }

    @Override
    public String realmGet$titlePicture() {
        return titlePicture;
    }

    @Override
    public String realmGet$media() {
        return media;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public RealmList<Choice> realmGet$answers() {
        return answers;
    }

    /**
     * Hands back the same RealmList that realmGet$answers returns, typed as a plain List, so
     * changes made through it affect that list.
     */
    public List<Choice> getAnswers() {
        return realmGet$answers();
    }

    /**
     * writeList passes each Choice through Parcel.writeValue, which is why the reader needs
     * Choice's class loader.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (realmGet$questionId() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(realmGet$questionId());
        }
        dest.writeString(realmGet$title());
        dest.writeString(realmGet$question());
        dest.writeString(realmGet$titlePicture());
        dest.writeString(realmGet$media());
        dest.writeString(realmGet$type());
        if (realmGet$answers() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(realmGet$answers());
        }
    }
}
