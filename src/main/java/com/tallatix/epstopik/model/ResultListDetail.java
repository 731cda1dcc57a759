/*
 * Holds the detail of one result listing, with its id, subject id and the PDFFile list from the
 * "files" key, for Gson parsing and Realm storage. Unlike its neighbours it is not Parcelable.
 * equals and hashCode use all three fields.
 */
package com.tallatix.epstopik.model;

import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;

import java.util.List;

public class ResultListDetail implements RealmModel {
    @Expose
    @SerializedName("id")
    public int detailId;
    @Expose
    @SerializedName("subject_id")
    public int subjectId;
    /**
     * Stays null when the JSON has no "files" key.
     */
    @Expose
    @SerializedName("files")
    public List<PDFFile> files = null;

    public List<PDFFile> getFiles() {
        return files;
    }

    /**
     * The files lists are compared with ObjectsCompat.equals, so two null lists match, and
     * non-null lists defer to the list's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResultListDetail that = (ResultListDetail) o;

        if (detailId != that.detailId) return false;
        if (subjectId != that.subjectId) return false;
        return ObjectsCompat.equals(files, that.files);

    }

    @Override
    public int hashCode() {
        int result = detailId;
        result = 31 * result + subjectId;
        result = 31 * result + ObjectsCompat.hashCode(files);
        return result;
    }

    @Override
    public String toString() {
        return "ResultsListDetail{" +
                "id=" + detailId +
                ", subjectId=" + subjectId +
                ", files=" + files +
                '}';
    }
}
