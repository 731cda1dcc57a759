/*
 * Stores one choice in Realm and passes it between components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the fields in the same order: id, isCorrect, text, image.
 * Changing one of them without the other shifts every field read after the change.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmModel;

/**
 * One answer choice of a question: its id as text, whether it is the correct one (1) or not, its
 * text and the name of its picture in the set's zip.
 */
public class Choice implements Parcelable, RealmModel {
    public static final Parcelable.Creator<Choice> CREATOR
            = new Parcelable.Creator<Choice>() {
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
    private String id;
    private int isCorrect;
    private String text;
    private String image;

    /**
     * No-argument constructor for Realm, which creates instances itself; until they are filled,
     * the fields stay null or 0.
     */
    public Choice() {
    }

    protected Choice(Parcel in) {
        id = in.readString();
        isCorrect = in.readInt();
        text = in.readString();
        image = in.readString();
    }

    public String getId() {
        return id;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there is nothing special to report.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(isCorrect);
        dest.writeString(text);
        dest.writeString(image);
    }
}
