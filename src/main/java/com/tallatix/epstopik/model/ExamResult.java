/*
 * Holds one exam result as sent in JSON: Gson maps each field from the key in its @SerializedName,
 * Realm can store it as a RealmModel, and Parcelable lets it travel in a Parcel between Android
 * components. The protected Parcel constructor and writeToParcel share one fixed field order, so
 * the two must change together. equals and hashCode both cover all twelve fields. The scores and
 * total stay as strings exactly as received.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;

public class ExamResult implements Parcelable,RealmModel {

    /**
     * Android calls createFromParcel to rebuild a result from a Parcel, and it hands off to the
     * protected constructor; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<ExamResult> CREATOR
            = new Parcelable.Creator<ExamResult>() {
        public ExamResult createFromParcel(Parcel in) {
            return new ExamResult(in);
        }

        public ExamResult[] newArray(int size) {
            return new ExamResult[size];
        }
    };
    @Expose
    @SerializedName("id")
    public int resultId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("sex")
    public String sex;
    @Expose
    @SerializedName("application_no")
    public String applicationNo;
    //接收收据
    @Expose
    @SerializedName("receipt_no")
    public String receiptNo;
    @Expose
    @SerializedName("business")
    public String business;
    //日期
    @Expose
    @SerializedName("test_date")
    public String testDate;
    /**
     * Filled from the JSON key "rc" and kept as text, so no numeric check or parsing happens here.
     */
    @Expose
    @SerializedName("rc")
    public String readingScore;
    @Expose
    @SerializedName("lc")
    public String listeningScore;
    /**
     * Taken as sent; nothing here adds the reading and listening scores to produce or check it.
     */
    @Expose
    @SerializedName("total")
    public String total;
    @Expose
    @SerializedName("remarks")
    public String remarks;

    @Expose
    @SerializedName("subject_id")
    public int subjectId;
    /**
     * Reads values in the same order writeToParcel writes them: resultId, then the ten strings
     * from name to remarks, then subjectId. Both sides are just a stream of ints and strings, so
     * swapping any two reads would shift each later value into the wrong field with no error. Null
     * strings come back as null.
     */
    protected ExamResult(Parcel in) {
        resultId = in.readInt();
        name = in.readString();
        sex = in.readString();
        applicationNo = in.readString();
        receiptNo = in.readString();
        business = in.readString();
        testDate = in.readString();
        readingScore = in.readString();
        listeningScore = in.readString();
        total = in.readString();
        remarks = in.readString();
        subjectId = in.readInt();
    }


    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public String getBusiness() {
        return business;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTestDate() {
        return testDate;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a plain ExamResult. The
     * two ints are checked first, then each string through ObjectsCompat.equals, which treats two
     * nulls as equal and one null as unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExamResult result = (ExamResult) o;

        if (resultId != result.resultId) return false;
        if (subjectId != result.subjectId) return false;
        if (!ObjectsCompat.equals(name, result.name)) return false;
        if (!ObjectsCompat.equals(sex, result.sex)) return false;
        if (!ObjectsCompat.equals(applicationNo, result.applicationNo)) return false;
        if (!ObjectsCompat.equals(receiptNo, result.receiptNo)) return false;
        if (!ObjectsCompat.equals(business, result.business)) return false;
        if (!ObjectsCompat.equals(testDate, result.testDate)) return false;
        if (!ObjectsCompat.equals(readingScore, result.readingScore)) return false;
        if (!ObjectsCompat.equals(listeningScore, result.listeningScore)) return false;
        if (!ObjectsCompat.equals(total, result.total)) return false;
        return ObjectsCompat.equals(remarks, result.remarks);

    }

    public String getReadingScore() {
        return readingScore;
    }

    public String getListeningScore() {
        return listeningScore;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Folds the same twelve fields as equals, multiplying by 31 before each one, so equal results
     * always get equal hashes. A null string adds 0, and int overflow just wraps.
     */
    @Override
    public int hashCode() {
        int result = resultId;
        result = 31 * result + ObjectsCompat.hashCode(name);
        result = 31 * result + ObjectsCompat.hashCode(sex);
        result = 31 * result + ObjectsCompat.hashCode(applicationNo);
        result = 31 * result + ObjectsCompat.hashCode(receiptNo);
        result = 31 * result + ObjectsCompat.hashCode(business);
        result = 31 * result + ObjectsCompat.hashCode(testDate);
        result = 31 * result + ObjectsCompat.hashCode(readingScore);
        result = 31 * result + ObjectsCompat.hashCode(listeningScore);
        result = 31 * result + ObjectsCompat.hashCode(total);
        result = 31 * result + ObjectsCompat.hashCode(remarks);
        result = 31 * result + subjectId;
        return result;
    }

    public String getRemarks() {
        return remarks;
    }


    /**
     * Labels the scores rc and lc, after the JSON keys, rather than by field name.
     */
    @Override
    public String toString() {
        return "Result{" +
                "id=" + resultId +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", applicationNo='" + applicationNo + '\'' +
                ", receiptNo='" + receiptNo + '\'' +
                ", business='" + business + '\'' +
                ", testDate='" + testDate + '\'' +
                ", rc='" + readingScore + '\'' +
                ", lc='" + listeningScore + '\'' +
                ", total='" + total + '\'' +
                ", remarks='" + remarks + '\'' +
                ", subjectId=" + subjectId +
                '}';
    }

    /**
     * flags is not read; the write order here is the contract the Parcel constructor relies on.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultId);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(applicationNo);
        dest.writeString(receiptNo);
        dest.writeString(business);
        dest.writeString(testDate);
        dest.writeString(readingScore);
        dest.writeString(listeningScore);
        dest.writeString(total);
        dest.writeString(remarks);
        dest.writeInt(subjectId);
    }
}
