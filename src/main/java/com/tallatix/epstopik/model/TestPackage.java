/*
 * Keeps one test set as a Realm model and carries it between screens as a Parcelable. The two
 * parcel paths must mirror each other: the constructor reads the seven scalar fields and then the
 * two question lists in exactly the order writeToParcel writes them. Both lists go through
 * writeQuestions and readQuestions. These frame each list with a presence byte, so a missing list
 * comes back as null rather than empty.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmModel;

/**
 * One test set as the set view returns it: its zip (path, checksum and pass), both test durations
 * in seconds and the reading and listening question lists. Stored in Realm and passed as a
 * Parcelable.
 */
public class TestPackage implements Parcelable, RealmModel {
    public static final Parcelable.Creator<TestPackage> CREATOR
            = new Parcelable.Creator<TestPackage>() {
        public TestPackage createFromParcel(Parcel in) {
            return new TestPackage(in);
        }

        public TestPackage[] newArray(int size) {
            return new TestPackage[size];
        }
    };
    private int id;
    private String title;
    private String checksum;
    private String zipPath;
    private String pass;
    private int readingTestDuration;
    private int listeningTestDuration;
    private RealmList<Question> readingTest;
    private RealmList<Question> listeningTest;

    /**
     * No-argument constructor for Realm; every field stays 0 or null until Realm or the Parcel
     * constructor fills it.
     */
    public TestPackage() {
    }

    /**
     * Reads in the order writeToParcel writes; each question list is preceded by a flag byte.
     */
    protected TestPackage(Parcel in) {
        id = in.readInt();
        title = in.readString();
        checksum = in.readString();
        zipPath = in.readString();
        pass = in.readString();
        readingTestDuration = in.readInt();
        listeningTestDuration = in.readInt();
        readingTest = readQuestions(in);
        listeningTest = readQuestions(in);
    }

    private static RealmList<Question> readQuestions(Parcel in) {
        // A 0 byte means writeQuestions saw null and wrote no list, so nothing more is read for
        // this list; any byte other than 1 is treated the same way.
        if (in.readByte() != 0x01) {
            return null;
        }
        RealmList<Question> questions = new RealmList<>();
        // readList appends into the fresh list and needs Question's class loader to rebuild its
        // elements.
        in.readList(questions, Question.class.getClassLoader());
        return questions;
    }

    private static void writeQuestions(Parcel dest, RealmList<Question> questions) {
        if (questions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // An empty list still writes 1 followed by the empty list, so it reads back as empty,
            // not null.
            dest.writeList(questions);
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getZipPath() {
        return zipPath;
    }

    public String getPass() {
        return pass;
    }

    public int getReadingTestDuration() {
        return readingTestDuration;
    }

    public int getListeningTestDuration() {
        return listeningTestDuration;
    }

    public RealmList<Question> getReadingTest() {
        return readingTest;
    }

    public RealmList<Question> getListeningTest() {
        return listeningTest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(checksum);
        dest.writeString(zipPath);
        dest.writeString(pass);
        dest.writeInt(readingTestDuration);
        dest.writeInt(listeningTestDuration);
        writeQuestions(dest, readingTest);
        writeQuestions(dest, listeningTest);
    }
}
