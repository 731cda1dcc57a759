/*
 * Holds one entry of a result list, with id, country id, subject, type and year, parsed by Gson,
 * stored by Realm and passed in a Parcel. The Parcel constructor reads itemId, countryId, subject,
 * type and year in the exact order writeToParcel writes them. equals and hashCode both cover all
 * five fields.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;

public class ResultListItem implements Parcelable, RealmModel {


    public static final Parcelable.Creator<ResultListItem> CREATOR
            = new Parcelable.Creator<ResultListItem>() {
        public ResultListItem createFromParcel(Parcel in) {
            return new ResultListItem(in);
        }

        public ResultListItem[] newArray(int size) {
            return new ResultListItem[size];
        }
    };
    @Expose
    @SerializedName("id")
    public int itemId;
    @Expose
    @SerializedName("country_id")
    public int countryId;
    @Expose
    @SerializedName("subject")
    public String subject;
    @Expose
    @SerializedName("type")
    public String type;
    /**
     * The year is kept as the string sent, not as a number.
     */
    @Expose
    @SerializedName("year")
    public String year;
    /**
     * Must mirror writeToParcel, reading two ints and then three strings; reordering one side only
     * puts values in the wrong fields.
     */
    protected ResultListItem(Parcel in) {
        itemId = in.readInt();
        countryId = in.readInt();
        subject = in.readString();
        type = in.readString();
        year = in.readString();
    }

  public int getItemId() {
        return itemId;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Requires an exact class match; the ints are compared first, then the strings null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResultListItem that = (ResultListItem) o;

        if (itemId != that.itemId) return false;
        if (countryId != that.countryId) return false;
        if (!ObjectsCompat.equals(subject, that.subject)) return false;
        if (!ObjectsCompat.equals(type, that.type)) return false;
        return ObjectsCompat.equals(year, that.year);

    }

    /**
     * Example: itemId 1, countryId 2 and three null strings give 1, then 31·1+2 = 33, then 1023,
     * 31713 and 983103, with each null adding 0 after the multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = itemId;
        result = 31 * result + countryId;
        result = 31 * result + ObjectsCompat.hashCode(subject);
        result = 31 * result + ObjectsCompat.hashCode(type);
        result = 31 * result + ObjectsCompat.hashCode(year);
        return result;
    }

    @Override
    public String toString() {
        return "ResultListItem{" +
                "id=" + itemId +
                ", countryId=" + countryId +
                ", subject='" + subject + '\'' +
                ", type='" + type + '\'' +
                ", year='" + year + '\'' +
                '}';
    }

    /**
     * flags is unused; this order is what the constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeInt(countryId);
        dest.writeString(subject);
        dest.writeString(type);
        dest.writeString(year);
    }
}
