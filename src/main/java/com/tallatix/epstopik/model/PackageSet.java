/*
 * Holds a titled set with a nullable numeric id, filled by Gson from the "id" and "title" keys,
 * stored by Realm and passed in a Parcel. Every read and write, including inside the Parcel code,
 * goes through the realmGet$ and realmSet$ methods of PackageSetRealmProxyInterface rather than
 * the fields directly.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.PackageSetRealmProxyInterface;
import io.realm.RealmModel;

public class PackageSet implements Parcelable, RealmModel, PackageSetRealmProxyInterface {
    public static final Parcelable.Creator<PackageSet> CREATOR
            = new Parcelable.Creator<PackageSet>() {
        public PackageSet createFromParcel(Parcel in) {
            return new PackageSet(in);
        }

        public PackageSet[] newArray(int size) {
            return new PackageSet[size];
        }
    };
    @Expose
    @SerializedName("id")
    private Integer packageSetId;
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public PackageSet() {
    }

    /**
     * A 0 byte means the id was null and no int follows; any other byte means the next int is the
     * id, mirroring writeToParcel.
     */
    protected PackageSet(Parcel in) {
        realmSet$packageSetId(in.readByte() == 0 ? null : in.readInt());
        realmSet$title(in.readString());
    }

    public Integer getPackageSetId() {
        return realmGet$packageSetId();
    }

    @Override
    public void realmSet$packageSetId(Integer setId) {
        this.packageSetId = setId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public Integer realmGet$packageSetId() {
        return packageSetId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An Integer may be null, so a presence byte of 0 or 1 goes before it; title goes straight
     * through writeString, which also carries null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (realmGet$packageSetId() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(realmGet$packageSetId());
        }
        dest.writeString(realmGet$title());
    }
}
