/*
 * Carries one progress update as a Parcelable, for example inside a broadcast Intent. The Parcel
 * constructor reads the four ints, the success string and the map in exactly the order
 * writeToParcel writes them, so the two must change together. Only progress and the per-id map
 * have getters here. The sizes, id and success text are set and parcelled but are not read back
 * through this class.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Progress of a set download as DownloadService broadcasts it: percent done (100 when finished,
 * -1 when failed), sizes in MB, the download id and the progress per download id.
 */
public class Download implements Parcelable {
    public static final Parcelable.Creator<Download> CREATOR
            = new Parcelable.Creator<Download>() {
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
    private int progress;
    private int currentFileSize;
    private int totalFileSize;
    private int downloadId;
    private String success;
    private HashMap<Integer, Integer> progressHashMap;

    /**
     * Leaves every int at 0, and the string and map null, until the setters run.
     */
    public Download() {
    }

    protected Download(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readInt();
        totalFileSize = in.readInt();
        downloadId = in.readInt();
        success = in.readString();
        // readSerializable returns a Serializable, so the map is cast back without a check; a null
        // map written by writeToParcel reads back as null.
        progressHashMap = (HashMap<Integer, Integer>) in.readSerializable();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public HashMap<Integer, Integer> getProgressHashMap() {
        return progressHashMap;
    }

    public void setProgressHashMap(HashMap<Integer, Integer> progressHashMap) {
        this.progressHashMap = progressHashMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeInt(currentFileSize);
        dest.writeInt(totalFileSize);
        dest.writeInt(downloadId);
        dest.writeString(success);
        dest.writeSerializable(progressHashMap);
    }
}
