package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.v;

import java.util.List;

/**
 * Question with its answer choices, mapped from JSON by Gson, stored in Realm and passed as a
 * Parcelable.
 */
public class Question implements Parcelable, RealmModel, v {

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
    @Expose
    @SerializedName("answers")
    private RealmList<Choice> answers;

    /**
     * The cast selects the RealmList overload of a; a bare null is ambiguous against the Integer
     * and String overloads.
     */
    public Question() {
        a((RealmList<Choice>) null);
    }

    /**
     * Read order must match writeToParcel: id, title, question, titlePicture, media, type, then
     * answers.
     */
    protected Question(Parcel in) {
        a((RealmList<Choice>) null);
        // A 0 byte means a null id with no int after it.
        a(in.readByte() == 0 ? null : in.readInt());
        a(in.readString());
        b(in.readString());
        c(in.readString());
        d(in.readString());
        e(in.readString());
        // Answers are read only after a 0x01 flag. readList fills the new RealmList set just
        // before, and Choice's class loader lets it resolve the elements.
        if (in.readByte() == 0x01) {
            a(new RealmList<Choice>());
            in.readList(m(), Choice.class.getClassLoader());
        } else {
            a((RealmList<Choice>) null);
        }
    }

    public Integer getQuestionId() {
        return g();
    }

    @Override
    public void a(RealmList<Choice> answers) {
        this.answers = answers;
    }

    @Override
    public void a(Integer questionId) {
        this.questionId = questionId;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    public String getTitle() {
        return h();
    }

    @Override
    public void b(String question) {
        this.question = question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuestion() {
        return i();
    }

    @Override
    public void c(String titlePicture) {
        this.titlePicture = titlePicture;
    }

    @Override
    public void d(String media) {
        this.media = media;
    }

    public String getMedia() {
        return k();
    }

    @Override
    public void e(String type) {
        this.type = type;
    }

    public String getTitlePicture() {
        return j();
    }

    @Override
    public Integer g() {
        return questionId;
    }

    @Override
    public String h() {
        return title;
    }

    @Override
    public String i() {
        return question;
    }

    @Override
    public String j() {
        return titlePicture;
    }

    @Override
    public String k() {
        return media;
    }

    @Override
    public String l() {
        return type;
    }

    @Override
    public RealmList<Choice> m() {
        return answers;
    }

    /**
     * Returns the same RealmList held in answers, typed as List, or null when none was set.
     */
    public List<Choice> getAnswers() {
        return m();
    }

    /**
     * Only the id and the answers list need a flag byte; writeString carries null strings itself.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (g() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(g());
        }
        dest.writeString(h());
        dest.writeString(i());
        dest.writeString(j());
        dest.writeString(k());
        dest.writeString(l());
        if (m() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(m());
        }
    }
}
