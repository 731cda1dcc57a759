/*
 * Holds one study package, with title, image, free and paid flags, price, in-app product id,
 * checksum, status values, reading and listening test durations and its PackageSet list, as parsed
 * by Gson, stored by Realm and passed in a Parcel. Fields are read and written only through the
 * single-letter methods of StudyPackageRealmProxyInterface, and the public getters forward to
 * them. The setters are overloaded by argument type, so one letter can set an Integer field or a
 * String field. The Parcel constructor and writeToParcel share one field order.
 */
package com.tallatix.epstopik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.StudyPackageRealmProxyInterface;

public class StudyPackage implements Parcelable, RealmModel, StudyPackageRealmProxyInterface {
    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates.
     */
    public static final Parcelable.Creator<StudyPackage> CREATOR
            = new Parcelable.Creator<StudyPackage>() {
        public StudyPackage createFromParcel(Parcel in) {
            return new StudyPackage(in);
        }

        public StudyPackage[] newArray(int size) {
            return new StudyPackage[size];
        }
    };
    /**
     * Integer rather than int so a missing JSON value stays null; the Parcel code writes a
     * presence byte for it.
     */
    @Expose
    @SerializedName("id")
    private Integer packageId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("is_free")
    private Integer isFree;
    @Expose
    @SerializedName("checksum")
    private String checksum;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("ad_status")
    private Integer adStatus;
    @Expose
    @SerializedName("sets_name")
    private String setsName;
    @Expose
    @SerializedName("sku_id")
    private String skuId;
    @Expose
    @SerializedName("reading_test_duration")
    private Integer readingTestDuration;
    @Expose
    @SerializedName("listening_test_duration")
    private Integer listeningTestDuration;
    @Expose
    @SerializedName("paid_status")
    private Integer paidStatus;
    /**
     * A RealmList so Realm can keep the link to each PackageSet.
     */
    @Expose
    @SerializedName("sets")
    private RealmList<PackageSet> sets;

    /**
     * The cast picks a(RealmList); a bare null would also match the Integer and String overloads
     * of a and would not compile.
     */
    public StudyPackage() {
        a((RealmList<PackageSet>) null);
    }

    /**
     * Each ternary such as in.readByte() == 0 ? null : in.readInt() has type Integer, so it
     * selects the Integer overload of its letter, while readString results select the String one.
     * The resulting order is id, title, image, isFree, checksum, price, status, adStatus,
     * setsName, skuId, the reading and listening durations, paidStatus, then sets, the same order
     * writeToParcel uses.
     */
    protected StudyPackage(Parcel in) {
        a((RealmList<PackageSet>) null);
        a(in.readByte() == 0 ? null : in.readInt());
        a(in.readString());
        b(in.readString());
        b(in.readByte() == 0 ? null : in.readInt());
        c(in.readString());
        d(in.readString());
        c(in.readByte() == 0 ? null : in.readInt());
        d(in.readByte() == 0 ? null : in.readInt());
        e(in.readString());
        f(in.readString());
        e(in.readByte() == 0 ? null : in.readInt());
        f(in.readByte() == 0 ? null : in.readInt());
        g(in.readByte() == 0 ? null : in.readInt());
        // readList needs an existing list, so an empty RealmList is set first and fetched back
        // through x(); flag 0 leaves sets null instead of empty.
        if (in.readByte() == 0x01) {
            a(new RealmList<PackageSet>());
            in.readList(x(), PackageSet.class.getClassLoader());
        } else {
            a((RealmList<PackageSet>) null);
        }
    }

    /**
     * 手机测试包id
     *
     * @return packageId
     */
    public Integer getPackageId() {
        // Forwards to k(), which returns packageId; the other public getters forward to l, m, n,
        // p, r, s, t, w and x the same way.
        return k();
    }

    /**
     * Setter overloads by letter: a sets sets, packageId or title; b sets isFree or image; c sets
     * status or checksum; d sets adStatus or price; e sets readingTestDuration or setsName; f sets
     * listeningTestDuration or skuId; g sets only paidStatus.
     */
    @Override
    public void a(RealmList<PackageSet> sets) {
        this.sets = sets;
    }

    @Override
    public void a(Integer packageId) {
        this.packageId = packageId;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    /**
     * 手机测试包标题
     *
     * @return title
     */
    public String getTitle() {
        return l();
    }

    @Override
    public void b(Integer isFree) {
        this.isFree = isFree;
    }

    @Override
    public void b(String image) {
        this.image = image;
    }

    /**
     * 手机测试包图片
     *
     * @return image
     */
    public String getImage() {
        return m();
    }

    @Override
    public void c(Integer status) {
        this.status = status;
    }

    @Override
    public void c(String checksum) {
        this.checksum = checksum;
    }

    /**
     * 是否免费
     *
     * @return isFree
     */
    public Integer getIsFree() {
        return n();
    }

    @Override
    public void d(Integer adStatus) {
        this.adStatus = adStatus;
    }

    @Override
    public void d(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 手机测试包价格
     *
     * @return price
     */
    public String getPrice() {
        return p();
    }

    @Override
    public void e(Integer readingTestDuration) {
        this.readingTestDuration = readingTestDuration;
    }

    @Override
    public void e(String setsName) {
        this.setsName = setsName;
    }

    /**
     * 广告状态
     *
     * @return adStatus
     */
    public Integer getAdStatus() {
        return r();
    }

    @Override
    public void f(Integer listeningTestDuration) {
        this.listeningTestDuration = listeningTestDuration;
    }

    @Override
    public void f(String skuId) {
        this.skuId = skuId;
    }

    /**
     * 套餐下的项
     *
     * @return setsName
     */
    public String getSetsName() {
        return s();
    }

    @Override
    public void g(Integer paidStatus) {
        this.paidStatus = paidStatus;
    }

    /**
     * 内购产品id
     *
     * @return skuId
     */
    public String getSkuId() {
        return t();
    }

    /**
     * 是否已购买
     *
     * @return paidStatus
     */
    public Integer getPaidStatus() {
        return w();
    }

    /**
     * 套餐详情
     *
     * @return sets
     */
    public RealmList<PackageSet> getSets() {
        return x();
    }

    /**
     * Getters by letter: k packageId, l title, m image, n isFree, o checksum, p price, q status, r
     * adStatus, s setsName, t skuId, u and v the reading and listening durations, w paidStatus, x
     * sets.
     */
    @Override
    public Integer k() {
        return packageId;
    }

    @Override
    public String l() {
        return title;
    }

    @Override
    public String m() {
        return image;
    }

    @Override
    public Integer n() {
        return isFree;
    }

    @Override
    public String o() {
        return checksum;
    }

    @Override
    public String p() {
        return price;
    }

    @Override
    public Integer q() {
        return status;
    }

    @Override
    public Integer r() {
        return adStatus;
    }

    @Override
    public String s() {
        return setsName;
    }

    @Override
    public String t() {
        return skuId;
    }

    /**
     * Prints all fourteen fields through their getters under the label Packages.
     */
    @Override
    public String toString() {
        return "Packages{" +
                "id=" + k() +
                ", title='" + l() + '\'' +
                ", image='" + m() + '\'' +
                ", isFree=" + n() +
                ", checksum='" + o() + '\'' +
                ", price='" + p() + '\'' +
                ", status=" + q() +
                ", adStatus=" + r() +
                ", setsName='" + s() + '\'' +
                ", skuId='" + t() + '\'' +
                ", readingTestDuration=" + u() +
                ", listeningTestDuration=" + v() +
                ", paidStatus=" + w() +
                ", sets=" + x() +
                '}';
    }

    @Override
    public Integer u() {
        return readingTestDuration;
    }

    @Override
    public Integer v() {
        return listeningTestDuration;
    }

    @Override
    public Integer w() {
        return paidStatus;
    }

    /**
     * Each nullable Integer gets a presence byte, and the int follows only when that byte is 1.
     * Example: packageId 7 with isFree null writes 1, 7, the title and image, then a lone 0 for
     * isFree; the constructor reads that 0 and sets isFree to null without consuming an int.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (k() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(k());
        }
        dest.writeString(l());
        dest.writeString(m());
        if (n() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(n());
        }
        dest.writeString(o());
        dest.writeString(p());
        if (q() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(q());
        }
        if (r() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(r());
        }
        dest.writeString(s());
        dest.writeString(t());
        if (u() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(u());
        }
        if (v() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(v());
        }
        if (w() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(w());
        }
        if (x() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(x());
        }
    }

    /**
     * The Parcel constructor relies on this returning the very list just set, since readList adds
     * into it.
     */
    @Override
    public RealmList<PackageSet> x() {
        return sets;
    }
}
